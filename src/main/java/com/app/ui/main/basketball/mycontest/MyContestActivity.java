/*
 * Shows the currently selected match as a swipe-refreshable screen: a row of team-setting tabs
 * drives a three-page ViewPager (contests, teams, stats) whose tab labels carry counts reported
 * back by the pages. initializeComponent wires the toolbar, refresh gesture and dream-team button,
 * then adds the team-setting tabs. Selecting one of those tabs builds the pager on first use and
 * afterwards re-initialises the visible page for the new setting. Pages report their counts
 * through setMy_contest_size and setMy_team_size, which repaint only the matching tab, and
 * getSelectedTeamType lets them read which setting is active.
 */
package com.app.ui.main.basketball.mycontest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.appbase.ViewPagerAdapter;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.TeamSettingModel;
import com.app.ui.MatchTimerListener;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.basketball.contest.fragments.MyTeamsFragment;
import com.app.ui.main.basketball.mycontest.fragments.MatchStatsFragment;
import com.app.ui.main.basketball.mycontest.fragments.MyRunningContestsFragment;
import com.app.ui.main.basketball.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.basketball.scoreboard.SmallScoreFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MyContestActivity extends AppBaseActivity implements MatchTimerListener {
    RelativeLayout rv_tabs_ts;
    /**
     * Shown in the label of tab 0 by updateTabs.
     */
    long my_contest_size = 0;
    /**
     * Shown in the label of tab 1 by updateTabs.
     */
    long my_team_size = 0;
    LinearLayout ll_dream_team;
    TabLayout mymatches_tabs, ts_tabs;
    ViewPager viewpager_match;
    ViewPagerAdapter adapter;
    ToolbarFragment toolbarFragment;
    SmallScoreFragment scorecardFragment;
    SwipeRefreshLayout swipe_layout;
    /**
     * Filled in the same order as the ts_tabs tabs, so a tab position indexes straight into this
     * list.
     */
    List<TeamSettingModel> teamSettingModelList;
    /**
     * Read from the application on every call rather than cached, so it reflects whatever match is
     * selected at that moment.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns the "DATA1" string extra, or "" when the intent has no extras or the key is absent.
     */
    public String getOpenFrom() {
        Bundle b = getIntent().getExtras(); //Extract values from the bundle
        String str = "";
        if (b != null)
            str = b.getString("DATA1", "");
        return str;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while visible and removed in onPause, so timer callbacks never reach a
        // paused screen.
        MyApplication.getInstance().addMatchTimerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
    }

    @Override
    public void onMatchTimeUpdate() {

    }
    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // Without a selected match there is nothing to show, so the screen closes at once.
        if (getMatchModel() != null) {
            Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
            scorecardFragment = (SmallScoreFragment) getFm().findFragmentById(R.id.fragment_scorecard);
            // The toolbar is set up only when the found fragment is an AppBaseFragment.
            if (fragment instanceof AppBaseFragment) {
                toolbarFragment = (ToolbarFragment) fragment;
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(this);
            }

            setupSwipeLayout();
            ll_dream_team = findViewById(R.id.ll_dream_team);
            setDreamTeam();



            viewpager_match = findViewById(R.id.viewpager_match);
            mymatches_tabs = findViewById(R.id.mymatches_tabs);
            rv_tabs_ts = findViewById(R.id.rv_tabs_ts);
            // Hidden until setupTeamSettingTabs knows how many team settings exist.
            updateViewVisibitity(rv_tabs_ts, View.GONE);
            ts_tabs = findViewById(R.id.ts_tabs);
            // Dropped before setupTeamSettingTabs adds it again, so a repeated call leaves one
            // registration.
            ts_tabs.removeOnTabSelectedListener(tsTabListner);

            setupTeamSettingTabs();
        } else {
            onBackPressed();
        }
    }

    private void setupSwipeLayout() {
        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refreshing re-runs onPageSelected on the scorecard and on the page now visible,
                // the same hook a page gets when it becomes current.
                if (scorecardFragment != null) {
                    scorecardFragment.onPageSelected();
                }
                if (adapter != null) {
                    // adapter stays null until the first team-setting tab is selected; until then
                    // only the scorecard is asked.
                    adapter.getItem(viewpager_match.getCurrentItem()).onPageSelected();
                }

            }
        });
    }

    public AppBaseFragment getCurrentSelectedFragment() {
        if (adapter == null)
            return null;
        return adapter.getItem(viewpager_match.getCurrentItem());
    }

    /**
     * Leaves an indicator that is already spinning alone.
     */
    public void showRefreshing() {
        if (swipe_layout == null) return;
        if (swipe_layout.isRefreshing()) return;
        swipe_layout.setRefreshing(true);
    }

    public void hideRefreshing() {
        if (swipe_layout == null) return;
        swipe_layout.setRefreshing(false);
    }

    TabLayout.OnTabSelectedListener tsTabListner = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View view = tab.getCustomView();
            if (view != null)
                view.setActivated(true);
            // Builds the pager the first time, or reloads the visible page for the newly chosen
            // setting.
            setupViewPager();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View view = tab.getCustomView();
            if (view != null)
                view.setActivated(false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    public void setupTeamSettingTabs() {
        MatchModel matchModel = getMatchModel();
        if (matchModel != null) {
            // Attached before any tab is added, so selecting the first tab reaches setupViewPager
            // and builds the pager.
            ts_tabs.addOnTabSelectedListener(tsTabListner);
            teamSettingModelList = matchModel.getTeamSettingList(true);
            // With a single setting, for example, the row stays hidden but its one tab is still
            // added and selected, so the pager is still built.
            if (teamSettingModelList.size() > 1) {
                updateViewVisibitity(rv_tabs_ts, View.VISIBLE);
            } else {
                updateViewVisibitity(rv_tabs_ts, View.GONE);
            }
            for (int i = 0; i < teamSettingModelList.size(); i++) {
                TabLayout.Tab tab = ts_tabs.newTab();
                View view = LayoutInflater.from(this).inflate(R.layout.include_ts_tab, null);
                TextView tv_ts_name = view.findViewById(R.id.tv_ts_name);
                String ts_name = teamSettingModelList.get(i).getTS_NAME();
                tv_ts_name.setText(ts_name);
                // Only the first tab starts activated and selected; the listener activates the
                // others later.
                if (i == 0) {
                    view.setActivated(true);
                    tab.select();
                }
                tab.setCustomView(view);
                ts_tabs.addTab(tab);
            }
        }
    }

    private void setupViewPager() {

        // First call: the pager gets its three fragments in a fixed order (0 contests, 1 teams, 2
        // stats), which setMy_contest_size and setMy_team_size depend on.
        if (adapter == null) {
            int i = viewpager_match.getCurrentItem();
            // Removed before adding so the listener is never registered twice on the pager.
            viewpager_match.removeOnPageChangeListener(pageChangeListener);
            adapter = new ViewPagerAdapter(getFm());
            adapter.addFragment(new MyRunningContestsFragment(), "Contests");
            adapter.addFragment(new MyTeamsFragment(), "Teams");
            adapter.addFragment(new MatchStatsFragment(), "Stats");
            viewpager_match.addOnPageChangeListener(pageChangeListener);
            viewpager_match.setAdapter(adapter);
            mymatches_tabs.setupWithViewPager(viewpager_match);
            // Re-applies the position read before the adapter was set.
            viewpager_match.setCurrentItem(i);
            // -1 repaints every tab.
            updateTabs(-1);
        } else {
            // Later calls come from a team-setting change. The visible page is re-initialised and
            // onPageSelected is called by hand, because the page itself did not change and the
            // pager would not fire it.
            adapter.getItem(viewpager_match.getCurrentItem()).initializeComponent();
            pageChangeListener.onPageSelected(viewpager_match.getCurrentItem());
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every page change forwards to the fragment's own onPageSelected hook.
            adapter.getItem(position).onPageSelected();

        }
    };

    /**
     * index -1 updates every tab; any other value updates only the tab at that position. For
     * example, updateTabs(1) skips 0 and 2 and rewrites the teams label as "Teams (n)".
     */
    private void updateTabs(int index) {

        if (mymatches_tabs == null) return;
        int selectedIndex = viewpager_match.getCurrentItem();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (index != -1) {
                if (index != i)
                    continue;
            }
            Fragment fragment = adapter.getItem(i);
            CharSequence title = adapter.getPageTitle(i);
            TabLayout.Tab tab = mymatches_tabs.getTabAt(i);
            if (tab != null) {
                View view = tab.getCustomView();
                // A tab gets its custom view only the first time; later calls reuse it and only
                // rewrite the text, leaving its activated state as it was.
                if (view == null) {
                    view = LayoutInflater.from(this).inflate(R.layout.include_my_contest_tab, null);
                    // New views copy the pager's current item, so exactly one starts activated.
                    if (i == selectedIndex) {
                        view.setActivated(true);
                    } else {
                        view.setActivated(false);
                    }
                }
                TextView tv_player_type = view.findViewById(R.id.tv_player_type);
                TextView tv_player_type_count = view.findViewById(R.id.tv_player_type_count);
                tv_player_type.setText(title);

                // The count is chosen by fragment type, not position; the stats page gets an empty
                // count.
                if (fragment instanceof MyRunningContestsFragment) {
                    tv_player_type_count.setText("(" + my_contest_size + ")");
                } else if (fragment instanceof MyTeamsFragment) {
                    tv_player_type_count.setText("(" + my_team_size + ")");
                } else {
                    tv_player_type_count.setText("");
                }
                tab.setCustomView(view);
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_my_constest;
    }

    private void setDreamTeam() {
        if (getMatchModel() == null) return;
        // The dream-team button is shown and clickable only when isFixtureMatch, isLiveMatch and
        // isAbondentMatch are all false; otherwise its click listener is cleared as well.
        if (getMatchModel().isFixtureMatch() || getMatchModel().isLiveMatch() || getMatchModel().isAbondentMatch()) {
            updateViewVisibitity(ll_dream_team, View.GONE);
            ll_dream_team.setOnClickListener(null);
        } else {
            updateViewVisibitity(ll_dream_team, View.VISIBLE);
            ll_dream_team.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_dream_team) {
            Bundle bundle = new Bundle();
            // Fixed arguments for the dialog: "DATA1" 0, "DATA2" -1 and the heading "TOP TEAM".
            bundle.putLong("DATA1", 0);
            bundle.putLong("DATA2", -1);
            bundle.putString("DATA3", "TOP TEAM");
            openTeamPreviewDialog(bundle);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void openTeamPreviewDialog(Bundle bundle) {
        TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(bundle);
        // No customer team is passed; the dialog works only from the bundle.
        teamPreviewDialog.setCustomerTeamModel(null);
        // Edit, share and profile requests from the dialog are ignored on this screen.
        teamPreviewDialog.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel) {

            }

            @Override
            public void needTeamShare(CustomerTeamModel customerTeamModel) {

            }

            @Override
            public void needGoToProfile(String userSFId) {

            }

        });
        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }

    public void setMy_contest_size(long size) {
        this.my_contest_size = size;
        // Tab 0 holds MyRunningContestsFragment, so only that label is repainted.
        updateTabs(0);
    }

    public void setMy_team_size(long size) {
        this.my_team_size = size;
        // Tab 1 holds MyTeamsFragment.
        updateTabs(1);
    }


    public long getMy_team_size() {
        return my_team_size;
    }


    public TeamSettingModel getSelectedTeamType() {
        // The selected tab position indexes teamSettingModelList, since tabs were added in list
        // order.
        return teamSettingModelList.get(ts_tabs.getSelectedTabPosition());
    }
}
