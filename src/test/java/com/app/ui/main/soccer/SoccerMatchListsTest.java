/*
 * Walks the dashboard's soccer match lists in one test. For each list it checks which matches
 * appear and that tapping a row opens the right screen and records the tapped match in
 * MyApplication's selected match. The upcoming list also checks its countdown after the server
 * clock moves, and the reminder toast. The my-matches section is checked through its pager, with
 * openFrom tapping a row from a given page fragment.
 */
package com.app.ui.main.soccer;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.StandIn;
import com.app.ui.MyApplication;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.soccer.contest.ContestActivity1;
import com.app.ui.main.soccer.dashboard.mymatches.live.MyLiveFragment;
import com.app.ui.main.soccer.dashboard.mymatches.result.MyResultFragment;
import com.app.ui.main.soccer.mycontest.MyContestActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.app.ui.main.soccer.SoccerFlow.rows;
import static com.app.ui.main.soccer.SoccerFlow.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The soccer match lists reached from the dashboard: upcoming with the match alarm, live, results
 * and my matches, each opening its screen for the tapped match.
 */
@RunWith(RobolectricTestRunner.class)
public class SoccerMatchListsTest
{
    StandInServer server;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    @Test
    public void eachListShowsItsMatchesAndOpensTheTappedOne() throws Exception
    {
        final DashboardActivity dashboard = SoccerFlow.soccerDashboard();
        String upcoming = SoccerFlow.text(dashboard);
        // Upcoming shows the Harbour City FC and Riverside United match but not Northgate Rovers,
        // whose match is in the results.
        assertTrue(upcoming, upcoming.contains("Harbour City FC") && upcoming.contains("Riverside United"));
        assertFalse(upcoming, upcoming.contains("Northgate Rovers"));

        // The list is held before the clock moves, so its first row can be tapped after the
        // countdown is checked.
        RecyclerView list = rows(dashboard.getWindow().getDecorView(), R.id.recycler_view, 1);
        // Moves the server clock on by 3601 seconds. Idling one second lets the countdown redraw,
        // which must then read 1h 59m.
        MyApplication.getInstance().setServerDate(MyApplication.getInstance().getServerDate() + 3601);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(SoccerFlow.text(dashboard).contains("1h 59m"));
        list.getChildAt(0).findViewById(R.id.iv_match_alarm).performClick();
        // Polled until the toast shows, because the reminder confirms only after the alarm tap is
        // handled.
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return "You will be reminded before the match".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        list.getChildAt(0).performClick();
        Activity lobby = StandIn.next(dashboard);
        assertTrue(lobby instanceof ContestActivity1);
        // Opening a match records it as MyApplication's selected match, checked by id after each
        // open.
        assertEquals(SoccerFlow.UPCOMING, MyApplication.getInstance().getSelectedMatch().getMatch_id());

        dashboard.findViewById(R.id.tv_live).performClick();
        // A live match opens the match centre rather than the contest lobby.
        shows(dashboard, "Eastport Athletic");
        rows(dashboard.getWindow().getDecorView(), R.id.recycler_view, 1).getChildAt(0).performClick();
        assertTrue(StandIn.next(dashboard) instanceof MyContestActivity);
        assertEquals(SoccerFlow.LIVE, MyApplication.getInstance().getSelectedMatch().getMatch_id());

        dashboard.findViewById(R.id.tv_results).performClick();
        String results = shows(dashboard, "Northgate Rovers");
        // Results must hold the Harbour City FC match but not the live Eastport Athletic one.
        assertTrue(results, results.contains("Harbour City FC") && !results.contains("Eastport Athletic"));

        dashboard.findViewById(R.id.tv_my_matches).performClick();
        shows(dashboard, "Eastport Athletic");
        ((ViewPager) dashboard.findViewById(R.id.viewpager_match)).setCurrentItem(2);
        String mine = shows(dashboard, "Harbour City FC");
        assertTrue(mine, mine.contains("Harbour City FC") && !mine.contains("Riverside United"));
        // Result rows and live rows both open the match centre, each with its own match selected.
        openFrom(dashboard, MyResultFragment.class);
        assertEquals(SoccerFlow.FINISHED, MyApplication.getInstance().getSelectedMatch().getMatch_id());
        openFrom(dashboard, MyLiveFragment.class);
        assertEquals(SoccerFlow.LIVE, MyApplication.getInstance().getSelectedMatch().getMatch_id());
    }

    /** Taps the first row of that my-matches page, which opens the match centre. */
    private void openFrom(DashboardActivity dashboard, Class<? extends Fragment> page) throws Exception
    {
        // The page fragment is found by class, so this works whichever page the pager shows.
        Fragment fragment = SoccerFlow.find(dashboard.getSupportFragmentManager(), page);
        rows(fragment.getView(), R.id.recycler_view, 1).getChildAt(0).performClick();
        assertTrue(StandIn.next(dashboard) instanceof MyContestActivity);
    }
}
