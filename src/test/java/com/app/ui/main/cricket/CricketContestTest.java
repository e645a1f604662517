/*
 * Robolectric tests of cricket contest screens, each run against a StandInServer that setUp starts
 * and tearDown stops. Tests reach the contest filter list, a contest list for an unknown match and
 * a contest's detail screen from the lobby or dashboard. Server answers arrive asynchronously, so
 * every check polls through StandIn.waitUntil. inOrder and waitForOrder check the relative order
 * of texts in the filter list rather than their exact positions.
 */
package com.app.ui.main.cricket;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.StandIn;
import com.app.model.MatchModel;
import com.app.ui.MyApplication;
import com.app.ui.main.cricket.contest.ContestActivity1;
import com.app.ui.main.cricket.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.cricket.contest.contestfilter.ContestFilterActivity;
import com.app.ui.main.cricket.mycontest.MyContestActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.standin.StandInServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.app.ui.main.cricket.CricketScreens.*;

@RunWith(RobolectricTestRunner.class)
public class CricketContestTest
{
    /**
     * The server is created fresh for each test by setUp; the tests in this class never read it
     * after that.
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
     * Searches for each part from just after the previous match, so the parts must appear in the
     * given order. For example, with text "a0b1" and parts "0","1", "0" is found at 1 and "1" at
     * 3, so the result is true. With the parts swapped, "1" is found at 3 and then "0" is not
     * found after it, so the result is false. With no parts the result is true.
     */
    static boolean inOrder(String text, String... parts)
    {
        // Starting at -1 makes the first search begin at index 0.
        int at = -1;
        for (String part : parts)
        {
            int next = text.indexOf(part, at + 1);
            // The search begins at at+1, so next can be at or below at only when indexOf returns
            // -1, meaning the part is missing.
            if (next <= at)
            {
                return false;
            }
            at = next;
        }
        return true;
    }

    /** Waits until the list shows the texts in this order (the contests come from the stand-in). */
    static void waitForOrder(final ContestFilterActivity filter, final String... parts) throws Exception
    {
        // If the wait fails, its AssertionError is replaced by one that names the wanted order and
        // shows the list as it now reads, so a failure shows what was on screen.
        try
        {
            StandIn.waitUntil(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    return inOrder(text(filter), parts);
                }
            });
        }
        catch (AssertionError e)
        {
            throw new AssertionError("not in order " + java.util.Arrays.toString(parts) + ":\n" + text(filter));
        }
    }

    @Test
    public void filterSortsByEntryFeeThenByWinnings() throws Exception
    {
        ContestActivity1 lobby = CricketTeamTest.lobby();
        tap(lobby, R.id.ll_enter_free);
        ContestFilterActivity filter = StandIn.next(lobby);
        // Each amount is wrapped in newlines so that it matches only a whole line of the list. The
        // list first sorts by entry fee, which puts these prize values in an order that is not
        // their own size order.
        waitForOrder(filter, "\n\u20B90\n", "\n\u20B910000\n", "\n\u20B990\n");
        // The first tap on winnings sorts from the largest prize down.
        tap(filter, R.id.ll_sort_winnings);
        waitForOrder(filter, "\n\u20B910000\n", "\n\u20B990\n", "\n\u20B90\n");
        // A second tap on the same control reverses the sort to the smallest prize first.
        tap(filter, R.id.ll_sort_winnings);
        waitForOrder(filter, "\n\u20B90\n", "\n\u20B990\n", "\n\u20B910000\n");
    }

    @Test
    public void aContestListAnswerWithoutDataShowsItsMessage() throws Exception
    {
        ContestActivity1 lobby = CricketTeamTest.lobby();
        // Copies the selected match through a JsonObject so that every field stays the same except
        // match_id, which becomes "0".
        JsonObject unknownMatch = new Gson().toJsonTree(MyApplication.getInstance().getSelectedMatch()).getAsJsonObject();
        unknownMatch.addProperty("match_id", "0");
        MyApplication.getInstance().setSelectedMatch(new Gson().fromJson(unknownMatch, MatchModel.class));
        tap(lobby, R.id.ll_enter_free);
        // The filter screen is not used; the call only waits for it to open, so that its request
        // for the unknown match is answered with the toast checked below.
        StandIn.next(lobby);
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return "Match not found".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void contestDetailShowsPrizesAndTheRankedTeams() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        tap(dashboard, R.id.tv_live);
        waitForText(dashboard, "Kolkata Knights");
        // Opens the first live match, which is the one seeded with a contest and a ranked team.
        tapRow((RecyclerView) container(dashboard).getView().findViewById(R.id.recycler_view), 0, 0);
        MyContestActivity centre = StandIn.next(dashboard);
        waitForText(centre, "Mega Contest");
        // The first page of the match pager holds a list of contest groups, and each group row
        // holds its own contest list; row 0 of group 0 is the contest tapped below.
        RecyclerView groups = ((androidx.fragment.app.Fragment) ((com.app.appbase.ViewPagerAdapter)
                ((ViewPager) centre.findViewById(R.id.viewpager_match)).getAdapter()).getItem(0)).getView().findViewById(R.id.recycler_view);
        tapRow((RecyclerView) groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycler_view_contests), 0, 0);
        ContestDetailActivity detail = StandIn.next(centre);
        // the first prize, the rest shared by the other 99 winners
        waitForText(detail, "Rank 1    \u20B92000.00\nRank 2-100    \u20B980.81");
        // the seeded team: its players' points, captain 2x and vice captain 1.5x
        waitForText(detail, "standin_xi (T1)\n286.50\n#1");
        // The detail screen also carries the match commentary, checked here by one ball's line.
        waitForText(detail, "I. Mehta to I. Das, bowled him!");
    }
}
