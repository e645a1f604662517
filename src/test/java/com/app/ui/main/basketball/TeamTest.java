/*
 * Builds, limits, saves and edits basketball teams from the contest lobby, against a StandInServer
 * started for each test. openTeamBuilder starts the team builder and waits for its position pager.
 * pick moves to one of five position pages and taps a player by name; that adds the player, or
 * removes the player if already picked. pickTeam makes a full eight-player team, which the first
 * test saves with both captains. After a save, the captain screen's result goes to the builder,
 * and the builder's result goes to the lobby, whose My Teams page then lists the team.
 */
package com.app.ui.main.basketball;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.StandIn;
import com.app.appbase.ViewPagerAdapter;
import com.app.ui.main.basketball.contest.ContestActivity1;
import com.app.ui.main.basketball.myteam.choosecapitan.ChooseCaptionActivity;
import com.app.ui.main.basketball.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.basketball.myteam.createteam.adapter.PlayersAdapter;
import com.app.ui.main.basketball.myteam.myteams.shareteam.ShareTeamActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Building a basketball team from the contest lobby: positions, limits, captain and the save.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamTest
{
    StandInServer server;
    ContestActivity1 lobby;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
        lobby = Basketball.lobby();
        // A contest name on screen shows that the lobby has loaded its pages before any test opens
        // them.
        Basketball.waitForText(lobby, "Mega Contest");
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    CreateTeamActivity openTeamBuilder() throws Exception
    {
        ViewPager pager = lobby.findViewById(R.id.viewpager_match);
        ((ViewPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.tv_create_new_team).performClick();
        final CreateTeamActivity builder = StandIn.next(lobby);
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                ViewPager pages = builder.findViewById(R.id.view_pager);
                // The tests wait for the adapter because pick reads its position pages from it.
                return pages.getAdapter() != null;
            }
        });
        return builder;
    }

    /** Taps the named player on the position page {@code page} (0 PG .. 4 C). */
    static void pick(CreateTeamActivity builder, int page, String name) throws Exception
    {
        ViewPager pages = builder.findViewById(R.id.view_pager);
        pages.setCurrentItem(page);
        RecyclerView list = Basketball.waitForRows(((ViewPagerAdapter) pages.getAdapter()).getItem(page), R.id.player_recycler_view);
        PlayersAdapter adapter = (PlayersAdapter) list.getAdapter();
        // Names are matched exactly; a missing name fails with the page index in the message.
        for (int i = 0; i < adapter.getDataCount(); i++)
        {
            if (adapter.getItem(i).getName().equals(name))
            {
                Basketball.tap(list, i, 0);
                return;
            }
        }
        throw new AssertionError(name + " not on page " + page);
    }

    /**
     * One PG, two SG, two SF, two PF and one C make eight picks, which the first test reads back
     * as "8".
     */
    static void pickTeam(CreateTeamActivity builder) throws Exception
    {
        pick(builder, 0, "R. Kohli");
        pick(builder, 1, "A. Menon");
        pick(builder, 1, "V. Rao");
        pick(builder, 2, "V. Sen");
        pick(builder, 2, "R. Sethi");
        pick(builder, 3, "R. Mehta");
        pick(builder, 3, "K. Kapoor");
        pick(builder, 4, "I. Bhat");
    }

    @Test
    public void aTeamPickedWithItsCaptainIsSavedAndListedInMyTeams() throws Exception
    {
        CreateTeamActivity builder = openTeamBuilder();
        pickTeam(builder);
        assertEquals("8", ((TextView) builder.findViewById(R.id.tv_selected_player)).getText().toString());
        builder.findViewById(R.id.tv_continue).performClick();
        ChooseCaptionActivity caption = StandIn.next(builder);
        RecyclerView players = Basketball.waitForRows(caption, R.id.recycler_view);
        Basketball.tap(players, Basketball.rowWith(players, "V. Rao"), R.id.tv_captain);
        Basketball.tap(players, Basketball.rowWith(players, "R. Sethi"), R.id.tv_vice_captain);
        caption.findViewById(R.id.tv_save_team).performClick();
        Basketball.waitForFinish(caption);
        Basketball.returnResult(caption, builder);
        // Once the captain screen's result reaches the builder, the builder must be finishing as
        // well.
        assertTrue(builder.isFinishing());
        Basketball.returnResult(builder, lobby);

        ((ViewPager) lobby.findViewById(R.id.viewpager_match)).setCurrentItem(2);
        Basketball.waitForText(lobby, "Team 3");
        // The new team comes third, after the two already saved, and shows its 4:4 split between
        // BAY and MET along with both captains.
        assertTrue(Basketball.text(lobby).contains("Team 3\nBAY 4 : 4 MET\nC: V. Rao\nVC: R. Sethi"));
        assertTrue(Basketball.text(lobby).contains("My Teams\n(3)"));
    }

    static String selected(CreateTeamActivity builder)
    {
        return ((TextView) builder.findViewById(R.id.tv_selected_player)).getText().toString();
    }

    @Test
    public void picksBeyondCreditsPlayersOrPositionMinimumsAreRefusedAndTheCaptainsAreRequired() throws Exception
    {
        CreateTeamActivity builder = openTeamBuilder();
        pick(builder, 0, "R. Kohli");
        pick(builder, 0, "A. Mehta");
        pick(builder, 1, "A. Menon");
        pick(builder, 2, "V. Sen");
        pick(builder, 3, "R. Mehta");
        pick(builder, 3, "K. Kapoor");
        pick(builder, 4, "K. Rao");
        // Seven picks within the credits, with K. Rao as the one Center.
        assertEquals("7", selected(builder));

        // I. Bhat would cost more than the 10.5 credits left, so the pick is refused and the count
        // stays at 7.
        pick(builder, 4, "I. Bhat");
        assertEquals("Only 10.5 credit left", ShadowToast.getTextOfLatestToast());
        assertEquals("7", selected(builder));

        pick(builder, 2, "R. Sethi");
        pick(builder, 1, "V. Rao");
        // Eight is the limit: R. Sethi brings the count to 8, and V. Rao is then refused.
        assertEquals("you already selected 8 players ", ShadowToast.getTextOfLatestToast());
        assertEquals("8", selected(builder));

        // Tapping K. Rao, who is already picked, removes him and leaves 7 with no Center. The one
        // free slot then cannot go to V. Rao, a shooting guard, because a Center is still
        // required.
        pick(builder, 4, "K. Rao");
        pick(builder, 1, "V. Rao");
        assertEquals("Every team needs at least 1 Center", ShadowToast.getTextOfLatestToast());
        assertEquals("7", selected(builder));

        // Putting K. Rao back brings the count to 8 again, so the builder lets the test continue.
        pick(builder, 4, "K. Rao");
        builder.findViewById(R.id.tv_continue).performClick();
        ChooseCaptionActivity caption = StandIn.next(builder);
        RecyclerView players = Basketball.waitForRows(caption, R.id.recycler_view);
        // Only a captain is chosen, so the save is refused with a toast and the screen stays open.
        Basketball.tap(players, 0, R.id.tv_captain);
        caption.findViewById(R.id.tv_save_team).performClick();
        assertEquals("Please select vice captain", ShadowToast.getTextOfLatestToast());
        assertFalse(caption.isFinishing());
    }

    @Test
    public void aSavedTeamIsEditedInPlaceAndSharedAsText() throws Exception
    {
        ViewPager pages = lobby.findViewById(R.id.viewpager_match);
        pages.setCurrentItem(2);
        Fragment myTeams = ((ViewPagerAdapter) pages.getAdapter()).getItem(2);
        RecyclerView teams = Basketball.waitForRows(myTeams, R.id.recycler_view);
        Basketball.tap(teams, Basketball.rowWith(teams, "Team 2"), R.id.ll_edit);
        final CreateTeamActivity builder = StandIn.next(lobby);
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The edited team must load its eight players before any pick changes it.
                return "8".equals(selected(builder));
            }
        });
        // Taps A. Mehta, then R. Kohli, on the PG page; the saved team ends up with R. Kohli as
        // its point guard.
        pick(builder, 0, "A. Mehta");
        pick(builder, 0, "R. Kohli");
        builder.findViewById(R.id.tv_continue).performClick();
        ChooseCaptionActivity caption = StandIn.next(builder);
        RecyclerView players = Basketball.waitForRows(caption, R.id.recycler_view);
        // Only the captain is set here; the vice captain, V. Rao, is kept from before.
        Basketball.tap(players, Basketball.rowWith(players, "R. Kohli"), R.id.tv_captain);
        caption.findViewById(R.id.tv_save_team).performClick();
        Basketball.waitForFinish(caption);
        Basketball.returnResult(caption, builder);
        Basketball.returnResult(builder, myTeams.getActivity());

        Basketball.waitForText(lobby, "C: R. Kohli\nVC: V. Rao");
        // Still two teams: the edit replaced Team 2 rather than adding a new one.
        assertTrue(Basketball.text(lobby).contains("My Teams\n(2)"));
        Basketball.tap(teams, Basketball.rowWith(teams, "C: R. Kohli\nVC: V. Rao"), R.id.iv_share_team);
        ShareTeamActivity share = StandIn.next(lobby);
        share.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The share screen starts a chooser whose wrapped intent carries the team as plain text.
        // The text begins with the team number and the match, followed by the point guard marked
        // as captain.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("My team 2 for BAY vs MET\nPG: R. Kohli (C)\nSG: "));
    }
}
