/*
 * Shows one match screen for the match currently selected in MyApplication, and backs straight out
 * if no match is selected. The screen holds toolbar and small scorecard fragments, a
 * pull-to-refresh layout, a strip of team-setting tabs and a four-page ViewPager with its own tab
 * row. Selecting a team-setting tab drives the pager: the first selection builds it, and later
 * ones reload the visible page. Child pages report their contest and team counts back through the
 * two setters, which redraw the matching tab labels. The match timer listener is registered only
 * between onResume and onPause.
 */
package com.app.ui.main.cricket.mycontest;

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
import com.app.ui.main.cricket.contest.fragments.MyTeamsFragment;
import com.app.ui.main.cricket.mycontest.fragments.MatchCommentaryFragment;
import com.app.ui.main.cricket.mycontest.fragments.MatchStatsFragment;
import com.app.ui.main.cricket.mycontest.fragments.MyRunningContestsFragment;
import com.app.ui.main.cricket.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.cricket.scoreboard.SmallScoreFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MyContestActivity extends AppBaseActivity implements MatchTimerListener {
    TabLayout mymatches_tabs, ts_tabs;
    ViewPager viewpager_match;
    SmallScoreFragment scorecardFragment;
    ToolbarFragment toolbarFragment;
    ViewPagerAdapter adapter1;
    SwipeRefreshLayout swipe_layout;
    RelativeLayout rv_tabs_ts;
    List<TeamSettingModel> teamSettingModelList;
    LinearLayout ll_dream_team;
    /**
     * Counts shown in the Contests and Teams tab labels; they stay 0 until the pages report real
     * values through the setters below.
     */
    long my_contest_size = 0;
    long my_team_size = 0;

    /**
     * Reads the application-wide selection on every call, so the result can be null;
     * initializeComponent and setDreamTeam check for that before using it.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns the "DATA1" string extra, or "" when the intent has no extras or lacks that key.
     */
    public String getOpenFrom() {
        String openFrom = "";

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            openFrom = bundle.getString("DATA1", "");
        }

        return openFrom;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onPause keeps the activity from getting timer callbacks
        // while it is not in the foreground.
        MyApplication.getInstance().addMatchTimerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_my_constest;
    }

    @Override
    public void onMatchTimeUpdate() {
    }

    /**
     * Order matters here: views are looked up before setupTeamSettingTabs runs, because adding its
     * first tab fires tsTabListner, which builds the pager from viewpager_match and
     * mymatches_tabs. With no selected match, nothing is set up and the activity closes.
     */
    @Override
    public void initializeComponent() {
        super.initializeComponent();

        if (getMatchModel() != null) {

            Fragment fragment1 = getFm().findFragmentById(R.id.fragment_toolbar);
            scorecardFragment = (SmallScoreFragment) getFm().findFragmentById(R.id.fragment_scorecard);
            // The toolbar is only initialised when the container actually holds a fragment of the
            // app's base type.
            if (fragment1 instanceof AppBaseFragment) {
                toolbarFragment = (ToolbarFragment) fragment1;
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(this);
            }

            setupSwipeLayout();

            ll_dream_team = (LinearLayout) findViewById(R.id.ll_dream_team);
            setDreamTeam();

            viewpager_match = (ViewPager) findViewById(R.id.viewpager_match);
            mymatches_tabs = (TabLayout) findViewById(R.id.mymatches_tabs);

            rv_tabs_ts = (RelativeLayout) findViewById(R.id.rv_tabs_ts);

            // Hidden first; setupTeamSettingTabs shows the strip again only when there are at
            // least two team settings.
            updateViewVisibitity(rv_tabs_ts, View.GONE);

            ts_tabs = (TabLayout) findViewById(R.id.ts_tabs);
            // Removing the listener before setupTeamSettingTabs adds it again keeps repeated
            // initialisation from attaching it twice.
            ts_tabs.removeOnTabSelectedListener(tsTabListner);
            setupTeamSettingTabs();

        } else {
            onBackPressed();
        }

    }

    /**
     * A pull reloads both the scorecard and the visible pager page by calling onPageSelected on
     * each. The spinner is not cleared here; hideRefreshing does that.
     */
    private void setupSwipeLayout() {
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (scorecardFragment != null) {
                    scorecardFragment.onPageSelected();
                }
                if (adapter1 != null) {
                    adapter1.getItem(viewpager_match.getCurrentItem()).onPageSelected();
                }

            }
        });
    }

    /**
     * Returns null until the first team-setting tab selection has built the pager adapter.
     */
    public AppBaseFragment getCurrentSelectedFragment() {
        if (adapter1 == null) return null;
        return (AppBaseFragment) adapter1.getItem(viewpager_match.getCurrentItem());
    }

    public void showRefreshing() {
        // Skips the call when a refresh is already showing, so the indicator is not restarted.
        if (swipe_layout == null) return;
        if (swipe_layout.isRefreshing()) return;
        swipe_layout.setRefreshing(true);
    }

    public void hideRefreshing() {
        if (swipe_layout == null) return;
        swipe_layout.setRefreshing(false);
    }

    /**
     * The activated state on each custom tab view drives its selected look. Every selection also
     * runs setupViewPager, so the pages follow the chosen team setting.
     */
    TabLayout.OnTabSelectedListener tsTabListner = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View view = tab.getCustomView();
            if (view != null) {
                view.setActivated(true);
            }
            setupViewPager();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View view = tab.getCustomView();
            if (view != null) {
                view.setActivated(false);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * The listener is attached before any tab exists. TabLayout selects the first tab added to an
     * empty strip, which fires tsTabListner and builds the pager. With an empty settings list, no
     * tab is added and no pager is built.
     */
    public void setupTeamSettingTabs() {
        MatchModel matchModel = getMatchModel();
        if (matchModel != null) {
            ts_tabs.addOnTabSelectedListener(tsTabListner);

            teamSettingModelList = matchModel.getTeamSettingList(true);

            // With exactly one setting, its tab is still created and selected but stays hidden.
            if (teamSettingModelList.size() > 1) {
                updateViewVisibitity(rv_tabs_ts, View.VISIBLE);
            } else {
                updateViewVisibitity(rv_tabs_ts, View.GONE);
            }

            for (int i = 0; i < teamSettingModelList.size(); i++) {
                TabLayout.Tab tab = ts_tabs.newTab();
                View tsTabView = LayoutInflater.from(this).inflate(R.layout.include_ts_tab, null);
                TextView tv_ts_name = (TextView) tsTabView.findViewById(R.id.tv_ts_name);
                tv_ts_name.setText(teamSettingModelList.get(i).getTS_NAME());
                // Only the first tab starts with the activated look, matching the tab that is
                // selected first.
                if (i == 0) {
                    tsTabView.setActivated(true);
                    tab.select();
                }
                tab.setCustomView(tsTabView);
                ts_tabs.addTab(tab);
            }
        }
    }

    /**
     * Tells the newly shown page to load its data.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            adapter1.getItem(position).onPageSelected();

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * On the first call, builds the adapter with four pages in a fixed order: index 0 is Contests
     * and index 1 is Teams. updateTabs(0) and updateTabs(1) in the setters rely on that order. On
     * later calls, it re-initialises the visible page and replays its selection so the page
     * reloads for the new team setting.
     */
    private void setupViewPager() {
        if (adapter1 == null) {
            // Read before the adapter is attached and restored afterwards, so the pager keeps
            // whatever index it held.
            int currentIndex = viewpager_match.getCurrentItem();
            viewpager_match.removeOnPageChangeListener(pageChangeListener);
            adapter1 = new ViewPagerAdapter(getFm());
            adapter1.addFragment(new MyRunningContestsFragment(), "Contests");
            adapter1.addFragment(new MyTeamsFragment(), "Teams");
            adapter1.addFragment(new MatchCommentaryFragment(), "Commentary");
            adapter1.addFragment(new MatchStatsFragment(), "Stats");

            viewpager_match.addOnPageChangeListener(pageChangeListener);
            viewpager_match.setAdapter(adapter1);
            mymatches_tabs.setupWithViewPager(viewpager_match);

            viewpager_match.setCurrentItem(currentIndex);
            // -1 makes updateTabs redraw every tab.
            updateTabs(-1);
        } else {
            adapter1.getItem(viewpager_match.getCurrentItem()).initializeComponent();
            pageChangeListener.onPageSelected(viewpager_match.getCurrentItem());
        }
    }

    /**
     * Redraws tab labels. An index of -1 means all tabs, and any other value means only that
     * position: with my_team_size 3, updateTabs(1) sets the Teams tab to "Teams" and "(3)". It
     * relies on adapter1 already existing from setupViewPager.
     */
    private void updateTabs(int viewPagerIndex) {
        if (mymatches_tabs == null) return;

        int currentIndex = viewpager_match.getCurrentItem();

        for (int i = 0; i < adapter1.getCount(); i++) {

            if (viewPagerIndex != -1 && viewPagerIndex != i) continue;

            AppBaseFragment appBaseFragment = (AppBaseFragment) adapter1.getItem(i);
            CharSequence title = adapter1.getPageTitle(i);
            TabLayout.Tab tab = mymatches_tabs.getTabAt(i);
            if (tab != null) {
                View view = tab.getCustomView();
                // The custom view is inflated only once per tab and then reused, so later calls
                // change only the texts; the activated state is set just at creation.
                if (view == null) {
                    view = LayoutInflater.from(this).inflate(R.layout.include_my_contest_tab, null);
                    if (i == currentIndex) {
                        view.setActivated(true);
                    } else {
                        view.setActivated(false);
                    }
                }
                TextView tv_player_type = (TextView) view.findViewById(R.id.tv_player_type);
                TextView tv_player_type_count = (TextView) view.findViewById(R.id.tv_player_type_count);

                tv_player_type.setText(title);
                // Which count to show is chosen by the page's type, not its index; Commentary and
                // Stats get an empty count.
                if (appBaseFragment instanceof MyRunningContestsFragment) {
                    tv_player_type_count.setText("(" + my_contest_size + ")");
                } else if (appBaseFragment instanceof MyTeamsFragment) {
                    tv_player_type_count.setText("(" + my_team_size + ")");
                } else {
                    tv_player_type_count.setText("");
                }

                tab.setCustomView(view);
            }
        }

    }

    /**
     * The top-team link is shown only for matches that are not fixtures, live or abandoned. When
     * hidden, its click listener is also removed.
     */
    private void setDreamTeam() {
        if (getMatchModel() != null) {

            if (getMatchModel().isFixtureMatch() || getMatchModel().isLiveMatch() || getMatchModel().isAbondentMatch()) {
                updateViewVisibitity(ll_dream_team, View.GONE);
                ll_dream_team.setOnClickListener(null);
            } else {
                updateViewVisibitity(ll_dream_team, View.VISIBLE);
                ll_dream_team.setOnClickListener(this);
            }

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_dream_team) {
            Bundle b = new Bundle();
            // These extras are keys read by TeamPreviewDialog.getInstance.
            b.putLong("DATA1", 0);
            b.putLong("DATA2", -1);
            b.putString("DATA3", "TOP TEAM");
            openTeamPreviewDialog(b);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade transition also applies when initializeComponent backs out because no match is
        // selected.
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Opens the preview with no customer team attached. The listener methods are empty, so share,
     * edit and profile requests from the dialog do nothing here.
     */
    private void openTeamPreviewDialog(Bundle bundle) {
        TeamPreviewDialog dialog = TeamPreviewDialog.getInstance(bundle);
        dialog.setCustomerTeamModel(null);
        dialog.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needTeamShare(CustomerTeamModel customerTeamModel) {
            }

            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel) {
            }

            @Override
            public void needGoToProfile(String url) {
            }

        });
        dialog.show(getFm(), dialog.getClass().getSimpleName());
    }

    public void setMy_contest_size(long my_contest_size) {
        this.my_contest_size = my_contest_size;
        // update tab count
        updateTabs(0);
    }

    public void setMy_team_size(long my_team_size) {
        this.my_team_size = my_team_size;
        // update tab count
        updateTabs(1);

    }

    public long getMy_team_size() {
        return my_team_size;
    }

    /**
     * Tabs were added in list order, so the selected tab's position indexes the matching
     * TeamSettingModel.
     */
    public TeamSettingModel getSelectedTeamType() {
        return teamSettingModelList.get(ts_tabs.getSelectedTabPosition());
    }

}
