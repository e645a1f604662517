package com.app.ui.main.dashboard.profile.reward;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.model.RewardModel;
import com.app.preferences.UserPrefs;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.splash.SplashActivity;
import com.rest.WebServices;
import com.standin.StandInServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rewards from the dashboard against the stand-in: the list, a scratch card that claims, failed
 * claims, a page answer without data, and the "you got rewards" popup.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest
{
    StandInServer server;
    /**
     * The activity StandIn.next returns after the splash screen is set up; every test starts its
     * navigation from here.
     */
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
     * Taps the dashboard's rewards entry and returns the activity that tap starts, as StandIn.next
     * reports it.
     */
    RewardActivity openRewards() throws Exception
    {
        dashboard.findViewById(R.id.tv_rewards).performClick();
        return StandIn.next(dashboard);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this only
     * works once the list holds and shows that position.
     */
    static View card(RewardActivity rewards, int position, int id)
    {
        RecyclerView recyclerView = rewards.findViewById(R.id.recycler_view);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Opens the scratch card of a reward and drags a finger across the whole cover. */
    static void scratch(RewardActivity rewards, int position)
    {
        // Tapping the card's cover opens the scratch dialog; idling the main looper lets the
        // fragment transaction run so the dialog and its view exist before the lookup.
        card(rewards, position, R.id.reward_top_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) rewards.getFm().findFragmentByTag("ScratchViewDialog");
        View cover = dialog.getView().findViewById(R.id.sv_view);
        // A zero height would make the loop's step zero and the loop would never end, so a
        // laid-out cover is required.
        assertTrue(cover.getHeight() > 0);
        // All events share one timestamp; only their order and coordinates drive the scratching.
        long time = SystemClock.uptimeMillis();
        // Steps down in tenths of the height, so for a 200-pixel cover the strokes fall at y = 0,
        // 20, ... 200, about eleven in all; each stroke is a press at the left edge, a move to the
        // right edge, and a release.
        for (float y = 0; y <= cover.getHeight(); y += cover.getHeight() / 10f)
        {
            cover.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, y, 0));
            cover.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, cover.getWidth(), y, 0));
            cover.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, cover.getWidth(), y, 0));
        }
    }

    /**
     * Reads the deposit wallet of the logged-in user from prefs, so a claim's credit can be
     * compared before and after.
     */
    static double depositInPrefs(RewardActivity rewards)
    {
        return new UserPrefs(rewards).getLoggedInUser().getWallet().getDeposit_wallet();
    }

    /**
     * Claiming the first reward by scratching credits 25 to the deposit, keeps the list's row
     * count in step with the adapter, and hides the cover and claim button once the dialog closes.
     */
    @Test
    public void scratchingACardClaimsItAndCreditsTheWallet() throws Exception
    {
        final RewardActivity rewards = openRewards();
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return rewards.rewardHistoryModels.size() == 4;
            }
        });
        assertTrue(ScreenText.of(rewards.findViewById(R.id.recycler_view)).contains("Claim available after match result"));
        assertEquals(View.VISIBLE, card(rewards, 0, R.id.tv_claim).getVisibility());
        // Taken before the scratch so the credit can be checked as a difference rather than an
        // absolute balance.
        double deposit = depositInPrefs(rewards);
        // The rows the list is told of (the next page's footer comes and goes) must stay the
        // adapter's count: the claim answer removes no footer that was never inserted.
        final int[] told = {rewards.adapter.getItemCount()};
        // Starts from the current count and adds or subtracts every insert or remove the adapter
        // announces, so a footer removed that was never inserted would leave the two counts apart.
        rewards.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                told[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount)
            {
                told[0] -= itemCount;
            }
        });

        scratch(rewards, 0);
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return rewards.rewardHistoryModels.get(0).isRewardClaimed();
            }
        });
        assertEquals(deposit + 25, depositInPrefs(rewards), 0.001);
        assertEquals(rewards.adapter.getItemCount(), told[0]);

        // Advances the main looper three seconds so delayed work runs; after it the dialog must be
        // gone and the card redrawn as claimed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(rewards.getFm().findFragmentByTag("ScratchViewDialog"));
        assertEquals(View.GONE, card(rewards, 0, R.id.reward_top_view).getVisibility());
        assertEquals(View.GONE, card(rewards, 0, R.id.tv_claim).getVisibility());
    }

    /**
     * Two failure paths: an error answer for the second reward and a network failure for the
     * first; in both the claiming flag must clear so the card can be claimed again.
     */
    @Test
    public void aFailedClaimLetsTheCardBeClaimedAgain() throws Exception
    {
        final RewardActivity rewards = openRewards();
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return rewards.rewardHistoryModels.size() == 4;
            }
        });
        // An error answer: reward 2 waits for its match result.
        final RewardModel pending = rewards.rewardHistoryModels.get(1);
        scratch(rewards, 1);
        // The processing flag is set by the tap itself, before any answer arrives.
        assertTrue(pending.isClaimProcessing());
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return !pending.isClaimProcessing();
            }
        });
        // The error answer's message reaches the user as a toast.
        assertEquals("Claim available after match result", ShadowToast.getTextOfLatestToast());

        // No answer at all.
        StandIn.stop(server);
        final RewardModel claimable = rewards.rewardHistoryModels.get(0);
        card(rewards, 0, R.id.tv_claim).performClick();
        assertTrue(claimable.isClaimProcessing());
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return !claimable.isClaimProcessing();
            }
        });
        // A failed request must leave the reward unclaimed.
        assertFalse(claimable.isRewardClaimed());
    }

    /** Starts a server that answers every request with {@code handler} and points the app at it. */
    static HttpServer serve(HttpHandler handler) throws java.io.IOException
    {
        // Port 0 lets the system pick a free port, read back below from the bound address; a
        // backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so every request the app sends reaches this one
        // handler.
        server.createContext("/", handler);
        server.start();
        System.setProperty(WebServices.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /**
     * A page answer with error false and a message but no data key must show that message in the
     * empty-list text.
     */
    @Test
    public void aPageAnswerWithoutDataShowsTheMessage() throws Exception
    {
        HttpServer noData = serve(new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException
            {
                byte[] body = "{\"error\":false,\"message\":\"No rewards yet\",\"server_date\":1}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody())
                {
                    out.write(body);
                }
            }
        });
        try
        {
            RewardActivity rewards = openRewards();
            final TextView tv_no_item = rewards.findViewById(R.id.tv_no_item);
            StandIn.waitUntil(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    return tv_no_item.getVisibility() == View.VISIBLE;
                }
            });
            assertEquals("No rewards yet", tv_no_item.getText().toString());
        }
        finally
        {
            // Stops at once without waiting for exchanges in progress, so the next test starts
            // with this port closed.
            noData.stop(0);
        }
    }

    /**
     * The handler never answers, so the first request stays open and position 0 is the loading
     * row; the test has no assertion and passes as long as tapping that row does not throw.
     */
    @Test
    public void tappingTheLoadingRowDoesNothing() throws Exception
    {
        HttpServer silent = serve(new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange)
            {
            }
        });
        try
        {
            final RecyclerView list = openRewards().findViewById(R.id.recycler_view);
            StandIn.waitUntil(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    return list.findViewHolderForAdapterPosition(0) != null;
                }
            });
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        finally
        {
            silent.stop(0);
        }
    }

    /** Answers a page request with unopened rewards of the given ids. */
    static void answer(HttpExchange exchange, long... ids) throws java.io.IOException
    {
        // The ternary writes a comma before every object but the first, so ids 1, 3 give two
        // objects with ids 1 and 3, each with all flags "N".
        StringBuilder data = new StringBuilder();
        for (long id : ids)
        {
            data.append(data.length() == 0 ? "" : ",").append("{\"id\":").append(id)
                    .append(",\"isOpened\":\"N\",\"isClaimed\":\"N\",\"isContestResult\":\"N\"}");
        }
        byte[] body = ("{\"error\":false,\"message\":\"Rewards\",\"server_date\":1,\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8);
        // The length sent is the exact byte count of the UTF-8 body, so the client reads the whole
        // answer and no more.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    /**
     * Returns a condition for the wait helpers that reads the list's size on each call, so it sees
     * exchanges the server thread adds later.
     */
    static Callable<Boolean> sizeIs(final List<?> list, final int size)
    {
        return new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return list.size() == size;
            }
        };
    }

    /**
     * A pull-to-refresh while page 2 is loading must discard page 2's late answer: the list keeps
     * the two refreshed rewards and no loading footer.
     */
    @Test
    public void aPullToRefreshDropsTheAnswerOfTheNextPageStillLoading() throws Exception
    {
        // The first page 1 holds two rewards; later requests are answered when the test says.
        final List<HttpExchange> held = Collections.synchronizedList(new ArrayList<HttpExchange>());
        HttpServer pages = serve(new HttpHandler()
        {
            // Only the first request is answered at once; every later one is parked in held for
            // the test to answer.
            boolean firstServed;

            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException
            {
                if (firstServed)
                {
                    held.add(exchange);
                }
                else
                {
                    firstServed = true;
                    // The first page holds ids 1 and 3, which is enough for the screen to ask for
                    // page 2.
                    answer(exchange, 1, 3);
                }
            }
        });
        try
        {
            final RewardActivity rewards = openRewards();
            // page 2 is asked for
            StandIn.waitUntil(sizeIs(held, 1));
            final SwipeRefreshLayout swipe = rewards.findViewById(R.id.swipe_layout);
            // mListener is a private field of SwipeRefreshLayout; reading it by reflection lets
            // the test fire the refresh as a pull gesture would, without touch events.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // The refresh's own request is the second held exchange and is answered first with the
            // same ids 1 and 3.
            StandIn.waitUntil(sizeIs(held, 2));
            answer(held.get(1), 1, 3);
            // The refresh has finished once the spinner stops, so the old page-2 answer now
            // arrives after it.
            StandIn.waitUntil(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    return !swipe.isRefreshing();
                }
            });

            // The stale page-2 answer carries id 2; the assertions below show it was not added,
            // since the list stays at two with id 1 first.
            answer(held.get(0), 2);
            StandIn.waitForAnswers();
            assertEquals(2, rewards.rewardHistoryModels.size());
            assertEquals(1, rewards.rewardHistoryModels.get(0).getId());
            // Nothing is loading, so no footer row is left.
            assertEquals(2, rewards.adapter.getItemCount());
        }
        finally
        {
            pages.stop(0);
        }
    }

    /**
     * The "you got rewards" popup shows how many rewards it was given, two here, and its now
     * button opens the rewards screen.
     */
    @Test
    public void rewardReceivedPopupNowOpensRewards() throws Exception
    {
        dashboard.showRewardReceivedDialog(Arrays.asList(new RewardModel(), new RewardModel()));
        // Lets the dialog's fragment transaction run so it can be found by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) dashboard.getFm().findFragmentByTag("RewardReceivedDialog");
        assertEquals("2", ((TextView) dialog.getView().findViewById(R.id.tv_reward_count)).getText().toString());

        dialog.getView().findViewById(R.id.tv_now).performClick();
        assertTrue(StandIn.next(dashboard) instanceof RewardActivity);
    }
}
