/*
 * Drives the kabaddi team builder end to end under Robolectric. Each test reaches the contest
 * lobby from the dashboard and opens the builder from My Teams, or saves a team first. Players are
 * then picked by name, one role page at a time, and the outcome is read back as screen text and
 * toasts. A StandIn server is started before and stopped after every test, so each test begins
 * from the same data. The static helpers myTeams, pick and builder are the shared steps. pick
 * finds a role page's fragment by its title, so TITLES must keep the same order as the page
 * indexes DEF, ALL and RAI.
 */
package com.app.ui.main.kabaddi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.StandIn;
import com.app.ui.main.kabaddi.contest.ContestActivity1;
import com.app.ui.main.kabaddi.contest.fragments.MyTeamsFragment;
import com.app.ui.main.kabaddi.myteam.choosecapitan.ChooseCaptionActivity;
import com.app.ui.main.kabaddi.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.kabaddi.myteam.createteam.PlayersFragment;
import com.app.ui.main.kabaddi.myteam.myteams.shareteam.ShareTeamActivity;
import com.app.ui.main.kabaddi.myteam.playerpreview.TeamPreviewDialog;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.app.ui.main.kabaddi.KabaddiScreens.click;
import static com.app.ui.main.kabaddi.KabaddiScreens.dashboard;
import static com.app.ui.main.kabaddi.KabaddiScreens.fragment;
import static com.app.ui.main.kabaddi.KabaddiScreens.next;
import static com.app.ui.main.kabaddi.KabaddiScreens.returnResult;
import static com.app.ui.main.kabaddi.KabaddiScreens.row;
import static com.app.ui.main.kabaddi.KabaddiScreens.text;
import static com.app.ui.main.kabaddi.KabaddiScreens.view;
import static com.app.ui.main.kabaddi.KabaddiScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Building a kabaddi team: the role pages and their limits, the captain screen and the saved team
 * listed back under My Teams.
 */
@RunWith(RobolectricTestRunner.class)
public class KabaddiTeamTest
{
    /**
     * ViewPager page indexes of the builder's role pages; each one also indexes TITLES, so the two
     * must stay in step.
     */
    static final int DEF = 0, ALL = 1, RAI = 2;
    static final String[] TITLES = {"DEFENDER", "ALLROUNDER", "RAIDER"};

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

    /** The lobby's My Teams page. */
    static MyTeamsFragment myTeams(ContestActivity1 lobby) throws Exception
    {
        ((ViewPager) lobby.findViewById(R.id.viewpager_match)).setCurrentItem(2);
        // Page 2 of the lobby pager holds My Teams; waiting for its CREATE TEAM text makes sure
        // the page has drawn before the fragment is looked up.
        waitForText(view(lobby, MyTeamsFragment.class), "CREATE TEAM");
        MyTeamsFragment myTeams = fragment(lobby, MyTeamsFragment.class);
        return myTeams;
    }

    /** Taps player {@code name} on role page {@code page} of the team builder. */
    static void pick(CreateTeamActivity builder, int page, String name) throws Exception
    {
        ((ViewPager) builder.findViewById(R.id.view_pager)).setCurrentItem(page);
        // The pager is switched first so that the wanted role page exists before the fragment
        // manager is searched.
        KabaddiScreens.idle();
        for (androidx.fragment.app.Fragment fragment : builder.getSupportFragmentManager().getFragments())
        {
            // The pager can keep several role pages alive at once, so the wanted fragment is told
            // apart by the role title in its text, not by its type alone.
            if (fragment instanceof PlayersFragment && text(fragment.getView()).contains(TITLES[page]))
            {
                RecyclerView players = fragment.getView().findViewById(R.id.player_recycler_view);
                for (int i = 0; i < players.getAdapter().getItemCount(); i++)
                {
                    // Rows are walked by adapter position and matched on the exact shown name; the
                    // first match is tapped and the search ends there.
                    View row = row(players, i);
                    if (name.equals(((TextView) row.findViewById(R.id.tv_player_name)).getText().toString()))
                    {
                        click(row);
                        return;
                    }
                }
            }
        }
        // Reached when no page with that role title lists the name, so a wrong name or page fails
        // the test here rather than at a later assertion.
        throw new AssertionError("no player " + name);
    }

