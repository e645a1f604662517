/*
 * Shows one contest of the currently selected match. It checks the launch extras, binds the header
 * views and asks the server for the contest detail. When that response arrives, it fills the
 * header from the first contest of the first category and builds a tab pager with prize breakup
 * and leaderboard, plus stats for non-fixture matches. The contest category, the detail bean and
 * the pager adapter start out null and are set only by a detail response, so click handlers and
 * refresh paths check them before use. Joining goes through the create-team or choose-team screens
 * and their activity results, then a confirmation dialog whose proceed callback posts the join
 * request; a successful join reloads the detail and the leaderboard tab.
 */
package com.app.ui.main.soccer.contest.contestdetail;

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
import com.app.ui.main.soccer.contest.contestdetail.fragments.LeaderboardFragment;
import com.app.ui.main.soccer.contest.contestdetail.fragments.WinnerBreakupFragment;
import com.app.ui.main.soccer.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.soccer.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.soccer.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.soccer.mycontest.fragments.MatchStatsFragment;
import com.app.ui.main.soccer.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.soccer.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.soccer.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.soccer.scoreboard.FullScoreboardActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.List;

import org.json.JSONObject;

public class ContestDetailActivity extends AppBaseActivity {
    ToolbarFragment toolbarFragment;
    ViewPagerAdapter adapter;
    ViewPager viewpager_match;
    TabLayout mymatches_tabs;
    TextView tv_info;
    SwipeRefreshLayout swipe_layout;
    ImageView iv_contest_share;
    LinearLayout cv_data;

    TextView tv_price_pool_title;
    TextView tv_price_pool;
    ImageView iv_discount_image;
    TextView tv_more_entry;

    ProgressBar pb_teams;
    TextView tv_teams_left;
    TextView tv_total_teams;
    TextView tv_teams_win;
    LinearLayout ll_teams_win;

    TextView tv_single_multi;
    TextView tv_single_multi_text;

    TextView cashbonus;

    LinearLayout ll_join;
    LinearLayout ll_wining;
    TextView tv_first_prize;
    TextView tv_entry;
    TextView tv_winners;
    ImageView iv_winners;

    TextView tv_confirm_win;
    LinearLayout ll_g_flex;
    LinearLayout ll_winners_count;
    TextView tv_confirm_win_text;
    LinearLayout ll_dream_team;
    LinearLayout ll_bonus;

    ShimmerTextView tv_offer_entry;
    LinearLayout ll_sbbonus_lay;

    /**
     * Holds the first category from the latest detail response whose contest list was non-empty.
     * It is null until then, so every reader checks it before calling getContests().get(0).
     */
    ContestCategoryModel contestCategoryModel;
    /**
     * Kept so the join response handler can reach the open confirmation dialog, either to pass it
     * a low-balance result or to dismiss it after a successful join.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;

    /**
     * Copied from the first contest in setContestData and passed to the leaderboard fragment as
     * DATA2 when the pager is built. It stays 0 when no contest data has been loaded by then.
     */
    long total_winners;
    LinearLayout ll_teams_wing;

    /**
     * Detail part of the latest successful contest response. The join click needs it to choose
     * between creating a first team and picking an existing one, and returns early while it is
     * null.
     */
    MatchContestResponseModel.DetailBean detailBean;

    /**
     * The selected match comes from the application object rather than the intent, so it can be
     * null; initializeComponent closes the screen in that case before anything dereferences it.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public ContestCategoryModel getContestCategoryModel() {
        return contestCategoryModel;
    }

    /**
     * Returns -1 when the intent has no extras or no DATA1 entry. initializeComponent treats any
     * value at or below zero as invalid and leaves the screen.
     */
    public long getMatchContestId() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            return data.getLong("DATA1", -1);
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
    public int getLayoutResourceId() {
        return R.layout.activity_contest_detail;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        if (getMatchModel() == null || getMatchContestId() <= 0) {
            onBackPressed();
            return;
        }
        Fragment fragment_top = getFm().findFragmentById(R.id.fragment_toolbar);
        // The toolbar is set up only when the container holds an AppBaseFragment; the cast then
        // assumes that fragment is a ToolbarFragment.
        if (fragment_top instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment_top;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }

        // The swipe layout must be bound before getContestDetail runs, because that call shows the
        // refresh spinner through it.
        setupSwipeLayout();

        iv_contest_share = findViewById(R.id.iv_contest_share);
        tv_info = findViewById(R.id.tv_info);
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
        ll_dream_team = findViewById(R.id.ll_dream_team);

        // The winners count row starts INVISIBLE rather than GONE, so it keeps its space in the
        // header layout.
        updateViewVisibitity(ll_winners_count, View.INVISIBLE);

        ll_teams_win = findViewById(R.id.ll_teams_win);
        ll_bonus = findViewById(R.id.ll_bonus);
        ll_sbbonus_lay = findViewById(R.id.ll_sbbonus_lay);
        tv_offer_entry = findViewById(R.id.tv_offer_entry);

        // All three calls depend on the views bound above. Only setContestData reads contest data,
        // which is still absent at this point.
        setupContestDetailView();
        setContestData();
        setDreamTeam();

        // The pager and tabs are only looked up here. setupViewPager attaches the adapter once the
        // first successful detail response comes back.
        viewpager_match = findViewById(R.id.viewpager_match);
        mymatches_tabs = findViewById(R.id.mymatches_tabs);

        // Starts the detail request; handleContestDetailResponse continues the setup when the
        // response with id 28 arrives.
        getContestDetail();
    }

