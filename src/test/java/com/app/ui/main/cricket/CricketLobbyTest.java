/*
 * Robolectric tests of the dashboard and the cricket lobby against a StandInServer that is started
 * and stopped around each test. They cover the match reminder toast, lobby contents under each
 * team setting tab, the countdown closing the lobby once the deadline passes, and the pages of My
 * Matches. Where a timer is involved, the tests advance the main looper themselves instead of
 * waiting in real time.
 */
package com.app.ui.main.cricket;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.StandIn;
import com.app.ui.MyApplication;
import com.app.ui.main.cricket.contest.ContestActivity1;
import com.app.ui.main.cricket.mycontest.MyContestActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.google.android.material.tabs.TabLayout;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.app.ui.main.cricket.CricketScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CricketLobbyTest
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
    public void upcomingMatchAlarmAndLobbyByTeamSetting() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        waitForText(dashboard, "Mumbai Mariners\nvs\nChennai Chargers");
        RecyclerView list = container(dashboard).getView().findViewById(R.id.recycler_view);
        // Taps the alarm icon inside row 0, not the row itself, which is tapped below to open the
        // lobby.
        tapRow(list, 0, R.id.iv_match_alarm);
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return "You will be reminded before the match".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        tapRow(list, 0, 0);
        final ContestActivity1 lobby = StandIn.next(dashboard);
        // The default setting's Mega Contest shows a prize of 10000 and an entry fee of 49.
        waitForText(lobby, "Mega Contest\nGet ready for mega winnings!\n\u20B910000\n\u20B949");
        waitForText(lobby, "Head To Head");
        // No teams or matches have been joined yet, so both counts read 0.
        waitForText(lobby, "My Matches\n(0)\nMy Teams\n(0)");

        // the Mini setting has its own contests and shows its rules once
        ((TabLayout) lobby.findViewById(R.id.ts_tabs)).getTabAt(1).select();
        // Mini shows its own Mega Contest, with a prize of 5000 and an entry fee of 25.
        waitForText(lobby, "Mega Contest\nGet ready for mega winnings!\n\u20B95000\n\u20B925");
        assertFalse(text(lobby).contains("Head To Head"));
        // The rules sheet is shown asynchronously after the tab change, so the test polls for its
        // tag.
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return lobby.getSupportFragmentManager().findFragmentByTag("TermsAndConditionsBottomSheetDialogFragment") != null;
            }
        });
        Fragment sheet = lobby.getSupportFragmentManager().findFragmentByTag("TermsAndConditionsBottomSheetDialogFragment");
        // Tab 1 is the TS2 team type, so the sheet's page argument ends with "page/ts2" and its
        // title argument is "Mini".
        assertTrue(sheet.getArguments().getString("DATA2").endsWith("page/ts2"));
        assertEquals("Mini", sheet.getArguments().getString("DATA3"));
    }

    @Test
    public void lobbyClosesWhenTheDeadlinePasses() throws Exception
    {
        ContestActivity1 lobby = CricketTeamTest.lobby();
        // the server clock passes the match start (2 h away); the next tick closes joining
        MyApplication.getInstance().setServerDate(System.currentTimeMillis() / 1000 + 7300);
        // Idling one second of looper time runs a single tick of the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Past the deadline, the countdown reads zero rather than a negative time.
        waitForText(lobby, "0h 00m 00s");
        waitForDialogText("The deadline for this match has passed.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the button's queued work so that the lobby can finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void myMatchesListTheUsersLiveAndCompletedMatches() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        tap(dashboard, R.id.tv_my_matches);
        waitForText(dashboard, "Completed");
        ViewPager pager = container(dashboard).getView().findViewById(R.id.viewpager_match);
        // Page 1 of My Matches lists live matches and page 2 lists completed ones.
        pager.setCurrentItem(1);
        waitForText(dashboard, "Delhi Dynamos\nvs\nKolkata Knights");
        waitForText(dashboard, "Delhi Dynamos\nLive\n");
        pager.setCurrentItem(2);
        // the seeded team joined two contests of the finished match
        waitForText(dashboard, "Mumbai Mariners\nvs\nDelhi Dynamos");
        waitForText(dashboard, "Completed");
        waitForText(dashboard, "Teams:\n1\nContests:\n2");
        // Opening the completed match leads to its match centre, which lists the Head To Head
        // contest that the team joined.
        tapRow((RecyclerView) ((Fragment) ((com.app.appbase.ViewPagerAdapter) pager.getAdapter()).getItem(2)).getView()
                .findViewById(R.id.recycler_view), 0, 0);
        MyContestActivity centre = StandIn.next(dashboard);
        waitForText(centre, "Head To Head");
    }
}
