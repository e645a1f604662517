/*
 * Shows the contests of one category for the app's selected match, lets the user sort them by
 * prize, entry fee or winner count, and walks them through joining one. initializeComponent fills
 * the header from the selected match and the intent extras, picks the starting sort column, builds
 * the list and requests the contests. The reply is sorted in onWebRequestPreResponse, and
 * handleMatchContestResponse then copies it into contestModelList. The sort state lives in
 * currentSortBy and currentSortType; the sort headers change it, and both the Filter and the
 * pre-response path read it. Joining goes through the create-team or choose-team screen, a
 * confirmation dialog and the join request, and through an add-cash screen when funds are short,
 * whose result reopens the confirmation.
 */
package com.app.ui.main.basketball.contest.contestfilter;

import android.app.Activity;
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
import com.app.ui.main.basketball.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.basketball.contest.contestfilter.adapter.ContestFilterAdapter;
import com.app.ui.main.basketball.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.basketball.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.basketball.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.basketball.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.basketball.myteam.createteam.CreateTeamActivity;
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
 * Registers itself as a MatchTimerListener only while resumed, so the countdown header updates
 * while the screen is visible. It is also the click listener for the three sort headers and the
 * web request callback for both loading contests and joining one.
 */
public class ContestFilterActivity extends AppBaseActivity implements MatchTimerListener {


    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_contest_filter;
    }


    /**
     * Set in initializeComponent only when the toolbar container holds an AppBaseFragment, and
     * stays null otherwise.
     */
    ToolbarFragment toolbarFragment;

    /*Swipe Referesh Layout*/
    SwipeRefreshLayout swipe_layout;

    /*find UI components*/
    TextView tv_team1_name, tv_team2_name;
    ImageView iv_team1, iv_team2;
    TextView tv_match_time, tv_match_date;
    TextView tv_match_time_com, tv_match_date_com;
    TextView tv_match_time2, tv_match_date2;
    TextView tv_match_name_sec,tv_timer_time;

    RelativeLayout rl_cat_image;
    ImageView iv_contest_cat;
    ProgressBar pb_iv_contest_cat;
    TextView tv_contest_cat_name, tv_contest_cat_des;
    ImageView iv_discount_image;

    TextView tv_team1_name_short, tv_team2_name_short;
    TextView tv_win ,tv_info;

    /**
     * This one list object is passed to ContestFilterAdapter. In this class it is only ever
     * cleared, refilled and sorted in place. The item click handler indexes into it by adapter
     * position, so its order must match what the adapter shows.
     */
    List<ContestModel> contestModelList = new ArrayList<>();
    /**
     * Holds the detail part of the last successful contest response and is null before then. While
     * it is null the join button does nothing. Its team count decides between opening the
     * create-team screen and the choose-team screen.
     */
    MatchContestResponseModel.DetailBean detailBean;

    LinearLayout ll_filters_lay;

    /**
     * The layouts receive the taps. The arrow ImageViews show the chosen column, and the one
     * stored in currentSortBy identifies that column by its view id.
     */
    LinearLayout ll_sort_winnings, ll_sort_entry_fee, ll_sort_winners;
    ImageView iv_sort_total_winnings, iv_sort_entry_fee, iv_sort_winners;

    /**
     * Each of these getters reads the launching intent's extras fresh on every call and falls back
     * to a default when the bundle or key is missing. The category id "0" selects the all-contests
     * header in setupCategoryData and is also sent as-is with the contest request.
     */
    public String getCategoryId() {
        Bundle bundle = getIntent().getExtras();

        String category_id = "";

        if(bundle!=null) {
            category_id = bundle.getString("DATA", "");
        }
        return category_id;
    }

    public String getCategoryName() {
        Bundle bundle = getIntent().getExtras();

        String category_name = "";

        if(bundle!=null) {
            category_name = bundle.getString("DATA1", "");
        }
        return category_name;
    }

    public String getCategoryImage() {
        Bundle bundle = getIntent().getExtras();

        String category_image = "";

        if(bundle!=null) {
            category_image = bundle.getString("DATA2", "");
        }
        return category_image;
    }

    public String getCategoryDiscountImage() {
        Bundle bundle = getIntent().getExtras();

        String discount_image = "";

        if(bundle!=null) {
            discount_image = bundle.getString("DATA3", "");
        }
        return discount_image;
    }

    public int getCategoryDiscountImageWidth() {
        Bundle bundle = getIntent().getExtras();

        int width = 0;

        if(bundle!=null) {
            width = bundle.getInt("DATA4", 0);
        }
        return width;
    }

    public int getCategoryDiscountImageHeight() {
        Bundle bundle = getIntent().getExtras();

        int height = 0;

        if(bundle!=null) {
            height = bundle.getInt("DATA5", 0);
        }
        return height;
    }

    public String getCategoryDesc() {
        Bundle bundle = getIntent().getExtras();

        String category_desc = "";

        if(bundle!=null) {
            category_desc = bundle.getString("DATA6", "");
        }
        return category_desc;
    }

    /**
     * Defaults to false when the extra is absent.
     */
    public boolean isCategoryDiscounted() {
        Bundle bundle = getIntent().getExtras();

        boolean is_discount = false;

        if(bundle!=null) {
            is_discount = bundle.getBoolean("DATA7", false);
        }
        return is_discount;
    }

    /**
     * This flag only controls whether tv_info is shown, and only in category mode (category id
     * other than "0").
     */
    public boolean isCancelAdjutDescriptionAvl() {
        Bundle bundle = getIntent().getExtras();

        boolean data = false;

        if(bundle!=null) {
            data = bundle.getBoolean("DATA9", false);
        }
        return data;
    }

    /**
     * 1 starts on entry fee ascending and 2 starts on total winnings descending. Any other value,
     * including a missing extra, leaves no column selected, so all arrows are hidden.
     */
    public int getDefaultSortBy() {
        Bundle bundle = getIntent().getExtras();

        int sort_by = 0;

        if(bundle!=null) {
            sort_by = bundle.getInt("DATA8", 0);
        }
        return sort_by;
    }

    /**
     * Defaults to "TS1" when no TEAM_TYPE extra was passed. The value is sent with every contest
     * request.
     */
    public String getTeamType() {
        Bundle bundle = getIntent().getExtras();

        String team_type = "TS1";

        if(bundle!=null) {
            team_type = bundle.getString("TEAM_TYPE", "TS1");
        }
        return team_type;
    }

    /*Sort Filter*/
    ContestFilterAdapter adapter;

    /**
     * This Filter is used only to re-sort the list through Android's Filter machinery.
     * filter.filter(...) in updateSortArrow ends up in publishResults on the main thread, which
     * ignores the constraint and reads the sort fields as they are at that moment.
     */
    Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // No results are returned. publishResults sorts the list in place and redraws it.
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Maps the selected arrow's view id to a comparator tag: 1 is total prize, 2 is entry
            // fee and 3 is total winners. currentSortBy is non-null here because updateSortArrow
            // returns before calling the filter when it is null.
            switch (getCurrentSortBy().getId()) {

                case R.id.iv_sort_total_winnings:
                    sortContest(contestModelList, 1, getCurrentSortType());
                    break;

                case R.id.iv_sort_entry_fee:
                    sortContest(contestModelList, 2, getCurrentSortType());
                    break;

                case R.id.iv_sort_winners:
                    sortContest(contestModelList, 3, getCurrentSortType());
                    break;
            }

            // Redraws after the in-place sort, but not when the activity is finishing or the
            // adapter was never built.
            if (adapter != null && !isFinishing()) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * null means no column is chosen. For the type, 0 means ascending and 1 means descending, as
     * listSorter reads it.
     */
    View currentSortBy = null;
    int currentSortType = 0;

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
     * One shared comparator that is reconfigured through setTag and setSortType before each sort.
     * Inside this anonymous subclass, tag and currentSortType resolve to the inherited
     * ContestFilter fields, not the activity field of the same name, so only setSortType controls
     * the direction. Example: with tag 2 and type 0, entry fees 50, 10, 25 sort to 10, 25, 50;
     * with type 1 they sort to 50, 25, 10.
     */
    ContestFilter listSorter = new ContestFilter() {
        @Override
        public int compare(ContestModel object1, ContestModel object2) {
            if (tag == 1) {
                if (currentSortType == 1) {
                    return Double.compare(object2.getTotal_price(), object1.getTotal_price());
                } else {
                    return Double.compare(object1.getTotal_price(), object2.getTotal_price());
                }
            } else if (tag == 2) {
                if (currentSortType == 1) {
                    return Double.compare(object2.getEntry_fees(), object1.getEntry_fees());
                } else {
                    return Double.compare(object1.getEntry_fees(), object2.getEntry_fees());
                }
            } else if (tag == 3) {
                if (currentSortType == 1) {
                    // Winner counts are compared as longs, while prize and fee are compared as
                    // doubles.
                    return Long.compare(object2.getTotal_winners(), object1.getTotal_winners());
                } else {
                    return Long.compare(object1.getTotal_winners(), object2.getTotal_winners());
                }
            } else return 1;
        }
    };
    /*Sort Filter*/

    private void sortContest(List<ContestModel> contestModelList, int tag, int sortType) {
        // Null or empty lists are left untouched. Collections.sort is stable, so contests with
        // equal keys keep the order the server sent.
        if (contestModelList != null && contestModelList.size() > 0) {
            listSorter.setTag(tag);
            listSorter.setSortType(sortType);

            Collections.sort(contestModelList, listSorter);
        }
    }

    /**
     * Reads the app-wide selected match on every call. initializeComponent uses the match without
     * null checks, so this screen must only be opened once a match is selected.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Kept so the join response can reach the open dialog. On low balance the response is routed
     * to the dialog's listener, and on success the dialog is dismissed.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;

    @Override
    public void onResume() {
        super.onResume();

        // Pairs with the removal in onPause, so timer ticks reach setMatchData only while the
        // screen is in the foreground.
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
        /*Toolbar fragment*/
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }

        setupSwipeLayout();

        tv_team1_name = (TextView) findViewById(R.id.tv_team1_name);
        tv_team2_name = (TextView) findViewById(R.id.tv_team2_name);
        iv_team1 = (ImageView) findViewById(R.id.iv_team1);
        iv_team2 = (ImageView) findViewById(R.id.iv_team2);
        tv_match_time = (TextView) findViewById(R.id.tv_match_time);
        tv_match_date = (TextView) findViewById(R.id.tv_match_date);
        tv_match_time_com = (TextView) findViewById(R.id.tv_match_time_com);
        tv_match_date_com = (TextView) findViewById(R.id.tv_match_date_com);
        tv_match_time2 = (TextView) findViewById(R.id.tv_match_time2);
        tv_match_date2 = (TextView) findViewById(R.id.tv_match_date2);
        tv_match_name_sec = (TextView) findViewById(R.id.tv_match_name_sec);
        tv_timer_time = (TextView) findViewById(R.id.tv_timer_time);

        // These header lines dereference the selected match and its teams directly, unlike
        // setMatchData and getMatchContest, which check for null first.
        tv_team1_name.setText(getMatchModel().getTeam1().getName());
        tv_team2_name.setText(getMatchModel().getTeam2().getName());

        GameTypeModel gameTypeModel = getMatchModel().getGametype();
        tv_match_name_sec.setText(gameTypeModel.getName());

        // The same date and time text fills three separate pairs of views, which the layout
        // presumably shows in different states.
        tv_match_date.setText(getMatchModel().getMatchDateText2());
        tv_match_time.setText(getMatchModel().getMatchTimeText2());
        tv_match_date_com.setText(getMatchModel().getMatchDateText2());
        tv_match_time_com.setText(getMatchModel().getMatchTimeText2());
        tv_match_date2.setText(getMatchModel().getMatchDateText2());
        tv_match_time2.setText(getMatchModel().getMatchTimeText2());

        loadImage(this, iv_team1, null, getMatchModel().getTeam1().getImage(), R.mipmap.ic_launcher_round);
        loadImage(this, iv_team2, null, getMatchModel().getTeam2().getImage(), R.mipmap.ic_launcher_round);

        rl_cat_image = (RelativeLayout) findViewById(R.id.rl_cat_image);
        iv_contest_cat = (ImageView) findViewById(R.id.iv_contest_cat);
        pb_iv_contest_cat = (ProgressBar) findViewById(R.id.pb_iv_contest_cat);
        tv_info = (TextView) findViewById(R.id.tv_info);
        tv_contest_cat_name = (TextView) findViewById(R.id.tv_contest_cat_name);
        tv_contest_cat_des = (TextView) findViewById(R.id.tv_contest_cat_des);
        iv_discount_image = (ImageView) findViewById(R.id.iv_discount_image);

        tv_team1_name_short = (TextView) findViewById(R.id.tv_team1_name_short);
        tv_team2_name_short = (TextView) findViewById(R.id.tv_team2_name_short);
        tv_win = (TextView) findViewById(R.id.tv_win);

        tv_team1_name_short.setText(getMatchModel().getTeam1().getSort_name());
        tv_team2_name_short.setText(getMatchModel().getTeam2().getSort_name());
        tv_win.setText(getMatchModel().getToss_message());

        ll_filters_lay = (LinearLayout) findViewById(R.id.ll_filters_lay);

        ll_sort_winnings = (LinearLayout) findViewById(R.id.ll_sort_winnings);
        ll_sort_winnings.setOnClickListener(this);

        ll_sort_entry_fee = (LinearLayout) findViewById(R.id.ll_sort_entry_fee);
        ll_sort_entry_fee.setOnClickListener(this);

        ll_sort_winners = (LinearLayout) findViewById(R.id.ll_sort_winners);
        ll_sort_winners.setOnClickListener(this);


        iv_sort_total_winnings = (ImageView) findViewById(R.id.iv_sort_total_winnings);
        iv_sort_entry_fee = (ImageView) findViewById(R.id.iv_sort_entry_fee);
        iv_sort_winners = (ImageView) findViewById(R.id.iv_sort_winners);

        // Turns the DATA8 extra into the starting column and direction. This happens before
        // updateSortArrow draws the arrows and before the first response is sorted.
        int dfaultSortby = getDefaultSortBy();
        if (dfaultSortby == 1) {
            currentSortBy = iv_sort_entry_fee;
            currentSortType = 0;
        } else if (dfaultSortby == 2) {
            currentSortBy = iv_sort_total_winnings;
            currentSortType = 1;
        }

        // Fills the countdown text right away instead of waiting for the first timer tick. If the
        // match has already expired, this shows the expiry dialog immediately.
        setMatchData();

        // contestModelList is still empty at this point, so the all-contests header shows plain
        // "All Contests" without a count.
        setupCategoryData();

        // Passing false only sets arrow visibility and rotation. No sort runs yet, because nothing
        // has loaded.
        updateSortArrow(false);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        initializeRecyclerView();

        // The first load happens here. Later loads come from pull-to-refresh, from a successful
        // join, and from the choose-team result.
        getMatchContest();
    }

    private void setupCategoryData() {

        // Category "0" is the all-contests mode, which hides the category image, description and
        // discount image. Any other id shows the name, the description and the image passed in the
        // extras.
        if (getCategoryId().equalsIgnoreCase("0")) {
            updateViewVisibitity(rl_cat_image, View.GONE);
            updateViewVisibitity(tv_contest_cat_des, View.GONE);

            updateViewVisibitity(iv_discount_image, View.GONE);

            // With contests loaded the count is appended; for example, 12 contests read "All
            // Contests (12)".
            if (contestModelList.size() == 0) {
                tv_contest_cat_name.setText("All Contests");
            } else {
                tv_contest_cat_name.setText("All Contests (" + contestModelList.size() + ")");
            }
        } else {

            if (isCancelAdjutDescriptionAvl()) {
                updateViewVisibitity(tv_info, View.VISIBLE);
            } else {
                updateViewVisibitity(tv_info, View.GONE);
            }

            String category_name = getCategoryName();
            String category_desc = getCategoryDesc();
            String category_image = getCategoryImage();

            tv_contest_cat_name.setText(category_name);
            tv_contest_cat_des.setText(category_desc);

            // The progress bar is handed to loadImage along with the image view, so the loader can
            // show it while the category image downloads.
            loadImage(this, iv_contest_cat, pb_iv_contest_cat, category_image, R.mipmap.ic_launcher_round);
        }


    }

    private void setupSwipeLayout() {
        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        // Pulling down re-requests the whole list. The spinner is cleared in onWebRequestResponse
        // when the request with id 80 answers, whether it succeeded or not.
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

    private void setMatchData() {
        // Runs at startup and on every timer tick. While the match counts as expired, each call
        // invokes showMatchExpireDialog again.
        if (getMatchModel() != null) {
            tv_timer_time.setText(getMatchModel().getRemainTimeText());

            if (getMatchModel().isMatchTimeExpire()) {
                showMatchExpireDialog();
            }
        }
    }

    RecyclerView recycler_view;
    private void initializeRecyclerView() {

        // The anonymous subclass only adds a 20dp bottom margin under the last row. It is
        // converted from dp to pixels through DeviceScreenUtil.
        adapter = new ContestFilterAdapter(this, contestModelList) {
            @Override
            public int getLastItemBottomMargin() {
                return DeviceScreenUtil.getInstance().convertDpToPixel(20f);
            }
        };

        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);

        ItemClickSupport itemClickSupport = new ItemClickSupport(recycler_view);
        // ItemClickSupport reports the exact child view that was tapped, and its id selects the
        // action. Any id not listed here, such as the row itself, falls to the default branch,
        // which opens contest details.
        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                int id = view.getId();
                try {
                    switch (id) {

                        case R.id.iv_contest_share: {
                            ContestModel currentItem = contestModelList.get(position);

                            Bundle bundle = new Bundle();
                            // The share dialog receives the contest id as a string, not as a long.
                            bundle.putString("DATA", String.valueOf(currentItem.getMatch_contest_id()));
                            goToSharePrivateContestDialog(bundle);
                        }
                        break;

                        case R.id.ll_teams_win: {
                            ContestModel currentItem = contestModelList.get(position);
                            // For example, 5 total winners shows "5 teams wins in this contest".
                            showTobeEarnTooltip(view, currentItem.getTotal_winners() + " teams wins in this contest");
                        }
                        break;

                        case R.id.ll_sbbonus_lay: {
                            ContestModel currentItem = contestModelList.get(position);
                            if (currentItem.getStagger_bonus() != null) {
                                // Copies the contest's formatted entry fee onto the bonus model
                                // before showing it, because the bonus dialog receives only that
                                // model. Contests without a stagger bonus do nothing.
                                currentItem.getStagger_bonus().setEntryFee(currentItem.getEntryFeesText());
                                goToContestStaggerBonus(currentItem.getStagger_bonus());
                            }
                        }
                        break;

                        case R.id.tv_single_multi: {
                            ContestModel currentItem = contestModelList.get(position);
                            // The wording switches to singular when multiple teams are not
                            // allowed. The count itself still comes from getPer_user_team_allowed.
                            if (currentItem.isMultiTeamAllowed()) {
                                showTobeEarnTooltip(view, "Max " + currentItem.getPer_user_team_allowed() + " entries allowed\nin this contest");
                            } else {
                                showTobeEarnTooltip(view, "Max " + currentItem.getPer_user_team_allowed() + " entry allowed\nin this contest");
                            }
                        }
                        break;

                        case R.id.tv_single_multi_text: {
                            ContestModel currentItem = contestModelList.get(position);
                            // Unlike tv_single_multi, this label always uses the plural wording.
                            showTobeEarnTooltip(view, "Max " + currentItem.getPer_user_team_allowed() + " entries allowed\nin this contest");

                        }
                        break;

                        case R.id.tv_first_prize: {
                            ContestModel currentItem = contestModelList.get(position);
                            // Uses currency_symbol as the prefix and the first winning breakup
                            // value as given by the model, without further formatting.
                            showTobeEarnTooltip(view, "First Prize = " + currency_symbol + currentItem.getFirst_winning_breakup());
                        }
                        break;

                        case R.id.tv_confirm_win: {
                            ContestModel currentItem = contestModelList.get(position);
                            // Confirmed takes precedence over compression. When neither flag is
                            // set, no tooltip appears.
                            if (currentItem.isConfirmWin()) {
                                showTobeEarnTooltip(view, "Confirmed Contest");
                            }
                            else if (currentItem.isCompressionAllow()) {
                                showTobeEarnTooltip(view, "Prize Pool will depend on how many spots are filled");
                            }
                        }
                        break;

                        case R.id.ll_winners_count:
                        case R.id.ll_wining:
                        {
                            ContestModel currentItem = contestModelList.get(position);
                            // The breakup dialog opens only when there is at least one winner. It
                            // receives the contest id and the total prize.
                            if (currentItem.getTotal_winners() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA", currentItem.getMatch_contest_id());
                                bundle.putDouble("DATA1", currentItem.getTotal_price());
                                goToContestWinnerBreakup(bundle);
                            }
                        }
                        break;

                        case R.id.ll_join: {

                            ContestModel currentItem = contestModelList.get(position);

                            // The full and no-more-join checks apply only to contests that do not
                            // allow multiple joins. Contests that do allow them go straight to
                            // checkContestJoinAvailable.
                            if (!currentItem.isMultiContestAllowed()) {

                                if ((currentItem.isContestFull())) {
                                    return;
                                }

                                if (!currentItem.isMoreJoinAvailable()) {
                                    return;
                                }
                            }

                            if (!checkContestJoinAvailable(currentItem))
                                return;

                            // No join is possible until a successful response has set detailBean.
                            if (detailBean == null) {
                                return;
                            }

                            // With no teams yet, the user must create one; the create-team screen
                            // returns under code 103 with the chosen team. Otherwise the
                            // choose-team screen opens under code 104.
                            if (detailBean.getTotal_teams() == 0) {
                                /*call create team activity */
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA2", currentItem.getMatch_contest_id());
                                bundle.putString("TEAM_TYPE", currentItem.getTeam_type());
                                goToCreateTeamActivity(bundle);
                            } else {
                                /*call choose team activity*/
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA1", currentItem.getMatch_contest_id());
                                // For multi-join contests an empty joined-teams string is sent.
                                // Otherwise the teams already in the contest are passed on,
                                // presumably so they can be excluded.
                                bundle.putString("DATA2", (currentItem.isMultiContestAllowed()) ? "" : currentItem.getJoined_teams());

                                bundle.putBoolean("DATA9", currentItem.isMultiTeamAllowed());

                                bundle.putString("TEAM_TYPE", currentItem.getTeam_type());
                                goToChooseTeamActivity(bundle);
                            }
                        }
                        break;

                        default: {
                            // Any other tapped id opens the contest detail screen, passing this
                            // activity's simple class name along with the contest id.
                            ContestModel currentItem = contestModelList.get(position);

                            Bundle bundle = new Bundle();
                            bundle.putLong("DATA1", currentItem.getMatch_contest_id());
                            bundle.putString("DATA2", ContestFilterActivity.this.getClass().getSimpleName());
                            goToContestDetailActivity(bundle);
                        }
                        break;
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    private void goToContestStaggerBonus(ContestStaggerBonusModel contestStaggerBonusModel) {
        // The dialog is created with an empty bundle, and the bonus model is handed over through
        // the setter instead.
        StaggerBonusDialog staggerBonusDialog = StaggerBonusDialog.getInstance(new Bundle());
        staggerBonusDialog.setContestStaggerBonusModel(contestStaggerBonusModel);
        staggerBonusDialog.show(getFm(), staggerBonusDialog.getClass().getSimpleName());
    }

    public void goToCreateTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, CreateTeamActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (isFinishing()) return;

        // Request code 103 is read back in onActivityResult to open the join confirmation.
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToSharePrivateContestDialog(Bundle bundle) {
        SharePrivateContestDialog sharePrivateContestDialog = SharePrivateContestDialog.getInstance(bundle);

        if (isFinishing()) return;

        sharePrivateContestDialog.show(getFm(), sharePrivateContestDialog.getClass().getSimpleName());
    }

    private void showTobeEarnTooltip(View view, String msg){

        // The tooltip is at most 90 percent of the screen width, appears below the tapped view and
        // can be dismissed by the user.
        new Tooltip.Builder(view)
                .setMaxWidth(DeviceScreenUtil.getInstance().getWidth(.9f))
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

    public void goToChooseTeamActivity(Bundle bundle) {

        Intent intent = new Intent(this, ChooseTeamActivity.class);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Request code 104 is read back in onActivityResult. It reloads the list and shows the
        // congratulation and reward dialogs.
        startActivityForResult(intent, 104);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestWinnerBreakup(Bundle bundle) {
        WinnerBreakupDialog winnerBreakupDialog = WinnerBreakupDialog.getInstance(bundle);
        winnerBreakupDialog.show(getFm(), winnerBreakupDialog.getClass().getSimpleName());
    }

    private void goToContestDetailActivity(Bundle bundle) {
        Intent intent = new Intent(this, ContestDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }


    /**
     * With no column chosen, all three arrows are hidden. Otherwise only the chosen arrow is
     * shown, rotated 180 degrees for ascending (type 0) and left upright for descending (type 1).
     * Passing true also re-sorts through the Filter, unless the adapter is missing or the activity
     * is finishing.
     */
    private void updateSortArrow(boolean call) {

        if (currentSortBy == null) {

            updateViewVisibitity(iv_sort_total_winnings, View.INVISIBLE);
            updateViewVisibitity(iv_sort_entry_fee, View.INVISIBLE);
            updateViewVisibitity(iv_sort_winners, View.INVISIBLE);
            return;
        }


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
            currentSortBy.setRotation(180);
        } else {
            currentSortBy.setRotation(0);
        }

        if (call) {
            if (adapter != null && !isFinishing()) {
                // The constraint is only the view id as text; publishResults decides from the
                // current fields instead.
                filter.filter(String.valueOf(currentSortBy.getId()));
            }
        }
    }

    /*Web Request*/
    public void getMatchContest() {
        // Does nothing when no match is selected. The spinner shown here is cleared when the
        // response with id 80 arrives.
        if (getMatchModel() != null) {
            showRefreshing();
            getWebRequestHelper().getMatchCategoryContests(getMatchModel().getId(),
                    getMatchModel().getMatch_id(),
                    getCategoryId(),
                    getTeamType(),
                    this);
        }
    }

    @Override
    public void onWebRequestPreResponse(WebRequest webRequest) {
        super.onWebRequestPreResponse(webRequest);
        // For responses with code 401 or 412, nothing is done here after the base class call.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
            return;

        switch (webRequest.getWebRequestId()) {

            // Sorts the fresh contest list before it reaches the screen, so a reload keeps the
            // user's chosen order. With no column chosen, the list is sorted by total prize
            // descending, although the arrows stay hidden.
            case 80:
                MatchContestFilterResponseModel matchContestFilterResponseModel = webRequest.getResponsePojo(MatchContestFilterResponseModel.class);

                if (matchContestFilterResponseModel != null) {
                    // Sorting is skipped for empty data or when the adapter is not built yet. The
                    // local currentSortType shadows the field but holds the same value.
                    if (matchContestFilterResponseModel.getData() != null && matchContestFilterResponseModel.getData().size() > 0 && adapter != null) {
                        View view = getCurrentSortBy();
                        int currentSortType = getCurrentSortType();

                        if (view == null) {
                            sortContest(matchContestFilterResponseModel.getData(), 1, 1);
                        } else {
                            switch (view.getId()) {

                                case R.id.iv_sort_total_winnings:
                                    sortContest(matchContestFilterResponseModel.getData(), 1, currentSortType);
                                    break;

                                case R.id.iv_sort_entry_fee:
                                    sortContest(matchContestFilterResponseModel.getData(), 2, currentSortType);
                                    break;

                                case R.id.iv_sort_winners:
                                    sortContest(matchContestFilterResponseModel.getData(), 3, currentSortType);
                                    break;
                            }
                        }
                    }


                    // Stores the sorted object back, so handleMatchContestResponse gets this same
                    // instance when it calls getResponsePojo() without a class.
                    webRequest.setResponsePojo(matchContestFilterResponseModel);
                }
                break;

        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {

        // The progress bar for a join request (id 16) is dismissed before the base class call.
        // This pairs with displayProgressBar in callJoinContest.
        if (16 == webRequest.getWebRequestId()) {
            dismissProgressBar();
        }

        super.onWebRequestResponse(webRequest);

        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
            return;

        switch (webRequest.getWebRequestId()) {

            case 16:
                handleCustomerJoinContestResponse(webRequest);
                break;

            case 80:
                // The refresh spinner is hidden for every contest-list response, including error
                // responses.
                hideRefreshing();
                handleMatchContestResponse(webRequest);
                break;

        }
    }

    /**
     * On success, the list contents and detailBean are both replaced; null data leaves the list
     * empty. On error, the message is shown and the previous list and detailBean stay as they
     * were.
     */
    private void handleMatchContestResponse(WebRequest webRequest) {
        MatchContestFilterResponseModel matchContestFilterResponseModel = (MatchContestFilterResponseModel) webRequest.getResponsePojo();

        if (matchContestFilterResponseModel == null) {
            return;
        }

        if (!matchContestFilterResponseModel.isError()) {

            // This is assigned even when the detail is null, which turns the join button into a
            // no-op until a later load brings a detail.
            detailBean = matchContestFilterResponseModel.getDetail();

            contestModelList.clear();

            if (matchContestFilterResponseModel.getData() != null) {
                contestModelList.addAll(matchContestFilterResponseModel.getData());
            }

            if (isFinishing()) return;

            adapter.notifyDataSetChanged();

        } else {
            if (isFinishing()) return;

            showErrorMsg(matchContestFilterResponseModel.getMessage());
        }
    }

    /*Handle handleCustomerJoinContestResponse response*/
    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        // The response is parsed here by class rather than reused from the pre-response step. The
        // pre-response step only handles request id 80.
        CustomerJoinContestResponseModel customerJoinContestResponseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (customerJoinContestResponseModel == null) {
            return;
        }

        if (!customerJoinContestResponseModel.isError()) {
            if (isFinishing()) return;

            CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel = customerJoinContestResponseModel.getData();
            if (preJoinedModel == null) {
                return;
            }

            UserModel userModel = getUserModel();

            // need_pay above zero means the wallet does not cover the fee. The wallet from the
            // response is saved, and the open dialog's lowBalance listener dismisses it and starts
            // the add-cash flow under request code 106.
            if (preJoinedModel.getNeed_pay() > 0) {

                if (preJoinedModel.getWallet() != null && userModel != null) {
                    userModel.setWallet(preJoinedModel.getWallet());

                    updateUserInPrefs();
                }

                try {
                    // The low-balance handoff only happens while the confirmation dialog still has
                    // a live Dialog. Otherwise it is skipped, and so are any errors it throws.
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null) {
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(preJoinedModel);
                    }
                } catch (Exception e) {

                }
            } else {

                // On a successful join: the message is shown, the dialog is dismissed, the wallet
                // is updated, any reward dialog is shown and the list is reloaded to reflect the
                // new join.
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

                if (isFinishing()) return;

                showRewardReceivedDialog(customerJoinContestResponseModel.getContestRewards());


                // Reloading refreshes each contest's join state and the team count in detailBean.
                getMatchContest();
            }

        } else {
            if (isFinishing()) return;

            showErrorMsg(customerJoinContestResponseModel.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 103) {

            if (resultCode == Activity.RESULT_OK) {

                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    // The -1 defaults make openConfirmJoinContest return without showing anything
                    // when the ids are missing.
                    long match_contest_id = bundle.getLong("DATA2", -1);
                    long customer_team_id = bundle.getLong("DATA1", -1);
                    String entry_fees = bundle.getString("DATA5", "");
                    String match_team_name = bundle.getString("DATA6", "");

                    // The confirmation opens when either the entry fee or the team name fails
                    // isValidString. When both are valid, nothing is done here.
                    if (!isValidString(entry_fees) || !isValidString(match_team_name)) {
                        openConfirmJoinContest(entry_fees, match_contest_id, customer_team_id);
                    }
                }
            }

        } else if (requestCode == 104) {
            // After a team is chosen, the list is reloaded and the congratulation dialog is shown.
            if (resultCode == Activity.RESULT_OK) {
                getMatchContest();
                showCongratulationDialog(false);

                try {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // The rewards arrive as a JSON array string, and Gson turns it into a
                            // List<RewardModel> through a TypeToken. Parse failures are printed
                            // and skip the reward dialog.
                            String reward_obj_json = bundle.getString("DATA_REWARD", "");
                            if (isValidString(reward_obj_json)) {
                                Gson gson = new Gson();
                                List<RewardModel> rewardModels = gson.fromJson(reward_obj_json, new TypeToken<List<RewardModel>>() {
                                }.getType());

                                showRewardReceivedDialog(rewardModels);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 106) {

            // Request code 106 returns from the add-cash screen with the contest id, team id and
            // fee, and the confirmation is reopened. The join therefore keeps looping through add
            // cash until the wallet covers the fee or the user backs out.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();

                long match_contest_id = bundle.getLong("DATA", -1);
                long customer_team_id = bundle.getLong("DATA1", -1);
                String entry_fees = bundle.getString("DATA2", "");

                openConfirmJoinContest(entry_fees, match_contest_id, customer_team_id);

            }
        }
    }

    /**
     * Both ids must be present, since -1 comes from the getLong defaults. The dialog is stored in
     * confirmationJoinContestDialog so the join response can dismiss it or send it the low-balance
     * result.
     */
    private void openConfirmJoinContest(String entry_fees, long match_contest_id, long customer_team_id) {
        if (match_contest_id == -1 || customer_team_id == -1) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("DATA", match_contest_id);
        bundle.putString("DATA4", entry_fees);
        bundle.putString("DATA3", String.valueOf(customer_team_id));
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int multipleContestCount) {
                // The count chosen in the dialog is forwarded, together with the fee and ids
                // captured when the dialog opened.
                callJoinContest(entry_fees, match_contest_id, customer_team_id, multipleContestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                // Dismisses the dialog, then sends the pre-join result as JSON together with the
                // team id, contest id and fee to the add-cash screen under request code 106.
                confirmationJoinContestDialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(preJoinedModel));
                bundle.putLong("DATA1", customer_team_id);
                bundle.putLong("DATA2", match_contest_id);
                bundle.putString("DATA3", entry_fees);

                if (isFinishing()) return;

                goToAddCashActivity(bundle, 106);

            }
        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    /**
     * Builds the join request from the selected match and the dialog's choices. The entry fee is
     * sent only when it passes isValidString. The blocking progress bar shown here is cleared in
     * onWebRequestResponse for request id 16.
     */
    private void callJoinContest(String entry_fees, long entityid, long customerTeamId, int multipleContestCount) {
        if (getMatchModel() != null) {
            displayProgressBar(false);
            CustomerJoinContestRequestModel customerJoinContestRequestModel = new CustomerJoinContestRequestModel();
            customerJoinContestRequestModel.customer_team_id = String.valueOf(customerTeamId);
            customerJoinContestRequestModel.match_unique_id = getMatchModel().getMatch_id();
            customerJoinContestRequestModel.match_contest_id = entityid;
            customerJoinContestRequestModel.multipleContestCount = multipleContestCount;

            if (isValidString(entry_fees)) {
                customerJoinContestRequestModel.entry_fees = entry_fees;
            }

            getWebRequestHelper().customerJoinContest(customerJoinContestRequestModel, this);
        }
    }


    @Override
    public void onMatchTimeUpdate() {
        // Each timer tick refreshes the countdown text and re-checks expiry.
        setMatchData();
    }

    @Override
    public void onClick(View v) {
        // Tapping a new column selects it with its starting direction: winnings and winners start
        // descending, and entry fee starts ascending. Tapping the current column flips the
        // direction. Example: the first tap on winnings gives type 1 with the arrow upright, and a
        // second tap gives type 0 with the arrow turned 180 degrees.
        switch (v.getId()){

            case R.id.ll_sort_winnings:
                if (currentSortBy != null) {
                    if (currentSortBy.getId() != iv_sort_total_winnings.getId()) {
                        currentSortBy = iv_sort_total_winnings;
                        currentSortType = 1;
                    } else {
                        currentSortType = (currentSortType == 0) ? 1 : 0;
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
                        currentSortType = (currentSortType == 0) ? 1 : 0;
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
                        currentSortType = (currentSortType == 0) ? 1 : 0;
                    }
                } else {
                    currentSortBy = iv_sort_winners;
                    currentSortType = 1;

                }

                updateSortArrow(true);
                break;
        }
    }

    /**
     * A comparator base that holds the column tag and the direction. The activity only uses it
     * through listSorter, which replaces compare and reads these two fields.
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

        @Override
        public int compare(ContestModel object1, ContestModel object2) {
            // listSorter overrides this method, so sorting in this activity never reaches it.
            return 1;
        }
    }
}
