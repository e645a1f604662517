/*
 * Opens the basketball match centre for a live match and for a finished match, starting from the
 * dashboard lists, and checks what each shows. A StandInServer is started for each test. open
 * clicks a dashboard tab, waits for a team name to appear, taps the first row and returns the
 * activity that the tap started. The live test reads the score, the tab counts, the stats page
 * with its player dialog, and then the full scoreboard. The finished test reads the result and the
 * top-team preview.
 */
package com.app.ui.main.basketball;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.appbase.ViewPagerAdapter;
import com.app.ui.dialogs.playerstatsdialog.PlayerEventsDialog;
import com.app.ui.main.basketball.mycontest.MyContestActivity;
import com.app.ui.main.basketball.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.cricket.scoreboard.FullScoreboardActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * The basketball match centre of a live and of a finished match.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchCentreTest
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

    /**
     * tab is the view id of a dashboard tab, and team is text that proves the tab's list has
     * loaded. Without that wait, row 0 could be tapped on the previous tab's list.
     */
    MyContestActivity open(int tab, String team) throws Exception
    {
        dashboard.findViewById(tab).performClick();
        Basketball.waitForText(dashboard, team);
        Basketball.tap((RecyclerView) dashboard.findViewById(R.id.recycler_view), 0, 0);
        return StandIn.next(dashboard);
    }

    @Test
    public void aLiveMatchShowsItsScoreTheUsersContestAndTeamAndPlayerPoints() throws Exception
    {
        final MyContestActivity centre = open(R.id.tv_live, "Lakeside Suns");
        Basketball.waitForText(centre, "Third quarter");
        assertTrue(Basketball.text(centre).contains("LAK\n64"));
        assertTrue(Basketball.text(centre).contains("CAP\n58"));
        Basketball.waitForText(centre, "Mega Contest");
        // The tab titles carry counts: one contest and one team of the user's in this match.
        assertTrue(Basketball.text(centre).contains("Contests\n(1)\nTeams\n(1)\nStats"));

        final ViewPager pages = centre.findViewById(R.id.viewpager_match);
        pages.setCurrentItem(2);
        Fragment stats = ((ViewPagerAdapter) pages.getAdapter()).getItem(2);
        RecyclerView players = Basketball.waitForRows(stats, R.id.recycler_view);
        // Row 0 must show 45.50, and row 9 must show I. Das of CAP on 3.50; row 9 is then tapped
        // to open that player's events.
        assertTrue(ScreenText.of(Basketball.row(players, 0)).contains("45.50"));
        assertTrue(ScreenText.of(Basketball.row(players, 9)).contains("I. Das\nCAP\n3.50"));
        Basketball.tap(players, 9, 0);
        // Looked up without a wait, so the tap must already have shown the dialog when it returns.
        final PlayerEventsDialog events = (PlayerEventsDialog) stats.getChildFragmentManager().findFragmentByTag("PlayerEventsDialog");
        assertTrue(ScreenText.of(events.getView()).contains("I. Das\nCAP\nPoints 3.50"));

        centre.findViewById(R.id.tv_full_scoreboard).performClick();
        FullScoreboardActivity scoreboard = StandIn.next(centre);
        // the cricket scoreboard, a tab for each team with its players' points (and minutes)
        Basketball.waitForText(scoreboard, "Lakeside Suns  64/0\nV. Kapoor    8 (18)");
        // The scoreboard opens with the two team tabs, each showing its score.
        assertTrue(Basketball.text(scoreboard).startsWith("Lakeside Suns\n64/0\nCapital Bulls\n58/0\n"));
        assertTrue(Basketball.text(scoreboard).contains("Capital Bulls  58/0\nR. Gill    15 (26)"));
    }

    @Test
    public void aFinishedMatchShowsItsResultAndTheTopTeamOfItsPoints() throws Exception
    {
        final MyContestActivity centre = open(R.id.tv_results, "Completed");
        // The result line proves the finished match has loaded before the top-team button is
        // clicked.
        Basketball.waitForText(centre, "BAY won by 5 points");
        centre.findViewById(R.id.ll_dream_team).performClick();
        final TeamPreviewDialog[] preview = new TeamPreviewDialog[1];
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                preview[0] = (TeamPreviewDialog) centre.getSupportFragmentManager().findFragmentByTag("TeamPreviewDialog");
                // "Centers" is the last position heading in the preview, so once it shows, the
                // whole team is on screen to read.
                return preview[0] != null && preview[0].getView() != null && ScreenText.of(preview[0].getView()).contains("Centers");
            }
        });
        String team = ScreenText.of(preview[0].getView());
        // The positions come in order, each with its players' points; the second check also covers
        // the (C) and (VC) marks.
        assertTrue(team, team.startsWith("TOP TEAM\nPoint Guards\nV. Kapoor  25.50 Pts\nR. Kohli  23 Pts\nShooting Guards\nR. Bhat  34 Pts\nA. Menon  31.50 Pts"));
        assertTrue(team.contains("Small Forwards\nK. Iyer (C)  42.50 Pts\nV. Sen (VC)  40 Pts\nPower Forwards\nI. Gill  2.50 Pts\nCenters\nD. Nair  11 Pts"));
    }
}
