package com.app.ui.main.kabaddi;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.StandIn;
import com.app.ui.MyApplication;
import com.app.ui.main.contestinvite.ContestInviteActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.dashboard.profile.leaderboard.dailog.TermsAndConditionsBottomSheetDialogFragment;
import com.app.ui.main.kabaddi.contest.ContestActivity1;
import com.app.ui.main.kabaddi.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.kabaddi.contest.contestdetail.fragments.LeaderboardFragment;
import com.app.ui.main.kabaddi.contest.contestdetail.fragments.WinnerBreakupFragment;
import com.app.ui.main.kabaddi.contest.contestfilter.ContestFilterActivity;
import com.app.ui.main.kabaddi.contest.fragments.ContestsFragment;
import com.app.ui.main.kabaddi.contest.fragments.MyContestsFragment;
import com.app.ui.main.kabaddi.contest.fragments.MyTeamsFragment;
import com.app.ui.main.kabaddi.dashboard.homenew.fixture.FixtureFragment;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.app.ui.main.kabaddi.KabaddiScreens.click;
import static com.app.ui.main.kabaddi.KabaddiScreens.dashboard;
import static com.app.ui.main.kabaddi.KabaddiScreens.fragment;
import static com.app.ui.main.kabaddi.KabaddiScreens.next;
import static com.app.ui.main.kabaddi.KabaddiScreens.row;
import static com.app.ui.main.kabaddi.KabaddiScreens.text;
import static com.app.ui.main.kabaddi.KabaddiScreens.view;
import static com.app.ui.main.kabaddi.KabaddiScreens.waitFor;
import static com.app.ui.main.kabaddi.KabaddiScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contest lobby of an upcoming kabaddi match and the screens it leads to: a category's
 * contests sorted, a contest's detail, the invite screen, and the countdown running out.
 */
