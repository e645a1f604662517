/*
 * Displays one match, taken from the application's selected match: team names, logos, toss
 * message, date and time, and a countdown refreshed on each MatchTimerListener tick between
 * onResume and onPause. initializeComponent fills the header and then builds the team-setting
 * tabs. Adding the first of those tabs selects it, which fires tsTabListner and so creates the
 * three-page pager of contests, my matches and my teams. Child fragments report their counts
 * through setMy_contest_size and setMy_team_size, which redraw only the matching tab. Switching
 * the team-setting tab refreshes the current page and may show a bottom sheet for that setting.
 */
package com.app.ui.main.soccer.contest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.appbase.ViewPagerAdapter;
import com.app.model.GameTypeModel;
import com.app.model.MatchModel;
import com.app.model.TeamSettingModel;
import com.app.ui.MatchTimerListener;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.dashboard.profile.leaderboard.dailog.TermsAndConditionsBottomSheetDialogFragment;
import com.app.ui.main.soccer.contest.fragments.ContestsFragment;
import com.app.ui.main.soccer.contest.fragments.MyContestsFragment;
import com.app.ui.main.soccer.contest.fragments.MyTeamsFragment;
import com.google.android.material.tabs.TabLayout;
import com.rest.WebServices;

import java.util.List;

/************************************
 *
 * Contest Activity
 */
public class ContestActivity1 extends AppBaseActivity implements MatchTimerListener {
    /**
     * Request codes kept public, presumably for other screens; none is used inside this class.
     */
    public static final int REQUEST_CREATE_TEAM = 103;
    public static final int REQUEST_JOIN_CONTEST = 104;
    public static final int REQUEST_SWITCH_TEAM = 105;
    public static final int REQUEST_LOW_BALANCE = 106;
    public static final int REQUEST_CHOOSE_PLAYER = 107;
    public static final int REQUEST_UPDATE_TEAM = 108;
    public static final int REQUEST_CREATE_PRIVATE_CONTEST = 109;
    ToolbarFragment toolbarFragment;
    TextView tv_team1_name_short, tv_team2_name_short, tv_team2_name, tv_team1_name;
    TextView tv_match_time, tv_match_date, tv_match_time_com, tv_match_date_com, tv_match_time2, tv_match_date2;
    ImageView iv_team1, iv_team2;
    TextView tv_match_name_sec, tv_win, tv_timer_time;
    LinearLayout ll_match_toss;
    ViewPager viewpager_match;
    TabLayout mymatches_tabs, ts_tabs;
    ViewPagerAdapter adapter1;
    RelativeLayout rv_tabs_ts;

