/*
 * Paints a flat cover colour in an offscreen layer and clears a stroked path through it, so
 * whatever is drawn beneath shows along the finger's trail. Each touch extends that path and also
 * marks cells of a 20 by 20 grid whose centres fall within half the stroke width of the new
 * segment. The number of marked cells gives the erased share. When that number grows and a
 * listener is set, updateRevealed reports the share and fires onRevealed the first time it reaches
 * the threshold. After clear(), onDraw paints nothing and onTouchEvent ignores input.
 */
package com.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scratch-off cover drawn over the views behind it. Dragging a finger erases the cover along
 * its path; the erased share of the area is tracked on a grid of cells, reported as it grows, and
 * once it reaches the reveal share the listener hears onRevealed, once. clear() removes the cover.
 */
public class ScratchView extends View
{
    /**
     * Gives 400 cells, so each newly erased cell adds 0.25 percent to the reported share.
     */
    private static final int GRID = 20;
    private static final int COVER_COLOR = Color.parseColor("#B0BEC5");

    private final Path path = new Path();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds 30dp in pixels, for example 60 at density 2; it is both the drawn stroke width and,
     * halved, the radius used to test cell centres, so counting follows what is drawn.
     */
    private final float strokeWidth;

    /**
     * Indexed as row * GRID + col; erasedCount always equals the number of true entries, and
     * neither is ever reset.
     */
    private final boolean[] erasedCells = new boolean[GRID * GRID];
    private int erasedCount = 0;
    private float lastX, lastY;
    private double mRevealAfterPercent = 0.7;
    /**
     * Latches after the first onRevealed so the listener hears it only once, even as more cells
     * are erased.
     */
    private boolean revealed = false;
    private boolean cleared = false;
    private IRevealListener revealListener;

    public interface IRevealListener
    {
        void onRevealed(ScratchView tv);

        void onRevealPercentChangedListener(ScratchView tv, float percent);
    }

    public ScratchView(Context context)
    {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        strokeWidth = 30 * getResources().getDisplayMetrics().density;
        // CLEAR makes the stroke punch transparent pixels into the cover instead of drawing a
        // colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * The erased share (0..1) at which the cover counts as revealed.
     */
    public void setMRevealAfterPercent(double mRevealAfterPercent)
    {
        this.mRevealAfterPercent = mRevealAfterPercent;
    }

    public void setRevealListener(IRevealListener revealListener)
    {
        this.revealListener = revealListener;
    }

    /**
     * Removes the whole cover.
     */
    public void clear()
    {
        cleared = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (cleared)
        {
            return;
        }
        // The layer confines CLEAR to the cover's own pixels; restoreToCount then composites the
        // holed cover over what lies below instead of clearing the pixels already drawn beneath
        // this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(COVER_COLOR);
        canvas.drawPath(path, erasePaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Before layout the cell sizes would be zero and the grid maths meaningless; returning
        // false leaves the event unconsumed.
        if (cleared || getWidth() == 0 || getHeight() == 0)
        {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        boolean changed;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null)
                {
                    // Stops an enclosing scrolling parent from taking over the drag partway
                    // through a scratch.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                path.moveTo(x, y);
                // A zero-length segment: steps becomes 1 and both samples sit on the touch point,
                // so a tap erases a dot.
                changed = eraseAlong(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                changed = eraseAlong(lastX, lastY, x, y);
                break;
            default:
                // Up, cancel and other actions keep the drawn path; the next down starts a new
                // subpath with moveTo.
                return true;
        }
        // Becomes the start of the next move segment, so consecutive moves erase one continuous
        // stroke.
        lastX = x;
        lastY = y;
        invalidate();
        if (changed)
        {
            updateRevealed();
        }
        return true;
    }

    /**
     * Marks every cell whose centre lies under the stroke from (x1, y1) to (x2, y2); true when a
     * cell was newly erased.
     */
    private boolean eraseAlong(float x1, float y1, float x2, float y2)
    {
        float cellWidth = getWidth() / (float) GRID;
        float cellHeight = getHeight() / (float) GRID;
        float radius = strokeWidth / 2;
        int before = erasedCount;
        float length = (float) Math.hypot(x2 - x1, y2 - y1);
        // Samples are spaced at most half the smaller cell side apart so no cell centre between
        // them is skipped; for example, with 20 by 40 pixel cells the spacing limit is 10, and a
        // 35-pixel move takes ceil(3.5) = 4 steps, giving 5 samples.
        int steps = Math.max(1, (int) Math.ceil(length / (Math.min(cellWidth, cellHeight) / 2)));
        for (int step = 0; step <= steps; step++)
        {
            float px = x1 + (x2 - x1) * step / steps;
            float py = y1 + (y2 - y1) * step / steps;
            // The cell range the circle can reach, clamped to the grid; a sample far outside the
            // view leaves from above to, so the loops don't run.
            int fromCol = Math.max(0, (int) ((px - radius) / cellWidth));
            int toCol = Math.min(GRID - 1, (int) ((px + radius) / cellWidth));
            int fromRow = Math.max(0, (int) ((py - radius) / cellHeight));
            int toRow = Math.min(GRID - 1, (int) ((py + radius) / cellHeight));
            for (int row = fromRow; row <= toRow; row++)
            {
                for (int col = fromCol; col <= toCol; col++)
                {
                    float cx = (col + 0.5f) * cellWidth;
                    float cy = (row + 0.5f) * cellHeight;
                    // Only cells whose centre lies within the radius count, so a cell the stroke
                    // just grazes is still covered.
                    if (!erasedCells[row * GRID + col] && Math.hypot(cx - px, cy - py) <= radius)
                    {
                        erasedCells[row * GRID + col] = true;
                        erasedCount++;
                    }
                }
            }
        }
        // Lets onTouchEvent skip reporting when the stroke only crossed cells that were already
        // erased.
        return erasedCount > before;
    }

    private void updateRevealed()
    {
        // Without a listener nothing is reported and revealed stays false, so a listener set later
        // hears onRevealed on the next change once past the threshold.
        if (revealListener == null)
        {
            return;
        }
        // The float share is compared with a double threshold; 280 / 400 as a float lies just
        // below the double 0.7, so with the default it takes 281 cells.
        float percent = erasedCount / (float) (GRID * GRID);
        revealListener.onRevealPercentChangedListener(this, percent);
        if (!revealed && percent >= mRevealAfterPercent)
        {
            revealed = true;
            revealListener.onRevealed(this);
        }
    }
}
