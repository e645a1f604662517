/*
 * Drives the soccer team-building screens under Robolectric against a StandInServer that setUp
 * starts before each test and tearDown stops after it. openLobby reaches the contest lobby from
 * the dashboard, and loaded waits until a CreateTeamActivity has its page adapter. tap and
 * pickSquad then select players by name, page by page, in SQUAD's order of goalkeeper, defenders,
 * midfielders and strikers, and Continue opens the captain screen. Results are handed back by hand
 * through SoccerFlow.returnResult, from captain screen to builder to lobby, and each screen is
 * seen finishing first. The second test uses refused to check each rule's toast text and that the
 * selected count does not move.
 */
package com.app.ui.main.soccer.myteam.createteam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.StandIn;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.soccer.SoccerFlow;
import com.app.ui.main.soccer.contest.ContestActivity1;
import com.app.ui.main.soccer.contest.fragments.MyTeamsFragment;
import com.app.ui.main.soccer.myteam.choosecapitan.ChooseCaptionActivity;
import com.app.ui.main.soccer.myteam.myteams.shareteam.ShareTeamActivity;
import com.app.ui.main.soccer.myteam.playerpreview.TeamPreviewDialog;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.app.ui.main.soccer.SoccerFlow.rows;
import static com.app.ui.main.soccer.SoccerFlow.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Building a soccer squad from the contest lobby: picks per role within the team settings, the
 * captain screen that saves it, the team listed back and edited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SoccerTeamTest
{
    /** An 11 of HCF and RIV within the limits: 1 GK, 4 DEF, 4 MID, 2 ST, 99.5 credits. */
    static final String[][] SQUAD = {{"D. Sen"}, {"N. Mehta", "S. Rao", "S. Kapoor", "A. Bhat"},
            {"Y. Kapoor", "K. Bhat", "K. Gill", "M. Das"}, {"M. Gill", "R. Joshi"}};

    /**
     * One server per test, started in setUp and handed back to StandIn.stop in tearDown.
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

    /**
     * Clicks the first row of the dashboard's match list, which rows is asked to find with one
     * row. It then takes the next activity StandIn reports as the contest lobby and passes it to
     * shows with the Mega Contest name.
     */
    ContestActivity1 openLobby() throws Exception
    {
        DashboardActivity dashboard = SoccerFlow.soccerDashboard();
        rows(dashboard.getWindow().getDecorView(), R.id.recycler_view, 1).getChildAt(0).performClick();
        ContestActivity1 lobby = StandIn.next(dashboard);
        shows(lobby, "Mega Contest");
        return lobby;
    }

    /**
     * Returns the same activity once the check given to SoccerFlow.until sees its pager adapter
     * set; tap reads player pages through create.adapter, so it can only run after this.
     */
    static CreateTeamActivity loaded(final CreateTeamActivity create) throws Exception
    {
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return create.adapter != null;
            }
        });
        return create;
    }

    /** Taps the named player's row on the role's page. */
    static void tap(CreateTeamActivity create, int page, String name) throws Exception
    {
        // The role's page is selected before its fragment is read, and rows is then given that
        // fragment's full data count for the player list.
        create.view_pager.setCurrentItem(page);
        PlayersFragment fragment = (PlayersFragment) create.adapter.getItem(page);
        RecyclerView list = rows(fragment.getView(), R.id.player_recycler_view, fragment.adapter.getDataCount());
        // Only rows the RecyclerView has laid out are its children, which the tall w400dp-h2000dp
        // screen in @Config makes room for. A name found in no laid-out row ends in the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_player_name)).getText().toString()))
            {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static ChooseCaptionActivity pickSquad(CreateTeamActivity create, String[][] squad) throws Exception
    {
        // Each inner array holds the names for the page at its index, so an empty array skips that
        // page. A name that is already selected is tapped too, which is how the edit in the first
        // test drops M. Das.
        for (int page = 0; page < squad.length; page++)
        {
            for (String name : squad[page])
            {
                tap(create, page, name);
            }
        }
        // Continue is pressed only after every tap, and the next activity started from the builder
        // is returned as the captain screen.
        create.findViewById(R.id.tv_continue).performClick();
        return StandIn.next(create);
    }

    /** Taps the team row on the shown My Teams page; false while it is not there. */
    static boolean clickTeamRow(ContestActivity1 lobby)
    {
        // ll_edit appears only on a listed team, and its grandparent is clicked as the row itself.
        // Both paths return false, so a caller's wait is ended only by its other condition.
        View row = lobby.findViewById(R.id.ll_edit);
        if (row == null)
        {
            return false;
        }
        ((View) row.getParent().getParent()).performClick();
        return false;
    }

    @Test
    public void aSquadIsSavedWithItsCaptainListedBackAndEdited() throws Exception
    {
        final ContestActivity1 lobby = openLobby();
        lobby.findViewById(R.id.tv_create_new_team).performClick();
        CreateTeamActivity create = loaded((CreateTeamActivity) StandIn.next(lobby));
        // A new team starts with 0 selected.
        assertEquals("0", ((TextView) create.findViewById(R.id.tv_selected_player)).getText().toString());
        final ChooseCaptionActivity caption = pickSquad(create, SQUAD);

        // Each save before both choices are made is refused with a toast naming the missing one.
        // The captain is then set on row 1 and the vice captain on row 0.
        caption.findViewById(R.id.tv_save_team).performClick();
        assertEquals("Please select a captain", ShadowToast.getTextOfLatestToast());
        // rows is asked for all 11 picked players on the captain screen.
        RecyclerView players = rows(caption.getWindow().getDecorView(), R.id.recycler_view, 11);
        players.getChildAt(1).findViewById(R.id.tv_captain).performClick();
        caption.findViewById(R.id.tv_save_team).performClick();
        assertEquals("Please select a vice captain", ShadowToast.getTextOfLatestToast());
        players.getChildAt(0).findViewById(R.id.tv_vice_captain).performClick();
        // Row 1's name is kept for the later checks, where the share text lists it under DEF; the
        // VC check below shows that row 0 holds D. Sen, the goalkeeper.
        String captainName = ((TextView) players.getChildAt(1).findViewById(R.id.tv_player_name)).getText().toString();
        caption.findViewById(R.id.tv_save_team).performClick();
        // Saving finishes the captain screen with RESULT_OK and a positive DATA1 long, so the test
        // waits for the finish before it reads them.
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return caption.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(caption).getResultCode());
        assertTrue(shadowOf(caption).getResultIntent().getLongExtra("DATA1", -1) > 0);
        // Once the builder has the captain screen's result it must already be finishing, and only
        // then is its own result passed to the lobby.
        SoccerFlow.returnResult(caption, create);
        assertTrue(create.isFinishing());
        SoccerFlow.returnResult(create, lobby);

        ((ViewPager) lobby.findViewById(R.id.viewpager_match)).setCurrentItem(2);
        String listed = shows(lobby, "TEAM 1");
        assertTrue(listed, listed.contains("C: " + captainName) && listed.contains("VC: D. Sen"));

        // Share opens a screen whose text marks the captain, and its share button starts a
        // chooser. The text is read from the Intent wrapped in the chooser's EXTRA_INTENT and must
        // name the HCF vs RIV match.
        lobby.findViewById(R.id.iv_share_team).performClick();
        ShareTeamActivity share = StandIn.next(lobby);
        assertTrue(SoccerFlow.text(share).contains("DEF: " + captainName + " (C)"));
        share.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("HCF vs RIV"));

        // Editing opens the builder with all 11 picks restored. The taps on page 2 drop M. Das and
        // add T. Nair, so the count stays 11, and no captain is chosen again; the preview later
        // shows the old captain kept.
        lobby.findViewById(R.id.ll_edit).performClick();
        CreateTeamActivity edit = loaded((CreateTeamActivity) StandIn.next(lobby));
        assertEquals("11", ((TextView) edit.findViewById(R.id.tv_selected_player)).getText().toString());
        final ChooseCaptionActivity editCaption = pickSquad(edit, new String[][]{{}, {}, {"M. Das", "T. Nair"}});
        editCaption.findViewById(R.id.tv_save_team).performClick();
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return editCaption.isFinishing();
            }
        });
        SoccerFlow.returnResult(editCaption, edit);
        SoccerFlow.returnResult(edit, lobby);
        // After both results are back, the test waits for the My Teams fragment's swipe layout to
        // stop refreshing before it looks for the changed team.
        final SwipeRefreshLayout teamsRefresh = SoccerFlow.find(lobby.getSupportFragmentManager(), MyTeamsFragment.class)
                .getView().findViewById(R.id.swipe_layout);
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return !teamsRefresh.isRefreshing();
            }
        });
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Each check either finds the team preview dialog open or clicks the team row
                // again, and clickTeamRow gives false either way. The wait therefore ends only
                // once the dialog is found.
                return SoccerFlow.find(lobby.getSupportFragmentManager(), TeamPreviewDialog.class) != null
                        || clickTeamRow(lobby);
            }
        });
        String preview = SoccerFlow.dialogText(SoccerFlow.dialog(lobby.getSupportFragmentManager(), TeamPreviewDialog.class));
        // The preview must hold T. Nair and not M. Das, with the captain from before still marked
        // (C). The lobby then offers CREATE TEAM 2.
        assertTrue(preview, preview.contains("T. Nair") && !preview.contains("M. Das") && preview.contains(captainName + " (C)"));
        assertTrue(SoccerFlow.text(lobby).contains("CREATE TEAM 2"));
    }

    /** Taps a player the rules refuse: the toast gives the reason and the count stays. */
    static void refused(CreateTeamActivity create, int page, String name, String reason) throws Exception
    {
        // The count is read before the tap so that it can be compared with the count after the
        // refused pick.
        String count = ((TextView) create.findViewById(R.id.tv_selected_player)).getText().toString();
        tap(create, page, name);
        assertEquals(reason, ShadowToast.getTextOfLatestToast());
        assertEquals(count, ((TextView) create.findViewById(R.id.tv_selected_player)).getText().toString());
    }

    @Test
    public void picksPastALimitAreRefusedWithTheirReason() throws Exception
    {
        ContestActivity1 lobby = openLobby();
        lobby.findViewById(R.id.tv_create_new_team).performClick();
        CreateTeamActivity create = loaded((CreateTeamActivity) StandIn.next(lobby));
        // Five defenders and four midfielders make 9 picks, none of them a goalkeeper.
        for (String name : new String[]{"N. Mehta", "S. Rao", "A. Sethi", "S. Kapoor", "Y. Iyer"})
        {
            tap(create, 1, name);
        }
        for (String name : new String[]{"Y. Kapoor", "K. Bhat", "K. Gill", "T. Nair"})
        {
            tap(create, 2, name);
        }
        // M. Das, a tenth pick while there is still no goalkeeper, is refused with the goalkeeper
        // message.
        refused(create, 2, "M. Das", "Every team needs at least 1 GOAL-KEEPER");
        tap(create, 0, "D. Sen");
        refused(create, 0, "N. Sethi", "Only 1 GOAL-KEEPER allowed");
        tap(create, 3, "M. Gill");
        // With D. Sen and M. Gill the squad reaches 11 and the credit counter reads 0, so a
        // twelfth pick is refused by count. The refusal text ends in a space, and assertEquals
        // matches it exactly.
        assertEquals("0", ((TextView) create.findViewById(R.id.tv_credit_limit)).getText().toString());
        refused(create, 3, "R. Joshi", "you already selected 11 players ");
        tap(create, 1, "S. Rao");
        // Dropping S. Rao brings the squad to 10 and the credits left to the 8.5 the toast names.
        // So S. Rao cost 8.5, and R. Joshi costs more than that.
        refused(create, 3, "R. Joshi", "Only 8.5 credit left");
        tap(create, 2, "K. Gill");
        tap(create, 2, "T. Iyer");
        // Swapping K. Gill for T. Iyer keeps 10 picks. Adding S. Rao back is then refused because
        // 7 of those picks already come from one team.
        refused(create, 1, "S. Rao", "Max 7 players from 1 team");
        // Trace of the count: 9 after the loops, 10 with D. Sen, 11 with M. Gill, 10 without S.
        // Rao, 9 without K. Gill and 10 with T. Iyer; no refusal changes it.
        assertEquals("10", ((TextView) create.findViewById(R.id.tv_selected_player)).getText().toString());
    }
}