    /**
     * Counts shown in brackets on the "My Matches" and "My Teams" tab titles; both start at 0
     * until the child fragments report.
     */
    long my_contest_size = 0, my_team_size = 0;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_constest1;
    }

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().addMatchTimerListener( this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
    }


    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // Without a selected match the screen cannot be drawn, so it closes before touching any
        // view.
        if (getMatchModel() == null) {
            onBackPressed();
            return;
        }

        Fragment navigationFragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (navigationFragment instanceof AppBaseFragment) {
            this.toolbarFragment = (ToolbarFragment) navigationFragment;
            this.toolbarFragment.initializeComponent();
            this.toolbarFragment.setToolbarView(this);
        }

        tv_team1_name = (TextView) findViewById(R.id.tv_team1_name);
        tv_team1_name_short = (TextView) findViewById(R.id.tv_team1_name_short);
        tv_team2_name_short = (TextView) findViewById(R.id.tv_team2_name_short);
        tv_team2_name = (TextView) findViewById(R.id.tv_team2_name);

        iv_team1 = (ImageView) findViewById(R.id.iv_team1);
        iv_team2 = (ImageView) findViewById(R.id.iv_team2);
        tv_win = (TextView) findViewById(R.id.tv_win);

        ll_match_toss = (LinearLayout) findViewById(R.id.ll_match_toss);
        tv_match_time = (TextView) findViewById(R.id.tv_match_time);
        tv_match_date = (TextView) findViewById(R.id.tv_match_date);
        tv_match_time_com = (TextView) findViewById(R.id.tv_match_time_com);
        tv_match_date_com = (TextView) findViewById(R.id.tv_match_date_com);
        tv_match_time2 = (TextView) findViewById(R.id.tv_match_time2);
        tv_match_date2 = (TextView) findViewById(R.id.tv_match_date2);
        tv_match_name_sec = (TextView) findViewById(R.id.tv_match_name_sec);
        tv_timer_time = (TextView) findViewById(R.id.tv_timer_time);

        tv_team1_name_short.setText(getMatchModel().getTeam1().getSort_name());
        tv_team2_name_short.setText(getMatchModel().getTeam2().getSort_name());

        tv_team1_name.setText(getMatchModel().getTeam1().getName());
        tv_team2_name.setText(getMatchModel().getTeam2().getName());

        // The whole toss row is hidden when the match has an empty toss message.
        if(getMatchModel().getToss_message().equals("")) {
            updateViewVisibitity(ll_match_toss, View.GONE);
        }

        tv_win.setText(getMatchModel().getToss_message());

        // The same date and time text goes into three pairs of views.
        tv_match_date.setText(getMatchModel().getMatchDateText2());
        tv_match_time.setText(getMatchModel().getMatchTimeText2());
        tv_match_date_com.setText(getMatchModel().getMatchDateText2());
        tv_match_time_com.setText(getMatchModel().getMatchTimeText2());
        tv_match_date2.setText(getMatchModel().getMatchDateText2());
        tv_match_time2.setText(getMatchModel().getMatchTimeText2());

        GameTypeModel gameTypeModel = getMatchModel().getGametype();
        tv_match_name_sec.setText(gameTypeModel.getName());

        loadImage(this,this.iv_team1, null, getMatchModel().getTeam1().getImage(), R.mipmap.ic_launcher_round);
        loadImage(this,this.iv_team2, null, getMatchModel().getTeam2().getImage(), R.mipmap.ic_launcher_round);

        // Sets the countdown text at once, without waiting for the first timer tick.
        setMatchData();

        viewpager_match = (ViewPager) findViewById(R.id.viewpager_match);
        mymatches_tabs = (TabLayout) findViewById(R.id.mymatches_tabs);
        rv_tabs_ts = (RelativeLayout) findViewById(R.id.rv_tabs_ts);
        // The team-setting strip stays hidden unless setupTeamSettingTabs finds more than one
        // setting.
        updateViewVisibitity(rv_tabs_ts, View.GONE);
        ts_tabs = (TabLayout) findViewById(R.id.ts_tabs);
        // Removing first keeps the listener from being registered twice if initializeComponent
        // runs again, because setupTeamSettingTabs adds it back.
        ts_tabs.removeOnTabSelectedListener(tsTabListner);

        setupTeamSettingTabs();
    }

    /**
     * The first call builds the pager. Later calls, made on each team-setting tab switch,
     * re-initialize only the visible page's fragment and replay onPageSelected for it, so other
     * pages are not refreshed here.
     */
    private void setupViewPager() {
        if(adapter1 == null) {
            setupViewPagerForFirstTime();
        }
        else {
            adapter1.getItem(viewpager_match.getCurrentItem()).initializeComponent();
            pageChangeListener.onPageSelected(viewpager_match.getCurrentItem());
        }
    }

    private void setupViewPagerForFirstTime() {

        // Read before any adapter is set, so it is normally 0.
        int currentItem = viewpager_match.getCurrentItem();

        adapter1 = new ViewPagerAdapter(getFm());

        adapter1.addFragment(new ContestsFragment(), "Contests");
        adapter1.addFragment(new MyContestsFragment(), "My Matches");
        adapter1.addFragment(new MyTeamsFragment(), "My Teams");
        viewpager_match.addOnPageChangeListener(pageChangeListener);
        viewpager_match.setAdapter(adapter1);
        mymatches_tabs.setupWithViewPager(viewpager_match);
        viewpager_match.setCurrentItem(currentItem);
        // Iterate over all tabs and set the custom view
        updateTabs(-1);
    }

    /**
     * With pos -1 every tab is redrawn; otherwise only tab index pos is. For example,
     * setMy_contest_size(5) calls updateTabs(1), so only tab 1 shows "My Matches" with "(5)". An
     * existing custom view is reused, otherwise one is inflated.
     */
    private void updateTabs(int pos) {

        if(mymatches_tabs == null) {
            return;
        }

        for (int i = 0; i < adapter1.getCount(); i++) {

            if(pos != -1 && pos != i) {
                continue;
            }

            AppBaseFragment appBaseFragment = adapter1.getItem(i);
            CharSequence charSequence = adapter1.getPageTitle(i);
            TabLayout.Tab tab = mymatches_tabs.getTabAt(i);
            if (tab == null) {
                continue;
            }

            View view = tab.getCustomView();
            if(view == null) {
                view = LayoutInflater.from(this).inflate(R.layout.include_create_teat_tab, null);
            }

            // A selected position outside 0–2 counts as 0; for example, -1 before any selection
            // activates the first tab.
            int selPos = mymatches_tabs.getSelectedTabPosition() >= 0 && mymatches_tabs.getSelectedTabPosition() <= 2 ? mymatches_tabs.getSelectedTabPosition() : 0;
            if (i == selPos) {
                view.setActivated(true);
            }
            else {
                view.setActivated(false);
            }

            LinearLayout ll_tab_data_lay = (LinearLayout) view.findViewById(R.id.ll_tab_data_lay);
            final TextView tv_player_type = (TextView)view.findViewById(R.id.tv_player_type);
            final TextView tv_player_type_count = (TextView)view.findViewById(R.id.tv_player_type_count);

            tv_player_type.setText(charSequence);

            if (appBaseFragment instanceof MyContestsFragment) {
                tv_player_type_count.setText("(" + my_contest_size + ")");
            }
            else if (appBaseFragment instanceof MyTeamsFragment) {
                tv_player_type_count.setText("(" + my_team_size + ")");
            }
            else {
                tv_player_type_count.setText("");
            }

            tab.setCustomView(view);
        }
    }

    /**
     * Indexes 1 and 2 match the order in which setupViewPagerForFirstTime adds the fragments.
     */
    public void setMy_contest_size(long size) {
        this.my_contest_size = size;
        this.updateTabs(1);
    }

    public void setMy_team_size(long size) {
        this.my_team_size = size;
        this.updateTabs(2);
    }

    public long getMy_team_size() {
        return my_team_size;
    }

    /**
     * Passes each page selection on to that page's fragment, so a fragment can load when it
     * becomes visible.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            adapter1.getItem(position).onPageSelected();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Called on create and on every timer tick. It updates the remaining-time text and calls
     * showMatchExpireDialog whenever the match time has expired.
     */
    private void setMatchData() {
        if (getMatchModel() != null) {
            tv_timer_time.setText(getMatchModel().getRemainTimeText());
            if(getMatchModel().isMatchTimeExpire()) {
                showMatchExpireDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onMatchTimeUpdate() {
        setMatchData();
    }

    /**
     * Filled by setupTeamSettingTabs in tab order. getSelectedTeamType indexes it by tab position,
     * so the two orders must stay the same.
     */
    List<TeamSettingModel> teamSettingModelList;

    public void setupTeamSettingTabs() {
        MatchModel matchModel = getMatchModel();
        if (matchModel == null) {
            return;
        }

        // Added before any tab, so the automatic selection of the first added tab reaches the
        // listener and builds the pager.
        ts_tabs.addOnTabSelectedListener(tsTabListner);

        teamSettingModelList = matchModel.getTeamSettingList(false);

        if (teamSettingModelList.size() > 1) {
            updateViewVisibitity(rv_tabs_ts, View.VISIBLE);
        }
        else {
            updateViewVisibitity(rv_tabs_ts, View.GONE);
        }

        for (int i = 0; i < teamSettingModelList.size(); i++) {
            TabLayout.Tab tab = ts_tabs.newTab();
            View tabView = LayoutInflater.from(this).inflate(R.layout.include_ts_tab, null);
            TextView textView = (TextView) tabView.findViewById(R.id.tv_ts_name);
            textView.setText(teamSettingModelList.get(i).getTS_NAME());

            // Marks the first tab's view as active, since it becomes the selected tab.
            if (i == 0) {
                tabView.setActivated(true);
                tab.select();
            }

            tab.setCustomView(tabView);
           ts_tabs.addTab(tab);
        }
    }

    /**
     * On selection, the listener activates the tab view and builds or refreshes the pager. If
     * MyApplication.needTsPopup allows it for the tab's key, it then shows a bottom sheet. DATA2
     * is set only for keys TS2 to TS5, and DATA3 always carries the setting name.
     */
    TabLayout.OnTabSelectedListener tsTabListner = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View tabView = tab.getCustomView();
            if (tabView != null) {
                tabView.setActivated(true);
            }
            setupViewPager();

            TeamSettingModel teamSettingModel = getSelectedTeamType();

            if(MyApplication.getInstance().needTsPopup(teamSettingModel.getTS_KEY())) {
                Bundle bundle1 = new Bundle();
                switch (teamSettingModel.getTS_KEY())
                {
                    case "TS2":
                        bundle1.putString("DATA2", WebServices.GetTS2());
                        break;
                    case "TS3":
                        bundle1.putString("DATA2", WebServices.GetTS3());
                        break;
                    case "TS4":
                        bundle1.putString("DATA2", WebServices.GetTS4());
                        break;
                    case "TS5":
                        bundle1.putString("DATA2", WebServices.GetTS5());
                        break;
                }
                bundle1.putString("DATA3", teamSettingModel.getTS_NAME());
                showBottomSheetDialogFragment(bundle1);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View tabView = tab.getCustomView();
            if (tabView != null) {
                tabView.setActivated(false);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Treats "no selection" (-1) as the first tab. It expects at least one team setting, because
     * reading index 0 of an empty list throws.
     */
    public TeamSettingModel getSelectedTeamType() {
        TabLayout tabLayout = ts_tabs;
        int selPos = tabLayout.getSelectedTabPosition() == -1 ? 0 : tabLayout.getSelectedTabPosition();
        TeamSettingModel model = teamSettingModelList.get(selPos);
        return model;
    }

    /**
     * Uses the fragment's simple class name as the fragment-manager tag.
     */
    public void showBottomSheetDialogFragment(Bundle bundle2) {
        TermsAndConditionsBottomSheetDialogFragment fragment = new TermsAndConditionsBottomSheetDialogFragment();

        fragment.setArguments(bundle2);

        fragment.show(getFm(), fragment.getClass().getSimpleName());
    }
}
