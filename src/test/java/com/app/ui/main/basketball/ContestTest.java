package com.app.ui.main.basketball;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.appbase.ViewPagerAdapter;
import com.app.ui.MyApplication;
import com.app.ui.main.basketball.contest.ContestActivity1;
import com.app.ui.main.basketball.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.basketball.contest.contestfilter.ContestFilterActivity;
import com.app.ui.main.basketball.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.basketball.myteam.switchteam.SwitchTeamActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The basketball contest lobby of an upcoming match, one category sorted, one contest's detail and
 * a team switched in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContestTest
{
    StandInServer server;
    ContestActivity1 lobby;
    /**
     * Page 0 lists all contests by category and page 1 the user's joined contests, as the
     * assertions and openJoinedContest use them.
     */
    ViewPager pages;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
        lobby = Basketball.lobby();
        pages = lobby.findViewById(R.id.viewpager_match);
        Basketball.waitForRows(page(0), R.id.recycler_view);
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    /**
     * The page's view is null until the pager creates it, which waitForRows tolerates while it
     * polls.
     */
    Fragment page(int index)
    {
        return ((ViewPagerAdapter) pages.getAdapter()).getItem(index);
    }

    /**
     * The row must already be laid out; otherwise findViewHolderForAdapterPosition gives null and
     * this throws.
     */
    static String priceOf(RecyclerView contests, int position)
    {
        return ((TextView) contests.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_price_pool)).getText().toString();
    }

    @Test
    public void theLobbyShowsTheMatchItsContestsByCategoryAndTheUsersContestsAndTeams() throws Exception
    {
        String lobbyText = Basketball.text(lobby);
        // ScreenText joins texts with newlines, so each check requires these texts adjacent and in
        // this order.
        assertTrue(lobbyText.contains("BAY\nBay Hawks"));
        assertTrue(lobbyText.contains("MET\nMetro Giants"));
        assertTrue(lobbyText.contains("My Matches\n(1)\nMy Teams\n(2)"));
        String contests = ScreenText.of(page(0).getView());
        // Categories must appear in the order Mega, Head To Head, Practice.
        assertTrue(contests.indexOf("Mega Contest") < contests.indexOf("Head To Head"));
        assertTrue(contests.indexOf("Head To Head") < contests.indexOf("Practice Contest"));

        // the Mini setting's tab shows its own contests
        ((com.google.android.material.tabs.TabLayout) lobby.findViewById(R.id.ts_tabs)).getTabAt(1).select();
        // Tab 1's setting lists a prize pool of 5000 and no Head To Head category; tab 0 brings it
        // back.
        Basketball.waitForText(lobby, "\u20B95000");
        assertTrue(!ScreenText.of(page(0).getView()).contains("Head To Head"));
        ((com.google.android.material.tabs.TabLayout) lobby.findViewById(R.id.ts_tabs)).getTabAt(0).select();
        Basketball.waitForText(lobby, "Head To Head");

        pages.setCurrentItem(1);
        Basketball.waitForRows(page(1), R.id.recycler_view);
        assertTrue(ScreenText.of(page(1).getView()).contains("Mega Contest"));
        // The joined page shows only the Mega contest the user is in.
        assertTrue(!ScreenText.of(page(1).getView()).contains("Head To Head"));
    }

    @Test
    public void aCategoryOpensSortedByEntryFeeAndReSortsByPrizePool() throws Exception
    {
        // Opens the filter screen for a category, first sorted by entry fee, where the free
        // practice contest comes first.
        page(0).getView().findViewById(R.id.ll_enter_free).performClick();
        ContestFilterActivity filter = StandIn.next(lobby);
        RecyclerView contests = Basketball.waitForRows(filter, R.id.recycler_view);
        assertEquals("Practice", priceOf(contests, 0));
        assertEquals("\u20B918", priceOf(contests, 1));
        assertEquals("\u20B9400", priceOf(contests, 2));
        assertEquals("\u20B910000", priceOf(contests, 3));

        // Sorting waits on delayed work, so the clock is advanced 100 ms; the prize pools must
        // then be in descending order.
        filter.findViewById(R.id.ll_sort_winnings).performClick();
        Basketball.idleFor(100);
        assertEquals("\u20B910000", priceOf(contests, 0));
        assertEquals("\u20B9400", priceOf(contests, 1));
        assertEquals("\u20B9180", priceOf(contests, 2));
        assertEquals("\u20B990", priceOf(contests, 3));

        // A second tap on the same sort reverses it, bringing Practice back to the top.
        filter.findViewById(R.id.ll_sort_winnings).performClick();
        Basketball.idleFor(100);
        assertEquals("Practice", priceOf(contests, 0));
    }

    /**
     * Opens the first contest of the first category on the joined page and waits until its detail
     * shows the prize breakup.
     */
    ContestDetailActivity openJoinedContest() throws Exception
    {
        pages.setCurrentItem(1);
        RecyclerView joined = Basketball.waitForRows(page(1), R.id.recycler_view);
        Basketball.tapContest(joined, 0, 0, 0);
        ContestDetailActivity detail = StandIn.next(lobby);
        Basketball.waitForText(detail, "Prize Breakup");
        return detail;
    }

    @Test
    public void aContestsDetailShowsItsPrizeBreakupAndTheUsersTeamsOnItsLeaderboard() throws Exception
    {
        final ContestDetailActivity detail = openJoinedContest();
        // The figure agrees with (10000 - 2000) / 99 = 80.808..., rounded to two places, for a
        // pool of 10000 whose first rank takes 2000.
        Basketball.waitForText(detail, "Rank 2-100\n\u20B980.81");
        assertTrue(Basketball.text(detail).contains("Rank 1\n\u20B92000"));

        ((ViewPager) detail.findViewById(R.id.viewpager_match)).setCurrentItem(1);
        Basketball.waitForText(detail, "#1\nTeam 1");
        assertTrue(Basketball.text(detail).contains("Team 1\nWinning Zone\n0 Pts\nSwitch"));

        detail.findViewById(R.id.ll_wining).performClick();
        final WinnerBreakupDialog[] breakup = new WinnerBreakupDialog[1];
        // The dialog is found by its fragment tag and polled until its view holds the later rank
        // rows, since they fill in after it opens.
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                breakup[0] = (WinnerBreakupDialog) detail.getSupportFragmentManager().findFragmentByTag("WinnerBreakupDialog");
                return breakup[0] != null && ScreenText.of(breakup[0].getView()).contains("Rank 2-100");
            }
        });
        assertTrue(ScreenText.of(breakup[0].getView()).startsWith("Prize Pool \u20B910000\nRank 1\n\u20B92000\n"));
    }

    @Test
    public void theLobbyClosesOnceTheMatchDeadlinePasses() throws Exception
    {
        // Moves the app's server clock four hours on, in seconds; a second of looper time then
        // lets the lobby notice the deadline and show its dialog.
        MyApplication.getInstance().setServerDate(MyApplication.getInstance().getServerDate() + 4 * 3600);
        Basketball.idleFor(1000);
        Dialog expired = ShadowDialog.getLatestDialog();
        assertTrue(ScreenText.of(expired.getWindow().getDecorView()).contains("The deadline for this match has passed."));
        ((AlertDialog) expired).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks now due, including the dismissal that finishes the lobby.
        Basketball.idleFor(0);
        assertTrue(lobby.isFinishing());
    }

    @Test
    public void aJoinedTeamIsSwitchedForAnotherFromTheLeaderboard() throws Exception
    {
        ContestDetailActivity detail = openJoinedContest();
        ((ViewPager) detail.findViewById(R.id.viewpager_match)).setCurrentItem(1);
        Basketball.waitForText(detail, "Team 1");
        RecyclerView leaderboard = Basketball.waitForRows(((ViewPagerAdapter) ((ViewPager) detail.findViewById(R.id.viewpager_match))
                .getAdapter()).getItem(1), R.id.recycler_view);
        // Taps Switch on the user's leaderboard row, which opens the switch screen for that joined
        // team.
        Basketball.tap(leaderboard, 0, R.id.tv_switch);

        SwitchTeamActivity switchTeam = StandIn.next(detail);
        RecyclerView teams = Basketball.waitForRows(switchTeam, R.id.recycler_view);
        // The switch screen names the current team in capitals.
        assertTrue(Basketball.text(switchTeam).contains("TEAM 1"));
        Basketball.tap(teams, Basketball.rowWith(teams, "Team 2"), 0);
        switchTeam.findViewById(R.id.ll_switch_team).performClick();
        Basketball.waitForFinish(switchTeam);
        // Robolectric does not deliver results by itself, so the finished switch screen's result
        // is handed to the detail screen, which reloads its leaderboard with Team 2.
        Basketball.returnResult(switchTeam, detail);

        Basketball.waitForText(detail, "#1\nTeam 2");
        assertTrue(!Basketball.text(detail).contains("Team 1"));
    }
}
