/*
 * Robolectric tests of building a cricket team from the match lobby, plus a second test of the
 * builder's limits. The first test picks eleven players across the four role pages, chooses
 * captain and vice captain, then edits, clones and shares the saved team. Each test runs against
 * its own StandInServer, started in setUp and stopped in tearDown. Screens are reached by taps,
 * followed with StandIn.next, and finished screens hand their results back with returnResult,
 * innermost first.
 */
package com.app.ui.main.cricket;

import android.content.Intent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.ui.main.cricket.contest.ContestActivity1;
import com.app.ui.main.cricket.myteam.choosecapitan.ChooseCaptionActivity;
import com.app.ui.main.cricket.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.cricket.myteam.createteam.PlayersFragment;
import com.app.ui.main.cricket.myteam.myteams.shareteam.ShareTeamActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.appbase.ViewPagerAdapter;
import com.standin.StandInServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.app.ui.main.cricket.CricketScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CricketTeamTest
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

    /**
     * Waits for "Chennai Chargers" on the dashboard, taps the first match row itself (position 0,
     * childId 0), and returns the contest lobby once it lists "Mega Contest".
     */
    static ContestActivity1 lobby() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        waitForText(dashboard, "Chennai Chargers");
        tapRow((RecyclerView) container(dashboard).getView().findViewById(R.id.recycler_view), 0, 0);
        ContestActivity1 lobby = StandIn.next(dashboard);
        waitForText(lobby, "Mega Contest");
        return lobby;
    }

    /** Picks the players by name, page by page (WK, BAT, AR, BOWL). */
    static void pick(CreateTeamActivity builder, String[]... pages) throws Exception
    {
        ViewPager view_pager = builder.findViewById(R.id.view_pager);
        for (int page = 0; page < pages.length; page++)
        {
            // Pages are filled in order. An empty array still selects its page but taps nothing,
            // which lets a call reach the bowler page alone, as the edit step does.
            view_pager.setCurrentItem(page);
            final PlayersFragment fragment = (PlayersFragment) ((ViewPagerAdapter) view_pager.getAdapter()).getItem(page);
            // getItem returns the adapter's fragment, which has a view only after the pager has
            // attached it following setCurrentItem.
            StandIn.waitUntil(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    return fragment.getView() != null;
                }
            });
            for (String name : pages[page])
            {
                tapRowWithText((RecyclerView) fragment.getView().findViewById(R.id.player_recycler_view), name);
            }
        }
    }

    @Test
    public void teamIsBuiltCaptainedSavedAndListed() throws Exception
    {
        ContestActivity1 lobby = lobby();
        tap(lobby, R.id.tv_create_new_team);
        CreateTeamActivity builder = StandIn.next(lobby);
        waitForText(builder, "WICKET-KEEPER");
        // Two WK, four BAT, two AR and three BOWL, the split the teams page later shows.
        pickTeam(builder);
        tap(builder, R.id.tv_continue);
        final ChooseCaptionActivity caption = StandIn.next(builder);
        // the match header strip over the captain step
        waitForText(caption, "Stand-in T20 League\nT20\nMumbai Mariners");
        tap(caption, R.id.tv_action);
        // Saving with no marks is refused. The captain is checked first and the vice captain
        // second, as the next two toasts show.
        assertEquals("Please select captain", ShadowToast.getTextOfLatestToast());
        choose(caption, "M. Sethi", R.id.tv_captain);
        tap(caption, R.id.tv_action);
        assertEquals("Please select vice captain", ShadowToast.getTextOfLatestToast());
        // one player cannot be both: making the captain vice captain frees the captaincy
        choose(caption, "M. Sethi", R.id.tv_vise_captain);
        tap(caption, R.id.tv_action);
        assertEquals("Please select captain", ShadowToast.getTextOfLatestToast());
        // Marks both, taps save and returns once the captain screen is finishing.
        saveWithCaptains(caption, "M. Sethi", "T. Rao");
        // Results go back innermost first: the captain screen's to the builder, then the builder's
        // to the lobby.
        returnResult(builder, caption);
        returnResult(lobby, builder);
        ViewPager viewpager = lobby.findViewById(R.id.viewpager_match);
        // Index 2 of the lobby pager is the teams page, where the team shows its captains and its
        // role counts, 2 + 4 + 2 + 3 = 11 players.
        viewpager.setCurrentItem(2);
        waitForText(lobby, "C: M. Sethi   VC: T. Rao");
        waitForText(lobby, "WK 2   BAT 4   AR 2   BOWL 3");

        // edit: a MUM bowler in place of a CHE one, same captains, saved over T1 (request 14)
        tapRow((RecyclerView) teamsPage(lobby).findViewById(R.id.recycler_view), 0, R.id.ll_edit);
        builder = StandIn.next(lobby);
        // The builder opens on the saved team, with CHE still at 5 as pickTeam left it.
        waitForText(builder, "CHE\n5");
        // R. Pillai is tapped a second time and dropped, and V. Nair is added, so the split moves
        // from 6 MUM and 5 CHE to 7 and 4.
        pick(builder, new String[0], new String[0], new String[0], new String[]{"R. Pillai", "V. Nair"});
        waitForText(builder, "MUM\n7\nCHE\n4");
        tap(builder, R.id.tv_continue);
        ChooseCaptionActivity editCaption = StandIn.next(builder);
        // No marks are chosen here: saving straight away succeeds because the edited team keeps
        // the captains it already had.
        tap(editCaption, R.id.tv_action);
        waitFinished(editCaption);
        returnResult(builder, editCaption);
        returnResult(lobby, builder);
        // the preview of the reloaded team lists the new bowler
        final ContestActivity1 host = lobby;
        // The whole check is retried. Each poll taps the first team row, reads the preview,
        // dismisses it and tests the bowlers, so a preview of the team before reload just leads to
        // another poll.
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                tapRow((RecyclerView) teamsPage(host).findViewById(R.id.recycler_view), 0, 0);
                waitForDialogText("BATSMEN:  M. Sethi (C)");
                // The text after "BOWLERS:" up to the next line break, i.e. the one line of bowler
                // names.
                String bowlers = ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).split("BOWLERS:")[1].split("\n")[0];
                // Dismissed before the poll ends, so the next poll's waitForDialogText cannot pass
                // on this same dialog.
                ShadowDialog.getLatestDialog().dismiss();
                return bowlers.contains("V. Nair") && bowlers.contains("R. Das") && bowlers.contains("K. Verma") && !bowlers.contains("R. Pillai");
            }
        });

        // clone: the same players as a new team T2 (request 12)
        tapRow((RecyclerView) teamsPage(lobby).findViewById(R.id.recycler_view), 0, R.id.ll_clone);
        builder = StandIn.next(lobby);
        // The clone starts from the edited split, 7 MUM and 4 CHE.
        waitForText(builder, "MUM\n7\nCHE\n4");
        tap(builder, R.id.tv_continue);
        ChooseCaptionActivity cloneCaption = StandIn.next(builder);
        tap(cloneCaption, R.id.tv_action);
        waitFinished(cloneCaption);
        returnResult(builder, cloneCaption);
        returnResult(lobby, builder);
        // The teams tab count rises to 2 and the new team is named T2.
        waitForText(lobby, "My Teams\n(2)");
        waitForText(lobby, "T2\nClone");

        // share: the team as text to the share sheet
        tapRow((RecyclerView) teamsPage(lobby).findViewById(R.id.recycler_view), 0, R.id.iv_share_team);
        ShareTeamActivity share = StandIn.next(lobby);
        waitForText(share, "M. Sethi (C)");
        tap(share, R.id.tv_action);
        // The share button starts a chooser, and the text to share rides inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("\nT. Rao (VC)"));
    }

    @Test
    public void teamBuilderKeepsTheTeamWithinTheLimits() throws Exception
    {
        ContestActivity1 lobby = lobby();
        tap(lobby, R.id.tv_create_new_team);
        CreateTeamActivity builder = StandIn.next(lobby);
        waitForText(builder, "WICKET-KEEPER");
        // Eight taps, but the builder keeps at most 7 players from one team, so one tap is refused
        // with the toast below.
        pick(builder, new String[]{"T. Rao"}, new String[]{"M. Sethi", "R. Kapoor", "I. Bhat"},
                new String[]{"R. Iyer", "A. Gill"}, new String[]{"V. Nair", "R. Das"});
        assertEquals("Max 7 players from 1 team", ShadowToast.getTextOfLatestToast());
        // two more batsmen fit; a third would leave no room for the 3 bowlers a team needs
        pick(builder, new String[0], new String[]{"R. Iyer", "I. Gill", "R. Nair"});
        assertEquals("Every team needs at least 3 BOWLER", ShadowToast.getTextOfLatestToast());
        // Seven from the first call plus two from this one make 9 chosen, one tap refused in each
        // call.
        waitForText(builder, "MUM\n7\nCHE\n2");
        tap(builder, R.id.tv_continue);
        // Nine of eleven picked, so continuing asks for the 2 still missing.
        assertEquals("Pick 2 more players to complete your team", ShadowToast.getTextOfLatestToast());
    }

    static android.view.View teamsPage(ContestActivity1 lobby)
    {
        // The view of the lobby pager's page at index 2, the teams list. It stays null until that
        // page's fragment has created its view.
        return ((ViewPagerAdapter) ((ViewPager) lobby.findViewById(R.id.viewpager_match)).getAdapter()).getItem(2).getView();
    }

    static void waitFinished(final android.app.Activity activity) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.isFinishing();
            }
        });
    }

    /** Eleven players within the Classic limits: 6 MUM, 5 CHE, 96.5 credits. */
    static void pickTeam(CreateTeamActivity builder) throws Exception
    {
        // Page order is WK, BAT, AR, BOWL: 2 + 4 + 2 + 3 = 11 names.
        pick(builder, new String[]{"T. Rao", "M. Bhat"}, new String[]{"M. Sethi", "R. Kapoor", "I. Bhat", "R. Nair"},
                new String[]{"A. Gill", "V. Joshi"}, new String[]{"R. Das", "K. Verma", "R. Pillai"});
    }

    static void saveWithCaptains(final ChooseCaptionActivity caption, String captain, String viseCaptain) throws Exception
    {
        // The captain is marked before the vice captain. The test above shows that marking a
        // captain as vice captain frees the captaincy.
        choose(caption, captain, R.id.tv_captain);
        choose(caption, viseCaptain, R.id.tv_vise_captain);
        tap(caption, R.id.tv_action);
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return caption.isFinishing();
            }
        });
    }

    /** Taps the captain or vice-captain mark on the player's row. */
    static void choose(ChooseCaptionActivity caption, String name, int markId)
    {
        LinearLayout ll_rows = caption.findViewById(R.id.ll_rows);
        for (int i = 0; i < ll_rows.getChildCount(); i++)
        {
            // Matches a row whose text starts with the name and a line break, so a longer name
            // that merely begins the same way is not taken.
            if (ScreenText.of(ll_rows.getChildAt(i)).startsWith(name + "\n"))
            {
                ll_rows.getChildAt(i).findViewById(markId).performClick();
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }
}
