/*
 * Shows one cricket match: a header with team names, images, toss message, date, time and a
 * countdown, a row of team-setting tabs, and a three-page pager of contests, joined matches and
 * teams. initializeComponent fills the header from the match selected in the application object
 * and then builds the team-setting tabs. Selecting a team-setting tab runs tsTabListner, which
 * creates the pager on its first run and refreshes the current page after that. While resumed, the
 * activity receives match timer ticks that refresh the countdown, and child pages push their
 * counts back through setMy_contest_size and setMy_team_size, which redraw only the matching tab
 * label.
 */
package com.app.ui.main.cricket.contest;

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
import com.app.ui.main.cricket.contest.fragments.ContestsFragment;
import com.app.ui.main.cricket.contest.fragments.MyContestsFragment;
import com.app.ui.main.cricket.contest.fragments.MyTeamsFragment;
import com.app.ui.main.dashboard.profile.leaderboard.dailog.TermsAndConditionsBottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.rest.WebServices;

import java.util.List;

public class ContestActivity1 extends AppBaseActivity implements MatchTimerListener {

    TextView tv_match_time, tv_match_date, tv_match_date_com, tv_match_time_com, tv_match_name_sec, tv_match_time2, tv_match_date2;
    TextView tv_timer_time;

    TextView tv_team1_name, tv_team2_name;
    TextView tv_team1_name_short, tv_team2_name_short;
    ImageView iv_team1, iv_team2;
    TextView tv_win;
    LinearLayout ll_match_toss;

    ToolbarFragment toolbarFragment;
    TabLayout mymatches_tabs;
    ViewPager viewpager_match;

    ViewPagerAdapter adapter1;
    /**
     * Request codes for results sent back to this screen; each value must stay distinct so a
     * result can be told apart.
     */
    public static final int REQUEST_CREATE_TEAM = 103;
    public static final int REQUEST_JOIN_CONTEST = 104;
    public static final int REQUEST_SWITCH_TEAM = 105;
    public static final int REQUEST_LOW_BALANCE = 106;
    public static final int REQUEST_CHOOSE_PLAYER = 107;
    public static final int REQUEST_UPDATE_TEAM = 108;
    public static final int REQUEST_CREATE_PRIVATE_CONTEST = 109;

    /**
     * Counts shown in brackets on the "My Matches" and "My Teams" tab labels; they stay 0 until
     * the pages report them through the setters below.
     */
    long my_contest_size = 0, my_team_size = 0;
    TabLayout ts_tabs;
    RelativeLayout rv_tabs_ts;
    /**
     * Filled by setupTeamSettingTabs in the same order as the ts_tabs tabs, so a tab position is
     * also an index into this list.
     */
    List<TeamSettingModel> teamSettingModelList;

