/*
 * Opens the mega soccer contest from the dashboard and checks its prize table, its leaderboard,
 * the winnings dialog and team switching under Robolectric. Before each test a StandIn server is
 * started and the soccer dashboard is opened. One team, SQUAD_A, is then saved and joined to MEGA
 * through the web layer, so every test begins with one of the user's teams in the contest. The
 * tall screen qualifier lets lists lay out enough rows for SoccerFlow.rows, which counts laid-out
 * children.
 */
package com.app.ui.main.soccer;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.StandIn;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.soccer.contest.ContestActivity1;
import com.app.ui.main.soccer.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.soccer.mycontest.MyContestActivity;
import com.app.ui.main.soccer.contest.contestdetail.fragments.LeaderboardFragment;
import com.app.ui.main.soccer.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.soccer.myteam.switchteam.SwitchTeamActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static com.app.ui.main.soccer.SoccerFlow.rows;
import static com.app.ui.main.soccer.SoccerFlow.shows;
import static org.junit.Assert.assertTrue;

/**
 * One soccer contest: its prize breakup, its leaderboard with the user's teams, the winnings
 * dialog, and a joined team switched for another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SoccerContestDetailTest
{
    StandInServer server;
    DashboardActivity dashboard;
    /**
     * Id of the team saved in setUp and used for the join.
     */
    long first;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
        dashboard = SoccerFlow.soccerDashboard();
        first = SoccerFlow.saveTeam(dashboard, SoccerFlow.UPCOMING, SoccerJoinContestTest.SQUAD_A);
        SoccerFlow.joinContest(dashboard, SoccerFlow.UPCOMING, SoccerJoinContestTest.MEGA, first);
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    /**
     * Taps the first upcoming match, then the first contest of the first category; Rank 2-100 in
     * the detail text marks the prize table as loaded.
     */
    ContestDetailActivity openMega() throws Exception
    {
        rows(dashboard.getWindow().getDecorView(), R.id.recycler_view, 1).getChildAt(0).performClick();
        ContestActivity1 lobby = StandIn.next(dashboard);
        shows(lobby, "Mega Contest");
        RecyclerView categories = rows(lobby.getWindow().getDecorView(), R.id.recycler_view, 1);
        rows(categories.getChildAt(0), R.id.recycler_view_contests, 1).getChildAt(0).performClick();
        ContestDetailActivity detail = StandIn.next(lobby);
        shows(detail, "Rank 2-100");
        return detail;
    }

    @Test
    public void theContestShowsItsPrizesAndTheTeamsInIt() throws Exception
    {
        ContestDetailActivity detail = openMega();
        String prizes = SoccerFlow.text(detail);
        // Rank 1 shows ₹2000 and ranks 2-100 show ₹80.81; the leaderboard is page 1 of the pager.
        assertTrue(prizes, prizes.contains("Rank 1\n\u20B9 2000") && prizes.contains("Rank 2-100\n\u20B9 80.81"));
        ((ViewPager) detail.findViewById(R.id.viewpager_match)).setCurrentItem(1);
        // All 121 entries are counted, but only one is marked as the user's, ranked first in the
        // winning zone with 0 points.
        String leaderboard = shows(detail, "121 teams joined, 1 of them yours");
        assertTrue(leaderboard, leaderboard.contains("#1\nTeam 1\nWinning Zone\n0 Pts"));
        detail.findViewById(R.id.ll_wining).performClick();
        WinnerBreakupDialog winnings = SoccerFlow.dialog(detail.getSupportFragmentManager(), WinnerBreakupDialog.class);
        // The dialog's list must lay out two rows before the dialog text is read.
        rows(winnings.getView(), R.id.recycler_view, 2);
        String dialog = SoccerFlow.dialogText(winnings);
        assertTrue(dialog, dialog.contains("Prize pool \u20B910000") && dialog.contains("Rank 2-100"));
    }

    @Test
    public void aJoinedTeamIsSwitchedForAnother() throws Exception
    {
        // A second team gives the switch screen something to switch to.
        SoccerFlow.saveTeam(dashboard, SoccerFlow.UPCOMING, SoccerJoinContestTest.SQUAD_B);
        final ContestDetailActivity detail = openMega();
        ((ViewPager) detail.findViewById(R.id.viewpager_match)).setCurrentItem(1);
        shows(detail, "1 of them yours");
        LeaderboardFragment leaderboard = (LeaderboardFragment) SoccerFlow.find(detail.getSupportFragmentManager(), LeaderboardFragment.class);
        // Tapping the user's own leaderboard row opens the switch screen, where TEAM 1 is marked
        // Joined.
        rows(leaderboard.getView(), R.id.recycler_view, 1).getChildAt(0).performClick();
        final SwitchTeamActivity switcher = StandIn.next(detail);
        String choice = shows(switcher, "TEAM 2");
        assertTrue(choice, choice.contains("TEAM 1") && choice.contains("Joined"));
        RecyclerView teams = rows(switcher.getWindow().getDecorView(), R.id.recycler_view, 2);
        // Row 1 is TEAM 2; after the switch the screen finishes, and its result is handed back so
        // the detail shows the new entry.
        teams.getChildAt(1).performClick();
        switcher.findViewById(R.id.ll_switch_team).performClick();
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return switcher.isFinishing();
            }
        });
        SoccerFlow.returnResult(switcher, detail);
        String switched = shows(detail, "Team 2");
        // The user still has one entry, now Team 2, and Team 1 is gone.
        assertTrue(switched, switched.contains("1 of them yours") && !switched.contains("Team 1"));
    }

    @Test
    public void aLiveContestsLeaderboardRanksItsTeamsByPoints() throws Exception
    {
        // The live tab reaches the same contest through MyContestActivity, where the joined team
        // now has 409.25 points.
        dashboard.findViewById(R.id.tv_live).performClick();
        shows(dashboard, "Eastport Athletic");
        rows(dashboard.getWindow().getDecorView(), R.id.recycler_view, 1).getChildAt(0).performClick();
        MyContestActivity centre = StandIn.next(dashboard);
        shows(centre, "Mega Contest");
        RecyclerView categories = rows(centre.getWindow().getDecorView(), R.id.recycler_view, 1);
        rows(categories.getChildAt(0), R.id.recycler_view_contests, 1).getChildAt(0).performClick();
        ContestDetailActivity detail = StandIn.next(centre);
        ((ViewPager) detail.findViewById(R.id.viewpager_match)).setCurrentItem(1);
        shows(detail, "121 teams joined, 1 of them yours\n#1\nTeam 1\nWinning Zone\n409.25 Pts");
    }
}
