/*
 * Robolectric tests of the match centre for a live match and a finished one, run against a
 * StandInServer that is started and stopped around each test. Each test opens the dashboard, picks
 * a tab and opens its first match. The live test then pages through contests, commentary and
 * player stats, and opens the full scoreboard; the finished test opens the dream team dialog.
 * Every check polls the rendered text until the server's answers appear.
 */
package com.app.ui.main.cricket;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.StandIn;
import com.app.appbase.ViewPagerAdapter;
import com.app.ui.main.cricket.mycontest.MyContestActivity;
import com.app.ui.main.cricket.scoreboard.FullScoreboardActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.app.ui.main.cricket.CricketScreens.*;

@RunWith(RobolectricTestRunner.class)
public class CricketMatchCentreTest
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
    public void liveMatchShowsScoreContestsCommentaryAndStats() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        // The live tab's first match is the one seeded with a contest and a team.
        tap(dashboard, R.id.tv_live);
        waitForText(dashboard, "Kolkata Knights");
        tapRow((RecyclerView) container(dashboard).getView().findViewById(R.id.recycler_view), 0, 0);
        MyContestActivity centre = StandIn.next(dashboard);
        // runs with overs, the batsmen on strike and the balls of the over
        waitForText(centre, "151/4 (18.0)\nLive");
        waitForText(centre, "R. Joshi\n48 (31)");
        // The balls of the current over are listed in the order they were bowled, with "w" marking
        // the wicket.
        waitForText(centre, "This over\n1\n4\n0\n6\nw\n0");
        // the contest and team seeded for this match
        waitForText(centre, "Contests\n(1)\nTeams\n(1)");
        waitForText(centre, "Mega Contest");
        // The seeded team's row names its captain and vice captain.
        waitForText(centre, "C: I. Das   VC: R. Nair");
        ViewPager pager = centre.findViewById(R.id.viewpager_match);
        // Page 2 of the match pager is commentary.
        pager.setCurrentItem(2);
        // newest first: the over summary with its batsmen and bowler, then the balls
        waitForText(centre, "Over : 17\nDEL\nDEL 151/4\nR. Joshi\n48 (31)\nA. Pillai\n0 (1)\nI. Mehta\n4 - 0 - 34 - 1");
        // A single ball's line: over 17.6, no runs, with bowler and batsman.
        waitForText(centre, "17.6\n0\nI. Mehta to A. Pillai");
        // Page 3 is player stats.
        pager.setCurrentItem(3);
        // players by points, best first
        waitForText(centre, "DEL\nI. Das\n46.5\nDEL\nR. Nair\n43.0");
        Fragment stats = ((ViewPagerAdapter) pager.getAdapter()).getItem(3);
        tapRowWithText((RecyclerView) stats.getView().findViewById(R.id.recycler_view), "R. Nair");
        // Tapping a player's row opens a dialog in which the 43.0 shown in the list appears as 43.
        waitForDialogText("R. Nair\nDEL\nPoints 43");

        tap(centre, R.id.tv_full_scoreboard);
        FullScoreboardActivity scoreboard = StandIn.next(centre);
        waitForText(scoreboard, "Delhi Dynamos  151/4 (18.0)\nR. Nair    22 (15)\nI. Das    61 (40)");
        // The scoreboard also lists the side's players who have not batted yet.
        waitForText(scoreboard, "Yet to bat");
    }

    @Test
    public void finishedMatchShowsItsTopTeam() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        tap(dashboard, R.id.tv_results);
        waitForText(dashboard, "Delhi Dynamos");
        tapRow((RecyclerView) container(dashboard).getView().findViewById(R.id.recycler_view), 0, 0);
        MyContestActivity centre = StandIn.next(dashboard);
        waitForText(centre, "178/6 (20.0)");
        // The dream team dialog lists eleven players: two wicket-keepers, four batsmen, two
        // all-rounders and three bowlers.
        tap(centre, R.id.ll_dream_team);
        // the best scorers within the Classic limits, the two best leading
        waitForDialogText("WICKET-KEEPERS:  T. Rao  R. Nair\nBATSMEN:  M. Sethi (VC)  A. Pillai  R. Joshi  I. Das\n"
                + "ALL-ROUNDERS:  V. Verma (C)  A. Gill\nBOWLERS:  R. Das  V. Nair  I. Menon");
    }
}
