package com.app.ui.main.basketball;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.ui.main.basketball.contest.ContestActivity1;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.splash.SplashActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.standin.StandInServer;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Ways through the basketball screens for the tests: the start to the dashboard's basketball
 * lists, taps on list rows, results handed back from a finished screen.
 */
final class Basketball
{
    private Basketball()
    {
    }

    /** The launcher, signed in, on the dashboard with basketball chosen and its upcoming list loaded. */
    static DashboardActivity dashboard() throws Exception
    {
        DashboardActivity dashboard = StandIn.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        dashboard.findViewById(R.id.tv_sport_basketball).performClick();
        waitForRows(dashboard, R.id.recycler_view);
        return dashboard;
    }

    /** The contest lobby of the upcoming match, opened from its row of the upcoming list (row 0 is the slider). */
    static ContestActivity1 lobby() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        tap((RecyclerView) dashboard.findViewById(R.id.recycler_view), 1, 0);
        return StandIn.next(dashboard);
    }

    static RecyclerView waitForRows(final Activity activity, final int id) throws Exception
    {
        return waitForRows(new Callable<View>()
        {
            @Override
            public View call()
            {
                return activity.getWindow().getDecorView();
            }
        }, id);
    }

    static RecyclerView waitForRows(final Fragment fragment, final int id) throws Exception
    {
        return waitForRows(new Callable<View>()
        {
            @Override
            public View call()
            {
                return fragment.getView();
            }
        }, id);
    }

    private static RecyclerView waitForRows(final Callable<View> root, final int id) throws Exception
    {
        final RecyclerView[] list = new RecyclerView[1];
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                list[0] = root.call() == null ? null : (RecyclerView) root.call().findViewById(id);
                return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0
                        && list[0].findViewHolderForAdapterPosition(0) != null;
            }
        });
        return list[0];
    }

    /** Taps row {@code position}, or the view {@code id} inside it (0 = the row itself). */
    static void tap(RecyclerView list, int position, int id)
    {
        View row = row(list, position);
        (id == 0 ? row : row.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row {@code position}, scrolled into view. */
    static View row(RecyclerView list, int position)
    {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the result the finished {@code child} set back to {@code parent}, as the system would. */
    static void returnResult(Activity child, Activity parent)
    {
        StandIn.returnResult(parent, child);
    }

    static void waitForText(final Activity activity, final String text) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return text(activity).contains(text);
            }
        });
    }

    static String text(Activity activity)
    {
        return ScreenText.of(activity.getWindow().getDecorView());
    }


    static void waitForFinish(final Activity activity) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.isFinishing();
            }
        });
    }

    /** The position of the first laid-out row that shows {@code text}. */
    static int rowWith(RecyclerView list, String text)
    {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
        {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && ScreenText.of(holder.itemView).contains(text))
            {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the view {@code id} on contest {@code child} of category row {@code group} of a contests list. */
    static void tapContest(RecyclerView categories, int group, int child, int id)
    {
        RecyclerView contests = categories.findViewHolderForAdapterPosition(group).itemView.findViewById(R.id.recycler_view_contests);
        tap(contests, child, id);
    }

    /** The id of the user's team named {@code name} for a match, asked of the stand-in directly. */
    static long teamId(StandInServer server, String matchId, String name) throws Exception
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "customer/teams?match_unique_id=" + matchId).openConnection();
        connection.setRequestProperty("TOKEN", "standin-token-1");
        try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
        {
            for (JsonElement team : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("data"))
            {
                if (team.getAsJsonObject().get("name").getAsString().equals(name))
                {
                    return team.getAsJsonObject().get("id").getAsLong();
                }
            }
        }
        throw new AssertionError("no team " + name);
    }

    /** Lets the main looper's clock run on, so that delayed work falls due. */
    static void idleFor(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
