/*
 * Shows one contest of the currently selected basketball match, with its prize pool, entry fee,
 * team fill, bonus badges and tabs for prize breakup, leaderboard and, for non-fixture matches,
 * stats. The match comes from the application singleton and the contest id from intent extra
 * "DATA1". The screen closes at once if either is missing. Otherwise it requests the contest
 * detail (request id 28), keeps the first category that has contests, fills the header from its
 * first contest and builds the tab pager once. Joining runs from the join button to create team
 * (103) or choose team (104), then a confirmation dialog and the join request (id 16). A low
 * balance detours through add cash (106) and reopens the confirmation. The shared state is
 * contestCategoryModel, detailBean, total_winners, adapter and the last confirmation dialog.
 */
package com.app.ui.main.basketball.contest.contestdetail;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.appbase.ViewPagerAdapter;
import com.app.model.ContestCategoryModel;
import com.app.model.ContestModel;
import com.app.model.ContestStaggerBonusModel;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.RewardModel;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.CustomerJoinContestRequestModel;
import com.app.model.webresponsemodel.CustomerJoinContestResponseModel;
import com.app.model.webresponsemodel.MatchContestResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.staggerbounsdialog.StaggerBonusDialog;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.basketball.contest.contestdetail.fragments.LeaderboardFragment;
import com.app.ui.main.basketball.contest.contestdetail.fragments.WinnerBreakupFragment;
import com.app.ui.main.basketball.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.basketball.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.basketball.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.basketball.mycontest.fragments.MatchStatsFragment;
import com.app.ui.main.basketball.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.basketball.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.basketball.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.basketball.scoreboard.FullScoreboardActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.List;

import org.json.JSONObject;

/**
 * The activity itself is the click listener for every view wired in setContestData and
 * setDreamTeam, and the callback target for both web requests it sends.
 */
public class ContestDetailActivity extends AppBaseActivity {


    TextView tv_info;
    ShimmerTextView tv_offer_entry;
    LinearLayout cv_data;
    LinearLayout ll_wining;
    ImageView iv_contest_share;
    ToolbarFragment toolbarFragment;
    SwipeRefreshLayout swipe_layout;
    ViewPager viewpager_match;
    TabLayout mymatches_tabs;
    ViewPagerAdapter adapter;
    TextView tv_price_pool_title, tv_price_pool, tv_entry, tv_winners,cashbonus;
    ImageView iv_discount_image,iv_winners;
    TextView tv_more_entry;
    ProgressBar pb_teams;
    TextView tv_first_prize;
    TextView tv_teams_left;
    TextView tv_total_teams;
    TextView tv_teams_win;
    TextView tv_single_multi, tv_single_multi_text;
    LinearLayout ll_join;
    LinearLayout ll_g_flex;
    /**
     * Copied from the first contest in setContestData and passed to the leaderboard tab as
     * "DATA2". It stays 0 until a contest has been loaded.
     */
    long total_winners;
    /**
     * Null until a detail response carries at least one category whose contest list is non-empty.
     * A later response with an empty list leaves the previous value in place. Every handler reads
     * only getContests().get(0) from it.
     */
    ContestCategoryModel contestCategoryModel;
    /**
     * Replaced on every successful detail response, and may be null. The join click needs it to
     * decide between creating a first team and choosing an existing one.
     */
    MatchContestResponseModel.DetailBean detailBean;
    /**
     * Holds the most recently opened confirmation dialog, so the join response can dismiss it or
     * route a low balance through its listener.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;

    TextView tv_confirm_win,tv_confirm_win_text;
    LinearLayout ll_winners_count;
    LinearLayout ll_dream_team;
    LinearLayout ll_teams_win;
    LinearLayout ll_teams_wing;
    LinearLayout ll_bonus;
    LinearLayout ll_sbbonus_lay;

    /**
     * Read from the application-wide selection on every call rather than cached, so each check
     * sees the current selected match.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public ContestCategoryModel getContestCategoryModel() {
        return contestCategoryModel;
    }

    /**
     * Re-reads the intent extras on each call. It returns -1 when there are no extras or no
     * "DATA1" key, and initializeComponent rejects any value <= 0.
     */
    public long getMatchContestId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getLong("DATA1", -1);
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // Without a match or a positive contest id there is nothing to load, so the screen closes
        // before any view lookup or request.
        if (getMatchModel() == null || getMatchContestId() <= 0) {
            onBackPressed();
            return;
        }
        Fragment toolbarFragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (toolbarFragment instanceof AppBaseFragment) {
            this.toolbarFragment = (ToolbarFragment) toolbarFragment;
            this.toolbarFragment.initializeComponent();
            this.toolbarFragment.setToolbarView(this);
        }
        setupSwipeLayout();
        iv_contest_share = findViewById(R.id.iv_contest_share);
        tv_info = findViewById(R.id.tv_info);
        // The info line is always hidden on this screen.
        updateViewVisibitity(tv_info, View.GONE);
        cv_data = findViewById(R.id.cv_data);
        tv_price_pool_title = findViewById(R.id.tv_price_pool_title);
        tv_price_pool = findViewById(R.id.tv_price_pool);
        iv_discount_image = findViewById(R.id.iv_discount_image);

