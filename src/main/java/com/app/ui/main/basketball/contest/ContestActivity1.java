/*
 * Shows the header and tabs for the match that MyApplication holds as selected: team names, logos,
 * toss message, date and time, and a countdown refreshed by the application's match timer. A row
 * of team-setting tabs is built from the match, and selecting one of them builds (once) or
 * refreshes a pager with three fragments: contests, the user's contests and the user's teams.
 * Selecting a team setting can also open a bottom sheet with that setting's text. Counts pushed
 * through setMy_contest_size and setMy_team_size are redrawn into the matching pager tab, and the
 * timer listener is held only between onResume and onPause.
 */
package com.app.ui.main.basketball.contest;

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
import com.app.ui.main.basketball.contest.fragments.ContestsFragment;
import com.app.ui.main.basketball.contest.fragments.MyContestsFragment;
import com.app.ui.main.basketball.contest.fragments.MyTeamsFragment;
import com.app.ui.main.dashboard.profile.leaderboard.dailog.TermsAndConditionsBottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.rest.WebServices;

import java.util.List;

public class ContestActivity1 extends AppBaseActivity implements MatchTimerListener {
    public static final int REQUEST_CREATE_TEAM = 103;
    public static final int REQUEST_JOIN_CONTEST = 104;
    public static final int REQUEST_SWITCH_TEAM = 105;
    public static final int REQUEST_LOW_BALANCE = 106;
    public static final int REQUEST_CHOOSE_PLAYER = 107;
    public static final int REQUEST_UPDATE_TEAM = 108;
    public static final int REQUEST_CREATE_PRIVATE_CONTEST = 109;
    ToolbarFragment toolbarFragment;
    ImageView iv_team1, iv_team2;
    TextView tv_team1_name_short, tv_win, tv_match_time, tv_match_date,
            tv_match_name_sec, tv_match_date2, tv_match_time2, tv_match_time_com, tv_match_date_com, tv_timer_time;

    TextView tv_team1_name, tv_team2_name, tv_team2_name_short;
    LinearLayout ll_match_toss;
    ViewPagerAdapter adapter1;
    TabLayout ts_tabs, mymatches_tabs;
    RelativeLayout rv_tabs_ts;
    List<TeamSettingModel> teamSettingModelList;
    ViewPager viewpager_match;
    /**
     * Counts shown in brackets on pager tabs 1 and 2; both read 0 until a setter is called.
     */
    long my_contest_size = 0, my_team_size = 0;

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and removing in onPause means onMatchTimeUpdate only refreshes the
        // countdown while the screen is in the foreground.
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
        // Without a selected match there is nothing to show, so the screen closes at once through
        // onBackPressed.
        if (getMatchModel() != null) {
            Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
            if (fragment instanceof AppBaseFragment) {
                toolbarFragment = (ToolbarFragment) fragment;
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(this);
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
            // An empty toss message hides the whole toss row; tv_win still receives the empty
            // text.
            if (getMatchModel().getToss_message().equals("")){
                updateViewVisibitity(ll_match_toss,View.GONE);
            }
            tv_win.setText(getMatchModel().getToss_message());
            // The same date and time strings go into three pairs of views, which the layout
            // presumably shows in different states of the header.
            tv_match_date.setText(getMatchModel().getMatchDateText2());
            tv_match_time.setText(getMatchModel().getMatchTimeText2());

            tv_match_date_com.setText(getMatchModel().getMatchDateText2());
            tv_match_time_com.setText(getMatchModel().getMatchTimeText2());

            tv_match_date2.setText(getMatchModel().getMatchDateText2());
            tv_match_time2.setText(getMatchModel().getMatchTimeText2());

            GameTypeModel gameTypeModel = getMatchModel().getGametype();
            tv_match_name_sec.setText(gameTypeModel.getName());
            loadImage(this, iv_team1, null, getMatchModel().getTeam1().getImage(), R.mipmap.ic_launcher_round);
            loadImage(this, iv_team2, null, getMatchModel().getTeam2().getImage(), R.mipmap.ic_launcher_round);

            // Fills the countdown once now instead of waiting for the first timer tick, and shows
            // the expiry dialog at once if the match has already started.
            setMatchData();
            viewpager_match = (ViewPager) findViewById(R.id.viewpager_match);
            mymatches_tabs = (TabLayout) findViewById(R.id.mymatches_tabs);
            rv_tabs_ts = (RelativeLayout) findViewById(R.id.rv_tabs_ts);
            // The setting tabs stay hidden unless setupTeamSettingTabs finds more than one
            // setting.
            updateViewVisibitity(rv_tabs_ts, View.GONE);
            ts_tabs = (TabLayout) findViewById(R.id.ts_tabs);
            // Dropping the listener before setupTeamSettingTabs adds it again keeps a second
            // initializeComponent call from registering it twice.
            ts_tabs.removeOnTabSelectedListener(tsTabListner);
            setupTeamSettingTabs();
        } else {
            onBackPressed();
        }

    }

