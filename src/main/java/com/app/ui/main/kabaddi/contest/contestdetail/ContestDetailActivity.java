/*
 * Shows one contest's header data, prize and leaderboard tabs, and the join flow for the match
 * held by the application object. initializeComponent checks the match and contest id, binds the
 * views, draws an empty header and requests the contest detail. A successful detail response fills
 * contestCategoryModel and detailBean, redraws the header and builds the tab pages once. Joining
 * goes to create team (103) or choose team (104). A created team opens the confirmation dialog,
 * whose proceed sends the join request. A join response with need_pay above zero goes to add cash
 * (106), whose result reopens the confirmation, while a completed join reloads the detail and the
 * leaderboard page.
 */
package com.app.ui.main.kabaddi.contest.contestdetail;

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
import com.app.ui.main.kabaddi.contest.contestdetail.fragments.LeaderboardFragment;
import com.app.ui.main.kabaddi.contest.contestdetail.fragments.WinnerBreakupFragment;
import com.app.ui.main.kabaddi.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.kabaddi.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.kabaddi.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.kabaddi.mycontest.fragments.MatchStatsFragment;
import com.app.ui.main.kabaddi.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.kabaddi.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.kabaddi.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.kabaddi.scoreboard.FullScoreboardActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.List;

import org.json.JSONObject;

public class ContestDetailActivity extends AppBaseActivity {

    /**
     * Set only when the fragment in the toolbar slot is an AppBaseFragment; otherwise it stays
     * null.
     */
    ToolbarFragment toolbarFragment;
    TabLayout mymatches_tabs;
    ViewPager viewpager_match;
    /**
     * Created once by setupViewPager; it stays null until the first successful detail response,
     * and several methods use that null as "tabs not built yet".
     */
    ViewPagerAdapter adapter1;
    SwipeRefreshLayout swipe_layout;
    ImageView iv_contest_share;

