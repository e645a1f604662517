/*
 * Shows the contests of the match held as MyApplication's selected match, for one category read
 * from the launching intent, and lets the user sort, inspect and join them. getMatchContest sends
 * request 80, and onWebRequestPreResponse sorts its data by the current sort column and direction.
 * handleMatchContestResponse then refills contestModelList and redraws the adapter. The sort state
 * lives in currentSortBy and currentSortType, which onClick, the Filter and the pre-response sort
 * all share. Joining goes through creating or choosing a team, then a confirmation dialog, then
 * request 16; on a low balance an add-cash screen opens, and its result reopens the confirmation.
 */
package com.app.ui.main.soccer.contest.contestfilter;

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
import com.app.ui.main.soccer.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.soccer.contest.contestfilter.adapter.ContestFilterAdapter;
import com.app.ui.main.soccer.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.soccer.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.soccer.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.soccer.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.soccer.myteam.createteam.CreateTeamActivity;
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

/**
 * Added as a MatchTimerListener in onResume and removed in onPause, so onMatchTimeUpdate refreshes
 * the countdown while the screen is in the foreground.
 */
public class ContestFilterActivity extends AppBaseActivity implements MatchTimerListener {

    ToolbarFragment toolbarFragment;
    /**
     * Holds the most recently shown join confirmation dialog; handleCustomerJoinContestResponse
     * uses it to forward a low-balance result or to dismiss it after a successful join.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;
    /**
     * Detail block of the last successful contest response. It is null until the first response
     * arrives, and the join tap does nothing while it is null, because its total_teams decides
     * between creating and choosing a team.
     */
    MatchContestResponseModel.DetailBean detailBean;
    /**
     * Contests shown by the adapter; this same instance is handed to ContestFilterAdapter, so it
     * is cleared, refilled and sorted in place rather than reassigned.
     */
    List<ContestModel> contestModelList = new ArrayList<>();
    ContestFilterAdapter adapter;
    TextView tv_team1_name, tv_team2_name, tv_timer_time;
    TextView tv_info;
    //winnings,entry,winners
    LinearLayout ll_sort_winnings, ll_sort_entry_fee, ll_sort_winners;
    ImageView iv_sort_total_winnings, iv_sort_entry_fee, iv_sort_winners, iv_team1, iv_team2;
    LinearLayout ll_filters_lay;
    ImageView iv_discount_image;
    TextView tv_match_name_sec, tv_match_date, tv_match_date_com, tv_match_time, tv_match_time_com, tv_match_time2, tv_match_date2;
    ImageView iv_contest_cat;
    ProgressBar pb_iv_contest_cat;
    TextView tv_contest_cat_name;
    TextView tv_contest_cat_des;
    /**
     * Arrow ImageView of the active sort column (winnings, entry fee or winners); null means no
     * column is chosen and all three arrows are hidden.
     */
    View currentSortBy = null;
    /**
     * Direction of the active column: 1 sorts descending and leaves the arrow unrotated, 0 sorts
     * ascending and turns the arrow 180 degrees.
     */
    int currentSortType = 0;
    RelativeLayout rl_cat_image;
    TextView tv_team1_name_short, tv_team2_name_short, tv_win;
    SwipeRefreshLayout swipe_layout;
    RecyclerView recycler_view;
    /**
     * filter.filter runs performFiltering on a worker thread and then publishResults on the main
     * thread, which does the sort. The constraint carries the column's view id as text, but
     * publishResults ignores it and reads currentSortBy when it runs.
     */
    Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // performFiltering runs on the Filter's worker thread, so it leaves contestModelList
            // alone. No FilterResults are built because publishResults sorts the list itself.
            return null;
        }

        @Override
        protected void publishResults(CharSequence s, FilterResults filterResults) {
            // publishResults runs on the UI thread and sorts contestModelList in place.
            // currentSortBy must be non-null here, and updateSortArrow only calls filter()
            // when it is.
            switch (currentSortBy.getId()) {
                case R.id.iv_sort_total_winnings:
                    sortContest(contestModelList, 1, currentSortType);
                    break;
                case R.id.iv_sort_entry_fee:
                    sortContest(contestModelList, 2, currentSortType);
                    break;
                case R.id.iv_sort_winners:
                    sortContest(contestModelList, 3, currentSortType);
                    break;
            }
            // The list is already sorted at this point; the redraw is skipped only when the
            // adapter is not built yet or the activity is finishing.
            if (adapter != null && !isFinishing()) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Each getter reads the launching intent's extras afresh and returns an empty string, zero or
     * false when there are no extras or the key is missing. setupCategoryData treats the category
     * id "0" as all contests.
     */
    public String getCategoryId() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA", "") : "";
    }

    public String getCategoryName() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA1", "") : "";
    }

    public String getCategoryImage() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA2", "") : "";
    }

    public String getCategoryDiscountImage() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA3", "") : "";
    }

    public int getCategoryDiscountImageWidth() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getInt("DATA4", 0) : 0;
    }

    public int getCategoryDiscountImageHeight() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getInt("DATA5", 0) : 0;
    }

    public String getCategoryDesc() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA6", "") : "";
    }

    public boolean isCategoryDiscounted() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null && bundle.getBoolean("DATA7", false);
    }

    public boolean isCancelAdjutDescriptionAvl() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null && bundle.getBoolean("DATA9", false);
    }

    /**
     * DATA8 picks the initial sort in initializeComponent: 1 gives entry fee ascending, 2 gives
     * total winnings descending, and any other value leaves no sort selected.
     */
    public int getDefaultSortBy() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getInt("DATA8", 0) : 0;
    }

    /**
     * Team type sent with the contest request; it falls back to TS1 when there are no extras or
     * the key is absent.
     */
    public String getTeamType() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("TEAM_TYPE", "TS1") : "TS1";
    }

    /**
     * The Filter is exposed here, and getCurrentSortBy and getCurrentSortType let
     * onWebRequestPreResponse read the sort state.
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
     * Stores the column tag and direction on the shared listSorter, then sorts the given list in
     * place. Null or empty lists are left untouched. Because listSorter is a single object, each
     * call leaves its tag and direction set for later sorts.
     */
    private void sortContest(List<ContestModel> contestModelList, int tag, int sortingFactor) {
        if (contestModelList != null && contestModelList.size() > 0) {
            //tag (1)-winning prize, (2)-entry fee, (3)-winners
            listSorter.setTag(tag);
            listSorter.setSortType(sortingFactor);
            Collections.sort(contestModelList, listSorter);
        }
    }

    /**
     * Reads the selected match from the application singleton on every call, so each use sees
     * whatever match is stored there at that moment.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().addMatchTimerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here stops timer ticks from reaching setMatchData while the
        // activity is paused.
        MyApplication.getInstance().removeMatchTimerListener(this);
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // The toolbar fragment is taken from the layout and initialised with this activity before
        // the rest of the screen is set up.
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(ContestFilterActivity.this);
        }
        // The swipe layout is wired before getMatchContest runs, because showRefreshing and
        // hideRefreshing do nothing while swipe_layout is null.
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
        // Match header texts and team images are filled once here; later ticks refresh only
        // tv_timer_time through setMatchData.
        tv_team1_name.setText(getMatchModel().getTeam1().getName());
        tv_team2_name.setText(getMatchModel().getTeam2().getName());
        GameTypeModel game=getMatchModel().getGametype();
        tv_match_name_sec.setText(game.getName());
        tv_match_date.setText(getMatchModel().getMatchDateText2());
        tv_match_time.setText(getMatchModel().getMatchTimeText2());
        tv_match_date_com.setText(getMatchModel().getMatchDateText2());
        tv_match_time_com.setText(getMatchModel().getMatchTimeText2());
        tv_match_date2.setText(getMatchModel().getMatchDateText2());
        tv_match_time2.setText(getMatchModel().getMatchTimeText2());
        loadImage(this, iv_team1, null, getMatchModel().getTeam1().getImage(), R.mipmap.ic_launcher_round);
        loadImage(this, iv_team2, null, getMatchModel().getTeam2().getImage(), R.mipmap.ic_launcher_round);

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
        //winnings,entry,winners
        ll_sort_winnings = findViewById(R.id.ll_sort_winnings);
        ll_sort_winnings.setOnClickListener(this);
        ll_sort_entry_fee = findViewById(R.id.ll_sort_entry_fee);
        ll_sort_entry_fee.setOnClickListener(this);
        ll_sort_winners = findViewById(R.id.ll_sort_winners);
        ll_sort_winners.setOnClickListener(this);
        iv_sort_total_winnings = findViewById(R.id.iv_sort_total_winnings);
        iv_sort_entry_fee = findViewById(R.id.iv_sort_entry_fee);
        iv_sort_winners = findViewById(R.id.iv_sort_winners);
        // The initial sort has to be set before updateSortArrow and before getMatchContest, so
        // that onWebRequestPreResponse sorts the first response by it. Example: DATA8 = 2 selects
        // the winnings arrow with type 1, so the largest prize comes first.
        int sortBy = getDefaultSortBy();
        if (sortBy == 1) {
            currentSortBy = iv_sort_entry_fee;
            currentSortType = 0;
        } else if (sortBy == 2) {
            currentSortBy = iv_sort_total_winnings;
            currentSortType = 1;
        }
        setMatchData();
        setupCategoryData();
        // false updates only the arrows and skips the filter run, since no contests are loaded
        // yet.
        updateSortArrow(false);
        recycler_view = findViewById(R.id.recycler_view);
        // The adapter is built before the request is sent. onWebRequestPreResponse sorts only when
        // the adapter is non-null, and handleMatchContestResponse calls
        // adapter.notifyDataSetChanged without checking it.
        initializeRecyclerView();
        getMatchContest();
    }

    private void setupCategoryData() {
        // Category id 0 means the unfiltered list, so the image, description and discount image
        // are hidden. When called from initializeComponent the list is still empty, so the label
        // reads All Contests with no count; with 12 contests loaded it would read All Contests
        // (12).
        if (getCategoryId().equalsIgnoreCase("0")) {
            updateViewVisibitity(rl_cat_image, View.GONE);
            updateViewVisibitity(tv_contest_cat_des, View.GONE);
            updateViewVisibitity(iv_discount_image, View.GONE);
            if (contestModelList.size() == 0) {
                tv_contest_cat_name.setText("All Contests");
            } else {
                tv_contest_cat_name.setText("All Contests (" + contestModelList.size() + ")");
            }
        } else {
            // For a specific category, the DATA9 flag decides whether tv_info is shown.
            if (isCancelAdjutDescriptionAvl()) {
                updateViewVisibitity(tv_info, View.VISIBLE);
            } else {
                updateViewVisibitity(tv_info, View.GONE);
            }
            String categoryName = getCategoryName();
            String categoryDesc = getCategoryDesc();
            String categoryImage = getCategoryImage();
            tv_contest_cat_name.setText(categoryName);
            tv_contest_cat_des.setText(categoryDesc);
            loadImage(this, iv_contest_cat, pb_iv_contest_cat, categoryImage, R.mipmap.ic_launcher_round);
        }
    }

    private void setupSwipeLayout() {
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        // Pulling down refetches the contests; the spinner stops in onWebRequestResponse when the
        // request 80 response arrives.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_layout.setRefreshing(true);
                getMatchContest();
            }
        });
    }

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
     * Runs at start-up and on every match timer tick. It updates the remaining-time text and shows
     * the expiry dialog once isMatchTimeExpire reports true. It does nothing when no match is
     * selected.
     */
    private void setMatchData() {
        if (getMatchModel() != null) {
            tv_timer_time.setText(getMatchModel().getRemainTimeText());
            if (getMatchModel().isMatchTimeExpire()) {
                showMatchExpireDialog();
            }
        }
    }

    private void initializeRecyclerView() {
        // The anonymous subclass gives the last item a 20 dp bottom margin, converted to pixels
        // for the current screen.
        adapter = new ContestFilterAdapter(this, contestModelList) {

            @Override
            public int getLastItemBottomMargin() {
                return DeviceScreenUtil.getInstance().convertDpToPixel(20.0f);
            }
        };
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        // Taps on child views are routed by the tapped view's id; any id without its own case
        // falls through to the contest detail screen. Any exception thrown while handling a tap is
        // caught and dropped.
        ItemClickSupport itemClick = new ItemClickSupport(recycler_view);
        itemClick.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                int id = v.getId();
                try {
                    switch (id) {
                        // Share passes the contest id, as a string under DATA, to the share
                        // dialog.
                        case R.id.iv_contest_share:
                            ContestModel modelShare = contestModelList.get(position);
                            long match_contestIdShare = modelShare.getMatch_contest_id();
                            Bundle bundleS = new Bundle();
                            bundleS.putString("DATA", String.valueOf(match_contestIdShare));
                            goToSharePrivateContestDialog(bundleS);
                            break;
                        case R.id.ll_join:
                            ContestModel contestModelJoin = contestModelList.get(position);
                            // For contests that do not allow multiple joins, a tap on a full
                            // contest, or on one the user can join no more, is ignored. Multi-join
                            // contests skip both checks and go straight to
                            // checkContestJoinAvailable.
                            if (!contestModelJoin.isMultiContestAllowed()) {
                                if (contestModelJoin.isContestFull()) {
                                    return;
                                }
                                if (!contestModelJoin.isMoreJoinAvailable()) {
                                    return;
                                }
                            }
                            long match_contestId = contestModelJoin.getMatch_contest_id();
                            if (!checkContestJoinAvailable(contestModelJoin)) {
                                return;
                            }
                            if (detailBean == null) {
                                return;
                            }
                            // With no teams yet, the user goes to create one (result 103);
                            // otherwise to choose one (result 104). The two screens use different
                            // keys: the contest id goes under DATA2 for creating and under DATA1
                            // for choosing.
                            if (detailBean.getTotal_teams() == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA2", contestModelJoin.getMatch_contest_id());
                                bundle.putString("TEAM_TYPE", contestModelJoin.getTeam_type());
                                goToCreateTeamActivity(bundle);
                            } else {
                                Bundle bundle1 = new Bundle();
                                bundle1.putLong("DATA1", match_contestId);
                                // Joined team ids are passed only for single-join contests;
                                // multi-join contests get an empty string.
                                bundle1.putString("DATA2", (contestModelJoin.isMultiContestAllowed()) ? "" : contestModelJoin.getJoined_teams());
                                bundle1.putBoolean("DATA9", contestModelJoin.isMultiTeamAllowed());
                                bundle1.putString("TEAM_TYPE", contestModelJoin.getTeam_type());
                                goToChooseTeamActivity(bundle1);
                            }
                            break;

                        case R.id.ll_teams_win:
                            ContestModel contestModelteams = contestModelList.get(position);
                            showTobeEarnTooltip(v, contestModelteams.getTotal_winners() + " teams wins in this contest");
                            break;
                        case R.id.ll_wining:
                        case R.id.ll_winners_count:
                            ContestModel modelWinning = contestModelList.get(position);
                            long contestIdWinning = modelWinning.getMatch_contest_id();
                            double price = modelWinning.getTotal_price();
                            long totalWinner = modelWinning.getTotal_winners();
                            // The winner breakup opens only when the contest has at least one
                            // winner, and the total prize is passed along with the contest id.
                            if (totalWinner > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA", contestIdWinning);
                                bundle.putDouble("DATA1", price);
                                goToContestWinnerBreakup(bundle);
                            }
                            break;
                        case R.id.ll_sbbonus_lay:
                            ContestModel modelsb = contestModelList.get(position);
                            // The contest's entry fee text is copied onto its stagger bonus model
                            // before the dialog shows it; the change stays on that model object.
                            if (modelsb.getStagger_bonus() != null) {
                                ContestStaggerBonusModel contestStaggerBonusModel = modelsb.getStagger_bonus();
                                contestStaggerBonusModel.setEntryFee(modelsb.getEntryFeesText());
                                goToContestStaggerBonus(contestStaggerBonusModel);
                            }
                            break;
                        case R.id.tv_confirm_win:
                            ContestModel contestModelTC = contestModelList.get(position);
                            // Confirmed contests take priority, and a compression-allowed contest
                            // gets the spots-filled message. Other contests show no tooltip.
                            if (contestModelTC.isConfirmWin()) {
                                showTobeEarnTooltip(v, "Confirmed Contest");
                            } else if (contestModelTC.isCompressionAllow()) {
                                showTobeEarnTooltip(v, "Prize Pool will depend on how many spots are filled");
                            }
                            break;

                        case R.id.tv_first_prize:
                            ContestModel modelFP = contestModelList.get(position);
                            showTobeEarnTooltip(v, "First Prize = " + currency_symbol + modelFP.getFirst_winning_breakup());
                            break;
                        case R.id.tv_single_multi:
                            ContestModel modelSM = contestModelList.get(position);
                            // The singular or plural wording comes from isMultiTeamAllowed, not
                            // from the allowed count; tv_single_multi_text always uses the plural.
                            if (modelSM.isMultiTeamAllowed()) {
                                showTobeEarnTooltip(v, "Max " + modelSM.getPer_user_team_allowed() + " entries allowed\nin this contest");
                            } else {
                                showTobeEarnTooltip(v, "Max " + modelSM.getPer_user_team_allowed() + " entry allowed\nin this contest");
                            }
                            break;
                        case R.id.tv_single_multi_text:
                            ContestModel modelSMText = contestModelList.get(position);
                            showTobeEarnTooltip(v, "Max " + modelSMText.getPer_user_team_allowed() + " entries allowed\nin this contest");
                            break;
                        // Any other tapped id opens the contest detail and passes this class's
                        // simple name under DATA2.
                        default:
                            ContestModel contestModel = contestModelList.get(position);
                            long contestId = contestModel.getMatch_contest_id();
                            Bundle bundle = new Bundle();
                            bundle.putLong("DATA1", contestId);
                            bundle.putString("DATA2", ContestFilterActivity.this.getClass().getSimpleName());
                            goToContestDetailActivity(bundle);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows the stagger bonus dialog with an empty bundle; the model is handed over through a
     * setter, not through arguments.
     */
    private void goToContestStaggerBonus(ContestStaggerBonusModel contestStaggerBonusModel) {
        StaggerBonusDialog dialogFragment = StaggerBonusDialog.getInstance(new Bundle());
        dialogFragment.setContestStaggerBonusModel(contestStaggerBonusModel);
        dialogFragment.show(getFm(), dialogFragment.getClass().getSimpleName());
    }

    /**
     * onActivityResult handles request 103 and reads the new team and contest ids from the result
     * to open the join confirmation. Nothing starts if the activity is finishing.
     */
    public void goToCreateTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, CreateTeamActivity.class);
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
     * The dialog is created before the finishing check but is shown only while the activity is
     * still live.
     */
    public void goToSharePrivateContestDialog(Bundle bundle) {
        SharePrivateContestDialog privateContestDialog = SharePrivateContestDialog.getInstance(bundle);
        if (isFinishing()) {
            return;
        }
        privateContestDialog.show(getFm(), privateContestDialog.getClass().getSimpleName());
    }

    /**
     * The tooltip is anchored below the tapped view, at most 90% of the screen width, with white
     * text on the primary colour, and it can be cancelled.
     */
    private void showTobeEarnTooltip(View v, String text) {
        new Tooltip.Builder(v)
                .setMaxWidth(DeviceScreenUtil.getInstance().getWidth(0.9f))
                .setGravity(Gravity.BOTTOM)
                .setArrowEnabled(true)
                .setText(text)
                .setTextColor(getResources().getColor(R.color.colorWhite))
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary)).setCancelable(true)
                .setPadding(getResources().getDimensionPixelSize(R.dimen.dp3))
                .setCornerRadius(getResources().getDimension(R.dimen.dp3)).show();
    }

    /**
     * Request 104's result reloads the list and shows the congratulation and reward dialogs in
     * onActivityResult.
     */
    public void goToChooseTeamActivity(Bundle bundle) {
        Intent intent = new Intent(ContestFilterActivity.this, ChooseTeamActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 104);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestWinnerBreakup(Bundle bundle) {
        WinnerBreakupDialog dialogFragment = WinnerBreakupDialog.getInstance(bundle);
        dialogFragment.show(getFm(), dialogFragment.getClass().getSimpleName());
    }

    /**
     * Started without a request code, so returning from the detail screen triggers nothing in
     * onActivityResult.
     */
    private void goToContestDetailActivity(Bundle bundle) {
        Intent intent = new Intent(this, ContestDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Shows only the active column's arrow, or hides all three when none is chosen, and turns that
     * arrow to match the direction. With refresh true and an adapter present, it runs the Filter,
     * which re-sorts contestModelList and redraws the list.
     */
    private void updateSortArrow(boolean refresh) {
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
            if (currentSortType == 0) {
                currentSortBy.setRotation(180.0f);
            } else {
                currentSortBy.setRotation(0.0f);
            }
            if (refresh) {
                if (adapter != null && !isFinishing()) {
                    filter.filter(String.valueOf(currentSortBy.getId()));
                }
            }
        }
    }

    /**
     * Sends request 80 with the match's id, its match_id, the category id and the team type, and
     * this activity receives the pre-response and response callbacks. When no match is selected,
     * nothing is sent and no spinner is shown.
     */
    public void getMatchContest() {
        if (getMatchModel() != null) {
            showRefreshing();
            getWebRequestHelper().getMatchCategoryContests(getMatchModel().getId(), getMatchModel().getMatch_id(), getCategoryId(), getTeamType(), ContestFilterActivity.this);
        }
    }

    @Override
    public void onWebRequestPreResponse(WebRequest webRequest) {
        super.onWebRequestPreResponse(webRequest);
        // For response codes 401 and 412, nothing is done here beyond the base class call.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        int id = webRequest.getWebRequestId();
        switch (id) {
            case 80:
                // Request 80's data is sorted here, before onWebRequestResponse, so the list
                // arrives already in the chosen order. When no column is chosen, it is sorted by
                // total prize with the largest first, even though no arrow is shown.
                MatchContestFilterResponseModel responsePojo = webRequest.getResponsePojo(MatchContestFilterResponseModel.class);
                if (responsePojo != null) {
                    // apply the current sort before the list is shown
                    if (responsePojo.getData() != null && responsePojo.getData().size() > 0 && adapter != null) {
                        // These locals shadow the fields of the same names and hold the same
                        // values.
                        View currentSortBy = getCurrentSortBy();
                        int currentSortType = getCurrentSortType();
                        if (currentSortBy == null) {
                            sortContest(responsePojo.getData(), 1, 1);
                        } else {
                            switch (currentSortBy.getId()) {
                                case R.id.iv_sort_total_winnings:
                                    sortContest(responsePojo.getData(), 1, currentSortType);
                                    break;
                                case R.id.iv_sort_entry_fee:
                                    sortContest(responsePojo.getData(), 2, currentSortType);
                                    break;
                                case R.id.iv_sort_winners:
                                    sortContest(responsePojo.getData(), 3, currentSortType);
                                    break;
                            }
                        }
                    }
                    // The sorted model is stored back on the request, so
                    // handleMatchContestResponse can read it with getResponsePojo() and a cast
                    // instead of parsing again.
                    webRequest.setResponsePojo(responsePojo);
                }
                break;
        }
    }


    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The join request's progress bar is dismissed before the base class handles the response;
        // it pairs with displayProgressBar in callJoinContest.
        if (16 == webRequest.getWebRequestId()) {
            dismissProgressBar();
        }
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        int id = webRequest.getWebRequestId();
        switch (id) {
            case 80:
                // The pull-to-refresh spinner stops whether or not the response carries an error.
                hideRefreshing();
                handleMatchContestResponse(webRequest);
                break;
            case 16:
                handleCustomerJoinContestResponse(webRequest);
                break;
        }

    }


    /**
     * On success, detailBean and the list are replaced with the response's content, and a null
     * data list leaves the list empty. On error, only the message is shown and the previous list
     * remains.
     */
    private void handleMatchContestResponse(WebRequest webRequest) {
        MatchContestFilterResponseModel matchContestFilterResponseModel = (MatchContestFilterResponseModel) webRequest.getResponsePojo();
        if (matchContestFilterResponseModel == null) {
            return;
        }
        if (!matchContestFilterResponseModel.isError()) {
            detailBean = matchContestFilterResponseModel.getDetail();
            contestModelList.clear();
            if (matchContestFilterResponseModel.getData() != null) {
                contestModelList.addAll(matchContestFilterResponseModel.getData());
            }
            if (isFinishing()) {
                return;
            }
            adapter.notifyDataSetChanged();

        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(matchContestFilterResponseModel.getMessage());
        }
    }

    /**
     * Handles request 16. A need_pay above zero means the balance fell short: the wallet is saved
     * and the confirmation dialog's lowBalance path opens add cash. Otherwise the join went
     * through: a toast is shown, the dialog closes, the wallet is saved, rewards are shown and the
     * contests are fetched again.
     */
    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel customerJoinContestResponseModel = webRequest.getResponsePojo((CustomerJoinContestResponseModel.class));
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
            UserModel userModel = getUserModel();
            if (preJoinedModel.getNeed_pay() > 0) {
                //open add cash activity to add remain amount
                if (preJoinedModel.getWallet() != null && userModel != null) {
                    userModel.setWallet(preJoinedModel.getWallet());
                    updateUserInPrefs();
                }
                try {
                    // lowBalance is called only while the confirmation dialog still has its
                    // Dialog; if it is gone, the add-cash step does not start.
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

                if (customerJoinContestResponseModel.getData() != null && customerJoinContestResponseModel.getData().getWallet() != null && userModel != null) {
                    userModel.setWallet(customerJoinContestResponseModel.getData().getWallet());
                    updateUserInPrefs();
                }
                if (isFinishing()) {
                    return;
                }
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 103 returns from team creation. Ids missing from the result default to -1, and
        // openConfirmJoinContest then returns without showing a dialog.
        if (requestCode == 103) {//create team
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                long match_contestId = bundle.getLong("DATA2", -1);
                long choosen_team_id = bundle.getLong("DATA1", -1);
                String entryFess = bundle.getString("DATA5", "");
                String contest_currency_symbol = bundle.getString("DATA6", "");
                if (!isValidString(entryFess) || !isValidString(contest_currency_symbol)) {
                    openConfirmJoinContest(entryFess, match_contestId, choosen_team_id);
                }
            }
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK) {
                getMatchContest();
                showCongratulationDialog(false);
                if (data != null) {
                    try {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String rewardData = bundle.getString("DATA_REWARD", "");
                            if (isValidString(rewardData)) {
                                List<RewardModel> contestRewards = new Gson().fromJson(rewardData, new TypeToken<List<RewardModel>>() {
                                }.getType());
                                showRewardReceivedDialog(contestRewards);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 106) {//add cash
            if (resultCode != RESULT_OK) {
                return;
            }
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            long match_contestId = bundle.getLong("DATA", -1);
            long choosen_team_id = bundle.getLong("DATA1", -1);
            String entryFess = bundle.getString("DATA2", "");
            openConfirmJoinContest(entryFess, match_contestId, choosen_team_id);

        }
    }

    /**
     * Returns when either id is -1. Otherwise it builds the confirmation dialog with the contest
     * id (DATA), the fee (DATA4) and the team id as text (DATA3). It replaces the
     * confirmationJoinContestDialog field, so later join responses reach only the newest dialog.
     */
    private void openConfirmJoinContest(String entryFess, long match_contestId, long choosen_team_id) {
        if (match_contestId == -1 || choosen_team_id == -1) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("DATA", match_contestId);
        bundle.putString("DATA4", entryFess);
        bundle.putString("DATA3", String.valueOf(choosen_team_id));
        confirmationJoinContestDialog = ConfirmationJoinContestDialog
                .getInstance(bundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {

            @Override
            public void onProceed(int multipleContestCount) {
                callJoinContest(entryFess, match_contestId, choosen_team_id, multipleContestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                confirmationJoinContestDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(preJoinedModel));
                bundle.putLong("DATA1", choosen_team_id);
                bundle.putLong("DATA2", match_contestId);
                bundle.putString("DATA3", entryFess);
                if (isFinishing()) {
                    return;
                }
                goToAddCashActivity(bundle, 106);
            }
        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    /**
     * Sends request 16 with the team id as text. entry_fees is set only when the fee string is
     * valid; otherwise the request model keeps its own default. The progress bar shown here is
     * dismissed in onWebRequestResponse.
     */
    private void callJoinContest(final String entry_fees,
                                 final long match_contest_id, final long teamId, final int multipleContestCount) {
        if (getMatchModel() != null) {
            displayProgressBar(false);
            CustomerJoinContestRequestModel customerJoinContestRequestModel = new CustomerJoinContestRequestModel();
            customerJoinContestRequestModel.customer_team_id = String.valueOf(teamId);
            customerJoinContestRequestModel.match_unique_id = getMatchModel().getMatch_id();
            customerJoinContestRequestModel.match_contest_id = match_contest_id;
            customerJoinContestRequestModel.multipleContestCount = multipleContestCount;
            if (isValidString(entry_fees)) {
                customerJoinContestRequestModel.entry_fees = entry_fees;
            }
            getWebRequestHelper().customerJoinContest(customerJoinContestRequestModel, ContestFilterActivity.this);
        }
    }

    @Override
    public void onMatchTimeUpdate() {
        setMatchData();
    }

    @Override
    public void onClick(View view) {
        // Tapping the active column flips its direction. Tapping another column makes it active
        // with a starting direction: winnings and winners start at 1 (largest first), entry fee at
        // 0 (smallest first). Example: with entry fee ascending, tapping it again gives
        // descending, and then tapping winners gives winners descending.
        int id = view.getId();
        switch (id) {
            //winnings,entry,winners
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
        }
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_contest_filter;
    }

    /**
     * Shared comparator used by sortContest. Inside it, tag and currentSortType resolve to the
     * ContestFilter fields set by setTag and setSortType, not to the activity's field. Type 1
     * compares the second item with the first, which gives descending order: prizes 100 and 500
     * compare as Double.compare(500, 100) = 1, so 500 comes first. Type 0 gives ascending order.
     */
    ContestFilter listSorter = new ContestFilter() {
        @Override
        public int compare(ContestModel contestModel, ContestModel t1) {
            if (tag == 1) {
                if (currentSortType == 1) {
                    return Double.compare(t1.getTotal_price(), contestModel.getTotal_price());
                } else {
                    return Double.compare(contestModel.getTotal_price(), t1.getTotal_price());
                }
            } else if (tag == 2) {
                if (currentSortType == 1) {
                    return Double.compare(t1.getEntry_fees(), contestModel.getEntry_fees());
                } else {
                    return Double.compare(contestModel.getEntry_fees(), t1.getEntry_fees());
                }
            } else if (tag == 3) {
                if (currentSortType == 1) {
                    return Long.compare(t1.getTotal_winners(), contestModel.getTotal_winners());
                } else {
                    return Long.compare(contestModel.getTotal_winners(), t1.getTotal_winners());
                }
            }
            return 1;
        }
    };

    /**
     * Comparator base class holding the column tag (1 prize, 2 entry fee, 3 winners) and the
     * direction; listSorter overrides compare to use them.
     */
    public class ContestFilter implements Comparator<ContestModel> {
        int tag, currentSortType;

        public void setSortType(int currentSortType) {
            this.currentSortType = currentSortType;
        }

        //(1)-winning-prize,(2)-entry,(3)-winners
        public void setTag(int tag) {
            this.tag = tag;
        }

        @Override
        public int compare(ContestModel contestModel, ContestModel t1) {
            return 1;
        }
    }


}
