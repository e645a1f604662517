/*
 * Robolectric tests of the series leaderboard and the player profile it leads to. setUp starts a
 * StandInServer and follows StandIn.next from SplashActivity to the dashboard; tearDown stops the
 * server. The first test checks rank order, the second page loaded by scrolling to the end, and
 * the profile opened from a player's picture. The second test opens a profile directly and checks
 * the rows it hides and its zero counts.
 */
package com.app.ui.main.dashboard.profile.leaderboard;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.dashboard.profile.followers.followingcustomer.FollowingCustomerActivity;
import com.app.ui.splash.SplashActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LeaderBoardTest
{
    StandInServer server;
    DashboardActivity dashboard;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
        dashboard = StandIn.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    /**
     * Polls for an exact item count, so a later wait for the same count also shows that no further
     * page was appended.
     */
    static Callable<Boolean> rows(final RecyclerView list, final int count)
    {
        return new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return list.getAdapter().getItemCount() == count;
            }
        };
    }

    static String text(View row)
    {
        // Line breaks become spaces, so a row reads as one line such as "Priya Nair 812 #1".
        return ScreenText.of(row).replace('\n', ' ').trim();
    }

    static FollowingCustomerActivity loaded(final FollowingCustomerActivity profile) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The profile counts as loaded once the full name is non-empty.
                return ((TextView) profile.findViewById(R.id.tv_full_name)).getText().length() > 0;
            }
        });
        return profile;
    }

    @Test
    public void seriesLeaderboardListsPlayersByRankPageByPageAndOpensAPlayersProfile() throws Exception
    {
        dashboard.findViewById(R.id.tv_leaderboard).performClick();
        LeaderBoardActivity leaderboard = StandIn.next(dashboard);
        RecyclerView list = leaderboard.findViewById(R.id.recycler_view);
        // The first page holds 10 rows.
        StandIn.waitUntil(rows(list, 10));
        assertEquals("Premier T20 2026", ((TextView) leaderboard.findViewById(R.id.tv_series)).getText().toString());
        assertEquals("Priya Nair 812 #1", text(list.findViewHolderForAdapterPosition(0).itemView));
        assertEquals("Rohit Das 702.50 #2", text(list.findViewHolderForAdapterPosition(1).itemView));
        assertEquals("Dev Rao 701 #3", text(list.findViewHolderForAdapterPosition(2).itemView));

        // scrolling to the end loads the next page
        list.scrollToPosition(9);
        // The second page adds 2 rows: 10 + 2 = 12.
        StandIn.waitUntil(rows(list, 12));
        list.scrollToPosition(11);
        // Scrolling to the new last row must not load more, so the count is still exactly 12.
        StandIn.waitUntil(rows(list, 12));
        assertEquals("Zoya Khan 280 #12", text(list.findViewHolderForAdapterPosition(11).itemView));

        // Scrolls back so the first row's holder is bound before its picture is tapped.
        list.scrollToPosition(0);
        StandIn.waitUntil(rows(list, 12));
        // The picture inside the row opens the profile, not the row itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_player_image).performClick();
        FollowingCustomerActivity profile = loaded(StandIn.<FollowingCustomerActivity>next(leaderboard));
        String screen = ScreenText.of(profile.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Priya Nair\npriya_xi\nPhone:\n+91 XXXXXX0002\nState:\nKerala\n42\nContests\n17\nMatches\n5\nSeries\n9\nWins"));
    }

    @Test
    public void profileWithoutPhoneStateOrHistoryHidesThoseRowsAndCountsZero() throws Exception
    {
        // Built straight from an Intent whose DATA extra is the String "3", without passing
        // through the leaderboard.
        Intent intent = new Intent(dashboard, FollowingCustomerActivity.class).putExtra("DATA", "3");
        FollowingCustomerActivity profile = loaded(Robolectric.buildActivity(FollowingCustomerActivity.class, intent).setup().get());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_phone).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.ll_state).getVisibility());
        assertEquals("Dev Rao", ((TextView) profile.findViewById(R.id.tv_full_name)).getText().toString());
        // All four history counts read 0 for this profile.
        for (int id : new int[]{R.id.tv_playing_contest, R.id.tv_playing_matches, R.id.tv_playing_series, R.id.tv_playing_wins})
        {
            assertEquals("0", ((TextView) profile.findViewById(id)).getText().toString());
        }
    }
}
