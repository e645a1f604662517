/*
 * Opens the lobby of the upcoming soccer match and checks what it lists and how it reacts. It
 * checks the category order, the tab counts for the user's contests and teams, the per-setting
 * info sheet and contests, the sort in a category's filter screen, and the expiry dialog once the
 * server clock passes the deadline. Positions in the screen text, found by order, stand in for
 * on-screen order: a smaller index means the item appears earlier.
 */
package com.app.ui.main.soccer;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.ui.MyApplication;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.dashboard.profile.leaderboard.dailog.TermsAndConditionsBottomSheetDialogFragment;
import com.app.ui.main.soccer.contest.ContestActivity1;
import com.app.ui.main.soccer.contest.contestfilter.ContestFilterActivity;
import com.app.ui.main.soccer.contest.fragments.ContestsFragment;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.app.ui.main.soccer.SoccerFlow.rows;
import static com.app.ui.main.soccer.SoccerFlow.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contest lobby of an upcoming soccer match: contests by category, the user's contests and
 * teams, the team setting's info sheet, a category sorted, and the deadline passing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SoccerLobbyTest
{
    /**
     * Contest id entered directly in the first test, so that the lobby's My Matches tab reads (1).
     */
    static final long HEAD_TO_HEAD = 20102;

    StandInServer server;
    DashboardActivity dashboard;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
        dashboard = SoccerFlow.soccerDashboard();
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    ContestActivity1 openLobby() throws Exception
    {
        rows(dashboard.getWindow().getDecorView(), R.id.recycler_view, 1).getChildAt(0).performClick();
        ContestActivity1 lobby = StandIn.next(dashboard);
        // Waits for "Practice Contest", the last of the three categories in the lobby's order,
        // before returning.
        shows(lobby, "Practice Contest");
        return lobby;
    }

    /**
     * Returns the first index of each part in text and fails, showing the whole text, if any part
     * is missing. Callers compare the returned positions.
     */
    static int[] order(String text, String... parts)
    {
        int[] at = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            at[i] = text.indexOf(parts[i]);
            assertTrue(parts[i] + " in\n" + text, at[i] >= 0);
        }
        return at;
    }

    @Test
    public void theLobbyShowsTheContestsByCategoryAndTheUsersContestsAndTeams() throws Exception
    {
        long team = SoccerFlow.saveTeam(dashboard, SoccerFlow.UPCOMING, SoccerJoinContestTest.SQUAD_A);
        SoccerFlow.joinContest(dashboard, SoccerFlow.UPCOMING, HEAD_TO_HEAD, team);
        ContestActivity1 lobby = openLobby();
        String contests = SoccerFlow.text(lobby);
        // The tab labels break the line before their counts, so "My Matches\n(1)" matches only the
        // label with its count of one.
        int[] at = order(contests, "Mega Contest", "Head To Head", "Practice Contest", "My Matches\n(1)", "My Teams\n(1)");
        assertTrue(at[0] < at[1] && at[1] < at[2]);
        // The info sheet of the default, first setting carries "Classic" in DATA3.
        TermsAndConditionsBottomSheetDialogFragment sheet = SoccerFlow.dialog(lobby.getSupportFragmentManager(),
                TermsAndConditionsBottomSheetDialogFragment.class);
        assertEquals("Classic", sheet.getArguments().getString("DATA3"));
        // the Mini setting's tab shows its own contests and its page
        ((com.google.android.material.tabs.TabLayout) lobby.findViewById(R.id.ts_tabs)).getTabAt(1).select();
        // Selecting the second tab switches the lobby to the Mini setting, so its ₹5000 contest
        // appears and the contest list no longer shows Head To Head.
        shows(lobby, "\u20B95000");
        assertTrue(!ScreenText.of(SoccerFlow.find(lobby.getSupportFragmentManager(), ContestsFragment.class).getView()).contains("Head To Head"));
        // Looked up by tag, because the Classic sheet of the same class may also be in the
        // manager.
        TermsAndConditionsBottomSheetDialogFragment mini = (TermsAndConditionsBottomSheetDialogFragment) lobby.getSupportFragmentManager()
                .findFragmentByTag("TermsAndConditionsBottomSheetDialogFragment");
        assertEquals("Mini", mini.getArguments().getString("DATA3"));
        // The Mini sheet's DATA2 must end in the setting's own page path.
        assertTrue(mini.getArguments().getString("DATA2").endsWith("page/ts2"));
        ((com.google.android.material.tabs.TabLayout) lobby.findViewById(R.id.ts_tabs)).getTabAt(0).select();
        // Returning to the first tab must bring the Classic contests back.
        shows(lobby, "Head To Head");

        ((ViewPager) lobby.findViewById(R.id.viewpager_match)).setCurrentItem(1);
        shows(lobby, "The ultimate face-off");
        ((ViewPager) lobby.findViewById(R.id.viewpager_match)).setCurrentItem(2);
        shows(lobby, "TEAM 1");
    }

    @Test
    public void aCategoryListIsSortedByFeeThenByWinnings() throws Exception
    {
        ContestActivity1 lobby = openLobby();
        lobby.findViewById(R.id.ll_enter_free).performClick();
        final ContestFilterActivity filter = StandIn.next(lobby);
        // The filter screen is opened by the lobby's entry-fee link and must list three contests.
        rows(filter.getWindow().getDecorView(), R.id.recycler_view, 3);
        // "₹90\n" ends at a line break, so it cannot match the start of a larger amount. By fee
        // the order is Practice, ₹10000, ₹90.
        int[] byFee = order(SoccerFlow.text(filter), "Practice", "\u20B910000", "\u20B990\n");
        assertTrue(byFee[0] < byFee[1] && byFee[1] < byFee[2]);
        filter.findViewById(R.id.ll_sort_winnings).performClick();
        // Idling 100 ms lets the sort tap take effect before the order is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SoccerFlow.until(new java.util.concurrent.Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                int[] at = order(SoccerFlow.text(filter), "Practice", "\u20B910000", "\u20B990\n");
                // Sorted by winnings, the ₹10000 contest must come first and Practice last.
                return at[1] < at[2] && at[2] < at[0];
            }
        });
    }

    @Test
    public void theLobbyClosesOnceTheDeadlineHasPassed() throws Exception
    {
        ContestActivity1 lobby = openLobby();
        // Adds 4 * 3600 to the server date, four hours if that date counts seconds as the 3601
        // step in SoccerMatchListsTest does. The direct onMatchTimeUpdate call then applies the
        // new time at once.
        MyApplication.getInstance().setServerDate(MyApplication.getInstance().getServerDate() + 4 * 3600);
        lobby.onMatchTimeUpdate();
        // The countdown must stop at zero rather than go negative.
        assertTrue(SoccerFlow.text(lobby).contains("0h 00m 00s"));
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ScreenText.of(expired.getWindow().getDecorView()).contains("The deadline for this match has passed."));
        // Confirming the expiry dialog must close the lobby. Idling runs the resulting finish.
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lobby.isFinishing());
    }
}
