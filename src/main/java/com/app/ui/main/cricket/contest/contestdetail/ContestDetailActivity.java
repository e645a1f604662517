/*
 * Shows one contest of the selected match and lets the user join it. On start it checks that a
 * match and a positive contest id are present, binds the views, and requests the contest detail.
 * Each detail response (id 28) stores the first contest category and the detail bean, redraws the
 * summary with setContestData and builds the tab pager once. Joining runs through create-team or
 * choose-team screens and a confirmation dialog. The join request (id 16) ends in either an
 * add-cash flow, whose result reopens the confirmation, or a success path that updates the wallet
 * and reloads the contest detail and leaderboard.
 */
package com.app.ui.main.cricket.contest.contestdetail;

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
import com.app.ui.main.cricket.contest.contestdetail.fragments.LeaderboardFragment;
import com.app.ui.main.cricket.contest.contestdetail.fragments.WinnerBreakupFragment;
import com.app.ui.main.cricket.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.cricket.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.cricket.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.cricket.mycontest.fragments.MatchCommentaryFragment;
import com.app.ui.main.cricket.mycontest.fragments.MatchStatsFragment;
import com.app.ui.main.cricket.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.cricket.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.cricket.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.cricket.scoreboard.FullScoreboardActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ContestDetailActivity extends AppBaseActivity {

    /**
     * Bound only when the fragment in R.id.fragment_toolbar is an AppBaseFragment; otherwise it
     * stays null.
     */
    ToolbarFragment toolbarFragment;

    /**
     * Created once by setupViewPager; a null value means no successful detail response has arrived
     * yet, and several methods return early on that.
     */
    ViewPagerAdapter adapter1;
    SwipeRefreshLayout swipe_layout;
    ImageView iv_contest_share, iv_winners;
    LinearLayout ll_join, ll_winners_count, ll_wining, ll_g_flex, ll_teams_win, ll_teams_wing, ll_dream_team,
            ll_bonus, ll_sbbonus_lay;
    TextView tv_price_pool_title, tv_price_pool, tv_entry, tv_winners, tv_teams_left, tv_total_teams, tv_teams_win,
            tv_single_multi, tv_single_multi_text, cashbonus, tv_more_entry;
    TextView tv_first_prize, tv_confirm_win, tv_confirm_win_text, tv_info;
    ProgressBar pb_teams;
    /**
     * Copied from the first contest by setContestData and passed as "DATA2" to the
     * LeaderboardFragment. Because the pager is built only once, the fragment gets the value from
     * the first successful response.
     */
    long total_winners;
    LinearLayout cv_data;
    TabLayout mymatches_tabs;
    ViewPager viewpager_match;
    ImageView iv_discount_image;
    ConfirmationJoinContestDialog confirmationJoinContestDialog;
    /**
     * Holds the first category of the latest detail response that had at least one contest. Every
     * handler reads its contest at index 0, and a null value means nothing has loaded yet.
     */
    ContestCategoryModel contestCategoryModel;
    ShimmerTextView tv_offer_entry;
    /**
     * Detail part of the latest successful response; ll_join needs it to decide between creating
     * and choosing a team.
     */
    MatchContestResponseModel.DetailBean detailBean;

    /**
     * Read from the application-wide selection each time, not cached here, so it reflects whatever
     * match is currently selected.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public ContestCategoryModel getContestCategoryModel() {
        return contestCategoryModel;
    }

    /**
     * Returns -1 when there are no extras or no "DATA1" long; initializeComponent treats any value
     * <= 0 as invalid and leaves the screen.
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
    public int getLayoutResourceId() {
        return R.layout.activity_contest_detail;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // Without a match or a usable contest id, no request can be built, so the activity backs
        // out before binding any views.
        if (getMatchModel() == null || getMatchContestId() <= 0) {
            onBackPressed();
            return;
        }
        Fragment toolbarFragment1 = getFm().findFragmentById(R.id.fragment_toolbar);
        if (toolbarFragment1 instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) toolbarFragment1;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }
        setupSwipeLayout();
        iv_contest_share = findViewById(R.id.iv_contest_share);
        tv_info = findViewById(R.id.tv_info);
        // tv_info is hidden here and no code in this class shows it again.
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
        // Hidden but still taking space until contest data is drawn; the practice branch in
        // setContestData sets it INVISIBLE again.
        updateViewVisibitity(ll_winners_count, View.INVISIBLE);
        ll_teams_win = findViewById(R.id.ll_teams_win);
        ll_bonus = findViewById(R.id.ll_bonus);
        ll_sbbonus_lay = findViewById(R.id.ll_sbbonus_lay);
        tv_offer_entry = findViewById(R.id.tv_offer_entry);



        // At this point contestCategoryModel is still null, so setContestData takes its empty
        // branch. That branch blanks the texts and removes click listeners until the first detail
        // response fills them in.
        setupContestDetailView();
        setContestData();
        setDreamTeam();
        // The pager and tabs are looked up here but filled only after the detail response, in
        // setupViewPager.
        viewpager_match = findViewById(R.id.viewpager_match);
        mymatches_tabs = findViewById(R.id.mymatches_tabs);
        getContestDetail();
    }

    /**
     * Builds the tabs on the first successful detail response and does nothing on later ones.
     * Fixture matches get two tabs: Prize Breakup and Leaderboard. Other matches also get
     * Commentary and Stats. Leaderboard is index 1 in both layouts, which callTabDataRefresh(1)
     * depends on.
     */
    private void setupViewPager() {
        if (adapter1 != null) {
            return;
        }
        adapter1 = new ViewPagerAdapter(getFm());
        if (getMatchModel().isFixtureMatch()) {
            Bundle bundle = new Bundle();
            bundle.putLong("DATA1", getMatchContestId());
            WinnerBreakupFragment scoreBoardFragment = new WinnerBreakupFragment();
            scoreBoardFragment.setArguments(bundle);
            adapter1.addFragment(scoreBoardFragment, "Prize Breakup");

            Bundle bundle1 = new Bundle();
            bundle1.putLong("DATA1", getMatchContestId());
            bundle1.putLong("DATA2", total_winners);
            LeaderboardFragment leaderboardFragment = new LeaderboardFragment();
            leaderboardFragment.setArguments(bundle1);
            adapter1.addFragment(leaderboardFragment, "Leaderboard");
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("DATA1", getMatchContestId());
            WinnerBreakupFragment scoreBoardFragment = new WinnerBreakupFragment();
            scoreBoardFragment.setArguments(bundle);
            adapter1.addFragment(scoreBoardFragment, "Prize Breakup");

            Bundle bundle1 = new Bundle();
            bundle1.putLong("DATA1", getMatchContestId());
            bundle1.putLong("DATA2", total_winners);
            LeaderboardFragment leaderboardFragment = new LeaderboardFragment();
            leaderboardFragment.setArguments(bundle1);
            adapter1.addFragment(leaderboardFragment, "Leaderboard");

            adapter1.addFragment(new MatchCommentaryFragment(), "Commentary");
            adapter1.addFragment(new MatchStatsFragment(), "Stats");
        }

        viewpager_match.setAdapter(adapter1);
        mymatches_tabs.setupWithViewPager(viewpager_match);
        updateTabs();
        // For matches that are not fixtures, the screen opens on the Leaderboard tab rather than
        // on Prize Breakup.
        if (!getMatchModel().isFixtureMatch()) {
            viewpager_match.setCurrentItem(1);
        }
        // The page listener is attached only after a 200 ms delay, so the jump to tab 1 made just
        // above does not reach onPageSelected through it. Later swipes and tab taps each call
        // onPageSelected on the fragment that becomes current.
        viewpager_match.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewpager_match.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
                });
            }
        }, 200);
    }

    /**
     * Gives each tab a custom view holding its title and an empty count text. A view is inflated
     * only for tabs that have none yet. Only the first tab's new view is marked activated.
     */
    private void updateTabs() {
        if (mymatches_tabs == null) {
            return;
        }
        for (int i = 0; i < adapter1.getCount(); i++) {
            adapter1.getItem(i);
            CharSequence title = adapter1.getPageTitle(i);
            TabLayout.Tab tab = mymatches_tabs.getTabAt(i);
            if (tab != null) {
                View view = tab.getCustomView();
                if (view == null) {
                    view = LayoutInflater.from(this).inflate(R.layout.include_my_contest_tab, null);
                    if (i == 0) {
                        view.setActivated(true);
                    } else {
                        view.setActivated(false);
                    }
                }
                TextView tv_player_type = view.findViewById(R.id.tv_player_type);
                TextView tv_player_type_count = view.findViewById(R.id.tv_player_type_count);
                tv_player_type.setText(title);
                tv_player_type_count.setText("");
                tab.setCustomView(view);
            }
        }
    }

    /**
     * Returns null until the pager exists; afterwards it returns the fragment at the pager's
     * current index.
     */
    public AppBaseFragment getCurrentSelectedFragment() {
        if (adapter1 == null) {
            return null;
        }
        return adapter1.getItem(viewpager_match.getCurrentItem());
    }

    /**
     * Asks the fragment at the given index to reload through onPageSelected; it is a no-op before
     * the pager is built. Callers pass 1, the Leaderboard tab.
     */
    private void callTabDataRefresh(int position) {
        if (adapter1 == null) {
            return;
        }
        ((AppBaseFragment) adapter1.getItem(position)).onPageSelected();
    }

    private void setupSwipeLayout() {
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);

        // A pull reloads the contest detail and also tells the visible tab to reload, so the
        // header and the tab content refresh together. The spinner is cleared by hideRefreshing
        // when the detail response arrives.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_layout.setRefreshing(true);
                getContestDetail();
                if (adapter1 != null) {
                    adapter1.getItem(viewpager_match.getCurrentItem()).onPageSelected();
                }
            }
        });
    }

    /**
     * The null checks in these swipe helpers let callers use them before setupSwipeLayout has run.
     */
    public void updateSwipeLayoutState(boolean enable) {
        if (swipe_layout == null) {
            return;
        }
        swipe_layout.setEnabled(enable);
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
     * The cv_data block is shown only for fixture matches and hidden for all other match states.
     */
    private void setupContestDetailView() {
        if (getMatchModel() == null) {
            return;
        }
        if (!getMatchModel().isFixtureMatch()) {
            updateViewVisibitity(cv_data, View.GONE);
        } else {
            updateViewVisibitity(cv_data, View.VISIBLE);
        }
    }

    /**
     * The top-team entry is shown and clickable only when the match is none of fixture, live or
     * isAbondentMatch. In those three states the click listener is removed as well as the view
     * being hidden.
     */
    private void setDreamTeam() {
        if (getMatchModel() == null) {
            return;
        }
        if (getMatchModel().isFixtureMatch() || getMatchModel().isLiveMatch() || getMatchModel().isAbondentMatch()) {
            updateViewVisibitity(ll_dream_team, View.GONE);
            ll_dream_team.setOnClickListener(null);
        } else {
            updateViewVisibitity(ll_dream_team, View.VISIBLE);
            ll_dream_team.setOnClickListener(this);
        }
    }

    /**
     * Redraws the contest summary from the first contest of contestCategoryModel. When the model
     * is null, it blanks the values and detaches the main click listeners. Later steps can
     * override earlier ones: the zero-prize check runs after the prize-pool label choice, and the
     * stagger-bonus block runs after the entry-fee and bonus texts are set.
     */
    private void setContestData() {
        if (contestCategoryModel != null) {
            ContestModel contestModel = contestCategoryModel.getContests().get(0);
            if (contestModel != null) {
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
                // A contest with a stagger bonus shows the animated offer row instead of the plain
                // bonus row.
                if (contestModel.getStagger_bonus() != null) {
                    updateViewVisibitity(ll_bonus, View.GONE);
                    updateViewVisibitity(ll_sbbonus_lay, View.VISIBLE);
                    // reuse the shimmer stored on the view, if any
                    Object tagAnimator = tv_offer_entry.getTag(R.id.shimmer_text);
                    // The Shimmer is kept in the view's tag, so repeated redraws on each refresh
                    // reuse one instance. It is started only when not already running.
                    Shimmer mShimmer = tagAnimator == null ? new Shimmer() : (Shimmer) tagAnimator;
                    tv_offer_entry.setTag(R.id.shimmer_text, mShimmer);
                    if (!mShimmer.isAnimating()) {
                        mShimmer.start(tv_offer_entry);
                    }
                } else {
                    updateViewVisibitity(ll_sbbonus_lay, View.GONE);
                    // A cash bonus of "0" hides the row. Otherwise the suffix depends on
                    // isBonusPercent: a value of "10" shows "10% Bonus" when it is a percentage
                    // and "10 Bonus" when it is not.
                    if (contestModel.getCashBonus().equalsIgnoreCase("0")) {
                        updateViewVisibitity(ll_bonus, View.GONE);
                    } else {
                        if (contestModel.isBonusPercent()) {
                            cashbonus.setText(contestModel.getCashBonus() + "% Bonus");
                        } else {
                            cashbonus.setText(contestModel.getCashBonus() + " Bonus");
                        }
                        updateViewVisibitity(ll_bonus, View.VISIBLE);
                    }
                }

                tv_first_prize.setText(currency_symbol + (contestModel.getFirst_winning_breakup()));
                tv_price_pool.setText(currency_symbol + contestModel.getTotalPriceText());
                tv_entry.setText(currency_symbol + contestModel.getEntryFeesText());
                tv_winners.setText(String.valueOf(contestModel.getTotal_winners()));
                if (contestModel.getTotal_winners() > 0) {
                    updateViewVisibitity(iv_winners, View.VISIBLE);
                } else {
                    updateViewVisibitity(iv_winners, View.GONE);
                }
                pb_teams.setMax(contestModel.getTotal_team());
                // The bar shows filled spots. With total_team 100 and total_team_left 30, max is
                // 100 and progress is 70.
                pb_teams.setProgress(contestModel.getTotal_team() - contestModel.getTotal_team_left());
                tv_teams_left.setText(contestModel.getTotal_team_left() + "");
                tv_total_teams.setText(contestModel.getTotal_team() + "");
                // When the contest is full, the share icon stays on screen if visible but is
                // dimmed to 0.2 alpha and ignores taps.
                if (!contestModel.isContestFull()) {
                    iv_contest_share.setOnClickListener(this);
                    iv_contest_share.setAlpha(1.0f);

                } else {
                    iv_contest_share.setOnClickListener(null);
                    iv_contest_share.setAlpha(0.2f);
                }
                // Visibility is decided separately from clickability: the icon appears only for
                // fixture matches in which at least one team has joined.
                if (contestModel.isAtleastOneTeamJoin() && getMatchModel().isFixtureMatch()) {
                    updateViewVisibitity(iv_contest_share, View.VISIBLE);
                } else {
                    updateViewVisibitity(iv_contest_share, View.GONE);
                }
                // Flexible wins over guaranteed when both flags are set; the flexible icon is
                // checked first. With neither flag, only the text changes and the icon background
                // is left as it was.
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
                // Multi-entry contests show "M" with the per-user limit, e.g. "Upto 6" when
                // getPer_user_team_allowed is 6. Single-entry contests show "S" and hide the limit
                // text.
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
                // The winning-percentage chip is hidden for practice contests and when no
                // percentage string is given. Otherwise, a value of "40" reads "40% Win".
                if (contestModel.isPracticeContest() || !isValidString(contestModel.getTeamWinningPercent())) {
                    updateViewVisibitity(ll_teams_wing, View.GONE);
                } else {
                    updateViewVisibitity(ll_teams_wing, View.VISIBLE);
                    tv_teams_win.setText(contestModel.getTeamWinningPercent() + "% Win");
                }
                String moreEntryText = contestModel.getMoreEntryFeesText();
                // A "more entry" fee is shown struck through next to the current fee, as the
                // pre-discount price. The discount image is hidden only in the other branch; this
                // branch does not change it.
                if (isValidString(moreEntryText)) {
                    tv_more_entry.setText(currency_symbol + moreEntryText);
                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv_more_entry.setText("");
                    updateViewVisibitity(iv_discount_image, View.GONE);
                    updateViewVisibitity(tv_more_entry, View.GONE);
                }
                // A zero prize total marks a practice contest. The pool text becomes "Practice",
                // and this hides the prize-pool label row set just above and makes the winners row
                // invisible.
                if (contestModel.getTotal_price() == 0) {
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_g_flex, View.GONE);
                    updateViewVisibitity(ll_winners_count, View.INVISIBLE);
                    tv_price_pool.setText("Practice");
                } else {
                    updateViewVisibitity(tv_price_pool_title, View.GONE);
                    updateViewVisibitity(ll_g_flex, View.VISIBLE);
                }
                //for stagger bonus
                if (contestModel.getStagger_bonus() != null) {
                    try {
                        // Reads the stagger tier that applies to the user's next joined team. A
                        // missing key makes the JSON getters throw, and the catch below leaves the
                        // texts already set unchanged.
                        JSONObject staggerBonusObject = contestModel.getNextJoinedTeamStaggerData();
                        if (staggerBonusObject != null) {
                            double bonus = staggerBonusObject.getDouble("bonus");
                            String bonusType = staggerBonusObject.getString("bonusType");
                            String freeEntry = staggerBonusObject.getString("freeEntry");
                            // A free next entry replaces the fee with "FREE". If no struck-through
                            // price is visible yet, the normal fee is shown struck through so the
                            // saving stays visible.
                            if (freeEntry.equals("Y")) {
                                tv_entry.setText("FREE");
                                if (tv_more_entry.getVisibility() != View.VISIBLE) {
                                    tv_more_entry.setText(currency_symbol + contestModel.getEntryFeesText());
                                    updateViewVisibitity(tv_more_entry, View.VISIBLE);
                                    tv_more_entry.setPaintFlags(tv_more_entry.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                }

                            } else {
                                // For a paid entry with a positive tier bonus, the bonus text is
                                // rebuilt from the tier's amount and type. A bonus of zero or less
                                // leaves the earlier bonus text alone.
                                if (bonus > 0) {
                                    String text = contestModel.getCashBonusValueString2(bonus, bonusType);
                                    if (isValidString(text)) {
                                        cashbonus.setText(text + " Bonus");
                                        updateViewVisibitity(ll_bonus, View.GONE);
                                    } else {
                                        updateViewVisibitity(ll_bonus, View.GONE);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } else {
            // Empty state, used before the first successful detail response: values are blanked
            // and the join, winners and share taps are detached so they cannot act on missing
            // data.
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
     * The intent is built first, but nothing starts if the activity is already finishing.
     */
    public void goToFullScoreboardActivity(Bundle bundle) {
        Intent intent = new Intent(this, FullScoreboardActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (isFinishing()) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Most cases read the first contest of contestCategoryModel and return when it is not loaded.
     * Many wrap their work in try/catch, so a failure there ends that tap silently.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sbbonus_lay:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    if (contestModel.getStagger_bonus() != null) {
                        // The current entry-fee text is copied into the stagger model before the
                        // dialog opens, so the dialog shows the fee next to the tiers.
                        contestModel.getStagger_bonus().setEntryFee(contestModel.getEntryFeesText());
                        goToContestStaggerBonus(contestModel.getStagger_bonus());
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.tv_full_scoreboard:
                if (getMatchModel() == null) {
                    return;
                }
                goToFullScoreboardActivity(null);

                break;
            // Both winner views open the prize breakup dialog, with the contest id under "DATA"
            // and the prize total under "DATA1". They do nothing when the contest has no winners.
            case R.id.ll_wining:
            case R.id.ll_winners_count:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    if (contestModel.getTotal_winners() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("DATA", contestModel.getMatch_contest_id());
                        bundle.putDouble("DATA1", contestModel.getTotal_price());
                        goToContestWinnerBreakup(bundle);
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.ll_teams_win:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    // With 25 winners the tooltip text reads "25 teams wins in this contest".
                    String message = contestModel.getTotal_winners() + " teams wins in this contest";
                    showTobeEarnTooltip(v, message);
                } catch (Exception e) {

                }
                break;

            case R.id.tv_single_multi_text:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    String message = "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest";
                    showTobeEarnTooltip(v, message);
                } catch (Exception e) {

                }
                break;
            case R.id.tv_single_multi:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel = contestCategoryModel.getContests().get(0);
                    // Picks "entries" or "entry" from isMultiTeamAllowed; the limit number comes
                    // from the same getter in both cases.
                    if (contestModel.isMultiTeamAllowed()) {
                        String message = "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest";
                        showTobeEarnTooltip(v, message);
                    } else {
                        String message = "Max " + contestModel.getPer_user_team_allowed() + " entry allowed\nin this contest";
                        showTobeEarnTooltip(v, message);
                    }
                } catch (Exception e) {

                }
                break;
            case R.id.ll_join:
                if (contestCategoryModel == null) {
                    return;
                }
                ContestModel contestModel = contestCategoryModel.getContests().get(0);
                // The full and no-more-joins checks apply only when multi-contest joining is off.
                // When it is on, joining continues to the checks below even if those flags say
                // otherwise.
                if (!(contestModel.isMultiContestAllowed())) {
                    if (contestModel.isContestFull() || !contestModel.isMoreJoinAvailable()) {
                        return;
                    }
                }
                if (detailBean == null) {
                    return;
                }
                if (!checkContestJoinAvailable(contestModel)) {
                    return;
                }
                // A user with zero teams for this match goes to team creation, whose result (103)
                // leads to the join confirmation. Otherwise the user picks from existing teams
                // (104).
                if (detailBean.getTotal_teams() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("DATA2", contestModel.getMatch_contest_id());
                    bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                    goToCreateTeamActivity(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                    // The already-joined teams are passed only when multi-contest joining is off;
                    // with it on, an empty string is sent instead.
                    bundle.putString("DATA2", contestModel.isMultiContestAllowed() ? "" : contestModel.getJoined_teams());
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
                    bundle.putString("DATA", String.valueOf(contestModel1.getMatch_contest_id()));
                    goToSharePrivateContestDialog(bundle);
                } catch (Exception e) {

                }
                break;
            case R.id.tv_confirm_win:
                try {
                    if (contestCategoryModel == null) {
                        return;
                    }
                    ContestModel contestModel1 = contestCategoryModel.getContests().get(0);
                    if (contestModel1.isConfirmWin()) {
                        String message = "Confirmed Contest";
                        showTobeEarnTooltip(v, message);

                    } else if (contestModel1.isCompressionAllow()) {
                        String message = "Prize Pool will depend on how many spots are filled";
                        showTobeEarnTooltip(v, message);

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
                    String message = "First Prize = " + currency_symbol + contestModel1.getFirst_winning_breakup();
                    showTobeEarnTooltip(v, message);
                } catch (Exception e) {

                }
                break;
            case R.id.ll_dream_team:
                // Opens the team preview with no customer team model set and a listener whose
                // callbacks do nothing, so edit, share and profile actions from the dialog have no
                // effect here.
                Bundle bundle = new Bundle();
                bundle.putLong("DATA1", 0);
                bundle.putLong("DATA2", -1);
                bundle.putString("DATA3", "TOP TEAM");
                openTeamPreviewDialog(bundle);
                break;

        }
    }

    /**
     * A fresh, empty bundle is used; the dialog gets its data through setContestStaggerBonusModel
     * before it is shown.
     */
    private void goToContestStaggerBonus(ContestStaggerBonusModel contestStaggerBonus) {
        StaggerBonusDialog staggerBonusDialog = StaggerBonusDialog.getInstance(new Bundle());
        staggerBonusDialog.setContestStaggerBonusModel(contestStaggerBonus);
        staggerBonusDialog.show(getFm(), staggerBonusDialog.getClass().getSimpleName());
    }

    public void goToCreateTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, CreateTeamActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (isFinishing()) {
            return;
        }
        // Request code 103 is handled in onActivityResult, which reads the new team id and may
        // open the join confirmation.
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToSharePrivateContestDialog(Bundle bundle) {
        SharePrivateContestDialog sharePrivateContestDialog = SharePrivateContestDialog.getInstance(bundle);
        if (isFinishing()) {
            return;
        }
        sharePrivateContestDialog.show(getFm(), sharePrivateContestDialog.getClass().getSimpleName());
    }

    public void goToChooseTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, ChooseTeamActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Request code 104 is handled in onActivityResult, which reloads the contest and
        // leaderboard and shows any rewards returned. Unlike goToCreateTeamActivity, this method
        // does not check isFinishing first.
        startActivityForResult(intent, 104);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade transition also runs on the early exit from initializeComponent, because that
        // path calls this method.
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Uses getSupportFragmentManager directly, while the other dialogs here use getFm.
     */
    private void goToContestWinnerBreakup(Bundle bundle) {
        WinnerBreakupDialog winnerBreakupDialog = WinnerBreakupDialog.getInstance(bundle);
        winnerBreakupDialog.show(getSupportFragmentManager(), winnerBreakupDialog.getClass().getSimpleName());
    }

    private void openTeamPreviewDialog(Bundle bundle) {
        TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(bundle);
        teamPreviewDialog.setCustomerTeamModel(null);
        teamPreviewDialog.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel) {
            }

            @Override
            public void needTeamShare(CustomerTeamModel customerTeamModel) {
            }

            @Override
            public void needGoToProfile(String userId) {
            }
        });
        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }


    /**
     * Ids of -1, the default when a result bundle lacks the key, stop the dialog from opening. The
     * dialog is kept in a field so the join response can later reach its listener or dismiss it.
     */
    private void openConfirmJoinContest(final String entry_fees, final long match_contest_id, final long teamId) {
        if (match_contest_id == -1 || teamId == -1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("DATA", match_contest_id);
        bundle.putString("DATA4", entry_fees);
        bundle.putString("DATA3", String.valueOf(teamId));
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int multipleContestCount) {
                // The count chosen in the dialog is forwarded unchanged as multipleContestCount in
                // the join request.
                callJoinContest(entry_fees, match_contest_id, teamId, multipleContestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                // On low balance, the confirmation closes and the add-cash screen opens with
                // request code 106. The pre-join data goes along as Gson JSON, with the team id,
                // contest id and fee, so the join can resume once funds are added.
                confirmationJoinContestDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(preJoinedModel));
                bundle.putLong("DATA1", teamId);
                bundle.putLong("DATA2", match_contest_id);
                bundle.putString("DATA3", entry_fees);
                goToAddCashActivity(bundle, 106);
            }
        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    private void getContestDetail() {
        if (getMatchModel() == null) {
            return;
        }
        // The spinner stays on until the response with id 28 reaches onWebRequestResponse, which
        // hides it.
        showRefreshing();
        getWebRequestHelper().getMatchContestDetail(getMatchContestId(), getMatchModel().getMatch_id(), this);
    }

    private void callJoinContest(String entry_fees, long match_contest_id, long teamId, int multipleContestCount) {
        if (getMatchModel() == null) {
            return;
        }
        // A blocking progress bar is shown; onWebRequestResponse dismisses it for id 16 before any
        // other handling.
        displayProgressBar(false);
        CustomerJoinContestRequestModel customerJoinContestRequestModel = new CustomerJoinContestRequestModel();
        customerJoinContestRequestModel.customer_team_id = String.valueOf(teamId);
        customerJoinContestRequestModel.match_unique_id = getMatchModel().getMatch_id();
        customerJoinContestRequestModel.match_contest_id = match_contest_id;
        customerJoinContestRequestModel.multipleContestCount = multipleContestCount;
        // The fee is sent only when it passes isValidString; otherwise the request model's field
        // keeps its default.
        if (isValidString(entry_fees)) {
            customerJoinContestRequestModel.entry_fees = entry_fees;
        }
        getWebRequestHelper().customerJoinContest(customerJoinContestRequestModel, this);
    }


    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // 16: join contest, 28: match contest detail
        if (webRequest.getWebRequestId() == 16) {
            // The progress bar is dismissed before the 401/412 early return below, so it never
            // stays on screen for those codes.
            dismissProgressBar();
        }
        super.onWebRequestResponse(webRequest);
        // For codes 401 and 412 only the base class handling runs; no screen-specific handler is
        // called.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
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
     * On success, detailBean is always replaced. contestCategoryModel is replaced only when the
     * first category has at least one contest, so a response with no contests keeps the previous
     * contest on screen.
     */
    private void handleContestDetailResponse(WebRequest webRequest) {
        MatchContestResponseModel responseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (responseModel == null) {
            return;
        }
        if (responseModel.isError()) {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        } else {
            detailBean = responseModel.getDetail();
            List<ContestCategoryModel> contestCategoryModelListResponseModel = responseModel.getData();
            if (contestCategoryModelListResponseModel != null && contestCategoryModelListResponseModel.size() > 0) {
                if (contestCategoryModelListResponseModel.get(0).getContests() != null && contestCategoryModelListResponseModel.get(0).getContests().size() > 0){
                    contestCategoryModel = contestCategoryModelListResponseModel.get(0);
                }


            }
            // The model is updated even when finishing; only the view updates are skipped.
            if (isFinishing()) {
                return;
            }
            setContestData();
            // The pager is created on the first successful response and left alone on later ones.
            setupViewPager();
        }
    }


    /**
     * Splits a successful join response on need_pay. A positive amount means more money is needed,
     * and the open confirmation dialog's lowBalance path runs. A zero amount means the join went
     * through.
     */
    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel customerJoinContestResponseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (customerJoinContestResponseModel == null) {
            return;
        }
        if (customerJoinContestResponseModel.isError()) {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(customerJoinContestResponseModel.getMessage());
        } else {
            if (isFinishing()) {
                return;
            }
            CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel = customerJoinContestResponseModel.getData();
            if (preJoinedModel == null) {
                return;
            }
            UserModel userModel = getUserModel();
            // The wallet snapshot from the response is saved even when the join did not go
            // through, so balances stay current before the add-cash flow.
            if (preJoinedModel.getNeed_pay() > 0.0f) {
                if (preJoinedModel.getWallet() != null && userModel != null) {
                    userModel.setWallet(preJoinedModel.getWallet());
                    updateUserInPrefs();
                }
                try {
                    // lowBalance is reached through the dialog's listener only while the dialog
                    // still has a Dialog instance. If it was closed in the meantime, nothing
                    // further happens.
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null) {
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(preJoinedModel);
                    }
                } catch (Exception e) {

                }
            } else {
                showCustomToast(customerJoinContestResponseModel.getMessage());
                try {
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null && confirmationJoinContestDialog.getDialog().isShowing()) {
                        confirmationJoinContestDialog.dismiss();
                    }
                } catch (Exception e) {

                }
                if (customerJoinContestResponseModel.getData().getWallet() != null && userModel != null) {
                    userModel.setWallet(customerJoinContestResponseModel.getData().getWallet());
                    updateUserInPrefs();
                }
                // After a join, the contest header and the Leaderboard tab both reload so the new
                // entry appears. Then the congratulation dialog and any contest rewards are shown.
                getContestDetail();
                callTabDataRefresh(1);
                showCongratulationDialog(true);
                showRewardReceivedDialog(customerJoinContestResponseModel.getContestRewards());
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of team creation: the new team id comes back under "DATA1" and the contest id
        // under "DATA2". Missing keys fall back to -1, which openConfirmJoinContest rejects.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                long match_contest_id = bundle.getLong("DATA2", -1);
                long teamId = bundle.getLong("DATA1", -1);
                bundle.getString("DATA4", "");
                String problem = bundle.getString("DATA5", "");
                String problem1 = bundle.getString("DATA6", "");
                bundle.getString("DATA7", "");
                bundle.getString("DATA8", "");
                // The confirmation opens when isValidString rejects either "DATA5" or "DATA6"; the
                // "DATA5" value is passed on as the entry fee.
                if (!isValidString(problem) || !isValidString(problem1)) {
                    openConfirmJoinContest(problem, match_contest_id, teamId);
                }
            }
        } else if (requestCode == 104) {

            if (resultCode == RESULT_OK) {
                getContestDetail();
                callTabDataRefresh(1);
                try {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String rewardData = bundle.getString("DATA_REWARD", "");
                            if (isValidString(rewardData)) {
                                // A TypeToken is needed so Gson builds a List of RewardModel
                                // rather than untyped maps. A parse failure is caught and printed,
                                // and the reload above has already been started.
                                Type type = new TypeToken<List<RewardModel>>() {
                                }.getType();
                                List<RewardModel> rewardList = new Gson().fromJson(rewardData, type);
                                showRewardReceivedDialog(rewardList);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 106) {
            // Return from the add-cash screen: the contest id, team id and fee are read back under
            // "DATA", "DATA1" and "DATA2", and the join confirmation reopens with them.
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                long match_contest_id = bundle.getLong("DATA", -1);
                long teamId = bundle.getLong("DATA1", -1);
                String entry_fees = bundle.getString("DATA2", "");
                openConfirmJoinContest(entry_fees, match_contest_id, teamId);
            }
        }
    }

    /**
     * Public entry point for other screens after a team switch; it reloads the header and the
     * Leaderboard tab as a successful join does.
     */
    public void teamSwitchSuccessfully() {
        getContestDetail();
        callTabDataRefresh(1);
    }

    /**
     * Returns null until a detail response has loaded a contest; otherwise it returns the first
     * contest's team type.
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

    // Tooltips are currently not shown.
    private void showTobeEarnTooltip(View anchorView, String message) {
    }


}