        tv_more_entry = findViewById(R.id.tv_more_entry);
        pb_teams = findViewById(R.id.pb_teams);
        tv_teams_left = findViewById(R.id.tv_teams_left);
        tv_total_teams = findViewById(R.id.tv_total_teams);
        tv_teams_win = findViewById(R.id.tv_teams_win);
        ll_teams_wing = findViewById(R.id.ll_teams_wing);
        tv_single_multi = findViewById(R.id.tv_single_multi);
        tv_single_multi_text = findViewById(R.id.tv_single_multi_text);
        ll_join = findViewById(R.id.ll_join);
        ll_wining = findViewById(R.id.ll_wining);
        cashbonus = findViewById(R.id.cashbonus);

        tv_first_prize = findViewById(R.id.tv_first_prize);
        tv_entry = findViewById(R.id.tv_entry);

        tv_winners = findViewById(R.id.tv_winners);
        iv_winners = findViewById(R.id.iv_winners);
        ll_g_flex = findViewById(R.id.ll_g_flex);

        tv_confirm_win = findViewById(R.id.tv_confirm_win);
        tv_confirm_win_text = findViewById(R.id.tv_confirm_win_text);

        ll_winners_count = findViewById(R.id.ll_winners_count);
        ll_dream_team = (LinearLayout) findViewById(R.id.ll_dream_team);

        // INVISIBLE rather than GONE keeps the winners block's space in the layout.
        updateViewVisibitity(ll_winners_count, View.INVISIBLE);
        ll_teams_win = findViewById(R.id.ll_teams_win);
        ll_bonus = findViewById(R.id.ll_bonus);
        ll_sbbonus_lay = findViewById(R.id.ll_sbbonus_lay);
        tv_offer_entry = (ShimmerTextView)findViewById(R.id.tv_offer_entry);

        // These three run before any data exists: contestCategoryModel is still null here, so
        // setContestData takes its empty branch, blanking the texts and removing click listeners
        // until the response arrives.
        setupContestDetailView();
        setContestData();
        setDreamTeam();

        viewpager_match = findViewById(R.id.viewpager_match);
        mymatches_tabs = findViewById(R.id.mymatches_tabs);

