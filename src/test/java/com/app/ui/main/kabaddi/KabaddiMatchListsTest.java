/*
 * Robolectric tests that walk the kabaddi dashboard's upcoming, live, result and my-matches lists
 * against a server started fresh for each test. Each test starts from KabaddiScreens.dashboard()
 * and taps through click, which idles the main looper. It then polls with waitFor or waitForText,
 * because list contents, drawables and toasts change only after asynchronous replies. After a row
 * tap, next returns the activity it started, and the match it opened is checked through the
 * selected match held by MyApplication. The last test calls TeamPreviewDialog.getTopTeam directly
 * on players built from JSON, with no screen involved.
 */
package com.app.ui.main.kabaddi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.ScreenText;
import com.app.model.PlayerStatsModel;
import com.app.model.TeamSettingModel;
import com.app.StandIn;
import com.app.ui.MyApplication;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.kabaddi.contest.ContestActivity1;
import com.app.ui.main.kabaddi.dashboard.homenew.fixture.FixtureFragment;
import com.app.ui.main.kabaddi.dashboard.homenew.live.LiveFragment;
import com.app.ui.main.kabaddi.dashboard.homenew.result.ResultFragment;
import com.app.ui.main.kabaddi.dashboard.mymatches.MyMatchesFragment;
import com.app.ui.main.kabaddi.dashboard.mymatches.fixture.MyFixtureFragment;
import com.app.ui.main.kabaddi.dashboard.mymatches.live.MyLiveFragment;
import com.app.ui.main.kabaddi.dashboard.mymatches.result.MyResultFragment;
import com.app.ui.main.kabaddi.mycontest.MyContestActivity;
import com.app.ui.main.kabaddi.mycontest.fragments.MatchStatsFragment;
import com.app.ui.main.kabaddi.mycontest.fragments.MyRunningContestsFragment;
import com.app.ui.main.kabaddi.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.kabaddi.scoreboard.FullScoreboardActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static com.app.ui.main.kabaddi.KabaddiScreens.click;
import static com.app.ui.main.kabaddi.KabaddiScreens.dashboard;
import static com.app.ui.main.kabaddi.KabaddiScreens.fragment;
import static com.app.ui.main.kabaddi.KabaddiScreens.next;
import static com.app.ui.main.kabaddi.KabaddiScreens.row;
import static com.app.ui.main.kabaddi.KabaddiScreens.text;
import static com.app.ui.main.kabaddi.KabaddiScreens.view;
import static com.app.ui.main.kabaddi.KabaddiScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Kabaddi's match lists on the dashboard: upcoming (with the match alarm), live, results and my
 * matches, each opening the lobby or the match centre.
 */
@RunWith(RobolectricTestRunner.class)
public class KabaddiMatchListsTest
{
    /**
     * Set in setUp and stopped in tearDown, so every test runs against its own newly started
     * server.
     */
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
    public void upcomingMatchTogglesItsAlarmAndOpensItsContests() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        RecyclerView list = view(dashboard, FixtureFragment.class).findViewById(R.id.recycler_view);
        // Final because the polling callable below reads it after the click.
        final ImageView iv_match_alarm = row(list, 0).findViewById(R.id.iv_match_alarm);
        assertTrue(text(dashboard).contains("Pune Panthers\nvs\nJaipur Jaguars"));
        // The icon's resource id is read through the drawable's shadow; the first upcoming row
        // starts with the inactive alarm.
        assertEquals(R.drawable.match_alarm_inactive_icon, shadowOf(iv_match_alarm.getDrawable()).getCreatedFromResId());

