/*
 * Shows the app-wide selected match as a header with team names, logos, toss message, date and
 * time and a live countdown, and below it a three-page pager of contests, joined contests and
 * teams. initializeComponent fills the header and then builds one tab per team setting of the
 * match. Selecting a team-setting tab creates or refreshes the pager and may open a bottom sheet
 * for that setting. While the screen is resumed it listens to the application's match timer to
 * refresh the countdown. Other callers push contest and team counts through setters, and those
 * counts are shown in the pager's tab labels.
 */
package com.app.ui.main.kabaddi.contest;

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
import com.app.ui.main.kabaddi.contest.fragments.ContestsFragment;
import com.app.ui.main.kabaddi.contest.fragments.MyContestsFragment;
import com.app.ui.main.kabaddi.contest.fragments.MyTeamsFragment;
import com.google.android.material.tabs.TabLayout;
import com.rest.WebServices;

import java.util.List;

public class ContestActivity1 extends AppBaseActivity implements MatchTimerListener {

    public static final int REQUEST_CREATE_TEAM = 103, REQUEST_JOIN_CONTEST = 104, REQUEST_SWITCH_TEAM = 105,
            REQUEST_LOW_BALANCE = 106, REQUEST_CHOOSE_PLAYER = 107, REQUEST_UPDATE_TEAM = 108,
            REQUEST_CREATE_PRIVATE_CONTEST = 109;
    TextView tv_team1_name, tv_team1_name_short;
    TextView tv_team2_name_short, tv_team2_name;
    ImageView iv_team1;
    ImageView iv_team2;
    TextView tv_win;
    LinearLayout ll_match_toss;
    TextView tv_match_time;
    TextView tv_match_date;
    TextView tv_match_time_com;
    TextView tv_match_date_com;
    TextView tv_match_time2;
    TextView tv_match_date2;
    TextView tv_timer_time, tv_match_name_sec;
    ToolbarFragment toolbarFragment;
    ViewPager viewpager_match;
    ViewPagerAdapter adapter1;
    TabLayout mymatches_tabs;
    long my_contest_size = 0;
    long my_team_size = 0;
    RelativeLayout rv_tabs_ts;
    TabLayout ts_tabs;
    List<TeamSettingModel> teamSettingModelList;