    /**
     * Reached only from a setting-tab selection. The first call builds the adapter and wires the
     * tabs; later calls reuse the same fragments and only ask the visible one to reload.
     */
    private void setupViewPager() {
        if (adapter1 == null) {
            // Read before the adapter is set, so on the first build this is 0 and the pager opens
            // on Contests.
            int selectIndex = viewpager_match.getCurrentItem();
            adapter1 = new ViewPagerAdapter(getFm());
            adapter1.addFragment(new ContestsFragment(), "Contests");
            adapter1.addFragment(new MyContestsFragment(), "My Matches");
            adapter1.addFragment(new MyTeamsFragment(), "My Teams");
            viewpager_match.addOnPageChangeListener(pageChangeListener);
            viewpager_match.setAdapter(adapter1);
            mymatches_tabs.setupWithViewPager(viewpager_match);
            viewpager_match.setCurrentItem(selectIndex);
            // -1 redraws all three custom tabs so the titles and counts appear straight after
            // setupWithViewPager.
            updateTabs(-1);
        } else {
            adapter1.getItem(viewpager_match.getCurrentItem()).initializeComponent();
            // The page has not changed, so the listener is called by hand to make the visible
            // fragment run onPageSelected again.
            pageChangeListener.onPageSelected(viewpager_match.getCurrentItem());
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Forwards the selection to the page's fragment, which lets each page reload its data
            // when it is shown.
            AppBaseFragment fragment = adapter1.getItem(position);
            fragment.onPageSelected();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    // Refreshes the custom tab views; -1 updates every tab, otherwise only the given index.
    private void updateTabs(int special_index) {
        if (mymatches_tabs == null) {
            return;
        }
        // Only the tab whose index matches special_index is redrawn, or every tab when it is -1.
        // For example, setMy_team_size(3) calls updateTabs(2) and only tab 2 gets "(3)".
        for (int i = 0; i < adapter1.getCount(); i++) {
            if (special_index == -1 || special_index == i) {
                AppBaseFragment fragment = adapter1.getItem(i);
                CharSequence tabname = adapter1.getPageTitle(i);
                TabLayout.Tab tab = mymatches_tabs.getTabAt(i);
                if (tab != null) {
                    View v = tab.getCustomView();
                    if (v == null) {
                        // The tab layout is inflated once per tab and reused on later redraws,
                        // since the view stored by setCustomView comes back here.
                        v = LayoutInflater.from(this).inflate(R.layout.include_create_teat_tab, null);
                    }
                    // Any selected position outside 0..2, such as -1 when nothing is selected, is
                    // treated as tab 0 for the activated state.
                    int selected = mymatches_tabs.getSelectedTabPosition() >= 0 && mymatches_tabs.getSelectedTabPosition() <= 2 ? mymatches_tabs.getSelectedTabPosition() : 0;
                    if (i == selected) {
                        v.setActivated(true);
                    } else {
                        v.setActivated(false);
                    }
                    LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_tab_data_lay);

                    TextView tv_tab_data = (TextView) v.findViewById(R.id.tv_player_type);
                    TextView tv_tab_size = (TextView) v.findViewById(R.id.tv_player_type_count);
                    tv_tab_data.setText(tabname);
                    // The count label depends on the fragment's type, not on its position:
                    // contests show no count, the user's contests show my_contest_size and the
                    // user's teams show my_team_size.
                    if (fragment instanceof MyContestsFragment) {
                        tv_tab_size.setText("(" + my_contest_size + ")");
                    } else if (fragment instanceof MyTeamsFragment) {
                        tv_tab_size.setText("(" + my_team_size + ")");
                    } else {
                        tv_tab_size.setText("");
                    }
                    tab.setCustomView(v);
                }
            }
        }
    }

    public void setMy_contest_size(long my_contest_size) {
        this.my_contest_size = my_contest_size;
        updateTabs(1);
    }

    public void setMy_team_size(long my_team_size) {
        this.my_team_size = my_team_size;
        updateTabs(2);
    }

    public long getMy_team_size() {
        return my_team_size;
    }

    private void setMatchData() {
        if (getMatchModel() != null) {
            // Runs at start and on every timer tick, so the countdown text and the expiry check
            // follow the application timer.
            tv_timer_time.setText(getMatchModel().getRemainTimeText());
            if (getMatchModel().isMatchTimeExpire()) {
                showMatchExpireDialog();
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_constest1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the default back handling so that closing this screen uses the fade
        // animations.
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onMatchTimeUpdate() {
        setMatchData();
    }

    /**
     * The listener is attached before any tab is added, so selecting the first tab below reaches
     * tsTabListner, which in turn builds the pager.
     */
    public void setupTeamSettingTabs() {
        MatchModel matchModel = getMatchModel();
        if (matchModel == null)
            return;
        ts_tabs.addOnTabSelectedListener(tsTabListner);
        // The tab order follows this list, and getSelectedTeamType depends on that because it
        // looks up a setting by tab position.
        teamSettingModelList = matchModel.getTeamSettingList(false);
        if (teamSettingModelList.size() > 1) {
            updateViewVisibitity(rv_tabs_ts, View.VISIBLE);

        } else {
            updateViewVisibitity(rv_tabs_ts, View.GONE);

        }
        for (int i = 0; i < teamSettingModelList.size(); i++) {
            TabLayout.Tab tab = ts_tabs.newTab();
            View v = LayoutInflater.from(this).inflate(R.layout.include_ts_tab, null);
            TextView tv_ts_name = (TextView) v.findViewById(R.id.tv_ts_name);
            tv_ts_name.setText(teamSettingModelList.get(i).getTS_NAME());
            // Only the first setting starts selected and drawn as activated; the others stay
            // inactive until tapped.
            if (i == 0) {
                v.setActivated(true);
                tab.select();
            }
            tab.setCustomView(v);
            ts_tabs.addTab(tab);
        }
    }

    TabLayout.OnTabSelectedListener tsTabListner = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The custom view may still be null if this runs before setCustomView has been called
            // on the tab.
            View v = tab.getCustomView();
            if (v != null)
                v.setActivated(true);
            // Every setting change builds or refreshes the pager, so the fragments can read the
            // new setting through getSelectedTeamType.
            setupViewPager();

            TeamSettingModel model = getSelectedTeamType();
            // The application decides whether this setting's popup is due. The sheet gets the
            // setting's name as DATA3, and DATA2 only when the key is TS2 to TS5; any other key
            // sends DATA3 alone.
            if (MyApplication.getInstance().needTsPopup(model.getTS_KEY())) {
                Bundle bundle = new Bundle();
                switch (model.getTS_KEY()) {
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
                bundle.putString("DATA3", model.getTS_NAME());
                showBottomSheetDialogFragment(bundle);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View v = tab.getCustomView();
            if (v != null)
                v.setActivated(false);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    public TeamSettingModel getSelectedTeamType() {
        // A position of -1, meaning no tab is selected, falls back to the first setting.
        return teamSettingModelList.get(ts_tabs.getSelectedTabPosition() == -1 ? 0 : ts_tabs.getSelectedTabPosition());
    }

    public void showBottomSheetDialogFragment(Bundle bundle) {
        TermsAndConditionsBottomSheetDialogFragment bottomSheetDialogFragment =
                new TermsAndConditionsBottomSheetDialogFragment();
        bottomSheetDialogFragment.setArguments(bundle);
        // Tagged with the class name, so every popup from this screen uses the same fragment tag.
        bottomSheetDialogFragment.show(getFm(), bottomSheetDialogFragment.getClass().getSimpleName());
    }
}
