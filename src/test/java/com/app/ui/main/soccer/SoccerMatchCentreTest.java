/*
 * Opens the match centre from the dashboard's live or results tab and checks what it shows for
 * that match. For the live match it checks the score and contest count, a team page, the player
 * stats with one player's events dialog, and the full scoreboard. For the finished match it checks
 * the top team preview. Each screen's contents are checked through its text.
 */
package com.app.ui.main.soccer;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.StandIn;
import com.app.ui.dialogs.playerstatsdialog.PlayerEventsDialog;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.soccer.mycontest.MyContestActivity;
import com.app.ui.main.soccer.mycontest.fragments.MatchStatsFragment;
import com.app.ui.main.soccer.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.soccer.scoreboard.FullScoreboardActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.app.ui.main.soccer.SoccerFlow.rows;
import static com.app.ui.main.soccer.SoccerFlow.shows;
import static org.junit.Assert.assertTrue;

/**
 * The match centre of a soccer match the user is in: the live score, the user's contests and
 * teams, the players' points, the full scoreboard, and a finished match's top team.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SoccerMatchCentreTest
{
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

    /**
     * Taps the dashboard tab and waits for a team of that list's match before tapping the first
     * row. The match centre is the next activity started.
     */
    MyContestActivity open(int tab, String team) throws Exception
    {
        dashboard.findViewById(tab).performClick();
        shows(dashboard, team);
        rows(dashboard.getWindow().getDecorView(), R.id.recycler_view, 1).getChildAt(0).performClick();
        return StandIn.next(dashboard);
    }

    @Test
    public void aLiveMatchShowsItsScoreTheUsersContestsTeamsAndPoints() throws Exception
    {
        MyContestActivity centre = open(R.id.tv_live, "Eastport Athletic");
        shows(centre, "Second half");
        String score = shows(centre, "Mega Contest");
        // Score and count lines break before their values, so "NGR\n1" pins the score next to the
        // short team name.
        assertTrue(score, score.contains("NGR\n1") && score.contains("EPA\n0") && score.contains("Contests\n(1)"));

        ViewPager pages = centre.findViewById(R.id.viewpager_match);
        pages.setCurrentItem(1);
        shows(centre, "TEAM 1");
        pages.setCurrentItem(2);
        // The stats page is found by its fragment class, and its list must hold 16 player rows.
        Fragment stats = SoccerFlow.find(centre.getSupportFragmentManager(), MatchStatsFragment.class);
        rows(stats.getView(), R.id.recycler_view, 16).getChildAt(0).performClick();
        // Tapping the first row opens the events dialog in the stats fragment's child manager. The
        // first row is the player shown with 47 points.
        PlayerEventsDialog events = SoccerFlow.dialog(stats.getChildFragmentManager(), PlayerEventsDialog.class);
        String top = SoccerFlow.dialogText(events);
        assertTrue(top, top.contains("I. Saini") && top.contains("Points 47"));

        centre.findViewById(R.id.tv_full_scoreboard).performClick();
        FullScoreboardActivity scoreboard = StandIn.next(centre);
        // The full scoreboard gives the full team names with the same 1–0 score.
        String full = shows(scoreboard, "Second half");
        assertTrue(full, full.contains("Northgate Rovers\n1") && full.contains("Eastport Athletic\n0"));
    }

    @Test
    public void aFinishedMatchShowsTheTopTeamTheSettingsAllow() throws Exception
    {
        MyContestActivity centre = open(R.id.tv_results, "Northgate Rovers");
        shows(centre, "Full time");
        // The top-team button opens the preview dialog in the centre's own fragment manager.
        centre.findViewById(R.id.ll_dream_team).performClick();
        final TeamPreviewDialog preview = SoccerFlow.dialog(centre.getSupportFragmentManager(), TeamPreviewDialog.class);
        // The team text fills in after the dialog is shown, so this waits for the last position
        // line, "ST:", to appear.
        SoccerFlow.until(new java.util.concurrent.Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return SoccerFlow.dialogText(preview).contains("ST:");
            }
        });
        String team = SoccerFlow.dialogText(preview);
        // Line by line, the preview lists the keeper, defenders, midfielders and strikers with the
        // captain (C) and vice-captain (VC) marks. That is 1, 3, 5 and 2 players.
        assertTrue(team, team.startsWith("TOP TEAM\nGK: D. Sen (C)\nDEF: K. Das, Y. Nair, A. Gill\n"));
        assertTrue(team, team.contains("MID: R. Verma, M. Pillai, T. Joshi, T. Iyer, K. Bhat\nST: I. Saini (VC), M. Gill"));
    }
}