        click(iv_match_alarm);
        // The alarm changes only after the click's reply arrives, so the drawable is polled rather
        // than asserted straight after the click.
        KabaddiScreens.waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return shadowOf(iv_match_alarm.getDrawable()).getCreatedFromResId() == R.drawable.match_alarm_active_icon;
            }
        });
        assertEquals("You will be reminded before the match", ShadowToast.getTextOfLatestToast());

        click(row(list, 0));
        // next returns the activity the dashboard started, here the contest lobby; the selected
        // match id is set globally, so it shows which row opened the lobby.
        ContestActivity1 lobby = next(dashboard);
        assertEquals(KabaddiScreens.UPCOMING, MyApplication.getInstance().getSelectedMatch().getMatch_id());
        waitForText(lobby, "Mega Contest");
    }

    @Test
    public void liveAndResultListsOpenTheMatchCentre() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        // Switching tabs swaps the list fragment; view waits until LiveFragment has a view before
        // its recycler is read.
        click(dashboard.findViewById(R.id.tv_live));
        RecyclerView live = view(dashboard, LiveFragment.class).findViewById(R.id.recycler_view);
        click(row(live, 0));
        MyContestActivity centre = next(dashboard);
        assertEquals(KabaddiScreens.LIVE, MyApplication.getInstance().getSelectedMatch().getMatch_id());
        // getOpenFrom names the list the match centre was opened from, "LiveFragment" here.
        assertEquals("LiveFragment", centre.getOpenFrom());
        waitForText(centre, "First half");

        click(dashboard.findViewById(R.id.tv_results));
        RecyclerView results = view(dashboard, ResultFragment.class).findViewById(R.id.recycler_view);
        click(row(results, 0));
        // The opened activity is not kept; only the selected match id is checked for the completed
        // row.
        next(dashboard);
        assertEquals(KabaddiScreens.COMPLETED, MyApplication.getInstance().getSelectedMatch().getMatch_id());
    }

    @Test
    public void myMatchesJoinContestAndBackReturnToTheUpcomingList() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        click(dashboard.findViewById(R.id.tv_my_matches));
        View upcoming = view(dashboard, MyFixtureFragment.class);
        // With no team saved yet, the upcoming page of my matches shows its empty message and a
        // join button.
        waitForText(upcoming, "You haven't joined any upcoming match yet");
        click(upcoming.findViewById(R.id.tv_join_contest));
        // The join button returns the user to the upcoming tab in the same dashboard, which must
        // not finish and must move the tab selection from my matches to upcoming.
        waitForText(view(dashboard, FixtureFragment.class), "Pune Panthers");
        assertFalse(dashboard.isFinishing());
        assertTrue(dashboard.findViewById(R.id.tv_upcoming).isSelected());
        assertFalse(dashboard.findViewById(R.id.tv_my_matches).isSelected());

        click(dashboard.findViewById(R.id.tv_my_matches));
        view(dashboard, MyFixtureFragment.class);
        // Back from my matches goes to the upcoming list instead of closing the dashboard.
        dashboard.getOnBackPressedDispatcher().onBackPressed();
        waitForText(view(dashboard, FixtureFragment.class), "Pune Panthers");
        assertFalse(dashboard.isFinishing());
        assertTrue(dashboard.findViewById(R.id.tv_upcoming).isSelected());
    }

    @Test
    public void myMatchesPagesShowTheJoinedMatchesOfEachState() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        click(dashboard.findViewById(R.id.tv_my_matches));
        MyMatchesFragment myMatches = fragment(dashboard, MyMatchesFragment.class);
        // Pager pages are 0 upcoming, 1 live and 2 completed joined matches, matching the fragment
        // read after each setCurrentItem.
        final ViewPager pager = myMatches.getView().findViewById(R.id.viewpager_match);
        View upcoming = view(dashboard, MyFixtureFragment.class);
        waitForText(upcoming, "You haven't joined any upcoming match yet");

        pager.setCurrentItem(1);
        RecyclerView live = view(dashboard, MyLiveFragment.class).findViewById(R.id.recycler_view);
        waitForText(live, "Patna Pythons");
        // The live page must list only its own match, so Pune Panthers, shown on the upcoming and
        // completed pages, must be absent here.
        assertFalse(ScreenText.of(live).contains("Pune Panthers"));

        pager.setCurrentItem(2);
        RecyclerView completed = view(dashboard, MyResultFragment.class).findViewById(R.id.recycler_view);
        waitForText(completed, "Pune Panthers");
        click(row(completed, 0));
        MyContestActivity centre = next(dashboard);
        assertEquals("MyResultFragment", centre.getOpenFrom());
        assertEquals(KabaddiScreens.COMPLETED, MyApplication.getInstance().getSelectedMatch().getMatch_id());

        // Saving a team for the upcoming match is what puts a row on page 0, which showed the
        // empty message earlier; row waits until that row is laid out.
        KabaddiScreens.saveTeam(dashboard, KabaddiScreens.UPCOMING, KabaddiScreens.TEAM);
        pager.setCurrentItem(0);
        RecyclerView mine = view(dashboard, MyFixtureFragment.class).findViewById(R.id.recycler_view);
        // On this page the alarm is checked only by its toast, polled because it appears after the
        // reply.
        click(row(mine, 0).findViewById(R.id.iv_match_alarm));
        KabaddiScreens.waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return "You will be reminded before the match".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        click(row(mine, 0));
        ContestActivity1 lobby = next(dashboard);
        // The lobby is told its origin through the DATA1 extra, "MyFixtureFragment" for this page.
        assertEquals("MyFixtureFragment", lobby.getIntent().getStringExtra("DATA1"));
        assertEquals(KabaddiScreens.UPCOMING, MyApplication.getInstance().getSelectedMatch().getMatch_id());
    }

    @Test
    public void matchCentreShowsScoreContestsTeamsAndPlayerPoints() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        click(dashboard.findViewById(R.id.tv_results));
        click(row((RecyclerView) view(dashboard, ResultFragment.class).findViewById(R.id.recycler_view), 0));
        MyContestActivity centre = next(dashboard);
        // A score of 38 to 35 gives the 3-point margin in the result line.
        waitForText(centre, "PUN won by 3 points");
        String score = text(centre);
        assertTrue(score, score.contains("38") && score.contains("35"));
        // The tab titles carry counts: one contest and one team for this match.
        waitForText(centre, "Contests\n(1)");
        waitForText(centre, "Teams\n(1)");
        waitForText(view(centre, MyRunningContestsFragment.class), "Mega Contest");

        ViewPager pager = centre.findViewById(R.id.viewpager_match);
        // Page 2 of the centre's pager holds player points; its row 0 must be the best scorer, and
        // the list must hold 10 players.
        pager.setCurrentItem(2);
        RecyclerView stats = view(centre, MatchStatsFragment.class).findViewById(R.id.recycler_view);
        TextView best = row(stats, 0).findViewById(R.id.tv_player_name);
        assertEquals("T. Kohli", best.getText().toString());
        assertEquals(10, stats.getAdapter().getItemCount());

        // The top team dialog groups players by role, marking the captain with (C) and the vice
        // captain with (VC).
        click(centre.findViewById(R.id.ll_dream_team));
        View topTeam = view(centre, TeamPreviewDialog.class);
        waitForText(topTeam, "TOP TEAM\nDEFENDERS\nT. Rao (VC), K. Saini, Y. Verma\n\nALL ROUNDERS\nT. Kohli (C)\n\nRAIDERS\nR. Iyer, I. Bhat, R. Sen");

        // The full scoreboard opens as a new activity started from the centre, not from the
        // dashboard.
        click(centre.findViewById(R.id.tv_full_scoreboard));
        FullScoreboardActivity scoreboard = next(centre);
        waitForText(scoreboard, "Patna Pythons   35");
    }

    @Test
    public void theTopTeamsViceCaptainIsItsSecondBestEvenWhenPickedAfterTheMinimums()
    {
        Gson gson = new Gson();
        // Gson reads this loosely written JSON with unquoted names and single quotes. Points
        // descend: A1 50, A2 40, D1 30, D2 20, R1 5.
        List<PlayerStatsModel> players = gson.fromJson("[{name:'A1',playerType:2,points:50},{name:'A2',playerType:2,points:40},"
                + "{name:'D1',playerType:1,points:30},{name:'D2',playerType:1,points:20},{name:'R1',playerType:3,points:5}]",
                new TypeToken<List<PlayerStatsModel>>()
                {
                }.getType());
        // MAX_PLAYERS is 5, the same as the number of players, so all five are picked and only
        // their order is under test.
        TeamSettingModel settings = gson.fromJson("{MAX_PLAYERS:5,MIN_WICKETKEEPER:2,MAX_WICKETKEEPER:3,MIN_BATSMAN:1,MAX_BATSMAN:2,"
                + "MIN_ALLROUNDER:1,MAX_ALLROUNDER:2}", TeamSettingModel.class);
        List<PlayerStatsModel> team = TeamPreviewDialog.getTopTeam(players, settings);
        // The first two slots must hold the two highest scorers in order: A1 with 50, then A2 with
        // 40.
        assertEquals("A1", team.get(0).getName());
        assertEquals("A2", team.get(1).getName());
    }
}
