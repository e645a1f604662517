/*
 * Shows the contests of one category for the selected match and lets the user sort them, open
 * their details and join them. Category data and a default sort column come from intent extras,
 * and the match comes from the application's selected match. A timer listener registered between
 * onResume and onPause keeps the remaining time current. Contests are fetched with web request 80,
 * sorted by the active column in onWebRequestPreResponse, then copied into contestModelList, the
 * list the adapter draws. Joining starts team creation (request 103, whose result opens a
 * confirmation dialog that sends web request 16) or team choice (request 104, whose result reloads
 * the list), and a low balance detours through an add-cash screen (106) that reopens the
 * confirmation.
 */
package com.app.ui.main.kabaddi.contest.contestfilter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.ContestModel;
import com.app.model.ContestStaggerBonusModel;
import com.app.model.GameTypeModel;
import com.app.model.MatchModel;
import com.app.model.RewardModel;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.CustomerJoinContestRequestModel;
import com.app.model.webresponsemodel.CustomerJoinContestResponseModel;
import com.app.model.webresponsemodel.MatchContestFilterResponseModel;
import com.app.model.webresponsemodel.MatchContestResponseModel;
import com.app.ui.MatchTimerListener;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.staggerbounsdialog.StaggerBonusDialog;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.kabaddi.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.kabaddi.contest.contestfilter.adapter.ContestFilterAdapter;
import com.app.ui.main.kabaddi.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.kabaddi.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.kabaddi.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.kabaddi.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.kabaddi.myteam.createteam.CreateTeamActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.tooltip.Tooltip;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContestFilterActivity extends AppBaseActivity implements MatchTimerListener {

    /**
     * Category id from extra "DATA", or an empty string when the activity has no extras. The value
     * "0" makes setupCategoryData show the all-contests header, and the id is also sent with the
     * contest request.
     */
    public String getCategoryId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA", "");
        } else {
            return "";
        }
    }

    /**
     * Category name from extra "DATA1", shown in the header only when a specific category is open.
     */
    public String getCategoryName() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA1", "");
        } else {
            return "";
        }
    }

    /**
     * Category image from extra "DATA2", loaded into the header image with its progress bar when a
     * specific category is open.
     */
    public String getCategoryImage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA2", "");
        } else {
            return "";
        }
    }
    /**
     * Extra "DATA3", or an empty string without extras.
     */
    public String getCategoryDiscountImage() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA3", "");
        } else {
            return "";
        }
    }

    /**
     * Extra "DATA4", or 0 without extras.
     */
    public int getCategoryDiscountImageWidth() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getInt("DATA4", 0);
        } else {
            return 0;
        }
    }

    /**
     * Extra "DATA5", or 0 without extras.
     */
    public int getCategoryDiscountImageHeight() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getInt("DATA5", 0);
        } else {
            return 0;
        }
    }
    /**
     * Category description from extra "DATA6", shown under the name for a specific category.
     */
    public String getCategoryDesc() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA6", "");
        } else {
            return "";
        }
    }

    /**
     * False both when there are no extras and when "DATA7" is absent.
     */
    public boolean isCategoryDiscounted() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null && bundle.getBoolean("DATA7", false);
    }

    /**
     * Extra "DATA9" decides whether tv_info is shown. setupCategoryData reads it only for a
     * specific category, not for id "0".
     */
    public boolean isCancelAdjutDescriptionAvl() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null && bundle.getBoolean("DATA9", false);
    }

    /**
     * Extra "DATA8" picks the initial sort column. 1 is entry fee and 2 is total winnings. 0 or
     * any other value leaves no column chosen.
     */
    public int getDefaultSortBy() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getInt("DATA8", 0);
        } else {
            return 0;
        }
    }

    /**
     * Team type from "TEAM_TYPE", defaulting to "TS1". It is sent with the contest request, so the
     * list only holds contests of that type.
     */
    public String getTeamType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("TEAM_TYPE", "TS1");
        } else {
            return "TS1";
        }
    }

    ToolbarFragment toolbarFragment;
    TextView tv_team1_name, tv_team2_name, tv_match_time, tv_match_date, tv_team1_name_short, tv_team2_name_short, tv_win,
            tv_timer_time, tv_match_name_sec, tv_contest_cat_name, tv_contest_cat_des, tv_info, tv_match_time2, tv_match_date2;

    ImageView iv_team1, iv_team2, iv_contest_cat, iv_discount_image;
    ProgressBar pb_iv_contest_cat;
    RelativeLayout rl_cat_image;
    ImageView iv_sort_total_winnings, iv_sort_entry_fee, iv_sort_winners;
    RecyclerView recycler_view;

    /**
     * Set from each successful contest response. A join click does nothing while it is null, and
     * its team count decides between creating a team and choosing one.
     */
    MatchContestResponseModel.DetailBean detailBean;
    ContestFilterAdapter adapter;
    TextView tv_match_time_com, tv_match_date_com;
    SwipeRefreshLayout swipe_layout;
    /**
     * Each call reads whatever the application currently holds as the selected match, so every
     * getter chain below sees the latest selection.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }
    /**
     * The one list instance handed to the adapter. The code here only clears, refills and sorts it
     * and never reassigns it, so notifyDataSetChanged and click positions always refer to the rows
     * on screen.
     */
    List<ContestModel> contestModelList = new ArrayList<>();
    LinearLayout ll_filters_lay, ll_sort_winnings, ll_sort_entry_fee, ll_sort_winners;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with removal in onPause, so onMatchTimeUpdate only runs while the activity is in
        // the foreground.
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
        // The toolbar is a fragment declared in the layout. It is set up here with this activity
        // as its host.
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }

        // The swipe layout must exist before getMatchContest runs at the end of this method,
        // because showRefreshing needs it to show the spinner.
        setupSwipeLayout();


        tv_team1_name = findViewById(R.id.tv_team1_name);
        tv_team2_name = findViewById(R.id.tv_team2_name);
        iv_team1 = findViewById(R.id.iv_team1);
        iv_team2 = findViewById(R.id.iv_team2);
        tv_match_time = findViewById(R.id.tv_match_time);
        tv_match_date = findViewById(R.id.tv_match_date);
        tv_match_time_com = findViewById(R.id.tv_match_time_com);
        tv_match_date_com = findViewById(R.id.tv_match_date_com);
        tv_match_time2 = findViewById(R.id.tv_match_time2);
        tv_match_date2 = findViewById(R.id.tv_match_date2);

        tv_match_name_sec = findViewById(R.id.tv_match_name_sec);
        tv_timer_time = findViewById(R.id.tv_timer_time);

        // The same date and time texts go into three separate pairs of views.
        tv_team1_name.setText(getMatchModel().getTeam1().getName());
        tv_team2_name.setText(getMatchModel().getTeam2().getName());
        GameTypeModel gameTypeModel = getMatchModel().getGametype();
        tv_match_name_sec.setText(gameTypeModel.getName());
        tv_match_date.setText(getMatchModel().getMatchDateText2());
        tv_match_time.setText(getMatchModel().getMatchTimeText2());

        tv_match_date_com.setText(getMatchModel().getMatchDateText2());
        tv_match_time_com.setText(getMatchModel().getMatchTimeText2());

        tv_match_date2.setText(getMatchModel().getMatchDateText2());
        tv_match_time2.setText(getMatchModel().getMatchTimeText2());

        // Team logos fall back to the launcher icon. No progress bar is passed.
        loadImage(ContestFilterActivity.this, iv_team1, null, getMatchModel().getTeam1().getImage(), R.mipmap.ic_launcher_round);
        loadImage(ContestFilterActivity.this, iv_team2, null, getMatchModel().getTeam2().getImage(), R.mipmap.ic_launcher_round);


        rl_cat_image = findViewById(R.id.rl_cat_image);
        iv_contest_cat = findViewById(R.id.iv_contest_cat);
        pb_iv_contest_cat = findViewById(R.id.pb_iv_contest_cat);
        tv_info = findViewById(R.id.tv_info);
        tv_contest_cat_name = findViewById(R.id.tv_contest_cat_name);
        tv_contest_cat_des = findViewById(R.id.tv_contest_cat_des);
        iv_discount_image = findViewById(R.id.iv_discount_image);

        tv_team1_name_short = findViewById(R.id.tv_team1_name_short);
        tv_team2_name_short = findViewById(R.id.tv_team2_name_short);
        tv_win = findViewById(R.id.tv_win);

        tv_team1_name_short.setText(getMatchModel().getTeam1().getSort_name());
        tv_team2_name_short.setText(getMatchModel().getTeam2().getSort_name());
        tv_win.setText(getMatchModel().getToss_message());

        ll_filters_lay = findViewById(R.id.ll_filters_lay);
        ll_sort_winnings = findViewById(R.id.ll_sort_winnings);
        // All three sort headers route to onClick, which switches or flips the sort column.
        ll_sort_winnings.setOnClickListener(this);
        ll_sort_entry_fee = findViewById(R.id.ll_sort_entry_fee);
        ll_sort_entry_fee.setOnClickListener(this);
        ll_sort_winners = findViewById(R.id.ll_sort_winners);
        ll_sort_winners.setOnClickListener(this);

        iv_sort_total_winnings = findViewById(R.id.iv_sort_total_winnings);
        iv_sort_entry_fee = findViewById(R.id.iv_sort_entry_fee);
        iv_sort_winners = findViewById(R.id.iv_sort_winners);

        // Entry fee starts ascending (type 0) and total winnings descending (type 1), the same
        // directions onClick gives on a first tap. Other values leave currentSortBy null, so the
        // arrows stay hidden and responses fall back to total winnings, highest first.
        int defValue = getDefaultSortBy();
        // 0 -> default sort, 1-> Entry fee, 2-> Total Winning
        if (defValue == 1) {
            currentSortBy = iv_sort_entry_fee;
            currentSortType = 0;
        } else if (defValue == 2) {
            currentSortBy = iv_sort_total_winnings;
            currentSortType = 1;
        }

        // Sort state is set before updateSortArrow so the right arrow shows. Passing false skips
        // sorting, since the list is still empty at this point.
        setMatchData();
        setupCategoryData();
        updateSortArrow(false);

        // The adapter is built before the request so that the pre-response sort and
        // handleMatchContestResponse find it non-null.
        recycler_view = findViewById(R.id.recycler_view);
        initializeRecyclerView();

        getMatchContest();
    }

    /**
     * For id "0" the category image, description and discount image are hidden and the title shows
     * the list size when there is one, e.g. five contests give "All Contests (5)". Otherwise the
     * name, description and image come from the extras.
     */
    private void setupCategoryData() {
        String catId = getCategoryId();
        if (catId.equalsIgnoreCase("0")) {
            updateViewVisibitity(rl_cat_image, View.GONE);
            updateViewVisibitity(tv_contest_cat_des, View.GONE);
            updateViewVisibitity(iv_discount_image, View.GONE);

            if (contestModelList.size() == 0) {
                tv_contest_cat_name.setText("All Contests");
            } else {
                tv_contest_cat_name.setText("All Contests (" + contestModelList.size() + ")");
            }

        } else {
            // tv_info visibility is only decided for a specific category. For "0" it keeps its
            // layout state.
            if (isCancelAdjutDescriptionAvl()) {
                updateViewVisibitity(tv_info, View.VISIBLE);
            } else {
                updateViewVisibitity(tv_info, View.GONE);
            }
            String catName = getCategoryName();
            String catDesc = getCategoryDesc();
            String catImage = getCategoryImage();
            tv_contest_cat_name.setText(catName);
            tv_contest_cat_des.setText(catDesc);
            loadImage(ContestFilterActivity.this, iv_contest_cat, pb_iv_contest_cat, catImage, R.mipmap.ic_launcher_round);
        }
    }


    /**
     * Pulling down refetches the whole contest list. hideRefreshing in the response handler for id
     * 80 stops the spinner.
     */
    private void setupSwipeLayout() {
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_layout.setRefreshing(true);
                getMatchContest();
            }
        });
    }


    /**
     * Null guard, because these can run before setupSwipeLayout has found the view.
     */
    public void showRefreshing() {
        if (swipe_layout != null) {
            swipe_layout.setRefreshing(true);
        }
    }

    public void hideRefreshing() {
        if (swipe_layout != null) {
            swipe_layout.setRefreshing(false);
        }
    }

    /**
     * Runs at start and on every timer tick. Each call made after the match time has expired shows
     * the expire dialog.
     */
    private void setMatchData() {
        if (getMatchModel() != null) {
            tv_timer_time.setText(getMatchModel().getRemainTimeText());
            if (getMatchModel().isMatchTimeExpire()) {
                showMatchExpireDialog();
            }
        }
    }

    /**
     * The adapter gets the activity and the shared list. The override adds a 20dp bottom margin,
     * converted to pixels, to the last item.
     */
    private void initializeRecyclerView() {
        adapter = new ContestFilterAdapter(this, this.contestModelList) {
            @Override
            public int getLastItemBottomMargin() {
                return DeviceScreenUtil.getInstance().convertDpToPixel(20);
            }
        };
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        ItemClickSupport itemClickSupport = new ItemClickSupport(recycler_view);

        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Clicks are told apart by the id of the tapped child view. A tap anywhere else on
                // the row falls to the default case and opens the contest detail.
                int id = v.getId();
                // Any exception raised while handling a click, for example a position no longer in
                // the list, is caught and the click has no effect.
                try {
                    ContestModel contestModel = null;
                    switch (id) {
                        case R.id.iv_contest_share:
                            contestModel = contestModelList.get(position);
                            Bundle bundle4 = new Bundle();
                            bundle4.putString("DATA", String.valueOf(contestModel.getMatch_contest_id()));
                            goToSharePrivateContestDialog(bundle4);
                            break;

                        case R.id.ll_join:
                            contestModel = contestModelList.get(position);
                            // A contest that allows only one entry is skipped when it is full or
                            // this user can join no more times. Contests that allow multiple
                            // entries go straight to the base-class check.
                            if (!contestModel.isMultiContestAllowed()) {
                                if (contestModel.isContestFull()) {
                                    return;
                                } else if (!contestModel.isMoreJoinAvailable()) {
                                    return;
                                }
                            }
                            if (!checkContestJoinAvailable(contestModel)) {
                                return;
                            }
                            // detailBean comes from the last successful contest response. Until
                            // one arrives, the join tap does nothing.
                            if (detailBean == null) {
                                return;
                            }
                            // With no teams yet the user must create one (result 103). Otherwise
                            // they pick from their teams (result 104).
                            if (detailBean.getTotal_teams() == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA2", contestModel.getMatch_contest_id());
                                bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                                goToCreateTeamActivity(bundle);
                            } else {
                                Bundle bundle2 = new Bundle();
                                bundle2.putLong("DATA1", contestModel.getMatch_contest_id());
                                // For single-entry contests the already joined teams are passed
                                // on. For multi-entry contests an empty string is sent instead.
                                bundle2.putString("DATA2", contestModel.isMultiContestAllowed() ? "" : contestModel.getJoined_teams());
                                bundle2.putBoolean("DATA9", contestModel.isMultiTeamAllowed());
                                bundle2.putString("TEAM_TYPE", contestModel.getTeam_type());
                                goToChooseTeamActivity(bundle2);
                            }
                            break;

                        // Both the prize and winner-count areas open the winner breakup, but only
                        // when the contest has at least one winner.
                        case R.id.ll_wining:
                        case R.id.ll_winners_count:
                            contestModel = contestModelList.get(position);
                            if (contestModel.getTotal_winners() > 0) {
                                Bundle bundle3 = new Bundle();
                                bundle3.putLong("DATA", contestModel.getMatch_contest_id());
                                bundle3.putDouble("DATA1", contestModel.getTotal_price());
                                goToContestWinnerBreakup(bundle3);
                            }
                            break;
                        case R.id.ll_sbbonus_lay:
                            contestModel = contestModelList.get(position);
                            // The entry fee text is copied onto the stagger bonus model before the
                            // dialog gets it. This changes the model object held in the list.
                            if (contestModel.getStagger_bonus() != null) {
                                contestModel.getStagger_bonus().setEntryFee(contestModel.getEntryFeesText());
                                goToContestStaggerBonus(contestModel.getStagger_bonus());
                            }

                            break;
                        case R.id.ll_teams_win:
                            contestModel = contestModelList.get(position);
                            showTobeEarnTooltip(v, contestModel.getTotal_winners() + " teams wins in this contest");
                            break;
                        // Confirmed contests get one tooltip, and contests that allow compression
                        // get another. If neither flag is set, nothing is shown.
                        case R.id.tv_confirm_win:
                            contestModel = contestModelList.get(position);
                            if (contestModel.isConfirmWin()) {
                                showTobeEarnTooltip(v, "Confirmed Contest");
                            } else if (contestModel.isCompressionAllow()) {
                                showTobeEarnTooltip(v, "Prize Pool will depend on how many spots are filled");
                            }
                            break;
                        case R.id.tv_first_prize:
                            contestModel = contestModelList.get(position);
                            // currency_symbol is a field the base activity provides.
                            showTobeEarnTooltip(v, "First Prize = " + currency_symbol + contestModel.getFirst_winning_breakup());
                            break;
                        // The two messages differ only in "entries" against "entry", chosen by the
                        // multi-team flag.
                        case R.id.tv_single_multi:
                            contestModel = contestModelList.get(position);
                            if (contestModel.isMultiTeamAllowed()) {
                                showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest");
                            } else {
                                showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entry allowed\nin this contest");
                            }
                            break;
                        case R.id.tv_single_multi_text:
                            contestModel = contestModelList.get(position);
                            showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest");
                            break;
                        default:
                            // Passes the contest id and this class's simple name, so the detail
                            // screen knows which screen opened it.
                            contestModel = contestModelList.get(position);
                            Bundle bundle1 = new Bundle();
                            bundle1.putLong("DATA1", contestModel.getMatch_contest_id());
                            bundle1.putString("DATA2", ContestFilterActivity.this.getClass().getSimpleName());
                            goToContestDetailActivity(bundle1);
                            break;
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * The dialog is built from an empty bundle and gets its data through the setter before it is
     * shown.
     */
    private void goToContestStaggerBonus(ContestStaggerBonusModel contestStaggerBonusModel) {
        Bundle bundle = new Bundle();
        StaggerBonusDialog staggerBonusDialog = StaggerBonusDialog.getInstance(bundle);
        staggerBonusDialog.setContestStaggerBonusModel(contestStaggerBonusModel);
        staggerBonusDialog.show(getFm(), staggerBonusDialog.getClass().getSimpleName());
    }

    /**
     * Result code 103 brings the created team back to onActivityResult, which then opens the join
     * confirmation. Nothing starts if the activity is already finishing.
     */
    public void goToCreateTeamActivity(Bundle bundle) {
        Intent intent = new Intent(ContestFilterActivity.this, CreateTeamActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (isFinishing()) {
            return;
        }
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The contest id goes to the share dialog as a string under "DATA".
     */
    public void goToSharePrivateContestDialog(Bundle bundle) {
        SharePrivateContestDialog confirmEmailDialog = SharePrivateContestDialog.getInstance(bundle);
        if (isFinishing()) {
            return;
        }
        confirmEmailDialog.show(getFm(), confirmEmailDialog.getClass().getSimpleName());
    }

    /**
     * The tooltip is at most 90% of the screen width, is anchored below the tapped view and closes
     * when tapped.
     */
    private void showTobeEarnTooltip(View view, String msg) {
        new Tooltip.Builder(view)
                .setMaxWidth(DeviceScreenUtil.getInstance().getWidth(0.9f))
                .setGravity(Gravity.BOTTOM)
                .setArrowEnabled(true)
                .setText(msg)
                .setTextColor(getResources().getColor(R.color.colorWhite))
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary))
                .setCancelable(true)
                .setPadding(getResources().getDimensionPixelSize(R.dimen.dp3))
                .setCornerRadius(getResources().getDimension(R.dimen.dp3))
                .show();
    }

    /**
     * Result code 104 makes onActivityResult reload the contests and show the congratulation and
     * reward dialogs.
     */
    public void goToChooseTeamActivity(Bundle bundle) {
        Intent intent = new Intent(ContestFilterActivity.this, ChooseTeamActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 104);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The dialog receives the contest id under "DATA" and the total prize under "DATA1".
     */
    private void goToContestWinnerBreakup(Bundle bundle) {
        WinnerBreakupDialog winnerBreakupDialog = WinnerBreakupDialog.getInstance(bundle);
        winnerBreakupDialog.show(getFm(), winnerBreakupDialog.getClass().getSimpleName());
    }

    /**
     * Opened with startActivity, so no result comes back here.
     */
    private void goToContestDetailActivity(Bundle bundle) {
        Intent intent = new Intent(ContestFilterActivity.this, ContestDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Shows only the arrow of the active column, or hides all three when no column is chosen.
     * isSort true also reorders the visible list through the filter.
     */
    private void updateSortArrow(boolean isSort) {
        if (currentSortBy == null) {
            updateViewVisibitity(iv_sort_total_winnings, View.INVISIBLE);
            updateViewVisibitity(iv_sort_entry_fee, View.INVISIBLE);
            updateViewVisibitity(iv_sort_winners, View.INVISIBLE);
        } else {
            switch (currentSortBy.getId()) {
                case R.id.iv_sort_total_winnings:
                    updateViewVisibitity(iv_sort_total_winnings, View.VISIBLE);
                    updateViewVisibitity(iv_sort_entry_fee, View.INVISIBLE);
                    updateViewVisibitity(iv_sort_winners, View.INVISIBLE);
                    break;
                case R.id.iv_sort_entry_fee:
                    updateViewVisibitity(iv_sort_total_winnings, View.INVISIBLE);
                    updateViewVisibitity(iv_sort_entry_fee, View.VISIBLE);
                    updateViewVisibitity(iv_sort_winners, View.INVISIBLE);
                    break;
                case R.id.iv_sort_winners:
                    updateViewVisibitity(iv_sort_total_winnings, View.INVISIBLE);
                    updateViewVisibitity(iv_sort_entry_fee, View.INVISIBLE);
                    updateViewVisibitity(iv_sort_winners, View.VISIBLE);
                    break;
            }
            // Type 0 (ascending) turns the arrow 180 degrees, and type 1 (descending) leaves it at
            // 0.
            if (currentSortType == 0) {
                currentSortBy.setRotation(180);
            } else {
                currentSortBy.setRotation(0);
            }

            // The constraint is the view id as text, but publishResults reads currentSortBy
            // directly.
            if (isSort && adapter != null && !isFinishing()) {
                filter.filter("" + currentSortBy.getId());
            }
        }
    }

    /**
     * publishResults sorts contestModelList in place and performFiltering returns null. The
     * constraint string is ignored, and the column comes from currentSortBy.
     */
    Filter filter = new Filter() {
        // Android's Filter runs this step off the main thread, so it leaves the list untouched and
        // the reordering and view updates to publishResults.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return null;
        }

        // Runs on the main thread. It reorders the list and tells the adapter to redraw, and
        // skips the redraw once the activity is finishing.
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Maps the active arrow to a comparator tag: total winnings is 1, entry fee is 2 and
            // winners is 3.
            switch (currentSortBy.getId()) {
                case R.id.iv_sort_winners:
                    sortContest(contestModelList, 3, currentSortType);
                    break;

                case R.id.iv_sort_entry_fee:
                    sortContest(contestModelList, 2, currentSortType);
                    break;

                case R.id.iv_sort_total_winnings:
                    sortContest(contestModelList, 1, currentSortType);
                    break;
            }
            if (adapter != null && !isFinishing()) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Writes the tag and direction into the shared listSorter, then sorts the list in place. Null
     * or empty lists are left alone. Both the filter and the response pre-processing use this same
     * comparator instance.
     */
    private void sortContest(List<ContestModel> remainContestList, int i, int currentSortType) {
        if (remainContestList != null && remainContestList.size() > 0) {
            listSorter.setTag(i);
            listSorter.setSortType(currentSortType);
            Collections.sort(remainContestList, listSorter);
        }
    }

    /**
     * Shows the pull-to-refresh spinner and requests the category's contests. The callbacks below
     * handle the response under id 80. Without a selected match nothing is sent.
     */
    public void getMatchContest() {
        if (getMatchModel() != null) {
            showRefreshing();
            getWebRequestHelper().getMatchCategoryContests(getMatchModel().getId(), getMatchModel().getMatch_id(), getCategoryId(), getTeamType(), this);
        }
    }

    @Override
    public void onWebRequestPreResponse(WebRequest webRequest) {
        super.onWebRequestPreResponse(webRequest);
        // Responses with code 401 or 412 are left to the base class and not processed here.
        if (webRequest.getResponseCode() != 401 && webRequest.getResponseCode() != 412) {
            switch (webRequest.getWebRequestId()) {
                case 80:
                    MatchContestFilterResponseModel contestResponseModel = webRequest.getResponsePojo(MatchContestFilterResponseModel.class);
                    if (contestResponseModel != null) {
                        if (contestResponseModel.getData() != null && contestResponseModel.getData().size() > 0) {
                            if (adapter != null) {
                                // The new data is sorted by the current column before it reaches
                                // handleMatchContestResponse, so a refresh keeps the user's order.
                                // With no column chosen it uses total winnings, highest first (tag
                                // 1, type 1).
                                View currentView = getCurrentSortBy();
                                int currentSortType = getCurrentSortType();
                                if (currentView == null) {
                                    sortContest(contestResponseModel.getData(), 1, 1);
                                } else {
                                    switch (currentView.getId()) {
                                        case R.id.iv_sort_winners:
                                            sortContest(contestResponseModel.getData(), 3, currentSortType);
                                            break;

                                        case R.id.iv_sort_entry_fee:
                                            sortContest(contestResponseModel.getData(), 2, currentSortType);
                                            break;

                                        case R.id.iv_sort_total_winnings:
                                            sortContest(contestResponseModel.getData(), 1, currentSortType);
                                            break;

                                    }

                                }

                            }
                        }

                        // The parsed and sorted model is stored back on the request, so
                        // handleMatchContestResponse can read it with getResponsePojo without
                        // parsing again.
                        webRequest.setResponsePojo(contestResponseModel);
                    }
                    break;
            }
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // For the join request the progress bar shown by callJoinContest is dismissed first,
        // whatever the response code.
        if (16 == webRequest.getWebRequestId()) {
            dismissProgressBar();
        }
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() != 401 && webRequest.getResponseCode() != 412) {
            switch (webRequest.getWebRequestId()) {
                case 80:
                    // The spinner is hidden only for codes other than 401 and 412.
                    hideRefreshing();
                    handleMatchContestResponse(webRequest);
                    break;

                case 16:
                    handleCustomerJoinContestResponse(webRequest);
                    break;
            }
        }
    }

    private void handleMatchContestResponse(WebRequest webRequest) {
        MatchContestFilterResponseModel responseModel = (MatchContestFilterResponseModel) webRequest.getResponsePojo();
        if (responseModel == null) {
            return;
        }
        if (!responseModel.isError()) {
            // Kept for the join flow, which reads the user's team count from it.
            detailBean = responseModel.getDetail();
            // Contents are replaced in place rather than the list being swapped, because the
            // adapter holds this exact instance. A successful response with null data leaves the
            // list empty.
            contestModelList.clear();
            if (responseModel.getData() != null) {
                contestModelList.addAll(responseModel.getData());
            }
            if (isFinishing()) {
                return;
            }
            adapter.notifyDataSetChanged();
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }

    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel customerJoinContestResponseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (customerJoinContestResponseModel == null) {
            return;
        }

        if (!customerJoinContestResponseModel.isError()) {

            if (isFinishing()) {
                return;
            }

            CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel = customerJoinContestResponseModel.getData();
            if (preJoinedModel == null) {
                return;
            }
            final UserModel userModel = getUserModel();
            // A positive need_pay means the balance is too low. The returned wallet is saved, and
            // the open confirmation dialog's lowBalance callback sends the user to add cash.
            if (preJoinedModel.getNeed_pay() > 0) {
                if (preJoinedModel.getWallet() != null && userModel != null) {
                    userModel.setWallet(preJoinedModel.getWallet());
                    updateUserInPrefs();
                }
                try {
                    // The callback is only reached through a dialog that still has its Dialog. Any
                    // exception in this step is swallowed.
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null) {
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(preJoinedModel);
                    }
                } catch (Exception ex) {

                }
            } else {
                // A join with nothing to pay succeeded. The message is shown and the confirmation
                // dialog is dismissed if it is showing.
                showCustomToast(customerJoinContestResponseModel.getMessage());
                try {
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null && confirmationJoinContestDialog.getDialog().isShowing()) {
                        confirmationJoinContestDialog.dismiss();
                    }
                } catch (Exception ex) {

                }

                // The wallet is saved only when the response carries one and a user model exists.
                if (customerJoinContestResponseModel.getData() != null && customerJoinContestResponseModel.getData().getWallet() != null && userModel != null) {
                    userModel.setWallet(customerJoinContestResponseModel.getData().getWallet());
                    updateUserInPrefs();
                }
                if (isFinishing()) {
                    return;
                }
                // After the rewards dialog, the list is refetched so the joined counts are
                // current.
                showRewardReceivedDialog(customerJoinContestResponseModel.getContestRewards());
                getMatchContest();
            }


        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(customerJoinContestResponseModel.getMessage());
        }
    }

    /**
     * Holds the last confirmation dialog opened, so the join response can reach its listener or
     * dismiss it.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 comes back from team creation, with the new team and contest under the keys read
        // below.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {

                        long matchContestId = bundle.getLong("DATA2", -1);
                        long teamId = bundle.getLong("DATA1", -1);
                        String matchId = bundle.getString("DATA4", "");
                        final String entryFee = bundle.getString("DATA5", "");
                        final String contestEntries = bundle.getString("DATA6", "");
                        String totalTeam = bundle.getString("DATA7", "");
                        String currentTeamPos = bundle.getString("DATA8", "");

                        // The confirmation opens only when the entry fee or the contest entries
                        // string fails isValidString.
                        if (!isValidString(entryFee) || !isValidString(contestEntries)) {
                            openConfirmJoinContest(entryFee, matchContestId, teamId);
                        }

                    }
                }
            }
        } else if (requestCode == 104) {
            // 104 comes back from team choice. The list is reloaded and a congratulation is shown,
            // and any rewards arrive as JSON in "DATA_REWARD".
            if (resultCode == RESULT_OK) {
                getMatchContest();
                showCongratulationDialog(false);
                try {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String dataReward = bundle.getString("DATA_REWARD", "");
                            if (isValidString(dataReward)) {
                                // The JSON is parsed into a list of RewardModel. A parse error is
                                // only printed, so the reload and congratulation still happen.
                                List<RewardModel> rewardModelList = new Gson().fromJson(dataReward, new TypeToken<List<RewardModel>>() {
                                }.getType());
                                showRewardReceivedDialog(rewardModelList);
                            }

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 106) {
            // 106 comes back from adding cash with the same contest, team and fee, so the
            // confirmation is opened again for another try.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {

                        long matchContestId = bundle.getLong("DATA", -1);
                        long teamId = bundle.getLong("DATA1", -1);
                        final String entryFee = bundle.getString("DATA2", "");
                        openConfirmJoinContest(entryFee, matchContestId, teamId);
                    }
                }
            }
        }
    }

    /**
     * -1 is the default used when reading the ids from result extras, so a missing contest or team
     * id opens no dialog.
     */
    private void openConfirmJoinContest(final String entryFee, long matchContestId, long teamId) {
        if (matchContestId != -1 && teamId != -1) {
            Bundle bundle = new Bundle();
            bundle.putLong("DATA", matchContestId);
            bundle.putString("DATA4", entryFee);
            bundle.putString("DATA3", String.valueOf(teamId));
            confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle);
            // onProceed sends the join with the count chosen in the dialog. lowBalance is called
            // from handleCustomerJoinContestResponse when payment is still needed.
            confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
                @Override
                public void onProceed(int multipleContestCount) {
                    callJoinContest(entryFee, matchContestId, teamId, multipleContestCount);
                }

                @Override
                public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                    // The dialog is closed and the pre-join data, team, contest and fee go to the
                    // add-cash screen as extras, so result 106 can rebuild the confirmation.
                    confirmationJoinContestDialog.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("DATA", new Gson().toJson(preJoinedModel));
                    bundle.putLong("DATA1", teamId);
                    bundle.putLong("DATA2", matchContestId);
                    bundle.putString("DATA3", entryFee);
                    if (isFinishing()) {
                        return;
                    }
                    goToAddCashActivity(bundle, 106);
                }
            });
            confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
        }
    }

    /**
     * Shows a blocking progress bar and sends the join. The response arrives under id 16, which
     * also dismisses that bar.
     */
    private void callJoinContest(String entry_fees, long match_contest_id, long teamId, int multipleContestCount) {
        if (getMatchModel() != null) {
            displayProgressBar(false);
            CustomerJoinContestRequestModel joinContestRequestModel = new CustomerJoinContestRequestModel();
            joinContestRequestModel.customer_team_id = String.valueOf(teamId);
            joinContestRequestModel.match_unique_id = getMatchModel().getMatch_id();
            joinContestRequestModel.match_contest_id = match_contest_id;
            joinContestRequestModel.multipleContestCount = multipleContestCount;
            // The entry fee is included only when it passes isValidString. Otherwise the field
            // keeps its default.
            if (isValidString(entry_fees)) {
                joinContestRequestModel.entry_fees = entry_fees;
            }
            getWebRequestHelper().customerJoinContest(joinContestRequestModel, this);
        }
    }

    /**
     * Called by the application's match timer while this activity is registered between onResume
     * and onPause.
     */
    @Override
    public void onMatchTimeUpdate() {
        setMatchData();
    }

    /**
     * Inside this anonymous subclass, the names tag and currentSortType refer to the ContestFilter
     * fields set by sortContest, not to the activity's field of the same name. Type 1 sorts
     * descending and type 0 ascending.
     */
    ContestFilter listSorter = new ContestFilter() {

        @Override
        public int compare(ContestModel item1, ContestModel item2) {
            if (tag == 1) {
                // Total Winning
                if (currentSortType == 1) {
                    // Items 2 and 1 are swapped for descending order, e.g. prizes 100, 500 and 50
                    // become 500, 100, 50.
                    return Double.compare(item2.getTotal_price(), item1.getTotal_price());
                } else {
                    return Double.compare(item1.getTotal_price(), item2.getTotal_price());
                }

            } else if (tag == 2) {
                // Entry Fee
                if (currentSortType == 1) {
                    return Double.compare(item2.getEntry_fees(), item1.getEntry_fees());
                } else {
                    return Double.compare(item1.getEntry_fees(), item2.getEntry_fees());
                }

            } else if (tag == 3) {
                // Total Winners
                if (currentSortType == 1) {
                    return Long.compare(item2.getTotal_winners(), item1.getTotal_winners());
                } else {
                    return Long.compare(item1.getTotal_winners(), item2.getTotal_winners());
                }

            }
            // A tag other than 1 to 3 compares every pair as greater and gives no defined order.
            return 1;
        }

    };

    /**
     * Returns the same Filter instance that updateSortArrow runs.
     */
    public Filter getFilter() {
        return filter;
    }

    public View getCurrentSortBy() {
        return currentSortBy;
    }

    public int getCurrentSortType() {
        return currentSortType;
    }

    /**
     * Null means no column is chosen. currentSortType is 0 for ascending and 1 for descending.
     */
    View currentSortBy = null;
    int currentSortType = 0;

    /**
     * Tapping a new column selects it with its starting direction: ascending for entry fee,
     * descending for winners and winnings. Tapping the same column again flips the direction, e.g.
     * entry fee goes ascending, then descending, then ascending. Each tap re-sorts through
     * updateSortArrow(true).
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_sort_entry_fee:
                if (currentSortBy != null) {
                    if (currentSortBy.getId() != iv_sort_entry_fee.getId()) {
                        currentSortBy = iv_sort_entry_fee;
                        currentSortType = 0;
                    } else {
                        currentSortType = currentSortType == 0 ? 1 : 0;
                    }

                } else {
                    currentSortBy = iv_sort_entry_fee;
                    currentSortType = 0;
                }

                updateSortArrow(true);
                break;
            case R.id.ll_sort_winners:
                if (currentSortBy != null) {
                    if (currentSortBy.getId() != iv_sort_winners.getId()) {
                        currentSortBy = iv_sort_winners;
                        currentSortType = 1;
                    } else {
                        currentSortType = currentSortType == 0 ? 1 : 0;
                    }
                } else {
                    currentSortBy = iv_sort_winners;
                    currentSortType = 1;
                }

                updateSortArrow(true);
                break;
            case R.id.ll_sort_winnings:
                if (currentSortBy != null) {
                    if (currentSortBy.getId() != iv_sort_total_winnings.getId()) {
                        currentSortBy = iv_sort_total_winnings;
                        currentSortType = 1;
                    } else {
                        currentSortType = currentSortType == 0 ? 1 : 0;
                    }
                } else {
                    currentSortBy = iv_sort_total_winnings;
                    currentSortType = 1;
                }

                updateSortArrow(true);
                break;

        }
    }


    /**
     * A comparator that stores a column tag and a direction for subclasses to read. sortContest
     * sets both before each sort.
     */
    public class ContestFilter implements Comparator<ContestModel> {
        int tag;
        int currentSortType;


        public void setSortType(int currentSortType) {
            this.currentSortType = currentSortType;
        }

        public void setTag(int tag) {
            this.tag = tag;
        }

        /**
         * The base comparison returns 1 for every pair. listSorter overrides it with the real
         * ordering.
         */
        @Override
        public int compare(ContestModel userModel, ContestModel t1) {
            return 1;
        }
    }

    /**
     * The layout inflated for this activity, which must contain every view id looked up in
     * initializeComponent.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_contest_filter;
    }


}
