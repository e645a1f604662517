/*
 * Shows the user's contests, teams and stats for the match held as selected in the MyApplication
 * singleton, closing at once if there is none. initializeComponent wires the toolbar,
 * pull-to-refresh, the dream-team button and one tab per team setting. Adding the first
 * team-setting tab selects it, which fires tsTabListner and builds the three-page pager lazily in
 * setupViewPager. Later tab switches only re-initialize the visible page. The contest and team
 * counts shown in the pager tab labels live in this activity, and fragments push them in through
 * the two size setters.
 */
package com.app.ui.main.kabaddi.mycontest;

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
import com.app.ui.main.kabaddi.contest.fragments.MyTeamsFragment;
import com.app.ui.main.kabaddi.mycontest.fragments.MatchStatsFragment;
import com.app.ui.main.kabaddi.mycontest.fragments.MyRunningContestsFragment;
import com.app.ui.main.kabaddi.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.kabaddi.scoreboard.SmallScoreFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MyContestActivity extends AppBaseActivity implements MatchTimerListener {
    ToolbarFragment toolbarFragment;
    SwipeRefreshLayout swipe_layout;
    LinearLayout ll_dream_team;
    List<TeamSettingModel> teamSettingModelList;
    RelativeLayout rv_tabs_ts;
    TabLayout ts_tabs;
    TabLayout mymatches_tabs;
    ViewPager viewpager_match;
    /**
     * Counts rendered as "(n)" beside the Contests and Teams tab titles; they stay 0 until a
     * fragment reports a size.
     */
    long my_contest_size=0,my_team_size=0;
    /**
     * Marks the custom tab view activated while its tab is selected. Each selection goes through
     * setupViewPager, so switching team setting refreshes the visible page.
     */
    TabLayout.OnTabSelectedListener tsTabListner = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View tabView=tab.getCustomView();
            if(tabView!=null){
                tabView.setActivated(true);
            }
            setupViewPager();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View tabView=tab.getCustomView();
            if(tabView!=null){
                tabView.setActivated(false);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    ViewPagerAdapter adapter1;
    SmallScoreFragment scorecardFragment;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        // Forwards the page change to the fragment's own onPageSelected hook, which the refresh
        // path and setupViewPager also call.
        @Override
        public void onPageSelected(int i) {
            adapter1.getItem(i).onPageSelected();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_my_constest;
    }

    @Override
    public void onMatchTimeUpdate() {

    }


    /**
     * Read fresh from the application singleton on each call rather than cached, so every caller
     * sees the current selection.
     */
    public MatchModel getMatchModel(){
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns the "DATA1" string extra, or an empty string when the intent has no extras or no
     * such key.
     */
    public String getOpenFrom() {
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            return bn.getString("DATA1", "");
        }
        return "";
    }

    /**
     * The timer listener is registered only while the activity is resumed; onMatchTimeUpdate
     * ignores the ticks.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().addMatchTimerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
    }


    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // Without a selected match nothing is set up and the activity backs out.
        if(getMatchModel()!=null){
            Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
            scorecardFragment= (SmallScoreFragment) getFm().findFragmentById(R.id.fragment_scorecard);

            // The toolbar is set up only when the fragment in that slot is an AppBaseFragment, and
            // it is then cast to ToolbarFragment.
            if (fragment instanceof AppBaseFragment) {
                this.toolbarFragment = (ToolbarFragment) fragment;
                this.toolbarFragment.initializeComponent();
                this.toolbarFragment.setToolbarView(this);
            }

            setupSwipeLayout();

            ll_dream_team=findViewById(R.id.ll_dream_team);
            setDreamTeam();

            viewpager_match =  findViewById(R.id.viewpager_match);
            mymatches_tabs =  findViewById(R.id.mymatches_tabs);
            rv_tabs_ts =  findViewById(R.id.rv_tabs_ts);
            updateViewVisibitity(rv_tabs_ts,View.GONE);
            ts_tabs =  findViewById(R.id.ts_tabs);
            // Removing before setupTeamSettingTabs adds the listener keeps it registered only once
            // if initializeComponent runs again.
            ts_tabs.removeOnTabSelectedListener(tsTabListner);
            setupTeamSettingTabs();
        }else {
            onBackPressed();
        }
    }

    private void setupSwipeLayout(){
        swipe_layout=findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        // A pull refreshes both the small scorecard and the visible pager page by calling their
        // onPageSelected. Before the pager exists, only the scorecard is touched.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(null!=scorecardFragment){
                    scorecardFragment.onPageSelected();
                }
                if(adapter1!=null){
                    adapter1.getItem(viewpager_match.getCurrentItem()).onPageSelected();
                }
            }
        });
    }

    /**
     * Returns null until the pager adapter has been built by the first team-setting tab selection.
     */
    public AppBaseFragment getCurrentSelectedFragment(){
        if(adapter1==null)
            return null;
        return adapter1.getItem(viewpager_match.getCurrentItem());
    }

    /**
     * Skips setRefreshing when the spinner is already running, and quietly returns if the layout
     * was never bound.
     */
    public void showRefreshing(){
        if(null==swipe_layout){
            return;
        }
        if(swipe_layout.isRefreshing()){
            return;
        }
        swipe_layout.setRefreshing(true);
    }
    public void hideRefreshing(){
        if(null==swipe_layout){
            return;
        }
        swipe_layout.setRefreshing(false);
    }

    /**
     * The tab row is shown only when there are at least two team settings. With one, the tab still
     * exists and drives the pager but stays hidden. With none, no tab is selected and the pager is
     * never built.
     */
    public void setupTeamSettingTabs() {
        MatchModel joinBeanData=getMatchModel();
        if(joinBeanData!=null){
            ts_tabs.addOnTabSelectedListener(tsTabListner);
            teamSettingModelList =joinBeanData.getTeamSettingList(true);
            if(teamSettingModelList.size()>1)
                updateViewVisibitity(rv_tabs_ts,View.VISIBLE);
            else
                updateViewVisibitity(rv_tabs_ts,View.GONE);
            for (int i = 0; i < teamSettingModelList.size(); i++) {
                TabLayout.Tab tab = ts_tabs.newTab();
                // The first tab's view starts activated because the listener that toggles
                // activation fires before setCustomView attaches this view.
                View view= LayoutInflater.from(this).inflate(R.layout.include_ts_tab,null);
                TextView tv_ts_name=view.findViewById(R.id.tv_ts_name);
                tv_ts_name.setText(teamSettingModelList.get(i).getTS_NAME());
                if(i==0){
                    view.setActivated(true);
                    tab.select();
                }

                tab.setCustomView(view);
                ts_tabs.addTab(tab);
            }
        }
    }

    /**
     * First call: builds the Contests, Teams and Stats pages in that order, at indices 0, 1 and 2,
     * which the size setters rely on. It then restores the pager's previous index and draws every
     * tab label. Later calls re-initialize only the current page and replay its page-selected
     * hook.
     */
    private void setupViewPager() {
        if(adapter1==null){
            int selected_tab=viewpager_match.getCurrentItem();
            // Removing the listener before adding it again avoids a duplicate registration on the
            // pager.
            viewpager_match.removeOnPageChangeListener(pageChangeListener);
            adapter1 = new ViewPagerAdapter(getFm());
            adapter1.addFragment(new MyRunningContestsFragment(), "Contests");
            adapter1.addFragment(new MyTeamsFragment(), "Teams");
            adapter1.addFragment(new MatchStatsFragment(), "Stats");
            viewpager_match.addOnPageChangeListener(pageChangeListener);
            viewpager_match.setAdapter(adapter1);
            mymatches_tabs.setupWithViewPager(viewpager_match);
            viewpager_match.setCurrentItem(selected_tab);
            updateTabs(-1);
        }else {
            adapter1.getItem(viewpager_match.getCurrentItem()).initializeComponent();
            pageChangeListener.onPageSelected(viewpager_match.getCurrentItem());
        }
    }

    // position -1 refreshes every tab, otherwise only the given one
    private void updateTabs(int position){
        if(mymatches_tabs==null)
            return;
        int selected_tab=viewpager_match.getCurrentItem();
        for (int i = 0; i < adapter1.getCount(); i++) {
            if(position!=-1){
                if(position!=i)
                    continue;
            }
            AppBaseFragment fragment=adapter1.getItem(i);
            CharSequence tab_tittle=adapter1.getPageTitle(i);
            TabLayout.Tab tab=mymatches_tabs.getTabAt(i);
        if(tab!=null){
            View tabView=tab.getCustomView();
                // A custom view is inflated only the first time. Its activated state is set from
                // the pager's current index then, and later redraws reuse it.
                if(tabView==null){
                    tabView=LayoutInflater.from(this).inflate(R.layout.include_my_contest_tab,null);
                    if(i==selected_tab){
                        tabView.setActivated(true);
                    }else {
                        tabView.setActivated(false);
                    }
                }
                TextView tv_player_type=tabView.findViewById(R.id.tv_player_type);
                TextView tv_player_type_count=tabView.findViewById(R.id.tv_player_type_count);
                tv_player_type.setText(tab_tittle);

                // The count is picked by fragment type, not index, so Stats always gets an empty
                // count.
                if(fragment instanceof MyRunningContestsFragment){
                    tv_player_type_count.setText("("+my_contest_size+")");
                }else if(fragment instanceof MyTeamsFragment){
                    tv_player_type_count.setText("("+my_team_size+")");
                }else {
                    tv_player_type_count.setText("");
                }
                tab.setCustomView(tabView);
            }
        }
    }

    /**
     * The dream-team entry appears only for a match that is not a fixture, not live and not
     * abandoned. Otherwise it is hidden and its click handler cleared.
     */
    private void setDreamTeam(){
        if(getMatchModel()!=null){
            if(!(getMatchModel().isFixtureMatch() || getMatchModel().isLiveMatch() || getMatchModel().isAbondentMatch())){
                updateViewVisibitity(ll_dream_team, View.VISIBLE);
                ll_dream_team.setOnClickListener(this);
            }else {
                updateViewVisibitity(ll_dream_team, View.GONE);
                ll_dream_team.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the preview with fixed arguments: 0 under "DATA1", -1 under "DATA2" and the title
        // "TOP TEAM" under "DATA3".
        if (v.getId() == R.id.ll_dream_team) {
            Bundle bn = new Bundle();
            bn.putLong("DATA1", 0);
            bn.putLong("DATA2", -1);
            bn.putString("DATA3", "TOP TEAM");
            openTeamPreviewDialog(bn);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition( R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The dialog gets no customer team, and its edit, share and profile callbacks do nothing here.
     */
    private void openTeamPreviewDialog(Bundle bn) {
        TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(bn);
        teamPreviewDialog.setCustomerTeamModel(null);
        teamPreviewDialog.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel) {
            }

            @Override
            public void needTeamShare(CustomerTeamModel customerTeamModel) {

            }

            @Override
            public void needGoToProfile(String customer_id) {

            }
        });
        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }

    /**
     * Redraws only tab 0, the Contests page added first in setupViewPager.
     */
    public void setMy_contest_size(long my_contest_size) {
        this.my_contest_size = my_contest_size;
        updateTabs(0);
    }

    /**
     * Redraws only tab 1, the Teams page.
     */
    public void setMy_team_size(long my_team_size) {
        this.my_team_size = my_team_size;
        updateTabs(1);
    }

    public long getMy_team_size() {
        return my_team_size;
    }

    /**
     * Maps the selected team-setting tab's position straight into teamSettingModelList, relying on
     * the tabs having been added in list order.
     */
    public TeamSettingModel getSelectedTeamType(){
        return teamSettingModelList.get(ts_tabs.getSelectedTabPosition());
    }


}