    /**
     * Read from the application singleton on every call rather than cached, so the screen always
     * reflects whichever match is selected there.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed again in onPause, so timer ticks never reach a
        // screen that is not showing.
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
        // Without a selected match nothing below can be filled, so the screen closes and returns
        // before any match field is read.
        if (getMatchModel() == null) {
            onBackPressed();
            return;
        }
        // The toolbar fragment is taken from the layout, initialised, and bound to this activity
        // when it is present.
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }

        tv_team1_name = findViewById(R.id.tv_team1_name);
        tv_team1_name_short = findViewById(R.id.tv_team1_name_short);
        tv_team2_name_short = findViewById(R.id.tv_team2_name_short);

        tv_team2_name = findViewById(R.id.tv_team2_name);
        iv_team1 = findViewById(R.id.iv_team1);
        iv_team2 = findViewById(R.id.iv_team2);

        tv_win = findViewById(R.id.tv_win);
        ll_match_toss = findViewById(R.id.ll_match_toss);
        tv_match_time = findViewById(R.id.tv_match_time);
        tv_match_date = findViewById(R.id.tv_match_date);

        tv_match_time_com = findViewById(R.id.tv_match_time_com);
        tv_match_date_com = findViewById(R.id.tv_match_date_com);

        tv_match_time2 = findViewById(R.id.tv_match_time2);
        tv_match_date2 = findViewById(R.id.tv_match_date2);

        tv_match_name_sec = findViewById(R.id.tv_match_name_sec);

        tv_timer_time = findViewById(R.id.tv_timer_time);

        tv_team1_name_short.setText(getMatchModel().getTeam1().getSort_name());
        tv_team2_name_short.setText(getMatchModel().getTeam2().getSort_name());

        tv_team1_name.setText(getMatchModel().getTeam1().getName());
        tv_team2_name.setText(getMatchModel().getTeam2().getName());

        // An empty toss message hides the whole toss row; the text is still set below, so the row
        // only appears when there is something to show.
        if (getMatchModel().getToss_message().equals("")) {
            updateViewVisibitity(ll_match_toss, View.GONE);
        }

        tv_win.setText(getMatchModel().getToss_message());
        // The same date and time texts go into three pairs of views, each used by a different part
        // of the layout.
        tv_match_date.setText(getMatchModel().getMatchDateText2());
        tv_match_time.setText(getMatchModel().getMatchTimeText2());

        tv_match_date_com.setText(getMatchModel().getMatchDateText2());
        tv_match_time_com.setText(getMatchModel().getMatchTimeText2());

        tv_match_date2.setText(getMatchModel().getMatchDateText2());
        tv_match_time2.setText(getMatchModel().getMatchTimeText2());

        GameTypeModel gametype = getMatchModel().getGametype();
        tv_match_name_sec.setText(gametype.getName());

        loadImage(this, iv_team1, null, getMatchModel().getTeam1().getImage(), R.mipmap.ic_launcher_round);
        loadImage(this, iv_team2, null, getMatchModel().getTeam2().getImage(), R.mipmap.ic_launcher_round);

        // First paint of the countdown; if the match time has already run out, the expiry dialog
        // appears right away.
        setMatchData();

        viewpager_match = findViewById(R.id.viewpager_match);
        mymatches_tabs = findViewById(R.id.mymatches_tabs);
        rv_tabs_ts = findViewById(R.id.rv_tabs_ts);
        // Hidden by default; setupTeamSettingTabs shows the row only when the match has more than
        // one team setting.
        updateViewVisibitity(rv_tabs_ts, View.GONE);
        ts_tabs = findViewById(R.id.ts_tabs);
        // Removing the listener first keeps it from being registered twice, because
        // setupTeamSettingTabs adds it again.
        ts_tabs.removeOnTabSelectedListener(tsTabListner);
        setupTeamSettingTabs();
    }

    /**
     * On the first call, builds the adapter with three pages in a fixed order (0 contests, 1 my
     * matches, 2 my teams); updateTabs(1) and updateTabs(2) depend on that order. On later calls,
     * sent when the team setting changes, it re-initialises only the visible page and replays
     * onPageSelected so that page reloads for the new setting.
     */
    private void setupViewPager() {
        if (adapter1 == null) {
            int currentItem = viewpager_match.getCurrentItem();
            adapter1 = new ViewPagerAdapter(getFm());
            adapter1.addFragment(new ContestsFragment(), "Contests");
            adapter1.addFragment(new MyContestsFragment(), "My Matches");
            adapter1.addFragment(new MyTeamsFragment(), "My Teams");
            // The page listener is attached before setAdapter and only inside this branch, so
            // onPageSelected never runs while adapter1 is still null.
            viewpager_match.addOnPageChangeListener(pageChangeListener);

            viewpager_match.setAdapter(adapter1);
            mymatches_tabs.setupWithViewPager(viewpager_match);
            viewpager_match.setCurrentItem(currentItem);
            // -1 redraws every tab, giving all three their custom label views.
            updateTabs(-1);
        } else {
            adapter1.getItem(viewpager_match.getCurrentItem()).initializeComponent();
            pageChangeListener.onPageSelected(viewpager_match.getCurrentItem());
        }
    }

    /**
     * Marks the chosen tab's view as activated and refreshes the pager. If the application reports
     * that the popup is still needed for the setting's key, it opens the bottom sheet: "DATA2"
     * gets the matching WebServices text for the keys TS2 to TS5, and "DATA3" gets the setting
     * name. For any other key only "DATA3" is filled.
     */
    TabLayout.OnTabSelectedListener tsTabListner = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View view = tab.getCustomView();
            if (view != null)
                view.setActivated(true);