@RunWith(RobolectricTestRunner.class)
public class KabaddiLobbyTest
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
     * Waiting for "Practice Contest" makes sure the contest list has loaded before callers read
     * rows.
     */
    static ContestActivity1 lobby(DashboardActivity dashboard) throws Exception
    {
        RecyclerView list = view(dashboard, FixtureFragment.class).findViewById(R.id.recycler_view);
        click(row(list, 0));
        ContestActivity1 lobby = next(dashboard);
        waitForText(lobby, "Practice Contest");
        return lobby;
    }

    /**
     * Each row of the category list holds its own horizontal list of contest cards; category is
     * the row index.
     */
    static RecyclerView contestCards(ContestActivity1 lobby, int category) throws Exception
    {
        RecyclerView categories = view(lobby, ContestsFragment.class).findViewById(R.id.recycler_view);
        return row(categories, category).findViewById(R.id.recycler_view_contests);
    }

    /**
     * Contests appear in the order mega, head to head, practice; joining head to head beforehand
     * makes the tabs read one match and one team.
     */
    @Test
    public void lobbyShowsContestsByCategoryTeamsAndTheInviteScreen() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        KabaddiScreens.joinContest(dashboard, KabaddiScreens.UPCOMING, KabaddiScreens.HEAD_TO_HEAD,
                KabaddiScreens.saveTeam(dashboard, KabaddiScreens.UPCOMING, KabaddiScreens.TEAM));
        ContestActivity1 lobby = lobby(dashboard);
        String contests = text(view(lobby, ContestsFragment.class));
        assertTrue(contests, contests.indexOf("Mega Contest") < contests.indexOf("Head To Head")
                && contests.indexOf("Head To Head") < contests.indexOf("Practice Contest"));
        assertTrue(contests.contains("₹10000") && contests.contains("180\nspots left"));
        waitForText(lobby, "My Matches\n(1)\nMy Teams\n(1)");
        // The terms sheet is expected on the lobby when it opens.
        assertNotNull(fragment(lobby, TermsAndConditionsBottomSheetDialogFragment.class));

        ViewPager pager = lobby.findViewById(R.id.viewpager_match);
        pager.setCurrentItem(1);
        String joined = text(view(lobby, MyContestsFragment.class));
        // The joined tab lists only the joined head-to-head contest.
        assertTrue(joined, joined.contains("Head To Head") && !joined.contains("Mega Contest"));
        pager.setCurrentItem(2);
        waitForText(view(lobby, MyTeamsFragment.class), "TEAM 1\nCaptain: Y. Verma");
        assertTrue(text(lobby).contains("CREATE TEAM 2"));
        pager.setCurrentItem(0);

        click(view(lobby, ContestsFragment.class).findViewById(R.id.ll_enter_invite_code));
        Intent invite = shadowOf(lobby).getNextStartedActivity();
        assertEquals(ContestInviteActivity.class.getName(), invite.getComponent().getClassName());
        // The invite screen receives the team type "TS1" as an extra.
        assertEquals("TS1", invite.getStringExtra("TEAM_TYPE"));
    }

    /**
     * Joins each card's entry fee text with a space and trims the trailing one, e.g. "₹0 ₹10 ₹20".
     */
    static String entries(RecyclerView cards) throws Exception
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++)
        {
            builder.append(((TextView) row(cards, i).findViewById(R.id.tv_entry)).getText()).append(' ');
        }
        return builder.toString().trim();
    }

    /**
     * The all-contests filter lists six contests by entry fee ascending; each tap on the winnings
     * sort gives the opposite order of the one before.
     */
    @Test
    public void filterSortsAllContestsByEntryFeeThenByWinnings() throws Exception
    {
        ContestActivity1 lobby = lobby(dashboard());
        click(view(lobby, ContestsFragment.class).findViewById(R.id.ll_enter_free));
        final ContestFilterActivity filter = next(lobby);
        final RecyclerView cards = filter.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                // Checks the count as well, so a partly loaded list cannot match a shorter string.
                return cards.getAdapter().getItemCount() == 6 && entries(cards).equals("₹0 ₹10 ₹20 ₹49 ₹50 ₹100");
            }
        });
        assertTrue(text(filter).contains("All Contests"));

        click(filter.findViewById(R.id.ll_sort_winnings));
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return entries(cards).equals("₹49 ₹20 ₹100 ₹50 ₹10 ₹0");
            }
        });
        click(filter.findViewById(R.id.ll_sort_winnings));
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                // A second tap gives exactly the reverse of the first winnings order.
                return entries(cards).equals("₹0 ₹10 ₹50 ₹100 ₹20 ₹49");
            }
        });
    }

    /**
     * The lobby shows three of the head-to-head category's contests while view more lists all
     * four, and the second tab switches to a setting that has only its own mega contest.
     */
    @Test
    public void viewMoreOpensThatCategorysOwnListAndTheMiniSettingHasItsOwnContests() throws Exception
    {
        ContestActivity1 lobby = lobby(dashboard());
        RecyclerView categories = view(lobby, ContestsFragment.class).findViewById(R.id.recycler_view);
        assertEquals(3, row(categories, 1).<RecyclerView>findViewById(R.id.recycler_view_contests).getAdapter().getItemCount());
        click(row(categories, 1).findViewById(R.id.tv_view_more));
        ContestFilterActivity filter = next(lobby);
        final RecyclerView cards = filter.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return cards.getAdapter().getItemCount() == 4;
            }
        });
        assertTrue(text(filter).contains("Head To Head") && !text(filter).contains("Mega Contest"));

        ((com.google.android.material.tabs.TabLayout) lobby.findViewById(R.id.ts_tabs)).getTabAt(1).select();
        waitForText(view(lobby, ContestsFragment.class), "Mega Contest\nGet ready for mega winnings!\nPrize Pool\n₹5000");
        assertFalse(text(view(lobby, ContestsFragment.class)).contains("Head To Head"));
    }

    /**
     * The first mega card opens a detail with two pages, the prize breakup and the leaderboard,
     * which is empty.
     */
    @Test
    public void contestDetailShowsPrizeBreakupAndLeaderboard() throws Exception
    {
        ContestActivity1 lobby = lobby(dashboard());
        click(row(contestCards(lobby, 0), 0));
        ContestDetailActivity detail = next(lobby);
        waitForText(detail, "Guaranteed Prize Pool");
        waitForText(view(detail, WinnerBreakupFragment.class), "Rank 1\n₹2000\nRank 2-100\n₹80.81");
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager_match)).getAdapter().getCount());
        waitForText(view(detail, LeaderboardFragment.class), "No teams joined");
    }

    /**
     * The countdown shows about five hours; moving the server date 5 × 3600 = 18000 seconds ahead
     * and letting two seconds pass brings it to zero, shows an alert, and its positive button
     * closes the lobby.
     */
    @Test
    public void lobbyClosesWhenTheCountdownRunsOut() throws Exception
    {
        ContestActivity1 lobby = lobby(dashboard());
        // Either text is accepted because a second may tick between loading and reading.
        assertTrue(text(lobby), text(lobby).contains("4h 59m") || text(lobby).contains("5h 00m"));
        MyApplication.getInstance().setServerDate(MyApplication.getInstance().getServerDate() + 5 * 3600);
        // Two seconds of looper time let the countdown's periodic update run with the new server
        // date.
        shadowOf(lobby.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(text(lobby).contains("\n0h 00m 00s"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(lobby.isFinishing());
    }
}
