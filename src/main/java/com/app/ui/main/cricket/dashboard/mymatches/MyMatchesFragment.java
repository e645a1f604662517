/*
 * Hosts three tab pages in a ViewPager: upcoming, live and completed matches, at positions 0, 1
 * and 2. Each tab gets a custom view with its title. Selecting a page calls that page's
 * onPageSelected so it loads its data. While resumed, the fragment listens for match-timer ticks
 * and passes them to the fixture page, but only when that page is showing.
 */
package com.app.ui.main.cricket.dashboard.mymatches;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.appbase.ViewPagerAdapter;
import com.app.model.GameModel;
import com.app.ui.MatchTimerListener;
import com.app.ui.MyApplication;
import com.app.ui.main.cricket.dashboard.mymatches.fixture.MyFixtureFragment;
import com.app.ui.main.cricket.dashboard.mymatches.live.MyLiveFragment;
import com.app.ui.main.cricket.dashboard.mymatches.result.MyResultFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MyMatchesFragment extends AppBaseFragment implements MatchTimerListener{

    ViewPagerAdapter adapter;
    ViewPager viewpager_match;
    TabLayout mymatches_tabs;

    @Override
    public void onResume() {
        super.onResume();
        // The listener is added in onResume and removed in onPause, so ticks reach this fragment
        // only while it is resumed.
        MyApplication.getInstance().addMatchTimerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fargment_mymatches;
    }

    @Override
    public void initializeComponent() {

        super.initializeComponent();

        viewpager_match = (ViewPager) getView().findViewById(R.id.viewpager_match);
        mymatches_tabs = (TabLayout) getView().findViewById(R.id.mymatches_tabs);

        setupViewPager();
    }

    List<GameModel> gamesList;

    private void setupViewPager() {

        // The order of addFragment fixes the page positions. onMatchTimeUpdate relies on
        // MyFixtureFragment being at index 0.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new MyFixtureFragment(), "Upcoming");
        adapter.addFragment(new MyLiveFragment(), "Live");
        adapter.addFragment(new MyResultFragment(), "Completed");


        viewpager_match.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The cast requires every page added above to be an AppBaseFragment. The call
                // starts that page's data load each time it is selected.
                AppBaseFragment appBaseFragment = (AppBaseFragment)adapter.getItem(position);
                appBaseFragment.onPageSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupWithViewPager must run after the adapter is set, because it creates one tab per
        // page. The loop below needs those tabs to exist for getTabAt.
        viewpager_match.setAdapter(adapter);

        mymatches_tabs.setupWithViewPager(viewpager_match);

        for (int i=0;i < adapter.getCount();i++)
        {
            CharSequence tabTitle = adapter.getPageTitle(i);

            TabLayout.Tab tab = mymatches_tabs.getTabAt(i);

            // Each tab gets its own inflated layout with no parent, which then replaces the
            // default tab view through setCustomView.
            View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.include_home_tab,null);
            LinearLayout ll_tab = (LinearLayout)tabView.findViewById(R.id.ll_tab);

            // Only tab 0, the page the pager opens on, starts out activated.
            if (i == 0)
                tabView.setActivated(true);
            else
                tabView.setActivated(false);

            TextView tab_name = (TextView)tabView.findViewById(R.id.tv_tab_name);
            tab_name.setText(tabTitle);

            tab.setCustomView(tabView);
        }
    }



    @Override
    public void onMatchTimeUpdate() {
        if (isFinishing()) {
            return;
        }
        // Ticks are forwarded only while page 0 is showing. The cast matches the MyFixtureFragment
        // placed at index 0.
        if (viewpager_match.getCurrentItem() == 0) {
            MyFixtureFragment fragment = (MyFixtureFragment) adapter.getItem(0);
            fragment.onMatchTimeUpdate();
        }
    }
}
