/*
 * Checks the dashboard's basketball lists against a StandInServer started for each test: the
 * upcoming list with its featured slider, the live and results tabs, and the user's own matches.
 * Row 0 of the upcoming list holds the horizontal featured slider, and row 1 holds the first plain
 * match, so the tests index rows that way. A tap on a match starts a lobby or a match centre,
 * which is fetched with StandIn.next and checked by match id: 5301 upcoming, 5302 live and 5303
 * finished. Alarm taps are checked only by the toast they raise.
 */
package com.app.ui.main.basketball;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.appbase.ViewPagerAdapter;
import com.app.ui.main.basketball.contest.ContestActivity1;
import com.app.ui.main.basketball.mycontest.MyContestActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The dashboard's basketball lists: upcoming, live, results and the user's own matches.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchListsTest
{
    StandInServer server;
    DashboardActivity dashboard;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
        dashboard = Basketball.dashboard();
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    @Test
    public void theUpcomingMatchCountsDownAndItsAlarmIsKeptByTheServer() throws Exception
    {
        RecyclerView upcoming = dashboard.findViewById(R.id.recycler_view);
        assertTrue(ScreenText.of(Basketball.row(upcoming, 1)).contains("Bay Hawks\nvs\nMetro Giants"));
        final TextView timer = Basketball.row(upcoming, 1).findViewById(R.id.tv_timer_time);
        final String before = timer.getText().toString();
        // The countdown reads four hours, or a few seconds less if a tick has passed before this
        // read.
        assertTrue(before, before.matches("4h 00m 00s|3h 59m \\d\\ds"));
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Each poll advances the clock by a second, so the countdown has to change while
                // the poll runs for the test to show that it is ticking.
                Basketball.idleFor(1000);
                return !timer.getText().toString().equals(before);
            }
        });

        Basketball.tap(upcoming, 1, R.id.iv_match_alarm);
        waitForToast("You will be reminded before the match");
    }

    static void waitForToast(final String text) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Only the latest toast is compared, and it must match exactly; a later toast with
                // other text would hide this one.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void theFeaturedSliderOpensItsMatchAndSwitchesItsAlarm() throws Exception
    {
        RecyclerView upcoming = dashboard.findViewById(R.id.recycler_view);
        View slider = Basketball.row(upcoming, 0);
        assertTrue(ScreenText.of(slider).startsWith("Stand-in Hoops League\n"));
        RecyclerView featured = slider.findViewById(R.id.recycler_view_horizontal);
        Basketball.tap(featured, 0, R.id.iv_match_alarm);
        waitForToast("You will be reminded before the match");

        Basketball.tap(featured, 0, 0);
        ContestActivity1 lobby = StandIn.next(dashboard);
        // The slider's first card opens the upcoming match 5301.
        assertEquals("5301", lobby.getMatchModel().getMatch_id());
    }

    @Test
    public void liveAndFinishedMatchesOpenTheirMatchCentre() throws Exception
    {
        dashboard.findViewById(R.id.tv_live).performClick();
        Basketball.waitForText(dashboard, "Lakeside Suns");
        Basketball.tap((RecyclerView) dashboard.findViewById(R.id.recycler_view), 0, 0);
        MyContestActivity live = StandIn.next(dashboard);
        assertEquals("5302", live.getMatchModel().getMatch_id());

        dashboard.findViewById(R.id.tv_results).performClick();
        // "Completed" shows that the results list has replaced the live list before row 0 is
        // tapped.
        Basketball.waitForText(dashboard, "Completed");
        assertTrue(Basketball.text(dashboard).contains("Bay Hawks"));
        Basketball.tap((RecyclerView) dashboard.findViewById(R.id.recycler_view), 0, 0);
        MyContestActivity finished = StandIn.next(dashboard);
        assertEquals("5303", finished.getMatchModel().getMatch_id());
    }

    @Test
    public void myMatchesListTheUsersUpcomingLiveAndCompletedMatches() throws Exception
    {
        dashboard.findViewById(R.id.tv_my_matches).performClick();
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The pager of the my-matches view appears only after the tab click, so the test
                // polls for it before using it.
                return dashboard.findViewById(R.id.viewpager_match) != null;
            }
        });
        ViewPager pages = dashboard.findViewById(R.id.viewpager_match);
        // The expected match on each page, in order: upcoming, live and completed.
        String[] matches = {"Bay Hawks\nvs\nMetro Giants", "Lakeside Suns\nvs\nCapital Bulls", "Bay Hawks\nvs\nLakeside Suns"};
        for (int i = 0; i < matches.length; i++)
        {
            pages.setCurrentItem(i);
            Fragment page = ((ViewPagerAdapter) pages.getAdapter()).getItem(i);
            Basketball.waitForRows(page, R.id.recycler_view);
            RecyclerView list = page.getView().findViewById(R.id.recycler_view);
            // Each page must list exactly one match.
            assertEquals(1, list.getAdapter().getItemCount());
            assertTrue(ScreenText.of(page.getView()).contains(matches[i]));
        }
    }
}