    /**
     * Takes the builder started by the given activity and waits until it shows the defender page's
     * pick range.
     */
    static CreateTeamActivity builder(android.app.Activity from) throws Exception
    {
        CreateTeamActivity builder = next(from);
        waitForText(builder, "Pick 2-4 DEFENDER");
        return builder;
    }

    @Test
    public void teamSavedWithItsCaptainsIsListedUnderMyTeams() throws Exception
    {
        ContestActivity1 lobby = KabaddiLobbyTest.lobby(dashboard());
        MyTeamsFragment myTeams = myTeams(lobby);
        click(myTeams.getView().findViewById(R.id.tv_create_new_team));
        CreateTeamActivity builder = builder(lobby);
        // Four defenders, one allrounder and one raider make six of seven players, so continuing
        // is refused with a toast asking for exactly 1 more.
        for (String name : new String[]{"Y. Verma", "K. Menon", "K. Saini", "T. Sen"})
        {
            pick(builder, DEF, name);
        }
        pick(builder, ALL, "T. Kohli");
        pick(builder, RAI, "M. Menon");
        click(builder.findViewById(R.id.tv_continue));
        assertEquals("Pick 1 more players to complete your team", ShadowToast.getTextOfLatestToast());
        pick(builder, RAI, "R. Rao");
        // With R. Rao the count is 7 of 7: four players from PUN and three from JAI, with 5
        // credits left; the whole screen text is the message, so a mismatch shows what was drawn.
        assertTrue(text(builder), text(builder).contains("Players\n7\n/7\nPUN\n4\nJAI\n3\nCredits left\n5\n"));
        click(builder.findViewById(R.id.tv_continue));

        ChooseCaptionActivity captains = next(builder);
        RecyclerView players = captains.findViewById(R.id.recycler_view);
        // Saving with no captain chosen is refused first.
        click(captains.findViewById(R.id.tv_save_team));
        assertEquals("Please select a captain", ShadowToast.getTextOfLatestToast());
        // Row 4 is the allrounder, T. Kohli, who comes after the four defenders. Tapping both
        // captain and vice captain on him still leaves save asking for a captain, and the saved
        // team later lists him as vice captain.
        click(row(players, 4).findViewById(R.id.tv_captain));
        click(row(players, 4).findViewById(R.id.tv_vice_captain));
        click(captains.findViewById(R.id.tv_save_team));
        assertEquals("Please select a captain", ShadowToast.getTextOfLatestToast());
        // Row 0, Y. Verma, takes the captaincy and the save now goes through; the wait lasts until
        // the captain screen finishes.
        click(row(players, 0).findViewById(R.id.tv_captain));
        click(captains.findViewById(R.id.tv_save_team));
        KabaddiScreens.waitFor(new java.util.concurrent.Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return captains.isFinishing();
            }
        });

        // Results are handed back by hand, each child to its starter: the captain screen's goes to
        // the builder, which then finishes, and the builder's goes to the lobby, whose My Teams
        // page then lists the team.
        returnResult(builder, captains);
        assertTrue(builder.isFinishing());
        returnResult(lobby, builder);
        // The listed team keeps the picks made above: 4 defenders, 1 allrounder and 2 raiders, and
        // the page title counts one team.
        waitForText(myTeams.getView(), "TEAM 1\nCaptain: Y. Verma\nVice Captain: T. Kohli\nDEF 4   ALL 1   RAI 2");
        waitForText(lobby, "My Teams\n(1)");
    }

    @Test
    public void rolePagesKeepTheRoleLimitsAndRoomForEachRolesMinimum() throws Exception
    {
        ContestActivity1 lobby = KabaddiLobbyTest.lobby(dashboard());
        click(myTeams(lobby).getView().findViewById(R.id.tv_create_new_team));
        CreateTeamActivity builder = builder(lobby);
        for (String name : new String[]{"M. Menon", "R. Rao", "R. Sen"})
        {
            pick(builder, RAI, name);
        }
        // After three raiders a fourth is refused.
        pick(builder, RAI, "I. Sethi");
        assertEquals("Only 3 RAIDER allowed", ShadowToast.getTextOfLatestToast());

        for (String name : new String[]{"Y. Verma", "K. Menon", "K. Saini"})
        {
            pick(builder, DEF, name);
        }
        // With 3 raiders and 3 defenders only one of seven slots is left, so a fourth defender is
        // refused because it would leave no room for the allrounder every team needs; the counts
        // stay at 3, 0 and 3.
        pick(builder, DEF, "T. Sen");
        assertEquals("Every team needs at least 1 ALLROUNDER", ShadowToast.getTextOfLatestToast());
        assertTrue(text(builder).contains("DEF\n(3)\nALL\n(0)\nRAI\n(3)"));

        // Removing the last pick drops the latest defender, K. Saini, which frees a second slot,
        // so an allrounder and then T. Sen both fit, making 3, 1 and 3.
        click(builder.findViewById(R.id.removeLastPlayer));
        assertTrue(text(builder).contains("DEF\n(2)\nALL\n(0)\nRAI\n(3)"));
        pick(builder, ALL, "M. Mehta");
        pick(builder, DEF, "T. Sen");
        assertTrue(text(builder).contains("DEF\n(3)\nALL\n(1)\nRAI\n(3)"));
    }

    @Test
    public void editedTeamIsSavedOverTheOldOne() throws Exception
    {
        ContestActivity1 lobby = KabaddiLobbyTest.lobby(dashboard());
        // The team is saved up front through KabaddiScreens so the test starts at the edit step;
        // the builder opens holding the 7 saved players.
        KabaddiScreens.saveTeam(lobby, KabaddiScreens.UPCOMING, KabaddiScreens.TEAM);
        MyTeamsFragment myTeams = myTeams(lobby);
        waitForText(myTeams.getView(), "Captain: Y. Verma");
        click(row((RecyclerView) myTeams.getView().findViewById(R.id.recycler_view), 0).findViewById(R.id.ll_edit));
        CreateTeamActivity builder = builder(lobby);
        assertTrue(text(builder).contains("Players\n7\n"));
        // R. Rao is already in the saved team, as the preview test shows; the two raider taps
        // change the raider pair while keeping seven players, so continue goes through.
        pick(builder, RAI, "R. Rao");
        pick(builder, RAI, "R. Sen");
        click(builder.findViewById(R.id.tv_continue));

        ChooseCaptionActivity captains = next(builder);
        RecyclerView players = captains.findViewById(R.id.recycler_view);
        // The saved team's captain comes back pre-selected on row 0, Y. Verma. Tapping row 6 moves
        // the captaincy to R. Sen, while K. Menon stays vice captain.
        assertTrue(row(players, 0).findViewById(R.id.tv_captain).isActivated());
        click(row(players, 6).findViewById(R.id.tv_captain));
        click(captains.findViewById(R.id.tv_save_team));
        KabaddiScreens.waitFor(new java.util.concurrent.Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return captains.isFinishing();
            }
        });
        returnResult(builder, captains);
        returnResult(lobby, builder);
        // A single row after saving shows that the edit replaced TEAM 1 instead of adding a second
        // team.
        waitForText(myTeams.getView(), "TEAM 1\nCaptain: R. Sen\nVice Captain: K. Menon");
        assertEquals(1, ((RecyclerView) myTeams.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void savedTeamIsPreviewedByRoleAndSharedAsText() throws Exception
    {
        ContestActivity1 lobby = KabaddiLobbyTest.lobby(dashboard());
        KabaddiScreens.saveTeam(lobby, KabaddiScreens.UPCOMING, KabaddiScreens.TEAM);
        MyTeamsFragment myTeams = myTeams(lobby);
        waitForText(myTeams.getView(), "TEAM 1");
        RecyclerView teams = myTeams.getView().findViewById(R.id.recycler_view);
        click(row(teams, 0));
        // Both the preview and the shared text group the saved team by role and mark the captain
        // (C) and the vice captain (VC); the preview puts one heading line above the groups.
        String team = "DEFENDERS\nY. Verma (C), K. Menon (VC), K. Saini, T. Sen\n\nALL ROUNDERS\nT. Kohli\n\nRAIDERS\nM. Menon, R. Rao";
        waitForText(view(lobby, TeamPreviewDialog.class), "standin_xi (T1)\n" + team);

        // Sharing opens ShareTeamActivity from the lobby, which shows the team name, the fixture
        // and the same grouping.
        click(row(teams, 0).findViewById(R.id.iv_share_team));
        ShareTeamActivity share = next(lobby);
        assertTrue(text(share).contains("My kabaddi team T1\nPUN vs JAI\n\n" + team));
        click(share.findViewById(R.id.tv_share));
        // Tapping share starts a system chooser whose wrapped intent carries the text as
        // EXTRA_TEXT, and the share screen sets RESULT_OK.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(team));
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
    }
}