    //data views
    ProgressBar pb_teams;
    /**
     * Header views, looked up in initializeComponent and filled by setContestData from the first
     * contest of contestCategoryModel.
     */
    TextView tv_price_pool, tv_info, tv_first_prize, tv_winners, tv_entry, tv_more_entry;
    TextView tv_teams_left, tv_total_teams, tv_teams_win, tv_confirm_win, tv_confirm_win_text;
    TextView tv_single_multi, tv_single_multi_text, cashbonus, tv_price_pool_title;
    LinearLayout ll_join, ll_wining, ll_winners_count, cv_data, ll_g_flex, ll_teams_wing;
    LinearLayout ll_dream_team, ll_bonus, ll_sbbonus_lay, ll_teams_win;
    ImageView iv_discount_image, iv_winners;
    /**
     * Offer text that carries a Shimmer animation in its view tag when the contest has a stagger
     * bonus.
     */
    ShimmerTextView tv_offer_entry;
    /**
     * Set only from a successful detail response whose first category has at least one contest,
     * and every reader takes get(0) from it, so null means no contest data has loaded yet.
     */
    ContestCategoryModel contestCategoryModel;
    /**
     * Detail part of the last non-error detail response; the join path reads its team count and
     * does nothing while it is null.
     */
    MatchContestResponseModel.DetailBean detailBean;
    /**
     * Last confirmation dialog opened; kept so the join response can dismiss it or run its low
     * balance path.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;
    /**
     * Copied from the first contest in setContestData and passed to the leaderboard page as DATA2;
     * on a detail response setContestData runs before setupViewPager, so the value is current when
     * the pages are built.
     */
    long total_winners;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_contest_detail;
    }

    /**
     * Reads the selection from the application object on every call instead of caching it, so each
     * check sees the current match.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public ContestCategoryModel getContestCategoryModel() {
        return contestCategoryModel;
    }

    /**
     * Reads the DATA1 long extra; gives -1 when there are no extras or the key is missing, and
     * initializeComponent treats any value of zero or below as invalid.
     */
    public long getMatchContestId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            long id = bundle.getLong("DATA1", -1);
            return id;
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

        // Without a selected match or a positive contest id nothing below can work, so the screen
        // is closed and the return stops view binding.
        if (getMatchModel() == null || getMatchContestId() <= 0) {
            onBackPressed();
            return;
        }

        // The fragment is checked as AppBaseFragment, then cast to ToolbarFragment, initialized
        // and given this activity for its toolbar view.
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }

        setupSwipeLayout();

        iv_contest_share = findViewById(R.id.iv_contest_share);

        tv_info = findViewById(R.id.tv_info);
        // The info text is hidden here and this class never shows it again.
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
        // Invisible rather than gone, so the row keeps its space in the layout.
        updateViewVisibitity(ll_winners_count, View.INVISIBLE);

        ll_teams_win = findViewById(R.id.ll_teams_win);
        ll_bonus = findViewById(R.id.ll_bonus);
        ll_sbbonus_lay = findViewById(R.id.ll_sbbonus_lay);
        tv_offer_entry = findViewById(R.id.tv_offer_entry);

        // These run before any data arrives: contestCategoryModel is still null, so setContestData
        // takes its empty branch and clears the header texts and click listeners.
        setupContestDetailView();
        setContestData();
        setDreamTeam();

        // The pager and tabs are only looked up here; setupViewPager fills them after the detail
        // response, and the request is sent last.
        viewpager_match = findViewById(R.id.viewpager_match);
        mymatches_tabs = findViewById(R.id.mymatches_tabs);
        getContestDetail();
    }

    /**
     * The adapter1 check builds the pages once; later detail responses, from pull-to-refresh, a
     * join or a team switch, reuse the existing pages instead of adding duplicates.
     */
    private void setupViewPager() {

        if (adapter1 != null) {
            return;
        }

        adapter1 = new ViewPagerAdapter(getFm());

        // A fixture match gets Prize Breakup and Leaderboard; any other match also gets a Stats
        // page. In both sets the breakup and leaderboard receive the contest id as DATA1, and the
        // leaderboard also receives total_winners as DATA2.
        if (getMatchModel().isFixtureMatch()) {
            Bundle bundle = new Bundle();
            bundle.putLong("DATA1", getMatchContestId());
            WinnerBreakupFragment winnerBreakupFragment = new WinnerBreakupFragment();
            winnerBreakupFragment.setArguments(bundle);
            adapter1.addFragment(winnerBreakupFragment, "Prize Breakup");

            Bundle bundle1 = new Bundle();
            bundle1.putLong("DATA1", getMatchContestId());
            bundle1.putLong("DATA2", total_winners);
            LeaderboardFragment leaderboardFragment = new LeaderboardFragment();
            leaderboardFragment.setArguments(bundle1);
            adapter1.addFragment(leaderboardFragment, "Leaderboard");
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("DATA1", getMatchContestId());
            WinnerBreakupFragment winnerBreakupFragment = new WinnerBreakupFragment();
            winnerBreakupFragment.setArguments(bundle);
            adapter1.addFragment(winnerBreakupFragment, "Prize Breakup");

            Bundle bundle1 = new Bundle();
            bundle1.putLong("DATA1", getMatchContestId());
            bundle1.putLong("DATA2", total_winners);
            LeaderboardFragment leaderboardFragment = new LeaderboardFragment();
            leaderboardFragment.setArguments(bundle1);
            adapter1.addFragment(leaderboardFragment, "Leaderboard");

            MatchStatsFragment matchStatsFragment = new MatchStatsFragment();
            adapter1.addFragment(matchStatsFragment, "Stats");
        }

        // setupWithViewPager makes the tabs from the adapter's titles, and updateTabs then swaps
        // in the custom tab views.
        viewpager_match.setAdapter(adapter1);
        mymatches_tabs.setupWithViewPager(viewpager_match);
        updateTabs();
        // Non-fixture matches open on index 1, the Leaderboard page.
        if (!getMatchModel().isFixtureMatch()) {
            viewpager_match.setCurrentItem(1);
        }

        // After 200 ms a listener is added that calls onPageSelected on the fragment of each newly
        // selected page; the jump to page 1 above happens before it is attached, so it is not
        // reported through it.
        viewpager_match.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewpager_match.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
                });
            }
        }, 200);
    }

    /**
     * Gives each tab the include_my_contest_tab view, reusing a custom view already on the tab; a
     * freshly inflated view is activated only for the first tab, and its count text is cleared.
     */
    private void updateTabs() {
        if (mymatches_tabs == null) {
            return;
        }

        for (int i = 0; i < adapter1.getCount(); i++) {
            adapter1.getItem(i);
            CharSequence pageTitle = adapter1.getPageTitle(i);
            TabLayout.Tab tabAt = mymatches_tabs.getTabAt(i);
            if (tabAt != null) {
                View custom_tab = tabAt.getCustomView();
                if (custom_tab == null) {
                    custom_tab = LayoutInflater.from(this).inflate(R.layout.include_my_contest_tab, null);
                    if (i == 0) {
                        custom_tab.setActivated(true);
                    } else {
                        custom_tab.setActivated(false);
                    }
                }

                TextView tv_player_type = custom_tab.findViewById(R.id.tv_player_type);
                TextView tv_player_type_count = custom_tab.findViewById(R.id.tv_player_type_count);

                tv_player_type.setText(pageTitle);
                tv_player_type_count.setText("");
                tabAt.setCustomView(custom_tab);
            }
        }
    }

    /**
     * Returns null until the tabs exist, otherwise the fragment on the page now shown.
     */
    public AppBaseFragment getCurrentSelectedFragment() {
        if (adapter1 == null) {
            return null;
        }
        AppBaseFragment appBaseFragment = adapter1.getItem(viewpager_match.getCurrentItem());
        return appBaseFragment;
    }

    /**
     * Makes one page reload through onPageSelected; callers here pass 1, which is Leaderboard in
     * both page sets. Does nothing before the tabs exist.
     */
    private void callTabDataRefresh(int position) {
        if (adapter1 == null) {
            return;
        }
        AppBaseFragment appBaseFragment = adapter1.getItem(position);
        appBaseFragment.onPageSelected();
    }

    /**
     * Pull-to-refresh reloads the contest detail and the page now shown; the spinner is turned off
     * when onWebRequestResponse handles the detail response.
     */
    private void setupSwipeLayout() {
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Set again here because getContestDetail shows it too, and hideRefreshing turns
                // it off on the detail response.
                swipe_layout.setRefreshing(true);
                getContestDetail();
                if (adapter1 != null) {
                    AppBaseFragment appBaseFragment = adapter1.getItem(viewpager_match.getCurrentItem());
                    appBaseFragment.onPageSelected();
                }
            }
        });
    }

    /**
     * Turns the pull gesture on or off; the null check covers calls made before setupSwipeLayout
     * has run.
     */
    public void updateSwipeLayoutState(boolean stateValue) {
        if (swipe_layout == null) {
            return;
        }
        swipe_layout.setEnabled(stateValue);
    }

    public void showRefreshing() {
        if (swipe_layout == null) {
            return;
        }
        swipe_layout.setRefreshing(true);
    }

    public void hideRefreshing() {
        if (swipe_layout == null) {
            return;
        }
        swipe_layout.setRefreshing(false);
    }

    /**
     * The header card is shown only for fixture matches and hidden otherwise; with no selected
     * match it is left as it is.
     */
    private void setupContestDetailView() {
        if (getMatchModel() != null) {
            if (getMatchModel().isFixtureMatch()) {
                updateViewVisibitity(cv_data, View.VISIBLE);
            } else {
                updateViewVisibitity(cv_data, View.GONE);
            }
        }
    }

    /**
     * The top team button is shown and clickable only when isFixtureMatch, isLiveMatch and
     * isAbondentMatch are all false; otherwise its listener is removed as well as hiding it.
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

    /**
     * Draws the header from the first contest of contestCategoryModel, or blanks it and drops
     * click listeners when no data is loaded. It runs during setup with no data and again after
     * each successful detail response, so it sets view states from the current contest instead of
     * relying on the layout.
     */
    private void setContestData() {
        if (contestCategoryModel != null) {
            ContestModel contestModel = contestCategoryModel.getContests().get(0);
            if (contestModel != null) {
                // Stored here because setupViewPager, which follows this on a detail response,
                // passes it to the leaderboard page.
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

                // A stagger bonus replaces the plain bonus row with the stagger layout and a
                // shimmer on the offer text; the Shimmer is kept in the view tag under
                // R.id.shimmer_text, so repeated calls reuse one instance and start it only if it
                // is not already running.
                if (contestModel.getStagger_bonus() != null) {
                    updateViewVisibitity(ll_bonus, View.GONE);
                    updateViewVisibitity(ll_sbbonus_lay, View.VISIBLE);
                    Shimmer shimmer = (Shimmer) tv_offer_entry.getTag(R.id.shimmer_text);
                    if (shimmer == null) {
                        shimmer = new Shimmer();
                        tv_offer_entry.setTag(R.id.shimmer_text, shimmer);
                    }
                    if (!shimmer.isAnimating()) {
                        shimmer.start(tv_offer_entry);
                    }
                } else {
                    updateViewVisibitity(ll_sbbonus_lay, View.GONE);
                    // A cash bonus of "0" hides the row; otherwise the text is the value plus "%
                    // Bonus" when isBonusPercent is true, so 10 gives "10% Bonus", or plus "
                    // Bonus" when it is false.
                    if (contestModel.getCashBonus().equalsIgnoreCase("0")) {
                        updateViewVisibitity(ll_bonus, View.GONE);
                    } else {
                        String strBonus = "";
                        if (contestModel.isBonusPercent()) {
                            strBonus = contestModel.getCashBonus() + "% Bonus";
                        } else {
                            strBonus = contestModel.getCashBonus() + " Bonus";
                        }
                        cashbonus.setText(strBonus);
                        updateViewVisibitity(ll_bonus, View.VISIBLE);
                    }
                }

                // Money texts are prefixed with currency_symbol; the winner count is shown as a
                // plain number.
                tv_first_prize.setText(currency_symbol + contestModel.getFirst_winning_breakup());
                tv_price_pool.setText(currency_symbol + contestModel.getTotalPriceText());
                tv_entry.setText(currency_symbol + contestModel.getEntryFeesText());
                tv_winners.setText(String.valueOf(contestModel.getTotal_winners()));

                if (contestModel.getTotal_winners() > 0) {
                    updateViewVisibitity(iv_winners, View.VISIBLE);
                } else {
                    updateViewVisibitity(iv_winners, View.GONE);
                }
                // The bar counts filled spots: with 100 total teams and 30 left, max is 100 and
                // progress is 70.
                pb_teams.setMax(contestModel.getTotal_team());
                pb_teams.setProgress(contestModel.getTotal_team() - contestModel.getTotal_team_left());

                tv_teams_left.setText(contestModel.getTotal_team_left() + "");
                tv_total_teams.setText(contestModel.getTotal_team() + "");

                // A full contest dims the share icon to 20% opacity and removes its listener; the
                // next check decides whether it shows at all, which needs at least one joined team
                // and a fixture match.
                if (!contestModel.isContestFull()) {
                    iv_contest_share.setOnClickListener(this);
                    iv_contest_share.setAlpha(1.0f);
                } else {
                    iv_contest_share.setOnClickListener(null);
                    iv_contest_share.setAlpha(0.20f);
                }

                if (contestModel.isAtleastOneTeamJoin() && getMatchModel().isFixtureMatch()) {
                    updateViewVisibitity(iv_contest_share, View.VISIBLE);
                } else {
                    updateViewVisibitity(iv_contest_share, View.GONE);
                }

                // A flexible pool is chosen before a guaranteed one when both flags are set; with
                // neither, the plain "Prize Pool" text keeps whatever badge background the view
                // already had.
                if (contestModel.isCompressionAllow()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_flexi);
                    tv_confirm_win_text.setText("Flexible Prize Pool");
                } else if (contestModel.isConfirmWin()) {
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                    tv_confirm_win.setBackgroundResource(R.drawable.icon_new_guaranteed);
                    tv_confirm_win_text.setText("Guaranteed Prize Pool");
                } else {
                    tv_confirm_win_text.setText("Prize Pool");
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                }

                // Multi-entry contests show "M" with the cap, so 6 allowed teams gives "Upto 6";
                // single-entry contests show "S" and hide the cap text.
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

                // The win percentage row is hidden for practice contests or when the percentage
                // string is not valid; a value of "45" shows "45% Win".
                if (contestModel.isPracticeContest() || !isValidString(contestModel.getTeamWinningPercent())) {
                    updateViewVisibitity(ll_teams_wing, View.GONE);
                } else {
                    updateViewVisibitity(ll_teams_wing, View.VISIBLE);
                    tv_teams_win.setText(contestModel.getTeamWinningPercent() + "% Win");
                }

                // A valid more-entry fee is shown struck through beside the entry fee; without
                // one, the text is cleared and both it and the discount image are hidden.
                String moreEntryFees = contestModel.getMoreEntryFeesText();
                if (isValidString(moreEntryFees)) {
                    tv_more_entry.setText(currency_symbol + moreEntryFees);
                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv_more_entry.setText("");
                    updateViewVisibitity(iv_discount_image, View.GONE);
                    updateViewVisibitity(tv_more_entry, View.GONE);
                }

                // A total prize of 0 marks a practice contest: the pool text becomes "Practice"
                // and the badge row and winner count are hidden. This runs after the badge choice
                // above, so it overrides that row's visibility.
                if (contestModel.getTotal_price() == 0) {
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_g_flex, View.GONE);
                    updateViewVisibitity(ll_winners_count, View.INVISIBLE);
                    tv_price_pool.setText("Practice");
                } else {
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                }

                // Adjusts the entry for the user's next team from the stagger data. A freeEntry of
                // "Y" shows FREE and, if no struck-through fee is showing yet, shows the normal
                // fee struck through. Any JSON error, such as a missing key, skips the rest of
                // this step.
                if (contestModel.getStagger_bonus() != null) {
                    try {
                        JSONObject userStaggerData = contestModel.getNextJoinedTeamStaggerData();
                        if (userStaggerData != null) {
                            double bonus = userStaggerData.getDouble("bonus");
                            String bonusType = userStaggerData.getString("bonusType");
                            String freeEntry = userStaggerData.getString("freeEntry");
                            if (freeEntry.equals("Y")) {
                                tv_entry.setText("FREE");
                                if (tv_more_entry.getVisibility() != View.VISIBLE) {
                                    tv_more_entry.setText(currency_symbol + contestModel.getEntryFeesText());
                                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }
                            } else if (bonus > 0) {
                                // The bonus text from getCashBonusValueString2 gets " Bonus"
                                // appended and is written to cashbonus, while ll_bonus stays
                                // hidden since the stagger layout is shown in this case.
                                String strBonus = contestModel.getCashBonusValueString2(bonus, bonusType);
                                if (isValidString(strBonus)) {
                                    strBonus = strBonus + " Bonus";
                                    cashbonus.setText(strBonus);
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                } else {
                                    updateViewVisibitity(ll_bonus, View.GONE);
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        } else {
            // No data: hide the badges and share icon, blank the numbers and remove listeners so
            // header taps do nothing before a contest loads.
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
     * Extras are copied before the finishing check, so a finishing activity starts nothing.
     */
    public void goToFullScoreboardActivity(Bundle data) {
        Intent intent = new Intent(ContestDetailActivity.this, FullScoreboardActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        if (isFinishing()) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Most cases re-read the first contest and return early while contestCategoryModel is
        // null; the tooltip and dialog cases catch any exception while building their data and
        // ignore it.
        switch (v.getId()) {
            case R.id.ll_join:
                if (contestCategoryModel == null) {
                    return;
                }
                // Join checks run in order: when multi contest is not allowed, a full contest or
                // one with no further joins available stops here; then detailBean must be loaded
                // and checkContestJoinAvailable must pass.
                ContestModel contestModel = contestCategoryModel.getContests().get(0);
                if (!contestModel.isMultiContestAllowed()) {
                    //check if contest is full
                    if (contestModel.isContestFull()) {
                        return;
                    }
                    //check if not allow to join more contest in same team added
                    if (!contestModel.isMoreJoinAvailable()) {
                        return;
                    }
                }
                //check if detailBean is null
                if (detailBean == null) {
                    return;
                }

                //check if contest is joinable
                if (!checkContestJoinAvailable(contestModel)) {
                    return;
                }

                //check if user has not team created
                if (detailBean.getTotal_teams() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("DATA2", contestModel.getMatch_contest_id());
                    bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                    goToCreateTeamActivity(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                    String preJoinedTeams = contestModel.isMultiContestAllowed() ? "" : contestModel.getJoined_teams();
                    bundle.putString("DATA2", preJoinedTeams);
                    bundle.putBoolean("DATA9", contestModel.isMultiTeamAllowed());
                    bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                    goToChooseTeamActivity(bundle);
                }
                break;
            case R.id.iv_contest_share:
                if (contestCategoryModel == null) {
                    return;
                }
                try {
                    ContestModel contestModel1 = contestCategoryModel.getContests().get(0);
                    Bundle bundle = new Bundle();
                    // The share dialog receives the contest id as a string under DATA.
                    bundle.putString("DATA", String.valueOf(contestModel1.getMatch_contest_id()));
                    goToSharePrivateContestDialog(bundle);
                } catch (Exception e) {
                }
                break;
            case R.id.ll_teams_win:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel1 = contestCategoryModel.getContests().get(0);
                    // For 25 winners the text reads "25 teams wins in this contest".
                    String teamswingTooltip = contestModel1.getTotal_winners() + " teams wins in this contest";
                    showTobeEarnTooltip(v, teamswingTooltip);
                } catch (Exception e) {
                }
                break;
            case R.id.ll_wining:
            case R.id.ll_winners_count:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel1 = contestCategoryModel.getContests().get(0);
                    // The breakup dialog opens only with at least one winner, and receives the
                    // contest id and the total prize.
                    if (contestModel1.getTotal_winners() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("DATA", contestModel1.getMatch_contest_id());
                        bundle.putDouble("DATA1", contestModel1.getTotal_price());
                        goToContestWinnerBreakup(bundle);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.tv_single_multi_text:
                if (contestCategoryModel == null) {
                    return;
                }
                try {
                    ContestModel contestModel1 = contestCategoryModel.getContests().get(0);
                    String singlemultioTooltip = "Max " + contestModel1.getPer_user_team_allowed() + " entries allowed\nin this contest";
                    showTobeEarnTooltip(v, singlemultioTooltip);
                } catch (Exception e) {
                }
                break;
            case R.id.tv_single_multi:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel1 = contestCategoryModel.getContests().get(0);
                    String singlemultioTooltip = "Max " + contestModel1.getPer_user_team_allowed() + " entry allowed\nin this contest";
                    // The wording switches to "entries" when multi team is allowed, so 6 gives
                    // "Max 6 entries allowed", else "Max 1 entry allowed".
                    if (contestModel1.isMultiTeamAllowed()) {
                        singlemultioTooltip = "Max " + contestModel1.getPer_user_team_allowed() + " entries allowed\nin this contest";
                    }
                    showTobeEarnTooltip(v, singlemultioTooltip);
                } catch (Exception e) {
                }
                break;
            case R.id.tv_confirm_win:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel1 = contestCategoryModel.getContests().get(0);
                    // Confirmed is checked before flexible here; a contest with neither flag shows
                    // no tooltip.
                    if (contestModel1.isConfirmWin()) {
                        String confirmWinTooltip = "Confirmed Contest";
                        showTobeEarnTooltip(v, confirmWinTooltip);
                    } else if (contestModel1.isCompressionAllow()) {
                        String confirmWinTooltip = "Prize Pool will depend on how many spots are filled";
                        showTobeEarnTooltip(v, confirmWinTooltip);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.tv_first_prize:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel1 = contestCategoryModel.getContests().get(0);
                    String tvFirsPrizeTooltip = "First Prize = " + currency_symbol + contestModel1.getFirst_winning_breakup();
                    showTobeEarnTooltip(v, tvFirsPrizeTooltip);
                } catch (Exception e) {
                }

                break;
            case R.id.tv_full_scoreboard:
                // Opens the full scoreboard with no extras once a match is selected.
                if (getMatchModel() == null) {
                    return;
                }
                goToFullScoreboardActivity(null);
                break;
            case R.id.ll_sbbonus_lay:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel1 = contestCategoryModel.getContests().get(0);
                    if (contestModel1.getStagger_bonus() != null) {
                        // The current entry fee text is copied into the stagger model before the
                        // dialog is given it.
                        contestModel1.getStagger_bonus().setEntryFee(contestModel1.getEntryFeesText());
                        goToContestStaggerBonus(contestModel1.getStagger_bonus());
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.ll_dream_team:
                // Preview request with DATA1 0, DATA2 -1 and the title "TOP TEAM";
                // openTeamPreviewDialog gives it no team model.
                Bundle bundlePreview = new Bundle();
                bundlePreview.putLong("DATA1", 0);
                bundlePreview.putLong("DATA2", -1);
                bundlePreview.putString("DATA3", "TOP TEAM");
                openTeamPreviewDialog(bundlePreview);
                break;
        }
    }

    /**
     * The dialog is built from an empty bundle and receives the stagger model directly instead of
     * through arguments.
     */
    private void goToContestStaggerBonus(ContestStaggerBonusModel contestStaggerBonusModel) {

        Bundle data1 = new Bundle();
        StaggerBonusDialog dialogFragment = StaggerBonusDialog.getInstance(data1);
        dialogFragment.setContestStaggerBonusModel(contestStaggerBonusModel);
        dialogFragment.show(getFm(), dialogFragment.getClass().getSimpleName());
    }

    /**
     * Started for result 103; onActivityResult turns a successful result into a join confirmation.
     */
    public void goToCreateTeamActivity(Bundle data) {
        Intent intent = new Intent(ContestDetailActivity.this, CreateTeamActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        if (isFinishing()) {
            return;
        }
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The dialog is created first but shown only if the activity is not finishing.
     */
    public void goToSharePrivateContestDialog(Bundle data) {
        SharePrivateContestDialog dialog = SharePrivateContestDialog.getInstance(data);
        if (isFinishing()) {
            return;
        }
        dialog.show(getFm(), dialog.getClass().getSimpleName());
    }

    /**
     * Started for result 104; a successful result reloads the detail and leaderboard and shows any
     * rewards returned.
     */
    public void goToChooseTeamActivity(Bundle data) {
        Intent intent = new Intent(ContestDetailActivity.this, ChooseTeamActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivityForResult(intent, 104);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade transition is applied to every back navigation, including the early exit from
        // initializeComponent.
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestWinnerBreakup(Bundle data) {
        WinnerBreakupDialog dialog = WinnerBreakupDialog.getInstance(data);
        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void openTeamPreviewDialog(Bundle data) {
        TeamPreviewDialog dialog1 = TeamPreviewDialog.getInstance(data);
        dialog1.setCustomerTeamModel(null);
        // All three callbacks are empty, so edit, share and profile actions from the preview do
        // nothing on this screen.
        dialog1.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needTeamEdit(CustomerTeamModel model) {

            }

            @Override
            public void needTeamShare(CustomerTeamModel model) {

            }

            @Override
            public void needGoToProfile(String msg) {

            }
        });
        dialog1.show(getFm(), dialog1.getClass().getSimpleName());
    }

    /**
     * Opens the confirmation for one team; -1, the default used when a result lacks the key, for
     * either id means there is nothing to confirm. Proceed sends the join with the chosen multi
     * contest count; low balance closes the dialog and sends the pre-join data as JSON, with team
     * id, contest id and fee, to add cash under request 106.
     */
    private void openConfirmJoinContest(final String entry_fee, final long matchcontestid, final long teamId) {
        if (matchcontestid == -1 || teamId == -1) {
            return;
        }
        Bundle data = new Bundle();
        data.putLong("DATA", matchcontestid);
        data.putString("DATA4", entry_fee);
        data.putString("DATA3", String.valueOf(teamId));
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(data);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int multiContestCount) {
                callJoinContest(entry_fee, matchcontestid, teamId, multiContestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel joinedModel) {
                confirmationJoinContestDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(joinedModel));
                bundle.putLong("DATA1", teamId);
                bundle.putLong("DATA2", matchcontestid);
                bundle.putString("DATA3", entry_fee);
                goToAddCashActivity(bundle, 106);
            }
        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    /**
     * Shows the spinner and asks for this contest's detail for the selected match; the answer
     * arrives in onWebRequestResponse.
     */
    private void getContestDetail() {
        if (getMatchModel() == null) {
            return;
        }
        showRefreshing();
        getWebRequestHelper().getMatchContestDetail(getMatchContestId(), getMatchModel().getMatch_id(), this);
    }

    /**
     * Sends the join with team, match and contest ids and the multi contest count; entry_fees is
     * set only for a valid fee string. The progress bar shown here is dismissed when the response
     * with id 16 arrives.
     */
    private void callJoinContest(final String entry_fee, final long matchcontestid, final long teamId, int multiContestCount) {
        if (getMatchModel() == null) {
            return;
        }

        displayProgressBar(false);
        CustomerJoinContestRequestModel requestModel = new CustomerJoinContestRequestModel();
        requestModel.customer_team_id = String.valueOf(teamId);
        requestModel.match_unique_id = getMatchModel().getMatch_id();
        requestModel.match_contest_id = matchcontestid;
        requestModel.multipleContestCount = multiContestCount;
        if (isValidString(entry_fee)) {
            requestModel.entry_fees = entry_fee;
        }
        getWebRequestHelper().customerJoinContest(requestModel, this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The join progress bar is dismissed before the base handler, so it also closes on 401 and
        // 412 responses, which return below without further handling.
        if (webRequest.getWebRequestId() == 16) {
            dismissProgressBar();
        }
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 412 || webRequest.getResponseCode() == 401) {
            return;
        }
        switch (webRequest.getWebRequestId()) {
            case 16:
                handleCustomerJoinContestResponse(webRequest);
                break;
            case 28:
                hideRefreshing();
                handleContestDetailResponse(webRequest);
                break;
        }
    }

    /**
     * Only a non-error response whose first category holds at least one contest replaces
     * contestCategoryModel; otherwise the old data stays and the header is redrawn from it.
     * detailBean is replaced on any non-error response, even a null one. The finishing check comes
     * before any view work.
     */
    private void handleContestDetailResponse(WebRequest webRequest) {
        MatchContestResponseModel responseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (responseModel == null) {
            return;
        }
        if (!responseModel.isError()) {
            detailBean = responseModel.getDetail();
            List<ContestCategoryModel> contestCategoryModelList = responseModel.getData();
            if (contestCategoryModelList != null) {
                if (contestCategoryModelList.size() > 0) {
                    if (contestCategoryModelList.get(0).getContests() != null && contestCategoryModelList.get(0).getContests().size() > 0) {
                        contestCategoryModel = contestCategoryModelList.get(0);
                    }
                }
            }
            if (isFinishing()) {
                return;
            }
            setContestData();
            setupViewPager();
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }

    /**
     * A non-error response with need_pay above zero stores the wallet and, if the confirmation
     * dialog is still attached, runs its lowBalance path toward add cash. Otherwise the join
     * completed: toast, close the dialog, store the wallet, reload the detail and leaderboard,
     * then show the congratulation and reward dialogs.
     */
    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel responseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (responseModel == null) {
            return;
        }
        if (!responseModel.isError()) {
            if (isFinishing()) {
                return;
            }

            CustomerJoinContestResponseModel.PreJoinedModel data = responseModel.getData();
            if (data == null) {
                return;
            }
            UserModel userModel = getUserModel();
            if (data.getNeed_pay() > 0) {
                if (data.getWallet() != null && userModel != null) {
                    userModel.setWallet(data.getWallet());
                    updateUserInPrefs();
                }
                try {
                    if (confirmationJoinContestDialog != null) {
                        if (confirmationJoinContestDialog.getDialog() != null) {
                            confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(data);
                        }
                    }
                } catch (Exception e) {
                }
                return;
            }

            showCustomToast(responseModel.getMessage());
            try {
                if (confirmationJoinContestDialog != null) {
                    if (confirmationJoinContestDialog.getDialog() != null && confirmationJoinContestDialog.getDialog().isShowing()) {
                        confirmationJoinContestDialog.dismiss();
                    }
                }
            } catch (Exception e) {
            }
            // The updated wallet is written to the user model and saved to preferences so other
            // screens read the new balance.
            if (responseModel.getData().getWallet() != null && userModel != null) {
                userModel.setWallet(responseModel.getData().getWallet());
                updateUserInPrefs();
            }
            getContestDetail();
            callTabDataRefresh(1);
            showCongratulationDialog(true);
            showRewardReceivedDialog(responseModel.getContestRewards());
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 103 returns from create team, 104 from choose team and 106 from add cash.
        switch (requestCode) {
            case 103:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    long matchcontestid = bundle.getLong("DATA2", -1);
                    long matchcontestidTeamId = bundle.getLong("DATA1", -1);
                    String createTeam = bundle.getString("DATA5", "");
                    String internalError = bundle.getString("DATA6", "");

                    // The confirmation opens unless both DATA5 and DATA6 are valid strings; DATA5
                    // is passed on as the entry fee and DATA2 and DATA1 as the contest and team
                    // ids.
                    if (!isValidString(createTeam) || !isValidString(internalError)) {
                        openConfirmJoinContest(createTeam, matchcontestid, matchcontestidTeamId);
                    }
                }
                break;
            case 104:
                if (resultCode == RESULT_OK) {
                    // Runs before reward parsing, so a parse failure below still leaves the detail
                    // and leaderboard refreshed.
                    getContestDetail();
                    callTabDataRefresh(1);

                    try {
                        if (data != null && data.getExtras() != null) {
                            Bundle bundle = data.getExtras();
                            String responseStr = bundle.getString("DATA_REWARD", "");
                            if (isValidString(responseStr)) {
                                // Rewards arrive as a JSON list of RewardModel; an invalid string
                                // throws, is printed and is otherwise ignored.
                                List<RewardModel> rewards = new Gson().fromJson(responseStr, new TypeToken<List<RewardModel>>() {
                                }.getType());
                                showRewardReceivedDialog(rewards);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 106:
                if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    // Keys differ from the 103 result: DATA holds the contest id, DATA1 the team
                    // and DATA2 the fee.
                    long matchcontestid = bundle.getLong("DATA", -1);
                    long matchcontestidTeamId = bundle.getLong("DATA1", -1);
                    String entryfee = bundle.getString("DATA2", "");
                    openConfirmJoinContest(entryfee, matchcontestid, matchcontestidTeamId);
                }
                break;
        }
    }

    /**
     * Public hook that reloads the detail and the leaderboard page after a team switch.
     */
    public void teamSwitchSuccessfully() {
        getContestDetail();
        callTabDataRefresh(1);
    }

    /**
     * Team type of the first contest, or null before any contest has loaded.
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

    private void showTobeEarnTooltip(View v, String msg) {

    }
}
