/*
 * Robolectric tests of the base classes the screens build on. They check that a click on a view
 * inside an adapter row reaches ItemClickSupport's listener with position and view, and that
 * AppBaseModel formats decimals and dates. They also check that UserPrefs stores the user and
 * notifies its listeners, and that the application's match timer ticks on the main thread while
 * needTsPopup answers true once per key.
 */
package com.app.appbase;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.UserModel;
import com.app.preferences.UserPrefs;
import com.app.ui.MatchTimerListener;
import com.app.ui.MyApplication;
import com.base.BaseRecycleAdapter;
import com.utilities.ItemClickSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base-layer rules the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest
{
    @Test
    public void aClickInsideARowReachesTheListenerWithTheClickedView()
    {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // Filled by setData per position so the test can click the third row's inner button after
        // binding.
        final TextView[] buttons = new TextView[3];
        recyclerView.setAdapter(new AppBaseRecycleAdapter()
        {
            @Override
            public BaseRecycleAdapter.BaseViewHolder getViewHolder()
            {
                final TextView button = new TextView(getContext());
                FrameLayout row = new FrameLayout(getContext());
                row.addView(button);
                return new BaseRecycleAdapter.BaseViewHolder(row)
                {
                    @Override
                    public void setData(final int position)
                    {
                        buttons[position] = button;
                        button.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                performItemClick(position, v);
                            }
                        });
                    }
                };
            }

            @Override
            public int getDataCount()
            {
                return 3;
            }
        });
        // Measuring and laying out with a 1000-pixel height binds all three rows; without layout
        // no holder is bound and buttons[2] stays null.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 100, 1000);
        final Object[] clicked = new Object[2];
        // The listener is attached after layout; the click then comes from the inner button
        // through performItemClick, not from the row view itself.
        new ItemClickSupport(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView rv, int position, View v)
            {
                clicked[0] = position;
                clicked[1] = v;
            }
        });

        buttons[2].performClick();

        // The listener must see adapter position 2 and the exact button clicked, not the row's
        // FrameLayout.
        assertEquals(2, clicked[0]);
        assertSame(buttons[2], clicked[1]);
    }

    @Test
    public void decimalsKeepTwoPlacesAndServerDatesAreSeconds()
    {
        AppBaseModel model = new AppBaseModel();
        // Two decimal places are always kept, and a million is written without grouping
        // separators.
        assertEquals("2.50", model.getValidDecimalFormat(2.5));
        assertEquals("1000000.00", model.getValidDecimalFormat(1000000));
        // The pattern comes first and the time value second; 3600 is one hour after the epoch.
        assertEquals("01-01-1970", model.getFormatedDateString("dd-MM-yyyy", 3600));
    }

    @Test
    public void userPrefsStoreTheUserAndTellTheListeners()
    {
        UserPrefs prefs = MyApplication.getInstance().getUserPrefs();
        final int[] calls = new int[2];
        prefs.addListener(new UserPrefs.UserPrefsListener()
        {
            @Override
            public void userLoggedIn(UserModel userModel)
            {
                calls[0]++;
            }

            @Override
            public void userLoggedOut()
            {
                calls[1]++;
            }
        });
        UserModel user = new UserModel();
        user.setJwtToken("t1");
        prefs.updateLoggedInUser(user);

        // Reading back through a fresh UserPrefs shows the user is stored beyond the first
        // instance's memory.
        assertEquals("t1", new UserPrefs(RuntimeEnvironment.getApplication()).getLoggedInUser().getJwtToken());
        prefs.clearLoggedInUser();
        assertNull(new UserPrefs(RuntimeEnvironment.getApplication()).getLoggedInUser());
        // Exactly one login callback from updateLoggedInUser and one logout callback from
        // clearLoggedInUser.
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void theMatchTimerTicksItsListenersAndEachTeamSettingSheetShowsOnce()
    {
        MyApplication application = MyApplication.getInstance();
        final int[] ticks = new int[1];
        application.addMatchTimerListener(new MatchTimerListener()
        {
            @Override
            public void onMatchTimeUpdate()
            {
                // Ticks must be delivered on the main looper, where listeners can touch views.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                ticks[0]++;
            }
        });
        application.startTimer();
        // Advances the main looper's clock three seconds so delayed posts fall due; at least three
        // ticks means about one per second or faster.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ticks[0] >= 3);

        // The first ask for a key is true and later asks false; another key keeps its own first
        // true.
        assertTrue(application.needTsPopup("TS2"));
        assertFalse(application.needTsPopup("TS2"));
        assertTrue(application.needTsPopup("TS3"));
    }
}