            setupViewPager();
            TeamSettingModel teamSetting = getSelectedTeamType();
            if (MyApplication.getInstance().needTsPopup(teamSetting.getTS_KEY())) {
                Bundle bundle = new Bundle();
                switch (teamSetting.getTS_KEY()) {
                    case "TS2":
                        bundle.putString("DATA2", WebServices.GetTS2());
                        break;
                    case "TS3":
                        bundle.putString("DATA2", WebServices.GetTS3());
                        break;
                    case "TS4":
                        bundle.putString("DATA2", WebServices.GetTS4());
                        break;
                    case "TS5":
                        bundle.putString("DATA2", WebServices.GetTS5());
                        break;

                }

                bundle.putString("DATA3", teamSetting.getTS_NAME());

                showBottomSheetDialogFragment(bundle);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Clearing the activated state keeps only one team-setting tab drawn as selected.
            View view = tab.getCustomView();
            if (view != null)
                view.setActivated(false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Forwards a page change to that page's fragment so it can load or refresh its own data.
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
     * Redraws the labels of the pager tabs: type -1 redraws all of them, and any other value
     * redraws only the tab at that index. An existing custom view is reused; otherwise one is
     * inflated. Before any tab is selected the position is -1, which is clamped to 0, so the first
     * tab is drawn as activated. Count tabs show their number in brackets, for example "(5)", and
     * the contests tab shows no count.
     */
    private void updateTabs(int type) {
        if (mymatches_tabs == null)
            return;
        for (int i = 0; i < adapter1.getCount(); i++) {
            if (type == -1 || type == i) {
                AppBaseFragment baseFragment = adapter1.getItem(i);
                CharSequence title = adapter1.getPageTitle(i);
                TabLayout.Tab tab = mymatches_tabs.getTabAt(i);
                if (tab != null) {
                    View view = tab.getCustomView();
                    if (view == null)
                        view = LayoutInflater.from(this).inflate(R.layout.include_create_teat_tab, null);

                    // Only positions 0 to 2 are valid for the three pages; any other value falls
                    // back to 0.
                    int selectedPos = mymatches_tabs.getSelectedTabPosition() >= 0 && mymatches_tabs.getSelectedTabPosition() <= 2 ? mymatches_tabs.getSelectedTabPosition() : 0;

                    if (i == selectedPos)
                        view.setActivated(true);
                    else view.setActivated(false);

                    LinearLayout ll_tab_data_lay = view.findViewById(R.id.ll_tab_data_lay);
                    TextView tv_player_type = view.findViewById(R.id.tv_player_type);
                    TextView tv_player_type_count = view.findViewById(R.id.tv_player_type_count);

                    tv_player_type.setText(title);
                    if (baseFragment instanceof MyContestsFragment) {
                        tv_player_type_count.setText("(" + my_contest_size + ")");
                    } else if (baseFragment instanceof MyTeamsFragment) {
                        tv_player_type_count.setText("(" + my_team_size + ")");
                    } else {
                        tv_player_type_count.setText("");
                    }

                    // Setting the same view again is harmless and attaches it the first time it is
                    // inflated.
                    tab.setCustomView(view);
                }
            }
        }
    }

    /**
     * Index 1 is the MyContestsFragment page, so only that tab label is redrawn.
     */
    public void setMy_contest_size(long my_contest_size) {
        this.my_contest_size = my_contest_size;
        updateTabs(1);
    }

    /**
     * Index 2 is the MyTeamsFragment page.
     */
    public void setMy_team_size(long my_team_size) {
        this.my_team_size = my_team_size;
        updateTabs(2);
    }

    public long getMy_team_size() {
        return my_team_size;
    }

    /**
     * Runs once during setup and again on every timer tick, updating the remaining-time text and
     * showing the expiry dialog while the match time is over.
     */
    private void setMatchData() {
        if (getMatchModel() != null) {
            tv_timer_time.setText(getMatchModel().getRemainTimeText());
            if (getMatchModel().isMatchTimeExpire()) {
                showMatchExpireDialog();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Swaps the default transition for a fade when leaving.
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onMatchTimeUpdate() {
        setMatchData();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_constest1;
    }

    /**
     * Builds one custom tab for each team setting returned by getTeamSettingList(false) and draws
     * the first one as activated. The listener is attached before any tab is added, so selecting
     * the first tab triggers tsTabListner and builds the pager. With an empty list no tab is
     * added, and the pager is never set up.
     */
    public void setupTeamSettingTabs() {
        MatchModel matchModel = getMatchModel();
        if (matchModel != null) {
            ts_tabs.addOnTabSelectedListener(tsTabListner);
            teamSettingModelList = matchModel.getTeamSettingList(false);
            if (teamSettingModelList.size() > 1) {
                updateViewVisibitity(rv_tabs_ts, View.VISIBLE);
            } else {
                updateViewVisibitity(rv_tabs_ts, View.GONE);
            }
            for (int i = 0; i < teamSettingModelList.size(); i++) {
                TabLayout.Tab tab = ts_tabs.newTab();
                View tabLayout = LayoutInflater.from(this).inflate(R.layout.include_ts_tab, null);
                TextView tv_ts_name = tabLayout.findViewById(R.id.tv_ts_name);
                tv_ts_name.setText(teamSettingModelList.get(i).getTS_NAME());
                if (i == 0) {
                    tabLayout.setActivated(true);
                    tab.select();
                }
                tab.setCustomView(tabLayout);
                ts_tabs.addTab(tab);
            }
        }
    }

    public TeamSettingModel getSelectedTeamType() {
        // A position of -1 (no selection) falls back to the first setting. The list must not be
        // empty, or get throws.
        return teamSettingModelList.get(ts_tabs.getSelectedTabPosition() == -1 ? 0 : ts_tabs.getSelectedTabPosition());
    }

    public void showBottomSheetDialogFragment(Bundle bundle) {
        TermsAndConditionsBottomSheetDialogFragment termsAndConditionsBottomSheetDialogFragment = new TermsAndConditionsBottomSheetDialogFragment();
        termsAndConditionsBottomSheetDialogFragment.setArguments(bundle);
        // The dialog is tagged with its class's simple name in the fragment manager.
        termsAndConditionsBottomSheetDialogFragment.show(getFm(), termsAndConditionsBottomSheetDialogFragment.getClass().getSimpleName());
    }
}
