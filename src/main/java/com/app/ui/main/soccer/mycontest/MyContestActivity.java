/*
 * Hosts the "my contests" screen for the match held as selected by the application singleton, and
 * closes at once when no match is selected. Setup wires the toolbar and score fragments,
 * pull-to-refresh, a dream-team shortcut and a row of team-setting tabs. Selecting a team-setting
 * tab builds the Contests/Teams/Stats pager the first time and refreshes its current page
 * afterwards. Counts passed to the two size setters redraw the matching pager tab labels, and
 * getSelectedTeamType maps the selected team-setting tab back to its model.
 */
package com.app.ui.main.soccer.mycontest;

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
import com.app.ui.main.soccer.contest.fragments.MyTeamsFragment;
import com.app.ui.main.soccer.mycontest.fragments.MatchStatsFragment;
import com.app.ui.main.soccer.mycontest.fragments.MyRunningContestsFragment;
import com.app.ui.main.soccer.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.soccer.scoreboard.SmallScoreFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MyContestActivity extends AppBaseActivity implements MatchTimerListener {
    ToolbarFragment toolbarFragment;
    SmallScoreFragment scorecardFragment;
    ViewPagerAdapter adapter;
    SwipeRefreshLayout swipe_layout;

    TabLayout ts_tabs;
    RelativeLayout rv_tabs_ts;

    TabLayout mymatches_tabs;
    ViewPager viewpager_match;
    /**
     * Shown in parentheses on the Contests and Teams tab labels; both stay 0 until their setters
     * are called.
     */
    long my_contest_size = 0, my_team_size = 0;
    /**
     * Filled by setupTeamSettingTabs in the same order the ts_tabs are added, so a tab position
     * indexes straight into this list.
     */
    List<TeamSettingModel> teamSettingModelList;
    LinearLayout ll_dream_team;

    public com.app.model.MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Falls back to "" both when the intent has no extras and when the "DATA1" key is absent.
     */
    public String getOpenFrom() {
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            return bd.getString("DATA1", "");
        }
        return "";
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_my_constest;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so this activity is registered for timer updates
        // only between resume and pause.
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

        // Everything below reads the selected match, so without one the screen leaves through
        // onBackPressed instead of building views.
        if (getMatchModel() != null) {
            Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
            scorecardFragment = (SmallScoreFragment) getFm().findFragmentById(R.id.fragment_scorecard);
            if (fragment instanceof AppBaseFragment) {
                toolbarFragment = ((ToolbarFragment) fragment);
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(this);
            }

            setupSwipeLayout();
            ll_dream_team =  findViewById(R.id.ll_dream_team);
            setDreamTeam();
            viewpager_match = findViewById(R.id.viewpager_match);
            mymatches_tabs = findViewById(R.id.mymatches_tabs);

            rv_tabs_ts =findViewById(R.id.rv_tabs_ts);
            updateViewVisibitity(rv_tabs_ts, View.GONE);
            ts_tabs = findViewById(R.id.ts_tabs);
            // Removing before setupTeamSettingTabs adds the listener keeps a repeated
            // initialization from attaching it twice.
            ts_tabs.removeOnTabSelectedListener(tsTabListner);
            setupTeamSettingTabs();
        } else {
            onBackPressed();
        }
    }




    private void setupSwipeLayout() {
        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh re-runs onPageSelected on the score fragment and on the pager's
                        // current page; before the pager exists only the score fragment is asked.
                        if(scorecardFragment!=null)
                            scorecardFragment.onPageSelected();
                        if (adapter != null)
                            adapter.getItem(viewpager_match.getCurrentItem()).onPageSelected();

                    }
                }
        );
    }

    public AppBaseFragment getCurrentSelectedFragment() {
        if (adapter == null) return null;
        return adapter.getItem(viewpager_match.getCurrentItem());
    }

    /**
     * Skips the call when the spinner is already showing, so repeated requests do not restart it.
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




    /**
     * The custom tab view's activated flag carries the highlight, and every selection, including
     * the first, runs setupViewPager.
     */
    TabLayout.OnTabSelectedListener tsTabListner = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {


            View selectedLin = tab.getCustomView();
            if (selectedLin != null)
                selectedLin.setActivated(true);

            setupViewPager();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View selectedLin = tab.getCustomView();
            if (selectedLin != null)
                selectedLin.setActivated(false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    public void setupTeamSettingTabs() {
        MatchModel matchModel = getMatchModel();
        if (matchModel != null) {

            ts_tabs.addOnTabSelectedListener(tsTabListner);
            teamSettingModelList = matchModel.getTeamSettingList(true);
            // The setting row is shown only for two or more settings; with one or none it stays
            // hidden, and with none no tab is ever selected, so the pager is never built.
            if (teamSettingModelList.size() > 1)
                updateViewVisibitity(rv_tabs_ts, View.VISIBLE);
            else
                updateViewVisibitity(rv_tabs_ts, View.GONE);

            // Index 0 is marked active and selected while tsTabListner is already attached; this
            // selection is what leads to the first setupViewPager call.
            for (int index = 0; index < teamSettingModelList.size(); index++) {
                TabLayout.Tab tab = ts_tabs.newTab();
                View cus = LayoutInflater.from(this).inflate(R.layout.include_ts_tab, null);
                ((TextView) cus.findViewById(R.id.tv_ts_name)).setText(teamSettingModelList.get(index).getTS_NAME());
                if (index == 0) {
                    cus.setActivated(true);
                    tab.select();
                }
                tab.setCustomView(cus);
                ts_tabs.addTab(tab);
            }

        }
    }


    /**
     * Forwards each page change to that page's onPageSelected so the page newly brought into view
     * can refresh itself.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            adapter.getItem(i).onPageSelected();
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }


    };

    /**
     * The first call builds the adapter; later calls, from switching team-setting tabs, only
     * re-run initializeComponent and onPageSelected on the page currently shown.
     */
    private void setupViewPager() {

        if (adapter == null) {
            // The position is read before the adapter is attached and re-applied after setAdapter,
            // so the pager opens on the same page index.
            int prevSelectedTab = viewpager_match.getCurrentItem();

            // Removing first guarantees the page listener is attached once even if this branch ran
            // again.
            viewpager_match.removeOnPageChangeListener(pageChangeListener);
            adapter = new ViewPagerAdapter(getFm());

            adapter.addFragment(new MyRunningContestsFragment(), "Contests");
            adapter.addFragment(new MyTeamsFragment(), "Teams");
            adapter.addFragment(new MatchStatsFragment(), "Stats");

            viewpager_match.addOnPageChangeListener(pageChangeListener);
            viewpager_match.setAdapter(adapter);
            mymatches_tabs.setupWithViewPager(viewpager_match);

            viewpager_match.setCurrentItem(prevSelectedTab);

            // -1 asks updateTabs to redraw every tab, giving all three their custom label views.
            updateTabs(-1);
        } else {
            adapter.getItem(viewpager_match.getCurrentItem()).initializeComponent();
            pageChangeListener.onPageSelected(viewpager_match.getCurrentItem());
        }
    }

    /**
     * With posVal -1 every tab is redrawn, otherwise only the one at that index; for example
     * setMy_team_size(3) calls updateTabs(1), which sets only the Teams label count to "(3)". An
     * existing custom view is reused, and the activated state is set only when a view is first
     * inflated.
     */
    private void updateTabs(int posVal) {
        if (mymatches_tabs == null) return;
        int current = viewpager_match.getCurrentItem();
        for (int index = 0; index < adapter.getCount(); index++) {
            if (posVal == -1 || posVal == index) {
                AppBaseFragment fragment = adapter.getItem(index);
                CharSequence pname = adapter.getPageTitle(index);
                TabLayout.Tab tab = mymatches_tabs.getTabAt(index);
                if (tab != null) {
                    View cus = tab.getCustomView();
                    if (cus == null) {
                        cus = LayoutInflater.from(this).inflate(R.layout.include_my_contest_tab, null);
                        if (index == current) cus.setActivated(true);
                        else cus.setActivated(false);
                    }
                    TextView ptype = cus.findViewById(R.id.tv_player_type);
                    TextView ptype_num = cus.findViewById(R.id.tv_player_type_count);
                    ptype.setText(pname);

                    // The count is chosen by fragment type, not by position; the Stats page gets
                    // an empty count.
                    if (fragment instanceof MyRunningContestsFragment)
                        ptype_num.setText("(" + my_contest_size + ")");
                    else if (fragment instanceof MyTeamsFragment)
                        ptype_num.setText("(" + my_team_size + ")");
                    else
                        ptype_num.setText("");

                    tab.setCustomView(cus);

                }

            }
        }

    }

    /**
     * The shortcut is shown and clickable only when the match is none of fixture, live or
     * isAbondentMatch; otherwise it is hidden and its click listener cleared.
     */
    private void setDreamTeam() {


        if (getMatchModel() != null) {
            if (getMatchModel().isFixtureMatch() || getMatchModel().isLiveMatch() || getMatchModel().isAbondentMatch()) {
                updateViewVisibitity(ll_dream_team, View.GONE);
                ll_dream_team.setOnClickListener(null);
            } else {
                updateViewVisibitity(ll_dream_team, View.VISIBLE);
                // Passing this routes taps to onClick below.
                ll_dream_team.setOnClickListener(this);
            }
        }
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.ll_dream_team:

                Bundle bundle = new Bundle();
                // These three values are passed unchanged to TeamPreviewDialog.getInstance as its
                // arguments bundle.
                bundle.putLong("DATA1", 0);
                bundle.putLong("DATA2", -1);
                bundle.putString("DATA3", "TOP TEAM");
                openTeamPreviewDialog(bundle);

                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Applied after super.onBackPressed so the screen leaves with the fade animations instead
        // of the default transition.
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);

    }

    /**
     * The dialog gets a null team model and a listener whose three callbacks are empty, so
     * profile, edit and share requests from it have no effect here.
     */
    private void openTeamPreviewDialog(Bundle bundle) {
        TeamPreviewDialog dialogFragment = TeamPreviewDialog.getInstance(bundle);
        dialogFragment.setCustomerTeamModel(null);
        dialogFragment.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needGoToProfile(String refcode) {

            }

            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel) {

            }

            @Override
            public void needTeamShare(CustomerTeamModel customerTeamModel) {

            }

        });
        dialogFragment.show(getFm(), dialogFragment.getClass().getSimpleName());
    }
    /**
     * Index 0 is the Contests tab in the order setupViewPager adds pages.
     */
    public void setMy_contest_size(long count) {
        my_contest_size = count;
        updateTabs(0);
    }

    /**
     * Index 1 is the Teams tab in the order setupViewPager adds pages.
     */
    public void setMy_team_size(long count) {
        my_team_size = count;
        updateTabs(1);
    }

    public long getMy_team_size() {
        return my_team_size;
    }
    /**
     * Relies on ts_tabs positions matching list order, which holds because each tab is added in
     * the same loop that walks teamSettingModelList.
     */
    public TeamSettingModel getSelectedTeamType() {
       return teamSettingModelList.get(ts_tabs.getSelectedTabPosition());
    }

}