    /**
     * Reads the selection from the application on every call instead of caching it, so each use
     * reflects the match that is selected at that moment.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_constest1;
    }

    /**
     * Registers for timer ticks only while in the foreground; onPause removes the registration, so
     * countdown updates stop when the screen is not visible.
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

    /**
     * Everything here depends on a selected match; without one the screen closes right away
     * through onBackPressed. The order matters: the header is filled first, then setMatchData,
     * then the team-setting tabs, whose first selection builds the pager.
     */
    @Override
    public void initializeComponent() {
        super.initializeComponent();
        if (getMatchModel() != null) {
            Fragment fragmentById = getFm().findFragmentById(R.id.fragment_toolbar);
            // Only a fragment of the base type is treated as the toolbar; otherwise
            // toolbarFragment stays null and the toolbar is not set up.
            if (fragmentById instanceof AppBaseFragment) {
                toolbarFragment = (ToolbarFragment) fragmentById;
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
            // An empty toss message hides the whole toss row; the text is still assigned, so the
            // row only needs to be shown again for it to display.
            if (getMatchModel().getToss_message().equals("")) {
                updateViewVisibitity(ll_match_toss, View.GONE);
            }
            tv_win.setText(getMatchModel().getToss_message());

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

            setMatchData();

            viewpager_match = findViewById(R.id.viewpager_match);
            mymatches_tabs = findViewById(R.id.mymatches_tabs);

            rv_tabs_ts = findViewById(R.id.rv_tabs_ts);
            // The team-setting row starts hidden; setupTeamSettingTabs shows it only when there
            // are at least two settings.
            updateViewVisibitity(rv_tabs_ts, View.GONE);
            ts_tabs = findViewById(R.id.ts_tabs);
            // Removing the listener before setupTeamSettingTabs adds it again keeps it from being
            // registered twice if this method runs more than once.
            ts_tabs.removeOnTabSelectedListener(tsTabListner);
            setupTeamSettingTabs();
        } else {
            onBackPressed();
        }
    }

    /**
     * The first call builds the adapter with three fixed pages, Contests at 0, My Matches at 1 and
     * My Teams at 2, and keeps whatever page was current. Later calls, such as switching to
     * another team-setting tab, keep the adapter. They re-initialize only the visible fragment and
     * fire onPageSelected by hand, because the page itself has not changed and the ViewPager would
     * not report it.
     */
    private void setupViewPager() {
        if (adapter1 == null) {
            int pos = viewpager_match.getCurrentItem();
            adapter1 = new ViewPagerAdapter(getFm());
            AppBaseFragment f = new ContestsFragment();
            adapter1.addFragment(f, "Contests");
            adapter1.addFragment(new MyContestsFragment(), "My Matches");
            adapter1.addFragment(new MyTeamsFragment(), "My Teams");

            viewpager_match.addOnPageChangeListener(pageChangeListener);
            viewpager_match.setAdapter(adapter1);
            mymatches_tabs.setupWithViewPager(viewpager_match);
            viewpager_match.setCurrentItem(pos);
            // -1 redraws the custom view of every tab, so the labels and count slots exist before
            // any count is set.
            updateTabs(-1);
        } else {
            AppBaseFragment fr = adapter1.getItem(viewpager_match.getCurrentItem());
            fr.initializeComponent();
            pageChangeListener.onPageSelected(viewpager_match.getCurrentItem());
        }
    }

    /**
     * Selecting a team-setting tab marks its custom view active and refreshes the pager for the
     * new setting. If the application reports that a popup is needed for the tab's TS_KEY, it
     * opens the bottom sheet with that setting's data under DATA2 and its name under DATA3.
     */
    TabLayout.OnTabSelectedListener tsTabListner = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null)
                customView.setActivated(true);
            setupViewPager();
            TeamSettingModel selectedTeamType = getSelectedTeamType();
            boolean andCheckNeedTsPopup = MyApplication.getInstance().needTsPopup(selectedTeamType.getTS_KEY());
            if (andCheckNeedTsPopup) {
                Bundle bundle = new Bundle();
                // Only keys TS2 to TS5 supply DATA2; any other key opens the sheet with DATA3
                // alone.
                switch (selectedTeamType.getTS_KEY()) {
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
                bundle.putString("DATA3", selectedTeamType.getTS_NAME());
                showBottomSheetDialogFragment(bundle);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                customView.setActivated(false);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Forwards each page change to the fragment shown on that page, so the fragment can refresh
     * itself when it becomes visible.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            adapter1.getItem(i).onPageSelected();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * A pos of -1 redraws all pager tabs; any other value redraws only that index. It returns at
     * once if the tab layout has not been looked up yet.
     */
    private void updateTabs(int pos) {
        if (mymatches_tabs == null)
            return;
        for (int j = 0; j < adapter1.getCount(); j++) {
            if (pos == -1 || pos == j) {
                AppBaseFragment frg = adapter1.getItem(j);
                CharSequence title = adapter1.getPageTitle(j);
                TabLayout.Tab tabAt = mymatches_tabs.getTabAt(j);
                if (tabAt != null) {
                    View customView = tabAt.getCustomView();
                    // An existing custom view is reused, so a repeated redraw only updates its
                    // text instead of inflating a new view.
                    if (customView == null)
                        customView = LayoutInflater.from(this).inflate(R.layout.include_create_teat_tab, null);
                    // A selected position outside 0 to 2, including -1 when nothing is selected
                    // yet, is treated as 0, so on the first layout the Contests tab is drawn as
                    // active.
                    int tmpPos = (mymatches_tabs.getSelectedTabPosition() >= 0 && mymatches_tabs.getSelectedTabPosition() <= 2) ? mymatches_tabs.getSelectedTabPosition() : 0;
                    if (j == tmpPos)
                        customView.setActivated(true);
                    else
                        customView.setActivated(false);

                    LinearLayout ll_tab_data_lay = customView.findViewById(R.id.ll_tab_data_lay);
                    TextView tv_player_type = customView.findViewById(R.id.tv_player_type);
                    TextView tv_player_type_count = customView.findViewById(R.id.tv_player_type_count);

                    tv_player_type.setText(title);
                    // Only the two count pages show a number. For example, a my_team_size of 3
                    // shows "(3)" on My Teams, while Contests gets an empty count.
                    if (frg instanceof MyContestsFragment)
                        tv_player_type_count.setText("(" + my_contest_size + ")");
                    else if (frg instanceof MyTeamsFragment)
                        tv_player_type_count.setText("(" + my_team_size + ")");
                    else
                        tv_player_type_count.setText("");

                    tabAt.setCustomView(customView);
                }
            }
        }
    }

    /**
     * Stores the count and redraws only tab 1, the My Matches page.
     */
    public void setMy_contest_size(long my_contest_size) {
        this.my_contest_size = my_contest_size;
        updateTabs(1);
    }

    /**
     * Stores the count and redraws only tab 2, the My Teams page.
     */
    public void setMy_team_size(long my_team_size) {
        this.my_team_size = my_team_size;
        updateTabs(2);
    }

    public long getMy_team_size() {
        return my_team_size;
    }

    /**
     * Runs once during setup and again on every timer tick. It rewrites the remaining-time text
     * and shows the expiry dialog whenever the match reports that its time has expired, so the
     * dialog is requested again on each tick after expiry.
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
        // Replaces the default window animation with a fade when leaving, including the automatic
        // close when no match is selected.
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onMatchTimeUpdate() {
        setMatchData();
    }

    /**
     * The selection listener is attached before any tab is added, so selecting the first tab runs
     * the listener, which in turn creates the pager. With an empty settings list no tab is
     * created, so the pager is never set up.
     */
    public void setupTeamSettingTabs() {
        MatchModel m = getMatchModel();
        if (m != null) {
            ts_tabs.addOnTabSelectedListener(tsTabListner);
            teamSettingModelList = m.getTeamSettingList(false);
            if (teamSettingModelList.size() > 1)
                updateViewVisibitity(rv_tabs_ts, View.VISIBLE);
            else
                updateViewVisibitity(rv_tabs_ts, View.GONE);

            for (int i = 0; i < teamSettingModelList.size(); i++) {
                TabLayout.Tab tabAt = ts_tabs.newTab();
                View view = LayoutInflater.from(this).inflate(R.layout.include_ts_tab, null);
                TextView tv_ts_name = view.findViewById(R.id.tv_ts_name);
                tv_ts_name.setText(teamSettingModelList.get(i).getTS_NAME());
                // Only the first tab starts active and selected; every other tab is added
                // unselected.
                if (i == 0) {
                    view.setActivated(true);
                    tabAt.select();
                }
                tabAt.setCustomView(view);
                ts_tabs.addTab(tabAt);
            }
        }
    }

    /**
     * With no tab selected, the position -1 falls back to index 0, the first setting in
     * teamSettingModelList.
     */
    public TeamSettingModel getSelectedTeamType() {
        return teamSettingModelList.get(ts_tabs.getSelectedTabPosition() == -1 ? 0 : ts_tabs.getSelectedTabPosition());
    }

    public void showBottomSheetDialogFragment(Bundle bundle) {
        TermsAndConditionsBottomSheetDialogFragment bottomSheetDialogFragment = new TermsAndConditionsBottomSheetDialogFragment();
        bottomSheetDialogFragment.setArguments(bundle);
        // The sheet is shown on the activity's fragment manager and tagged with its class's simple
        // name.
        bottomSheetDialogFragment.show(getFm(), bottomSheetDialogFragment.getClass().getSimpleName());
    }
}
