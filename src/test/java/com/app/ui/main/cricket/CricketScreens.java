/*
 * Helpers that take the app from SplashActivity to the dashboard and then act on screens as a user
 * would: they read text, wait for text, tap views and list rows, and pass finished results back.
 * Screen text comes from ScreenText.of over a decor view. Before reading, each RecyclerView is
 * measured and laid out at a fixed 1080 by 4000 size, so rows below the small test window are
 * bound as well. Each wait polls a Callable through StandIn.waitUntil.
 */
package com.app.ui.main.cricket;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the cricket screens from the start: launcher, sign-in, dashboard (cricket is the sport
 * on show), then taps as a person would.
 */
final class CricketScreens
{
    /**
     * Never instantiated; callers use the static helpers, often through a static import.
     */
    private CricketScreens()
    {
    }

    /**
     * Only the instanceof check ends the loop, so whatever screens lie between the launcher and
     * the dashboard are passed by StandIn.next without being named here.
     */
    static DashboardActivity dashboard() throws Exception
    {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (!(activity instanceof DashboardActivity))
        {
            activity = StandIn.next(activity);
        }
        return (DashboardActivity) activity;
    }

    /** The screen's texts, its lists laid out in full first (the test window is small). */
    static String text(Activity activity)
    {
        // The lists are laid out before reading, so rows past the window's height are bound and
        // their text is part of the result.
        layoutLists(activity.getWindow().getDecorView());
        return ScreenText.of(activity.getWindow().getDecorView());
    }

    /**
     * Walks the tree depth first. A RecyclerView is laid out as a whole and not descended into,
     * because its own layout places its rows.
     */
    static void layoutLists(View view)
    {
        if (view instanceof RecyclerView)
        {
            layout(view);
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                layoutLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Waits until the screen shows {@code expected}. */
    static void waitForText(final Activity activity, final String expected) throws Exception
    {
        try
        {
            StandIn.waitUntil(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    return text(activity).contains(expected);
                }
            });
        }
        catch (AssertionError e)
        {
            // When waitUntil gives up with an AssertionError, this error replaces it and carries
            // the missing text, the activity class and the full screen text, so a failed run shows
            // what was on screen.
            throw new AssertionError("\"" + expected + "\" not shown on " + activity.getClass().getSimpleName() + ":\n" + text(activity));
        }
    }

    /** Waits until the latest dialog window shows {@code expected}. */
    static void waitForDialogText(final String expected) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Only the latest dialog is checked. A null dialog, a hidden one, or one without
                // the text keeps the wait going.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && ScreenText.of(dialog.getWindow().getDecorView()).contains(expected);
            }
        });
    }

    static Fragment container(FragmentActivity activity)
    {
        // The fragment now held in rl_fragment_container; callers go on to getView on it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.rl_fragment_container);
    }

    /** Waits for row {@code position} of the list, then taps the row or its view {@code childId}. */
    static void tapRow(final RecyclerView recyclerView, final int position, int childId) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Lays the list out on every poll, so the holder at position is bound as soon as
                // the adapter has that many items.
                layout(recyclerView);
                return recyclerView.findViewHolderForAdapterPosition(position) != null;
            }
        });
        // A childId of 0 taps the row itself; any other id taps that view inside the row, e.g.
        // tapRow(list, 0, R.id.ll_edit) taps the edit control of the first row.
        View row = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
    }

    /** Taps the row of the list that shows {@code text}. */
    static void tapRowWithText(final RecyclerView recyclerView, String text) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                layout(recyclerView);
                // Waits only for a non-empty adapter. Rows with no bound holder are skipped by the
                // scan below.
                return recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0;
            }
        });
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++)
        {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            // Matches by contains, not equals: the first bound row that holds the text anywhere is
            // tapped.
            if (holder != null && ScreenText.of(holder.itemView).contains(text))
            {
                holder.itemView.performClick();
                // Runs the work the click posted to the main looper before the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static void layout(View view)
    {
        // EXACTLY specs force the view to 1080 by 4000 whatever its layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Hands the result the finished {@code child} set back to {@code parent}, as the system does. */
    static void returnResult(Activity parent, Activity child)
    {
        // Fails unless the child called finish, so a result is handed back only from a screen that
        // closed itself.
        assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        StandIn.returnResult(parent, child);
    }

    static void tap(Activity activity, int viewId)
    {
        activity.findViewById(viewId).performClick();
    }
}
