/*
 * Checks that ScratchView reports the erased share of a 400 by 400 area to its listener, and that
 * it calls onRevealed exactly once after the share passes the 0.5 threshold, however many strokes
 * follow.
 */
package com.utils;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScratchViewTest
{
    @Test
    public void revealsOnceWhenTheErasedShareReachesTheThreshold()
    {
        ScratchView view = new ScratchView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 400);
        view.setMRevealAfterPercent(0.5);
        final float[] percent = new float[1];
        // One-element arrays carry the results out, because the anonymous listener can only
        // capture final locals.
        final int[] reveals = new int[1];
        view.setRevealListener(new ScratchView.IRevealListener()
        {
            @Override
            public void onRevealed(ScratchView tv)
            {
                reveals[0]++;
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView tv, float p)
            {
                percent[0] = p;
            }
        });
        // One stroke along the top edge erases well under half.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400, 0, 0));
        assertEquals(0, reveals[0]);
        // Then the whole area, row by row.
        for (int y = 0; y <= 400; y += 20)
        {
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, y, 0));
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400, y, 0));
        }
        // The 21 strokes, 20 px apart from y 0 to 400, must bring the share to 1. The strokes
        // after it passed 0.5 must not fire onRevealed again.
        assertEquals(1f, percent[0], 0.001);
        assertEquals(1, reveals[0]);
    }
}