    /**
     * Builds the tabs only once. Because of the early return, later detail responses after a
     * refresh or a join keep the existing pages, and the leaderboard keeps the total_winners value
     * from the first response. Fixture matches get two tabs; other matches get three, with Stats
     * appended after Leaderboard.
     */
    private void setupViewPager() {
        if (adapter != null) return;
        adapter = new ViewPagerAdapter(getFm());
        if (getMatchModel().isFixtureMatch()) {
            Bundle data1 = new Bundle();
            data1.putLong("DATA1", getMatchContestId());
            WinnerBreakupFragment winnerBreakupFragment = new WinnerBreakupFragment();
            winnerBreakupFragment.setArguments(data1);
            adapter.addFragment(winnerBreakupFragment, "Prize Breakup");
            Bundle data = new Bundle();
            data.putLong("DATA1", getMatchContestId());
            data.putLong("DATA2", total_winners);
            LeaderboardFragment leaderboardFragment = new LeaderboardFragment();
            leaderboardFragment.setArguments(data);
            adapter.addFragment(leaderboardFragment, "Leaderboard");
        }
        else {
            Bundle data1 = new Bundle();
            data1.putLong("DATA1", getMatchContestId());
            WinnerBreakupFragment winnerBreakupFragment = new WinnerBreakupFragment();
            winnerBreakupFragment.setArguments(data1);
            adapter.addFragment(winnerBreakupFragment, "Prize Breakup");
            Bundle data = new Bundle();
            data.putLong("DATA1", getMatchContestId());
            data.putLong("DATA2", total_winners);
            LeaderboardFragment leaderboardFragment = new LeaderboardFragment();
            leaderboardFragment.setArguments(data);
            adapter.addFragment(leaderboardFragment, "Leaderboard");
            adapter.addFragment(new MatchStatsFragment(), "Stats");
        }


        viewpager_match.setAdapter(adapter);
        mymatches_tabs.setupWithViewPager(viewpager_match);
        updateTabs();

        // For non-fixture matches the pager opens on index 1, the Leaderboard, instead of Prize
        // Breakup.
        if (!getMatchModel().isFixtureMatch()) {
            viewpager_match.setCurrentItem(1);
        }

        // The page listener is added 200 ms later, after the initial setCurrentItem(1), so that
        // first selection is not reported to it. Once it is attached, every page switch calls that
        // page's onPageSelected so the page can load its data.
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
     * Gives each tab a custom view showing the page title and an empty count. Only a newly
     * inflated view for the first tab is marked activated. Tabs that already have a custom view
     * keep their activated state and only get their texts reset.
     */
    private void updateTabs() {
        if (mymatches_tabs == null) return;
        final int totalTab = adapter.getCount();
        for (int i = 0; i < totalTab; i++) {
            adapter.getItem(i);
            CharSequence pageTitle = adapter.getPageTitle(i);
            TabLayout.Tab tab = mymatches_tabs.getTabAt(i);
            if (tab == null) continue;
            View tabview = tab.getCustomView();
            if (tabview == null) {
                tabview = LayoutInflater.from(this).inflate(R.layout.include_my_contest_tab, null);
                if (i == 0) {
                    tabview.setActivated(true);
                }
                else {
                    tabview.setActivated(false);
                }
            }
            TextView tv_player_type = tabview.findViewById(R.id.tv_player_type);
            TextView tv_player_type_count = tabview.findViewById(R.id.tv_player_type_count);
            tv_player_type.setText(pageTitle);
            tv_player_type_count.setText("");
            tab.setCustomView(tabview);
        }
    }

    /**
     * Returns null until the first successful detail response has built the pager.
     */
    public AppBaseFragment getCurrentSelectedFragment() {
        if (adapter == null) return null;
        return adapter.getItem(viewpager_match.getCurrentItem());
    }

    /**
     * Does nothing before the pager exists. Callers pass 1, which is the Leaderboard in both pager
     * layouts.
     */
    private void callTabDataRefresh(int position) {
        if (adapter == null) return;
        adapter.getItem(position).onPageSelected();
    }

    private void setupSwipeLayout() {
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        // A pull refreshes both the contest header, through a new detail request, and the page
        // currently shown. The spinner is turned off when the detail response arrives.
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
     * Public so that other code can switch pull-to-refresh on or off; calls made before the layout
     * is bound are ignored.
     */
    public void updateSwipeLayoutState(boolean isEnable) {
        if (swipe_layout == null) return;
        swipe_layout.setEnabled(isEnable);
    }

    /**
     * Does nothing before the swipe layout is bound.
     */
    public void showRefreshing() {
        if (swipe_layout == null) return;
        swipe_layout.setRefreshing(true);
    }

    /**
     * Called when the detail response arrives, which ends both the initial load and a
     * pull-to-refresh.
     */
    public void hideRefreshing() {
        if (swipe_layout == null) return;
        swipe_layout.setRefreshing(false);
    }

    /**
     * The header card is shown only for fixture matches and hidden for every other match state.
     */
    private void setupContestDetailView() {
        if (getMatchModel() != null) {
            if (getMatchModel().isFixtureMatch()) {
                updateViewVisibitity(cv_data, View.VISIBLE);
            }
            else {
                updateViewVisibitity(cv_data, View.GONE);
            }
        }
    }

    /**
     * The top-team entry is shown only when the match is not a fixture, not live and not
     * abandoned. Its listener is removed while it is hidden, so a stale click does nothing.
     */
    private void setDreamTeam() {
        if (getMatchModel() != null) {
            if (getMatchModel().isFixtureMatch() || getMatchModel().isLiveMatch() || getMatchModel().isAbondentMatch()) {
                updateViewVisibitity(ll_dream_team, View.GONE);
                ll_dream_team.setOnClickListener(null);
            }
            else {
                updateViewVisibitity(ll_dream_team, View.VISIBLE);
                ll_dream_team.setOnClickListener(this);
            }
        }
    }

    /**
     * Fills the header from the first contest, or clears it when there is none. Several steps
     * overwrite earlier ones, so their order matters. The prize label row set by the flexible or
     * guaranteed block is hidden again when the total price is zero. The stagger block at the end
     * can replace the entry fee text and the struck-through fee.
     */
    private void setContestData() {
        if (contestCategoryModel != null) {
            // Only the first contest of the category is shown. handleContestDetailResponse stores
            // a category only when this list is non-empty, so get(0) has an element.
            ContestModel contestModel = contestCategoryModel.getContests().get(0);
            if (contestModel != null) {
                total_winners = contestModel.getTotal_winners();

                // Click targets are attached only once real contest data exists; the empty branch
                // below detaches several of them again.
                ll_join.setOnClickListener(this);
                ll_winners_count.setOnClickListener(this);
                ll_wining.setOnClickListener(this);
                tv_single_multi_text.setOnClickListener(this);
                tv_single_multi.setOnClickListener(this);
                ll_teams_win.setOnClickListener(this);
                tv_first_prize.setOnClickListener(this);
                tv_confirm_win.setOnClickListener(this);
                ll_sbbonus_lay.setOnClickListener(this);

                // With a stagger bonus, the plain bonus badge is hidden and the stagger row is
                // shown with a shimmering offer text.
                if (contestModel.getStagger_bonus() != null) {
                    updateViewVisibitity(ll_bonus, View.GONE);
                    updateViewVisibitity(ll_sbbonus_lay, View.VISIBLE);

                    // The Shimmer is cached as a view tag, so each detail refresh reuses one
                    // instance and starts it only when it is not already running.
                    Object tag = tv_offer_entry.getTag(R.id.shimmer_text);
                    Shimmer shimmer;
                    if (tag == null) {
                        shimmer = new Shimmer();
                        tv_offer_entry.setTag(R.id.shimmer_text, shimmer);
                    }
                    else {
                        shimmer = (Shimmer) tag;
                    }
                    if (!shimmer.isAnimating()) {
                        shimmer.start(tv_offer_entry);
                    }
                }
                else {
                    updateViewVisibitity(ll_sbbonus_lay, View.GONE);
                    // A cash bonus of exactly "0" hides the badge. Otherwise, a value of 10 reads
                    // "10% Bonus" when isBonusPercent is true and "10 Bonus" when it is false.
                    if (contestModel.getCashBonus().equalsIgnoreCase("0")) {
                        updateViewVisibitity(ll_bonus, View.GONE);
                    }
                    else {
                        if (contestModel.isBonusPercent()) {
                            cashbonus.setText(contestModel.getCashBonus() + "% Bonus");
                        }
                        else {
                            cashbonus.setText(contestModel.getCashBonus() + " Bonus");
                        }
                        updateViewVisibitity(ll_bonus, View.VISIBLE);
                    }
                }

                // currency_symbol is inherited from the base activity and prefixes every money
                // amount shown here.
                tv_first_prize.setText(currency_symbol + contestModel.getFirst_winning_breakup());
                tv_price_pool.setText(currency_symbol + contestModel.getTotalPriceText());
                tv_entry.setText(currency_symbol + contestModel.getEntryFeesText());
                tv_winners.setText(String.valueOf(contestModel.getTotal_winners()));
                if (contestModel.getTotal_winners() > 0) {
                    updateViewVisibitity(iv_winners, View.VISIBLE);
                }
                else {
                    updateViewVisibitity(iv_winners, View.GONE);
                }

                // The bar shows spots already filled. For 100 total teams with 30 left, the
                // maximum is 100 and the progress is 70, while the labels read 30 and 100.
                pb_teams.setMax(contestModel.getTotal_team());
                pb_teams.setProgress(contestModel.getTotal_team() - contestModel.getTotal_team_left());
                tv_teams_left.setText(contestModel.getTotal_team_left() + "");
                tv_total_teams.setText(contestModel.getTotal_team() + "");

                // The share icon is clickable only while the contest is not full; a full contest
                // shows it dimmed to 20% opacity. Its visibility is decided separately below.
                if (!contestModel.isContestFull()) {
                    iv_contest_share.setOnClickListener(this);
                    iv_contest_share.setAlpha(1.0f);
                }
                else {
                    iv_contest_share.setOnClickListener(null);
                    iv_contest_share.setAlpha(0.2f);
                }
                // The share icon is shown only for fixture matches where at least one team has
                // joined.
                if (contestModel.isAtleastOneTeamJoin() && getMatchModel().isFixtureMatch()) {
                    updateViewVisibitity(iv_contest_share, View.VISIBLE);
                }
                else {
                    updateViewVisibitity(iv_contest_share, View.GONE);
                }

                // Label precedence: a flexible pool (compression allowed) wins over a guaranteed
                // pool (confirm win), and otherwise the plain "Prize Pool" text is used. All three
                // cases show ll_g_flex.
                if (contestModel.isCompressionAllow()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);

                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_flexi);
                    tv_confirm_win_text.setText("Flexible Prize Pool");

                }
                else {
                    if (contestModel.isConfirmWin()) {
                        updateViewVisibitity(ll_g_flex, View.VISIBLE);

                        tv_confirm_win.setBackgroundResource(R.drawable.icon_new_guaranteed);
                        tv_confirm_win_text.setText("Guaranteed Prize Pool");

                    }
                    else {
                        tv_confirm_win_text.setText("Prize Pool");
                        updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    }
                }

                // A multi-join contest shows "M" with "Upto N", where N is the per-user team
                // limit, for example "Upto 6". A single-join contest shows "S" and hides the text.
                if (contestModel.isMultiJoinContest()) {
                    tv_single_multi.setText("M");
                    tv_single_multi_text.setText("Upto " + contestModel.getPer_user_team_allowed());
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                    updateViewVisibitity(tv_single_multi_text, View.VISIBLE);
                }
                else {
                    tv_single_multi.setText("S");
                    tv_single_multi_text.setText("");
                    updateViewVisibitity(tv_single_multi, View.VISIBLE);
                    updateViewVisibitity(tv_single_multi_text, View.GONE);
                }
                // The winning percentage row appears only for non-practice contests with a
                // non-empty percent string, for example "55% Win".
                if (!contestModel.isPracticeContest() && isValidString(contestModel.getTeamWinningPercent())) {
                    updateViewVisibitity(ll_teams_wing, View.VISIBLE);
                    tv_teams_win.setText(contestModel.getTeamWinningPercent() + "% Win");
                }
                else {
                    updateViewVisibitity(ll_teams_wing, View.GONE);
                }

                // A non-empty more-entry fee is shown struck through next to the entry fee.
                // Without one, both that text and the discount image are hidden.
                String moreEntry = contestModel.getMoreEntryFeesText();
                if (isValidString(moreEntry)) {
                    tv_more_entry.setText(currency_symbol + moreEntry);
                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                else {
                    tv_more_entry.setText("");
                    updateViewVisibitity(iv_discount_image, View.GONE);
                    updateViewVisibitity(tv_more_entry, View.GONE);
                }


                // A total price of zero is shown as "Practice" in the pool field, with the prize
                // label row hidden and the winners count made invisible. This overrides the
                // visibility set above.
                if (contestModel.getTotal_price() == 0) {
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_g_flex, View.GONE);
                    updateViewVisibitity(ll_winners_count, View.INVISIBLE);
                    tv_price_pool.setText("Practice");
                }
                else {
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                }

                // Reads the stagger data for the user's next joined team. When it grants a free
                // entry, the fee reads "FREE" and the normal fee is shown struck through, unless a
                // more-entry fee already fills that slot. Any error, such as a missing JSON key,
                // is swallowed and leaves the earlier values in place.
                if (contestModel.getStagger_bonus() != null) {
                    try {
                        JSONObject teamStaggerData = contestModel.getNextJoinedTeamStaggerData();
                        if (teamStaggerData != null) {
                            double bonusValue = teamStaggerData.getDouble("bonus");
                            String bonusType = teamStaggerData.getString("bonusType");
                            String freeEntry = teamStaggerData.getString("freeEntry");
                            if (freeEntry.equals("Y")) {
                                tv_entry.setText("FREE");
                                if (tv_more_entry.getVisibility() != View.VISIBLE) {
                                    tv_more_entry.setText(currency_symbol + contestModel.getEntryFeesText());
                                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                            }
                            else if (bonusValue > 0) {
                                String cashBonusString = contestModel.getCashBonusValueString2(bonusValue, bonusType);
                                if (isValidString(cashBonusString)) {
                                    cashbonus.setText(cashBonusString + " Bonus");
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                }
                                else {
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                    }
                }
            }
        }
        else {
            // Without contest data, the header values are emptied, the badges are hidden and the
            // main click targets are detached.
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
        }
    }

    /**
     * The extras are optional. Nothing is started while the activity is finishing.
     */
    public void goToFullScoreboardActivity(Bundle data) {
        Intent intent = new Intent(this, FullScoreboardActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        if (isFinishing()) return;
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_full_scoreboard:
                if (getMatchModel() == null) return;
                goToFullScoreboardActivity(null);
                break;
            // Unless joining several contests is allowed, clicks on a full contest or on one with
            // no joins left are ignored. The detail bean must be loaded and
            // checkContestJoinAvailable must pass. With zero teams the user goes on to create a
            // team (request 103); otherwise the user chooses one (request 104).
            case R.id.ll_join: {
                if (contestCategoryModel == null) return;
                ContestModel contestModel = contestCategoryModel.getContests().get(0);
                if (!contestModel.isMultiContestAllowed()) {
                    if (contestModel.isContestFull()) return;
                    if (!contestModel.isMoreJoinAvailable()) return;
                }
                if (detailBean == null) return;
                if (!checkContestJoinAvailable(contestModel)) return;

                if (detailBean.getTotal_teams() == 0) {
                    Bundle data = new Bundle();
                    data.putLong("DATA2", contestModel.getMatch_contest_id());
                    data.putString("TEAM_TYPE", contestModel.getTeam_type());
                    goToCreateTeamActivity(data);
                }
                else {
                    Bundle data = new Bundle();
                    data.putLong("DATA1", contestModel.getMatch_contest_id());
                    // When joining several contests is allowed, an empty string is sent; otherwise
                    // the teams already joined are passed on to the choose-team screen.
                    data.putString("DATA2", contestModel.isMultiContestAllowed() ? "" : contestModel.getJoined_teams());
                    data.putBoolean("DATA9", contestModel.isMultiTeamAllowed());
                    data.putString("TEAM_TYPE", contestModel.getTeam_type());
                    goToChooseTeamActivity(data);
                }
            }
            break;
            // The entry fee text is copied onto the stagger bonus model before it is handed to the
            // dialog.
            case R.id.ll_sbbonus_lay: {
                try {
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    if (contestModel.getStagger_bonus() != null) {
                        contestModel.getStagger_bonus().setEntryFee(contestModel.getEntryFeesText());
                        goToContestStaggerBonus(contestModel.getStagger_bonus());
                    }
                }
                catch (Exception e) {
                }
            }
            break;
            // Opens the team preview with DATA1 0, DATA2 -1, the title "TOP TEAM" and no team
            // model.
            case R.id.ll_dream_team: {
                Bundle data2 = new Bundle();
                data2.putLong("DATA1", 0);
                data2.putLong("DATA2", -1);
                data2.putString("DATA3", "TOP TEAM");
                openTeamPreviewDialog(data2);
            }
            break;
            // The tooltip text reports the first contest's total winners, for example "3 teams
            // wins in this contest".
            case R.id.ll_teams_win: {
                try {
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    showTobeEarnTooltip(v, (contestModel.getTotal_winners()) + " teams wins in this contest");
                }
                catch (Exception e) {
                }
            }
            break;
            // Both winning rows open the winner breakup dialog, but only when the contest has at
            // least one winner. They pass the contest id and the total price.
            case R.id.ll_wining:
            case R.id.ll_winners_count:
                try {
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    if (contestModel.getTotal_winners() > 0) {
                        Bundle data2 = new Bundle();
                        data2.putLong("DATA", contestModel.getMatch_contest_id());
                        data2.putDouble("DATA1", contestModel.getTotal_price());
                        goToContestWinnerBreakup(data2);
                    }
                }
                catch (Exception e) {
                }
                break;
            case R.id.iv_contest_share: {
                if (contestCategoryModel == null) return;
                try {
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    Bundle data2 = new Bundle();
                    data2.putString("DATA", String.valueOf(contestModel.getMatch_contest_id()));
                    goToSharePrivateContestDialog(data2);
                }
                catch (Exception e) {
                }
            }
            break;
            // A confirmed contest takes precedence. The flexible pool message appears only when
            // the contest is not confirmed.
            case R.id.tv_confirm_win:
                try {
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);

                    if (contestModel.isConfirmWin()) {
                        showTobeEarnTooltip(v, "Confirmed Contest");
                        return;
                    }
                    if (contestModel.isCompressionAllow()) {
                        showTobeEarnTooltip(v, "Prize Pool will depend on how many spots are filled");
                    }
                }
                catch (Exception e) {
                }
                break;
            case R.id.tv_first_prize:
                try {
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    showTobeEarnTooltip(v, "First Prize = " + currency_symbol + contestModel.getFirst_winning_breakup());
                }
                catch (Exception e) {
                }
                break;
            // Picks the plural "entries" or the singular "entry" wording from isMultiTeamAllowed.
            case R.id.tv_single_multi:
                try {
                    if (contestCategoryModel == null) return;
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    if (contestModel.isMultiTeamAllowed()) {
                        showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest");

                    }
                    else {
                        showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entry allowed\nin this contest");

                    }
                }
                catch (Exception e) {
                }
                break;
            case R.id.tv_single_multi_text: {
                if (contestCategoryModel == null) return;
                try {
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest");
                }
                catch (Exception e) {
                }
            }
            break;
        }
    }

    // Tooltips are not shown; this is a no-op.
    private void showTobeEarnTooltip(View view, String text) {
    }

    /**
     * The dialog is created with an empty argument bundle; the bonus model is passed through a
     * setter instead.
     */
    private void goToContestStaggerBonus(ContestStaggerBonusModel contestStaggerBonusModel) {
        Bundle data = new Bundle();
        StaggerBonusDialog fragment = StaggerBonusDialog.getInstance(data);
        fragment.setContestStaggerBonusModel(contestStaggerBonusModel);
        fragment.show(getFm(), fragment.getClass().getSimpleName());
    }

    /**
     * Request code 103 sends the created team back to onActivityResult, which can then open the
     * join confirmation.
     */
    public void goToCreateTeamActivity(Bundle data) {
        Intent intent = new Intent(this, CreateTeamActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        if (isFinishing()) return;
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The dialog is built first, but it is shown only when the activity is not finishing.
     */
    public void goToSharePrivateContestDialog(Bundle data) {
        SharePrivateContestDialog fragment = SharePrivateContestDialog.getInstance(data);
        if (isFinishing()) return;
        fragment.show(getFm(), fragment.getClass().getSimpleName());
    }

    /**
     * Request code 104 makes onActivityResult reload the detail and the leaderboard and show any
     * rewards that come back.
     */
    public void goToChooseTeamActivity(Bundle data) {
        Intent intent = new Intent(this, ChooseTeamActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivityForResult(intent, 104);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The fade transition is also applied when initializeComponent leaves early through this
     * method.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestWinnerBreakup(Bundle data2) {
        WinnerBreakupDialog fragment = WinnerBreakupDialog.getInstance(data2);
        fragment.show(getSupportFragmentManager(), fragment.getClass().getSimpleName());
    }

    /**
     * All three preview listener callbacks are empty, so profile, edit and share requests from the
     * preview do nothing on this screen.
     */
    private void openTeamPreviewDialog(Bundle data2) {
        TeamPreviewDialog fragment = TeamPreviewDialog.getInstance(data2);
        fragment.setCustomerTeamModel(null);
        fragment.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needGoToProfile(String userId) {
            }

            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel) {
            }

            @Override
            public void needTeamShare(CustomerTeamModel customerTeamModel) {
            }
        });
        fragment.show(getFm(), fragment.getClass().getSimpleName());
    }

    /**
     * Ignores calls where either id is -1, the default used when result extras are missing. On
     * proceed, the join request goes out with the count chosen in the dialog. On low balance, the
     * dialog closes and the add-cash screen opens with request code 106, carrying the pre-join
     * data as JSON plus the team, contest and fee.
     */
    private void openConfirmJoinContest(String entry_fees, long match_contest_id, long team_id) {
        if (match_contest_id == -1 || team_id == -1) return;
        Bundle data1 = new Bundle();
        data1.putLong("DATA", match_contest_id);
        data1.putString("DATA4", entry_fees);
        data1.putString("DATA3", String.valueOf(team_id));
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(data1);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int multipleContestCount) {
                callJoinContest(entry_fees, match_contest_id, team_id, multipleContestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                confirmationJoinContestDialog.dismiss();
                Bundle data = new Bundle();
                data.putString("DATA", new Gson().toJson(preJoinedModel));
                data.putLong("DATA1", team_id);
                data.putLong("DATA2", match_contest_id);
                data.putString("DATA3", entry_fees);
                goToAddCashActivity(data, 106);
            }
        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    /**
     * Shows the refresh spinner and requests the detail for this contest id and match id. The
     * response returns through onWebRequestResponse with id 28, which hides the spinner.
     */
    private void getContestDetail() {
        if (getMatchModel() == null) return;
        showRefreshing();
        getWebRequestHelper().getMatchContestDetail(getMatchContestId(), getMatchModel().getMatch_id(), this);
    }

    /**
     * The team id is sent as a string. The entry fee is set only when it is a non-empty string.
     * The response returns with id 16.
     */
    private void callJoinContest(String entry_fees, long match_contest_id, long team_id, int multipleContestCount) {
        if (getMatchModel() == null) return;
        displayProgressBar(false);
        CustomerJoinContestRequestModel requestModel = new CustomerJoinContestRequestModel();
        requestModel.customer_team_id = String.valueOf(team_id);
        requestModel.match_unique_id = getMatchModel().getMatch_id();
        requestModel.match_contest_id = match_contest_id;
        requestModel.multipleContestCount = multipleContestCount;
        if (isValidString(entry_fees)) {
            requestModel.entry_fees = entry_fees;
        }
        getWebRequestHelper().customerJoinContest(requestModel, this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // 16: join contest, 28: match contest detail
        if (webRequest.getWebRequestId() == 16) {
            dismissProgressBar();
        }
        super.onWebRequestResponse(webRequest);
        // 401 and 412 are handled by the base activity
        if (webRequest.getResponseCode() == 401) return;
        if (webRequest.getResponseCode() == 412) return;

        switch (webRequest.getWebRequestId()) {
            case 16:
                handleCustomerJoinContestResponse(webRequest);
                break;
            case 28: {
                hideRefreshing();
                handleContestDetailResponse(webRequest);
            }
            break;
        }
    }

    /**
     * The detail bean is replaced on every successful response. The category is replaced only when
     * the first category has contests; otherwise the previous one stays. Afterwards the header is
     * refilled, and the pager is built on the first success only.
     */
    private void handleContestDetailResponse(WebRequest webRequest) {
        MatchContestResponseModel customerResponseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (customerResponseModel == null) return;
        if (!customerResponseModel.isError()) {
            this.detailBean = customerResponseModel.getDetail();
            List<ContestCategoryModel> contests = customerResponseModel.getData();
            if (contests != null && contests.size() > 0) {
                if (contests.get(0).getContests() != null && contests.get(0).getContests().size() > 0) {
                    contestCategoryModel = contests.get(0);
                }
            }
            if (isFinishing()) return;

            setContestData();
            setupViewPager();
        }
        else {
            if (isFinishing()) return;
            showErrorMsg(customerResponseModel.getMessage());
        }
    }

    /**
     * A positive need_pay is treated as low balance: the wallet is updated and the still-attached
     * confirmation dialog gets its lowBalance callback, which opens add-cash. Otherwise the join
     * succeeded: a toast, closing the dialog, a wallet update, a reload of the detail and the
     * leaderboard, and the congratulation and reward dialogs.
     */
    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel customerResponseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (customerResponseModel == null) return;
        if (!customerResponseModel.isError()) {
            if (isFinishing()) return;
            CustomerJoinContestResponseModel.PreJoinedModel responseModel = customerResponseModel.getData();
            if (responseModel == null) return;
            UserModel userModel = getUserModel();
            if (responseModel.getNeed_pay() > 0) {
                if (responseModel.getWallet() != null) {
                    if (userModel != null) {
                        userModel.setWallet(responseModel.getWallet());
                        updateUserInPrefs();
                    }
                }

                try {
                    // The dialog is checked for a live Dialog, so a dismissed confirmation does
                    // not trigger the add-cash flow.
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null) {
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(responseModel);

                    }
                }
                catch (Exception e) {
                }
            }
            else {
                showCustomToast(customerResponseModel.getMessage());
                try {
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null && confirmationJoinContestDialog.getDialog().isShowing()) {
                        confirmationJoinContestDialog.dismiss();
                    }
                }
                catch (Exception e) {
                }
                // getData() is already known to be non-null from the check above.
                if (customerResponseModel.getData().getWallet() != null) {
                    if (userModel != null) {
                        userModel.setWallet(customerResponseModel.getData().getWallet());
                        updateUserInPrefs();
                    }
                }
                // Reloads the header counts and the leaderboard so the new entry appears.
                getContestDetail();
                callTabDataRefresh(1);
                showCongratulationDialog(true);
                showRewardReceivedDialog(customerResponseModel.getContestRewards());

            }
        }
        else {
            if (isFinishing()) return;
            showErrorMsg(customerResponseModel.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After team creation, the new team id and contest id come back in DATA1 and DATA2.
        // Missing ids default to -1, which openConfirmJoinContest ignores.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    long match_contest_id = extras.getLong("DATA2", -1);
                    long team_id = extras.getLong("DATA1", -1);
                    String teamShortname = extras.getString("DATA4", "");
                    String entryFee = extras.getString("DATA5", "");
                    String maxJoining = extras.getString("DATA6", "");
                    String myTitle = extras.getString("DATA7", "");
                    String joiningTitle = extras.getString("DATA8", "");
                    if (!isValidString(entryFee) || !isValidString(maxJoining)) {
                        openConfirmJoinContest(entryFee, match_contest_id, team_id);
                    }
                }
            }
        }
        else if (requestCode == 104) {
            // After a team is chosen, the detail and the leaderboard reload. Rewards passed back
            // as a JSON list are parsed and shown; parse failures are printed and ignored.
            if (resultCode == RESULT_OK) {
                getContestDetail();
                callTabDataRefresh(1);
                try {
                    if (data != null && data.getExtras() != null) {
                        Bundle extras = data.getExtras();
                        String rewardJson = extras.getString("DATA_REWARD", "");
                        if (isValidString(rewardJson)) {
                            List<RewardModel> rewardModelList = new Gson().fromJson(rewardJson, new TypeToken<List<RewardModel>>() {
                            }.getType());
                            showRewardReceivedDialog(rewardModelList);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else if (requestCode == 106) {
            // After cash is added, the confirmation reopens with the contest id, team id and fee
            // from the result, so the join can be retried.
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    long match_contest_id = extras.getLong("DATA", -1);
                    long team_id = extras.getLong("DATA1", -1);
                    String entryFee = extras.getString("DATA2", "");
                    openConfirmJoinContest(entryFee, match_contest_id, team_id);
                }
            }
        }
    }

    /**
     * Public hook for other code to reload the detail and the leaderboard after a team switch.
     */
    public void teamSwitchSuccessfully() {
        getContestDetail();
        callTabDataRefresh(1);
    }

    /**
     * Returns the team type of the first contest, or null while no contest data is loaded.
     */
    public String getSelectedTeamType() {
        String teamType = null;

        if (contestCategoryModel != null) {
            ContestModel contest = contestCategoryModel.getContests().get(0);
            if (contest != null) {
                teamType = contest.getTeam_type();
            }
        }
        return teamType;
    }
}