        // The pager is not built here. setupViewPager runs only from the detail response, after
        // total_winners has been set.
        getContestDetail();
    }



    /**
     * Built once: the adapter guard means later refreshes reuse the same fragments. The
     * leaderboard's "DATA2" therefore keeps the winner count from the first response.
     */
    private void setupViewPager() {

        if (adapter != null) return;
        adapter = new ViewPagerAdapter(getFm());

        // Fixture matches get two tabs (Prize Breakup, Leaderboard). Any other match also gets a
        // Stats tab, so index 1 is the Leaderboard in both layouts.
        if (getMatchModel().isFixtureMatch()) {//Fixture

            Bundle bundle = new Bundle();
            bundle.putLong("DATA1", getMatchContestId());
            WinnerBreakupFragment winnerBreakupFragment = new WinnerBreakupFragment();
            winnerBreakupFragment.setArguments(bundle);
            adapter.addFragment(winnerBreakupFragment, "Prize Breakup");

            bundle = new Bundle();
            bundle.putLong("DATA1", getMatchContestId());
            bundle.putLong("DATA2", total_winners);
            LeaderboardFragment leaderboardFragment = new LeaderboardFragment();
            leaderboardFragment.setArguments(bundle);
            adapter.addFragment(leaderboardFragment, "Leaderboard");
        } else {
            //Prize breakup
            Bundle bundle = new Bundle();
            bundle.putLong("DATA1", getMatchContestId());
            WinnerBreakupFragment winnerBreakupFragment = new WinnerBreakupFragment();
            winnerBreakupFragment.setArguments(bundle);
            adapter.addFragment(winnerBreakupFragment, "Prize Breakup");
            //Leader board
            bundle = new Bundle();
            bundle.putLong("DATA1", getMatchContestId());
            bundle.putLong("DATA2", total_winners);
            LeaderboardFragment leaderboardFragment = new LeaderboardFragment();
            leaderboardFragment.setArguments(bundle);
            adapter.addFragment(leaderboardFragment, "Leaderboard");
            //Stats
            adapter.addFragment(new MatchStatsFragment(), "Stats");
        }

        viewpager_match.setAdapter(adapter);
        mymatches_tabs.setupWithViewPager(viewpager_match);
        updateTabs();


        // Non-fixture matches open on the Leaderboard tab instead of Prize Breakup.
        if (!getMatchModel().isFixtureMatch()) {
            viewpager_match.setCurrentItem(1);
        }
        // The page listener is attached 200 ms later, so the programmatic selection just above is
        // not reported to it. After that, every page change calls onPageSelected on the newly
        // shown fragment so it can load its data.
        viewpager_match.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewpager_match.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        adapter.getItem(position).onPageSelected();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }, 200);
    }

    /**
     * Gives each tab a custom view from include_my_contest_tab. A view is inflated only when the
     * tab has none, and the first tab is marked activated. The view gets the adapter's page title
     * and an empty count. Nothing happens if the tab layout was never found.
     */
    private void updateTabs() {
        if (mymatches_tabs == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.getItem(i);
            CharSequence txttitle = adapter.getPageTitle(i);
            TabLayout.Tab tab = mymatches_tabs.getTabAt(i);
            if (tab != null) {
                View custom_tab_view = tab.getCustomView();
                if (custom_tab_view == null) {
                    custom_tab_view = LayoutInflater.from(this).inflate(R.layout.include_my_contest_tab, null);
                    if (i == 0) {
                        custom_tab_view.setActivated(true);
                    } else {
                        custom_tab_view.setActivated(false);
                    }
                }
                TextView tv_title = custom_tab_view.findViewById(R.id.tv_player_type);
                TextView tv_count = custom_tab_view.findViewById(R.id.tv_player_type_count);
                tv_title.setText(txttitle);
                tv_count.setText("");
                tab.setCustomView(custom_tab_view);
            }
        }
    }

    /**
     * Returns null before the pager exists. Otherwise it returns the fragment at the pager's
     * current position.
     */
    public AppBaseFragment getCurrentSelectedFragment() {
        if (adapter == null) return null;
        return (AppBaseFragment) adapter.getItem(viewpager_match.getCurrentItem());
    }

    /**
     * Asks the fragment at the given index to reload. Callers pass 1, the Leaderboard in both tab
     * layouts. It does nothing before the pager is built.
     */
    private void callTabDataRefresh(int position) {
        if (adapter == null) return;
        adapter.getItem(position).onPageSelected();
    }


    private void setupSwipeLayout() {
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        // A pull reloads the contest detail and the visible tab together. The spinner is cleared
        // by hideRefreshing when response 28 arrives.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_layout.setRefreshing(true);
                getContestDetail();
                if (adapter != null) {
                    adapter.getItem(viewpager_match.getCurrentItem()).onPageSelected();
                }
            }
        });
    }

    /**
     * Each of these three swipe helpers is null-guarded, so calls made before setupSwipeLayout has
     * run are ignored.
     */
    public void updateSwipeLayoutState(boolean enable) {
        if (swipe_layout == null) return;
        swipe_layout.setEnabled(enable);
    }

    public void showRefreshing() {
        if (swipe_layout == null) return;
        swipe_layout.setRefreshing(true);
    }

    public void hideRefreshing() {
        if (swipe_layout == null) return;
        swipe_layout.setRefreshing(false);
    }

    /**
     * The cv_data block is shown only for fixture matches and hidden for every other state.
     */
    private void setupContestDetailView() {
        if (getMatchModel() == null) return;

        if (getMatchModel().isFixtureMatch()) {
            updateViewVisibitity(cv_data, View.VISIBLE);
        } else {
            updateViewVisibitity(cv_data, View.GONE);
        }
    }

    /**
     * The top-team button appears only for matches that are not fixture, live or abandoned. Its
     * listener is cleared when hidden so it cannot open the preview.
     */
    private void setDreamTeam(){
        if (getMatchModel() == null) return;
        if(getMatchModel().isFixtureMatch() || getMatchModel().isLiveMatch() || getMatchModel().isAbondentMatch()){
            updateViewVisibitity(ll_dream_team, View.GONE);
            ll_dream_team.setOnClickListener(null);
        }else {
            updateViewVisibitity(ll_dream_team, View.VISIBLE);
            ll_dream_team.setOnClickListener(this);
        }
    }

    /**
     * Renders the header from the first contest. It runs once at start-up with no data and again
     * after each successful detail response, so every branch sets visibility explicitly instead of
     * relying on earlier state.
     */
    private void setContestData() {

        if (contestCategoryModel == null) {
            updateViewVisibitity(iv_contest_share, View.GONE);
            updateViewVisibitity(ll_g_flex, View.GONE);
            updateViewVisibitity(tv_single_multi, View.GONE);
            updateViewVisibitity(tv_single_multi_text, View.GONE);
            updateViewVisibitity(ll_teams_wing, View.GONE);
            ll_join.setOnClickListener(null);
            ll_winners_count.setOnClickListener(null);
            ll_wining.setOnClickListener(null);
            iv_contest_share.setOnClickListener(null);
            tv_single_multi_text.setOnClickListener(null);
            tv_price_pool.setText("");
            tv_winners.setText("");
            tv_entry.setText("");
            pb_teams.setProgress(0);
            tv_teams_left.setText("");
            tv_total_teams.setText("");
            return;
        }

        // The response handler only stores a category whose contest list is non-empty, so index 0
        // exists here.
        ContestModel contestModel = contestCategoryModel.getContests().get(0);

        if (contestModel == null) return;
        total_winners = contestModel.getTotal_winners();

        ll_join.setOnClickListener(this);
        ll_winners_count.setOnClickListener(this);
        ll_wining.setOnClickListener(this);
        tv_single_multi_text.setOnClickListener(this);
        tv_single_multi.setOnClickListener(this);
        ll_teams_win.setOnClickListener(this);
        tv_first_prize.setOnClickListener(this);
        tv_confirm_win.setOnClickListener(this);
        ll_sbbonus_lay.setOnClickListener(this);

        // A stagger bonus replaces the plain bonus row with the stagger layout and a shimmering
        // offer text. The Shimmer is kept in the view's tag under R.id.shimmer_text, so repeated
        // refreshes reuse one instance and do not restart it while it is animating.
        if(contestModel.getStagger_bonus() != null) {
            updateViewVisibitity(ll_bonus, View.GONE);
            updateViewVisibitity(ll_sbbonus_lay, View.VISIBLE);
            Object object = tv_offer_entry.getTag(R.id.shimmer_text);
            Shimmer shimmer;
            if (object == null) {
                shimmer = new Shimmer();
                tv_offer_entry.setTag(R.id.shimmer_text, shimmer);
            } else {
                shimmer = (Shimmer) object;
            }
            if (!shimmer.isAnimating()) {
                shimmer.start(tv_offer_entry);
            }
        }else {
            updateViewVisibitity(ll_sbbonus_lay, View.GONE);
            // A cash bonus of exactly "0" hides the bonus row. Otherwise the suffix depends on
            // isBonusPercent: for example "10" becomes "10% Bonus" or "10 Bonus".
            if(contestModel.getCashBonus().equalsIgnoreCase("0")) {
                updateViewVisibitity(ll_bonus, View.GONE);
            }else {
                if (contestModel.isBonusPercent()) {
                    cashbonus.setText(contestModel.getCashBonus() + "% Bonus");
                } else {
                    cashbonus.setText(contestModel.getCashBonus() + " Bonus");
                }
                updateViewVisibitity(ll_bonus, View.VISIBLE);
            }
        }

        tv_first_prize.setText(currency_symbol + contestModel.getFirst_winning_breakup());
        tv_price_pool.setText(currency_symbol + contestModel.getTotalPriceText());
        tv_entry.setText(currency_symbol +contestModel.getEntryFeesText());
        tv_winners.setText(String.valueOf(contestModel.getTotal_winners()));

        if(contestModel.getTotal_winners() > 0){
            updateViewVisibitity(iv_winners, View.VISIBLE);
        }else {
            updateViewVisibitity(iv_winners, View.GONE);
        }

        // The bar counts joined teams. For example, 100 total and 30 left gives progress 70 of
        // 100, with "30" and "100" shown beside it.
        pb_teams.setMax(contestModel.getTotal_team());
        pb_teams.setProgress(contestModel.getTotal_team() - contestModel.getTotal_team_left());
        tv_teams_left.setText(contestModel.getTotal_team_left() + "");
        tv_total_teams.setText(contestModel.getTotal_team() + "");


        // A full contest keeps the share icon but dims it to 0.2 alpha and removes its listener.
        if (!contestModel.isContestFull()) {
            iv_contest_share.setOnClickListener(this);
            iv_contest_share.setAlpha(1.0f);
        } else {
            iv_contest_share.setOnClickListener(null);
            iv_contest_share.setAlpha(0.2f);
        }


        // Visibility is decided separately from the listener above. The icon shows only for a
        // fixture match where the user has joined with at least one team.
        if (contestModel.isAtleastOneTeamJoin() && getMatchModel().isFixtureMatch()) {
            updateViewVisibitity(iv_contest_share, View.VISIBLE);
        } else {
            updateViewVisibitity(iv_contest_share, View.GONE);
        }



         // Flexible is checked before guaranteed, so a contest flagged as both gets the flexible
         // icon and label. All three branches make the row visible, and only the zero-price check
         // further down can hide it again.
         if (contestModel.isCompressionAllow()) {
            updateViewVisibitity(ll_g_flex, View.VISIBLE);
            tv_confirm_win.setBackgroundResource(R.drawable.icon_new_flexi);
            tv_confirm_win_text.setText("Flexible Prize Pool");

        } else if (contestModel.isConfirmWin()) {
            updateViewVisibitity(ll_g_flex, View.VISIBLE);
            tv_confirm_win.setBackgroundResource(R.drawable.icon_new_guaranteed);
            tv_confirm_win_text.setText("Guaranteed Prize Pool");
        }else {
             tv_confirm_win_text.setText("Prize Pool");
             updateViewVisibitity(ll_g_flex, View.VISIBLE);
        }


        // A multi-join contest shows "M" with "Upto N" from the per-user team limit. A single-join
        // contest shows "S" and hides the limit text.
        if (contestModel.isMultiJoinContest()) {
            tv_single_multi.setText("M");
            tv_single_multi_text.setText("Upto " + contestModel.getPer_user_team_allowed());
            updateViewVisibitity(tv_single_multi, View.VISIBLE);
            updateViewVisibitity(tv_single_multi_text, View.VISIBLE);
        } else {
            tv_single_multi.setText("S");
            tv_single_multi_text.setText("");
            updateViewVisibitity(tv_single_multi, View.VISIBLE);
            updateViewVisibitity(tv_single_multi_text, View.GONE);
        }

        // The win-percentage row is hidden for practice contests or when the percentage string is
        // empty. Otherwise it reads, for example, "55% Win".
        if (contestModel.isPracticeContest() || !isValidString(contestModel.getTeamWinningPercent())) {
            updateViewVisibitity(ll_teams_wing, View.GONE);
        } else {
            updateViewVisibitity(ll_teams_wing, View.VISIBLE);
            tv_teams_win.setText(contestModel.getTeamWinningPercent() + "% Win");
        }

        // A non-empty "more" entry fee is shown struck through beside the actual fee as the
        // undiscounted price.
        String more_entry_text = contestModel.getMoreEntryFeesText();
        if (isValidString(more_entry_text)) {
            tv_more_entry.setText(currency_symbol +more_entry_text);
            updateViewVisibitity(tv_more_entry, View.VISIBLE);
            tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            tv_more_entry.setText("");
            updateViewVisibitity(iv_discount_image, View.GONE);
            updateViewVisibitity(tv_more_entry, View.GONE);
        }

        // A total price of 0 is rendered as a practice contest: the pool text becomes "Practice",
        // the flex row is hidden and the winners block becomes invisible. The pool title is hidden
        // in both branches.
        if (contestModel.getTotal_price() != 0) {
            updateViewVisibitity(tv_price_pool_title, View.GONE);
            updateViewVisibitity(ll_g_flex, View.VISIBLE);
        }else {
            updateViewVisibitity(tv_price_pool_title, View.GONE);
            updateViewVisibitity(ll_g_flex, View.GONE);
            updateViewVisibitity(ll_winners_count, View.INVISIBLE);
            tv_price_pool.setText("Practice");
        }

        // The next stagger tier can override what was set above. A "freeEntry" of "Y" shows FREE
        // and, unless a struck price is already visible, strikes through the normal fee. Otherwise
        // a positive bonus is formatted into the bonus text. A missing JSON key makes getDouble or
        // getString throw, and the empty catch keeps the values already set.
        if(contestModel.getStagger_bonus() != null) {
            try {
                JSONObject nextData = contestModel.getNextJoinedTeamStaggerData();
                if (nextData != null) {
                    double bonus = nextData.getDouble("bonus");
                    String bonusType = nextData.getString("bonusType");
                    String freeEntry = nextData.getString("freeEntry");
                    if(freeEntry.equals("Y")){
                        tv_entry.setText("FREE");
                        if(tv_more_entry.getVisibility()!= View.VISIBLE) {
                            tv_more_entry.setText(currency_symbol + contestModel.getEntryFeesText());
                            updateViewVisibitity(tv_more_entry, View.VISIBLE);
                            tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    }else if(bonus > 0){
                      String bonusValue = contestModel.getCashBonusValueString2(bonus,bonusType);
                        if(isValidString(bonusValue)){
                            cashbonus.setText(bonusValue+" Bonus");
                            updateViewVisibitity(ll_bonus, View.GONE);
                        }else {
                            updateViewVisibitity(ll_bonus, View.GONE);
                        }
                    }
                }
            }catch (Exception e){}
        }
    }


    /**
     * Dispatches by view id. Every contest-based case first needs contestCategoryModel and reads
     * only its first contest. Most cases swallow any exception, so a failure simply does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dream_team:
                // Opens the team preview for the top team: "DATA1" 0, "DATA2" -1, "DATA3" "TOP
                // TEAM", with no customer team model set.
                Bundle bundle1 = new Bundle();
                bundle1.putLong("DATA1", 0);
                bundle1.putLong("DATA2", -1);
                bundle1.putString("DATA3", "TOP TEAM");
                openTeamPreviewDialog(bundle1);
                break;
            // Opens the full scoreboard with no extras, and only when a match is selected.
            case R.id.tv_full_scoreboard:
                if (getMatchModel() == null) return;
                goToFullScoreboardActivity(null);
                break;
            // Shares the contest by passing its match-contest id as a string under "DATA".
            case R.id.iv_contest_share:
                if (contestCategoryModel == null) return;
                try {
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("DATA", String.valueOf(contestModel.getMatch_contest_id()));
                    goToSharePrivateContestDialog(bundle);
                } catch (Exception e) {
                }
                break;
            // A contest that does not allow multiple entries cannot be joined when full or when
            // the user has no joins left. After that, detailBean must be present and
            // checkContestJoinAvailable must pass.
            case R.id.ll_join:

                if (contestCategoryModel == null) return;
                ContestModel contestModel = contestCategoryModel.getContests().get(0);

                if (!contestModel.isMultiContestAllowed()) {
                    if (contestModel.isContestFull()) return;
                    if (!contestModel.isMoreJoinAvailable()) return;
                }
                if (detailBean == null) return;
                if (!checkContestJoinAvailable(contestModel)) return;
                // With zero teams the user must create one first, through request code 103 with
                // the contest id under "DATA2". Otherwise they pick a team through request code
                // 104 with the contest id under "DATA1" and the multi-team flag under "DATA9".
                // "DATA2" carries the already joined teams, or an empty string when multiple
                // contests are allowed.
                if (detailBean.getTotal_teams() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("DATA2", contestModel.getMatch_contest_id());
                    bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                    goToCreateTeamActivity(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                    bundle.putString("DATA2", contestModel.isMultiContestAllowed()?"":contestModel.getJoined_teams());
                    bundle.putBoolean("DATA9", contestModel.isMultiTeamAllowed());
                    bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                    goToChooseTeamActivity(bundle);
                }

                break;
            // Writes the contest's entry fee text into the stagger bonus model before showing it,
            // so the dialog receives the fee on that same object.
            case R.id.ll_sbbonus_lay:
                try{
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel1 = contestCategoryModel.getContests().get(0);
                    if(contestModel1.getStagger_bonus() != null){
                        contestModel1.getStagger_bonus().setEntryFee(contestModel1.getEntryFeesText());
                        goToContestStaggerBonus(contestModel1.getStagger_bonus());
                    }
                }catch (Exception e){

                }
                break;
            // Both views open the winner breakup, but only when the contest has at least one
            // winner. They pass the contest id and total price.
            case R.id.ll_wining:
            case R.id.ll_winners_count:
                try {
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel3 = contestCategoryModel.getContests().get(0);
                    if (contestModel3.getTotal_winners() > 0) {
                        bundle1 = new Bundle();
                        bundle1.putLong("DATA", contestModel3.getMatch_contest_id());
                        bundle1.putDouble("DATA1", contestModel3.getTotal_price());
                        goToContestWinnerBreakup(bundle1);
                    }
                } catch (Exception e) {
                }
                break;
            // This tooltip checks guaranteed before flexible, the reverse of the label order in
            // setContestData. A contest that is neither shows nothing.
            case R.id.tv_confirm_win:
                try {
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel2 = contestCategoryModel.getContests().get(0);
                    if (contestModel2.isConfirmWin()) {
                        showTobeEarnTooltip(v,"Confirmed Contest");
                    }else if(contestModel2.isCompressionAllow()){
                        showTobeEarnTooltip(v,"Prize Pool will depend on how many spots are filled");
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.tv_first_prize:
                try {
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel2 = contestCategoryModel.getContests().get(0);
                    showTobeEarnTooltip(v,"First Prize = "+currency_symbol +contestModel2.getFirst_winning_breakup());
                } catch (Exception e) {
                }
                break;
            case R.id.ll_teams_win:
                try {
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel2 = contestCategoryModel.getContests().get(0);
                    showTobeEarnTooltip(v,contestModel2.getTotal_winners()+" teams wins in this contest");
                } catch (Exception e) {
                }
                break;
            case R.id.tv_single_multi_text:
                if (contestCategoryModel == null) return;
                try {
                    ContestModel contestModel2 = contestCategoryModel.getContests().get(0);
                    showTobeEarnTooltip(v,"Max "+contestModel2.getPer_user_team_allowed() + " entries allowed\nin this contest");
                } catch (Exception e) {
                }
                break;
            // The wording follows isMultiTeamAllowed: "entries" for multi-team contests, "entry"
            // otherwise. The number is the per-user team limit in both cases.
            case R.id.tv_single_multi:
                try {
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel2 = contestCategoryModel.getContests().get(0);
                    if(contestModel2.isMultiTeamAllowed()){
                        showTobeEarnTooltip(v,"Max "+contestModel2.getPer_user_team_allowed() + " entries allowed\nin this contest");
                    }else {
                        showTobeEarnTooltip(v,"Max "+contestModel2.getPer_user_team_allowed() + " entry allowed\nin this contest");
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    // Tooltips are currently not shown.
    private void showTobeEarnTooltip(View view,String msg){
    }

    /**
     * Extras are attached only when a bundle is given, and nothing starts once the activity is
     * finishing.
     */
    public void goToFullScoreboardActivity(Bundle bundle) {
        Intent intent = new Intent(this, FullScoreboardActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        if (isFinishing()) return;
        startActivity(intent);
    }

    /**
     * The dialog gets an empty argument bundle. Its data comes only through
     * setContestStaggerBonusModel before show.
     */
    private void goToContestStaggerBonus(ContestStaggerBonusModel model){
        StaggerBonusDialog dialog = StaggerBonusDialog.getInstance(new Bundle());
        dialog.setContestStaggerBonusModel(model);
        dialog.show(getFm(), dialog.getClass().getSimpleName());
    }

    /**
     * The result comes back to onActivityResult under request code 103, where a returned team may
     * lead to the join confirmation. Entering and leaving this way uses the fade animations.
     */
    public void goToCreateTeamActivity(Bundle bundle) {

        Intent intent = new Intent(ContestDetailActivity.this, CreateTeamActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);

        if (isFinishing()) return;
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToSharePrivateContestDialog(Bundle bundle) {
        SharePrivateContestDialog dialog = SharePrivateContestDialog.getInstance(bundle);
        if (isFinishing()) return;
        dialog.show(getFm(), dialog.getClass().getSimpleName());
    }

    /**
     * The result comes back under request code 104. On RESULT_OK the contest detail and
     * leaderboard are refreshed and any returned rewards are shown.
     */
    public void goToChooseTeamActivity(Bundle bundle) {
        Intent intent = new Intent(ContestDetailActivity.this, ChooseTeamActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, 104);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }


    /**
     * Uses the same fade transition as the forward navigations, including the early exit from
     * initializeComponent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestWinnerBreakup(Bundle bundle) {
        WinnerBreakupDialog winnerBreakupDialog = WinnerBreakupDialog.getInstance(bundle);
        winnerBreakupDialog.show(getSupportFragmentManager(), winnerBreakupDialog.getClass().getSimpleName());
    }

    /**
     * All three listener callbacks are empty, so profile, share and edit actions from this preview
     * have no effect here.
     */
    private void openTeamPreviewDialog(Bundle bundle) {
        final TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(bundle);
        teamPreviewDialog.setCustomerTeamModel(null);
        teamPreviewDialog.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needGoToProfile(String customer_id) {

            }

            @Override
            public void needTeamShare(CustomerTeamModel customerTeamModel) {

            }

            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel) {

            }
        });
        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }

    /**
     * Aborts when either id is -1, the default used when a result bundle lacks the key. The dialog
     * receives the contest id ("DATA"), the entry fee ("DATA4") and the team id as text ("DATA3").
     */
    private void openConfirmJoinContest(final String entry_fees, final long match_contest_id, final long team_id) {
        if (match_contest_id == -1 || team_id == -1) return;
        Bundle bundle = new Bundle();
        bundle.putLong("DATA", match_contest_id);
        bundle.putString("DATA4", entry_fees);
        bundle.putString("DATA3", String.valueOf(team_id));
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int multipleContestCount) {
                // The dialog supplies how many entries to join, and that count is forwarded to the
                // join request unchanged.
                callJoinContest(entry_fees, match_contest_id, team_id,multipleContestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                // A low balance closes this dialog and serialises the pre-join data to JSON with
                // Gson. It sends that data, the team id, the contest id and the fee to add cash
                // under request code 106, whose result reopens the confirmation.
                confirmationJoinContestDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(preJoinedModel));
                bundle.putLong("DATA1", team_id);
                bundle.putLong("DATA2", match_contest_id);
                bundle.putString("DATA3",entry_fees);

                goToAddCashActivity(bundle, 106);
            }

        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }




    /**
     * Shows the pull-to-refresh spinner and requests the detail with this activity as callback.
     * The reply arrives in onWebRequestResponse as request id 28.
     */
    private void getContestDetail() {
        if (getMatchModel() == null) return;
        showRefreshing();
        getWebRequestHelper().getMatchContestDetail(getMatchContestId(), getMatchModel().getMatch_id(), this);
    }

    /**
     * Builds the join request from the team id (as text), the match id, the contest id and the
     * entry count. The entry fee is set only when non-empty. The progress shown here is dismissed
     * when request 16 responds.
     */
    private void callJoinContest(final String entry_fees, final long match_contest_id, final long team_id,int multipleContestCount) {
        if (getMatchModel() == null) return;
        displayProgressBar(false);
        CustomerJoinContestRequestModel model = new CustomerJoinContestRequestModel();
        model.customer_team_id = String.valueOf(team_id);
        model.match_unique_id = getMatchModel().getMatch_id();
        model.match_contest_id = match_contest_id;
        model.multipleContestCount = multipleContestCount;
        if (isValidString(entry_fees))
            model.entry_fees = entry_fees;
        getWebRequestHelper().customerJoinContest(model, this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // 16: customer contest join, 28: match contest detail
        if (webRequest.getWebRequestId() == 16) {
            // The join progress is dismissed before base handling, so it also closes on 401 and
            // 412 replies.
            dismissProgressBar();
        }
        super.onWebRequestResponse(webRequest);
        // After base handling, 412 and 401 replies stop here, so neither the detail nor the join
        // handler runs for them.
        if (webRequest.getResponseCode() == 412 ||
                webRequest.getResponseCode() == 401)
            return;

        switch (webRequest.getWebRequestId()) {
            case 28:
                hideRefreshing();
                handleContestDetailResponse(webRequest);
                break;
            case 16:
                handleCustomerJoinContestResponse(webRequest);
                break;
        }
    }

    /**
     * Any successful reply replaces detailBean, but contestCategoryModel changes only when the
     * first category has contests. The header and pager are updated only while the activity is not
     * finishing.
     */
    private void handleContestDetailResponse(WebRequest webRequest) {
        MatchContestResponseModel responseModel = (MatchContestResponseModel) webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (responseModel == null) return;
        if (!responseModel.isError()) {
            detailBean = responseModel.getDetail();
            List<ContestCategoryModel> contestCategoryModels = responseModel.getData();
            if (contestCategoryModels != null && contestCategoryModels.size() > 0 && contestCategoryModels.get(0).getContests() != null && contestCategoryModels.get(0).getContests().size() > 0) {
                contestCategoryModel = contestCategoryModels.get(0);
            }
            if (isFinishing()) {
                return;
            }
            setContestData();
            // Runs after setContestData, so total_winners is already current when the pager is
            // built for the first time.
            setupViewPager();
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }

    /**
     * A successful join reply has two outcomes. A positive need_pay means the balance was short:
     * the wallet is updated and the dialog's low-balance path runs, but only while the dialog
     * exists. Otherwise the join is done.
     */
    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel responseModel = (CustomerJoinContestResponseModel) webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (responseModel == null) return;
        if (!responseModel.isError()) {
            if (isFinishing()) return;
            CustomerJoinContestResponseModel.PreJoinedModel Model = responseModel.getData();
            if (Model == null) return;
            UserModel userModel = getUserModel();
            if (Model.getNeed_pay() > 0) {
                if (Model.getWallet() != null && userModel != null) {
                    userModel.setWallet(Model.getWallet());
                    updateUserInPrefs();
                }
                try {
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null) {
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(Model);
                    }
                } catch (Exception e) {
                }
            } else {
                // On a completed join the user sees the message and the confirmation closes if
                // still showing. The wallet is saved, the detail and the leaderboard tab reload,
                // and the congratulation and any contest rewards are shown.
                showCustomToast(responseModel.getMessage());
                try {
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null &&
                            confirmationJoinContestDialog.getDialog().isShowing()) {
                        confirmationJoinContestDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                if (responseModel.getData().getWallet() != null && userModel != null) {
                    userModel.setWallet(responseModel.getData().getWallet());
                    updateUserInPrefs();
                }
                getContestDetail();
                callTabDataRefresh(1);
                showCongratulationDialog(true);
                showRewardReceivedDialog(responseModel.getContestRewards());
            }
        } else {
            if (isFinishing()) return;
            showErrorMsg(responseModel.getMessage());
        }
    }


    /**
     * Handles the three results started from this screen: create team (103), choose team (104) and
     * add cash (106).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Create team returns the contest id under "DATA2" and the new team id under "DATA1".
            // The confirmation opens only when "DATA5" or "DATA6" is empty, and the "DATA5" string
            // is passed where the entry fee goes. When both are non-empty nothing opens.
            case 103:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    long match_contest_id = bundle.getLong("DATA2", -1);
                    long team_id = bundle.getLong("DATA1", -1);
                    bundle.getString("DATA4", "");
                    String isOfferApply = bundle.getString("DATA5", "");
                    String offer_entry_fees = bundle.getString("DATA6", "");
                    bundle.getString("DATA7", "");
                    bundle.getString("DATA8", "");
                    if (!isValidString(isOfferApply) || !isValidString(offer_entry_fees)) {
                        openConfirmJoinContest(isOfferApply, match_contest_id, team_id);
                    }
                }
                break;
            // A successful team choice reloads the detail and the leaderboard. It then shows any
            // rewards sent back as a JSON list under "DATA_REWARD", parsed with a Gson TypeToken,
            // and a parse failure is only printed.
            case 104:
                if (resultCode == RESULT_OK) {
                    getContestDetail();
                    callTabDataRefresh(1);
                    if(data != null){
                        try {
                            Bundle bundle = data.getExtras();
                            if(bundle != null){
                                String rewardData = bundle.getString("DATA_REWARD","");
                                if(isValidString(rewardData)){
                                    List<RewardModel> rewardModels = new Gson().fromJson(rewardData,new TypeToken<List<RewardModel>>(){}.getType());
                                    showRewardReceivedDialog(rewardModels);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                break;

            // Returning from add cash reopens the confirmation with the contest id ("DATA"), team
            // id ("DATA1") and fee ("DATA2"). Missing ids default to -1, which
            // openConfirmJoinContest rejects.
            case 106:
                if (resultCode != RESULT_OK || data == null) return;
                if (data.getExtras() == null) return;
                Bundle bundle = data.getExtras();
                long match_contest_id = bundle.getLong("DATA", -1);
                long team_id = bundle.getLong("DATA1", -1);
                String entry_fees = bundle.getString("DATA2", "");
                openConfirmJoinContest(entry_fees, match_contest_id, team_id);
                break;
        }
    }

    /**
     * Public refresh hook: reloads the contest detail and the leaderboard tab (index 1).
     */
    public void teamSwitchSuccessfully() {
        getContestDetail();
        callTabDataRefresh(1);
    }

    /**
     * Returns the first contest's team type, or null until a contest has been loaded.
     */
    public String getSelectedTeamType() {
        if (contestCategoryModel != null) {
            ContestModel contestModel = contestCategoryModel.getContests().get(0);
            if (contestModel != null) {
                return contestModel.getTeam_type();
            }
        }
        return null;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_contest_detail;
    }


}
