/*
 * Shows the contests of the match selected in MyApplication for one category, or for every
 * category when the category id extra is "0", with a choice of sort columns and a join flow.
 * initializeComponent reads the intent extras, fills the header, applies the default sort, creates
 * the adapter and then requests the contests as web request 80. onWebRequestPreResponse sorts the
 * reply data by the current sort, and handleMatchContestResponse copies it into contestModelList,
 * the list the adapter shows. Tapping a column header changes currentSortBy and currentSortType,
 * then runs the Filter, which re-sorts that list in place. Tapping join leads to team creation
 * (103) or team choice (104), then a confirm dialog and a join request (16); a low balance goes to
 * add cash (106) and then back to the confirm dialog.
 */
package com.app.ui.main.cricket.contest.contestfilter;

import android.content.Intent;
import android.os.Bundle;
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
import com.app.ui.main.cricket.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.cricket.contest.contestfilter.adapter.ContestFilterAdapter;
import com.app.ui.main.cricket.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.cricket.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.cricket.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.cricket.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.cricket.myteam.createteam.CreateTeamActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContestFilterActivity extends AppBaseActivity implements MatchTimerListener {
    ImageView iv_discount_image, iv_contest_cat;
    TextView tv_contest_cat_name, tv_contest_cat_des;
    RelativeLayout rl_cat_image;
    ProgressBar pb_iv_contest_cat;
    TextView tv_team1_name, tv_team2_name, tv_match_time, tv_match_time2, tv_match_date, tv_match_date2, tv_timer_time,
            tv_team1_name_short, tv_team2_name_short, tv_match_name_sec, tv_win,tv_match_time_com, tv_match_date_com, tv_info;
    ImageView iv_team1, iv_team2;
    ToolbarFragment toolbarFragment;
    RecyclerView recycler_view;
    SwipeRefreshLayout swipe_layout;
    /**
     * Filled by handleMatchContestResponse and re-sorted by the Filter. It is the instance handed
     * to ContestFilterAdapter, so it is cleared and refilled rather than reassigned. Item clicks
     * index into it by adapter position.
     */
    List<ContestModel> contestModelList = new ArrayList<>();
    /**
     * Detail block from the last reply to request 80 that had no error flag, and null until one
     * arrives. The join flow returns early while it is null, and its total team count decides
     * between creating a team and choosing one.
     */
    MatchContestResponseModel.DetailBean detailBean;
    ContestFilterAdapter adapter;
    /**
     * Kept so that a join reply can reach the open confirm dialog, either to hand it a low-balance
     * result or to dismiss it.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;
    /**
     * Holds one of the three sort arrow views, or null when no column is sorted. Its view id picks
     * the sort key in the filter, in the reply pre-sort and in updateSortArrow.
     */
    View currentSortBy = null;
    int currentSortType = 0; // 0 - asc, 1 - desc

    LinearLayout ll_sort_winnings, ll_sort_entry_fee, ll_sort_winners, ll_filters_lay;
    ImageView iv_sort_total_winnings, iv_sort_entry_fee, iv_sort_winners;

    /**
     * Each getter below reads one key from the launching intent and falls back to an empty string,
     * 0 or false when there are no extras or the key is absent. DATA is the category id, and the
     * value "0" switches setupCategoryData to the all-contests header.
     */
    public String getCategoryId() {
        String identifier = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identifier = bundle.getString("DATA", "");
        }
        return identifier;
    }

    public String getCategoryName() {
        String identifier = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identifier = bundle.getString("DATA1", "");
        }
        return identifier;
    }

    public String getCategoryImage() {
        String identifier = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identifier = bundle.getString("DATA2", "");
        }
        return identifier;
    }

    public String getCategoryDiscountImage() {
        String identifier = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identifier = bundle.getString("DATA3", "");
        }
        return identifier;
    }

    public int getCategoryDiscountImageWidth() {
        int identifier = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identifier = bundle.getInt("DATA4", 0);
        }
        return identifier;
    }

    public int getCategoryDiscountImageHeight() {
        int identifier = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identifier = bundle.getInt("DATA5", 0);
        }
        return identifier;
    }

    public String getCategoryDesc() {
        String identifier = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identifier = bundle.getString("DATA6", "");
        }
        return identifier;
    }

    public boolean isCategoryDiscounted() {
        boolean identifier = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identifier = bundle.getBoolean("DATA7", false);
        }
        return identifier;
    }

    /**
     * Only read for a specific category, where it decides whether tv_info is visible.
     */
    public boolean isCancelAdjutDescriptionAvl() {
        boolean identifier = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identifier = bundle.getBoolean("DATA9", false);
        }
        return identifier;
    }

    /**
     * A value of 1 starts with entry fee ascending and 2 with total winnings descending. Any other
     * value leaves no column selected (see initializeComponent).
     */
    public int getDefaultSortBy() {
        int identifier = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identifier = bundle.getInt("DATA8", 0);
        }
        return identifier;
    }

    /**
     * Unlike the other getters, falls back to "TS1" rather than an empty value. The result is sent
     * with the contest request.
     */
    public String getTeamType() {
        String identifier = "TS1";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identifier = bundle.getString("TEAM_TYPE", "TS1");
        }
        return identifier;
    }

    /**
     * The single comparator used for every sort. sortContest sets its tag and direction before
     * each Collections.sort. Inside this subclass, currentSortType resolves to the inherited
     * ContestFilter field, not the activity field, so the direction always comes from setSortType.
     * Tag 1 compares the total prize, 2 the entry fee and 3 the number of winners, and direction 1
     * swaps the operands to sort descending. Example: prizes 500 and 1000 with direction 1 give
     * Double.compare(1000, 500) > 0, so the 1000 contest comes first.
     */
    ContestFilter listSorter = new ContestFilter() {
        @Override
        public int compare(ContestModel pos1, ContestModel pos2) {
            if (tag == 1) {
                if (currentSortType == 1) {
                    return Double.compare(pos2.getTotal_price(), pos1.getTotal_price());
                } else {
                    return Double.compare(pos1.getTotal_price(), pos2.getTotal_price());
                }
            } else if (tag == 2) {
                if (currentSortType == 1) {
                    return Double.compare(pos2.getEntry_fees(), pos1.getEntry_fees());
                } else {
                    return Double.compare(pos1.getEntry_fees(), pos2.getEntry_fees());
                }
            } else if (tag == 3) {
                if (currentSortType == 1) {
                    return Long.compare(pos2.getTotal_winners(), pos1.getTotal_winners());
                } else {
                    return Long.compare(pos1.getTotal_winners(), pos2.getTotal_winners());
                }
            }
            // Reached only for a tag other than 1, 2 or 3. sortContest is only ever called with
            // those three values.
            return 1;
        }
    };

    /**
     * Carries the state that listSorter reads: tag selects the field to compare and
     * currentSortType selects the direction. This base compare returns 1 for every pair, so the
     * real ordering lives in the listSorter override.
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
        public int compare(ContestModel pos1, ContestModel pos2) {
            return 1;
        }

    }

    /**
     * android.widget.Filter runs performFiltering on a worker thread and publishResults on the
     * main thread. This filter sorts contestModelList in place on the main thread, in
     * publishResults, and then refreshes the adapter.
     */
    Filter filter = new Filter() {
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The activity may have closed before this ran, so the list is only sorted and the
            // adapter only notified if it is still open. This needs currentSortBy to be non-null.
            // The only call, in updateSortArrow, runs after that check.
            if (adapter != null && !isFinishing()) {
                // View ids map to tags the same way as in onWebRequestPreResponse: winnings is 1,
                // entry fee is 2 and winners is 3.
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
                // The whole data set is reported as changed, because a sort can move any row.
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint text is ignored. No FilterResults are built, because the sort
            // changes the shared list itself in publishResults.
            return null;
        }
    };


    /**
     * onWebRequestPreResponse reads the current sort through these getters.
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
     * Reorders the given list in place, so the caller's own list changes. A null or empty list is
     * left alone. Because listSorter is shared, each call overwrites its tag and direction.
     * Collections.sort is stable, so contests with equal keys keep their previous relative order.
     */
    private void sortContest(List<ContestModel> tempRecentHistoryList, int i, int currentSortType) {
        if (tempRecentHistoryList != null && tempRecentHistoryList.size() > 0) {
            listSorter.setTag(i);
            listSorter.setSortType(currentSortType);
            Collections.sort(tempRecentHistoryList, listSorter);
        }
    }

    /**
     * The match is not carried in the intent. It is the match currently selected in MyApplication,
     * read again on every call.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer listener is registered only while the screen is in the foreground. onPause
        // removes it, so onMatchTimeUpdate does not run while the screen is paused.
        MyApplication.getInstance().addMatchTimerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
    }
    /**
     * The order of steps matters. The header is filled from the selected match, the default sort
     * is applied, and updateSortArrow(false) runs while the adapter is still null. The adapter is
     * created next, and getMatchContest comes last so that the reply finds the adapter set for the
     * pre-sort.
     */
    @Override
    public void initializeComponent() {
        super.initializeComponent();
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        // The toolbar is only initialized and bound to this activity when the fragment in
        // fragment_toolbar is an AppBaseFragment.
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }
        // Sets up pull-to-refresh, which reloads the contests through getMatchContest.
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

        // Team logos fall back to the launcher icon, and no progress view is passed for them.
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

        //Filter
        ll_filters_lay = findViewById(R.id.ll_filters_lay);
        ll_sort_winnings = findViewById(R.id.ll_sort_winnings);
        // The three column headers route to onClick. The arrow views found below are the objects
        // stored in currentSortBy.
        ll_sort_winnings.setOnClickListener(this);
        ll_sort_entry_fee = findViewById(R.id.ll_sort_entry_fee);
        ll_sort_entry_fee.setOnClickListener(this);
        ll_sort_winners = findViewById(R.id.ll_sort_winners);
        ll_sort_winners.setOnClickListener(this);

        iv_sort_total_winnings = findViewById(R.id.iv_sort_total_winnings);
        iv_sort_entry_fee = findViewById(R.id.iv_sort_entry_fee);
        iv_sort_winners = findViewById(R.id.iv_sort_winners);
        // Example: DATA8 = 2 selects total winnings with direction 1. The arrow is then drawn at
        // rotation 0, and the first reply is sorted with the largest prize first.
        int defaultSortBy = getDefaultSortBy();
        if (defaultSortBy == 1) {//Entry fee
            currentSortBy = iv_sort_entry_fee;
            currentSortType = 0;
        } else if (defaultSortBy == 2) {//Total winnings
            currentSortBy = iv_sort_total_winnings;
            currentSortType = 1;
        }

        // setMatchData may show the expired-match dialog at once if the match time has already
        // passed.
        setMatchData();
        setupCategoryData();
        // With false, only the arrow visibility and rotation are set. No sort runs here, and the
        // adapter does not exist yet.
        updateSortArrow(false);

        recycler_view = findViewById(R.id.recycler_view);
        initializeRecyclerView();
        getMatchContest();
    }

    /**
     * Category id "0" is the all-contests view. It hides the category image, description and
     * discount image. The title gets a count in brackets only when the list is non-empty at the
     * time of the call, for example "All Contests (12)". Any other id shows the name, description
     * and image from the extras, and DATA9 controls tv_info.
     */
    private void setupCategoryData() {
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
            // This image loads with pb_iv_contest_cat as its progress view, unlike the team logos.
            loadImage(this, iv_contest_cat, pb_iv_contest_cat, categoryImage, R.mipmap.ic_launcher_round);
        }
    }

    private void setupSwipeLayout() {
        swipe_layout = findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off in onWebRequestResponse when request 80 answers,
                // whether or not the reply carries an error flag.
                swipe_layout.setRefreshing(true);
                getMatchContest();
            }
        });
    }

    public void showRefreshing() {
        // Null-checked because swipe_layout is only assigned once setupSwipeLayout has run.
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
     * Runs at start-up and on every match timer tick. It refreshes the countdown text and,
     * whenever the match time has expired, calls showMatchExpireDialog.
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
     * Creates the adapter over contestModelList and gives the last row a 20dp bottom margin.
     * Clicks on a row or on its child views all go through one listener, keyed by the id of the
     * clicked view.
     */
    private void initializeRecyclerView() {

        adapter = new ContestFilterAdapter(this, contestModelList) {
            @Override
            public int getLastItemBottomMargin() {
                return DeviceScreenUtil.getInstance().convertDpToPixel(20f);
            }
        };
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);

        ItemClickSupport itemClickSupport = new ItemClickSupport(recycler_view);
        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int pos, View v) {
                int viewId = v.getId();
                // pos indexes contestModelList directly. Any exception thrown in a branch, such as
                // an index out of range, is caught and dropped, so a failed click does nothing.
                try {
                    switch (viewId) {
                        case R.id.iv_contest_share: {
                            ContestModel lineUpModel = contestModelList.get(pos);
                            Bundle bundle = new Bundle();
                            // The share dialog receives the contest id as a string under DATA.
                            bundle.putString("DATA", String.valueOf(lineUpModel.getMatch_contest_id()));
                            goToSharePrivateContestDialog(bundle);
                        }
                        break;
                        case R.id.ll_teams_win: {
                            ContestModel lineUpModel = contestModelList.get(pos);
                            String enteryText = lineUpModel.getTotal_winners() +" teams wins in this contest";
                            showTobeEarnTooltip(v,enteryText);
                        }
                        break;
                        // Both winner views open the prize breakup, but only for contests with at
                        // least one winner. The contest id goes in DATA and the total prize in
                        // DATA1.
                        case R.id.ll_winners_count:
                        case R.id.ll_wining: {
                            ContestModel lineUpModel = contestModelList.get(pos);
                            if (lineUpModel.getTotal_winners() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA", lineUpModel.getMatch_contest_id());
                                bundle.putDouble("DATA1", lineUpModel.getTotal_price());
                                goToContestWinnerBreakup(bundle);
                            }
                        }
                        break;
                        case R.id.ll_join: {

                            ContestModel lineUpModel = contestModelList.get(pos);
                            // Entries that do not allow multiple contests stop here when the
                            // contest is full or when no further join is available. Multi-contest
                            // entries skip both checks. After that, checkContestJoinAvailable must
                            // pass and detailBean must be loaded.
                            if (!lineUpModel.isMultiContestAllowed()){
                                if (lineUpModel.isContestFull()) {
                                    return;
                                }
                                if (!lineUpModel.isMoreJoinAvailable()) {
                                    return;
                                }
                            }

                            if (!checkContestJoinAvailable(lineUpModel)) {
                                return;
                            }
                            if (detailBean == null) {
                                return;
                            }
                            // With no teams yet, the user goes to team creation (request 103) with
                            // the contest id in DATA2. Otherwise the user goes to team choice
                            // (request 104) with the contest id in DATA1.
                            if (detailBean.getTotal_teams() == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA2", lineUpModel.getMatch_contest_id());
                                bundle.putString("TEAM_TYPE", lineUpModel.getTeam_type());
                                //No team exist
                                goToCreateTeamActivity(bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA1", lineUpModel.getMatch_contest_id());
                                // Joined team ids are only passed for entries that do not allow
                                // multiple contests. Multi-contest entries send an empty string.
                                bundle.putString("DATA2", (lineUpModel.isMultiContestAllowed()) ? "" : lineUpModel.getJoined_teams());
                                bundle.putBoolean("DATA9", lineUpModel.isMultiTeamAllowed());
                                bundle.putString("TEAM_TYPE", lineUpModel.getTeam_type());
                                //open choose team activity
                                goToChooseTeamActivity(bundle);
                            }
                        }
                        break;
                        case R.id.ll_sbbonus_lay: {
                            ContestModel lineUpModel = contestModelList.get(pos);
                            if (lineUpModel.getStagger_bonus()!=null){
                                // The entry fee text is written onto the contest's own stagger
                                // bonus model before the dialog receives it.
                                lineUpModel.getStagger_bonus().setEntryFee(lineUpModel.getEntryFeesText());
                                goToContestStaggerBonus(lineUpModel.getStagger_bonus());
                            }
                        }
                        break;
                        case R.id.tv_first_prize: {
                            ContestModel lineUpModel = contestModelList.get(pos);
                            // The message is built from this row's model and passed to
                            // showTobeEarnTooltip, like the other message branches below.
                            String enteryText = "First Prize = "+currency_symbol+lineUpModel.getFirst_winning_breakup();
                            showTobeEarnTooltip(v,enteryText);
                        }
                        break;
                        case R.id.tv_single_multi_text: {
                            ContestModel lineUpModel = contestModelList.get(pos);
                            String enteryText = "Max "+lineUpModel.getPer_user_team_allowed()+" entries allowed\nin this contest";
                            showTobeEarnTooltip(v,enteryText);
                        }
                        break;
                        case R.id.tv_single_multi: {
                            ContestModel lineUpModel = contestModelList.get(pos);
                            // The two messages differ only in "entries" versus "entry", chosen by
                            // isMultiTeamAllowed.
                            if (lineUpModel.isMultiTeamAllowed()){
                                String enteryText = "Max "+lineUpModel.getPer_user_team_allowed()+" entries allowed\nin this contest";
                                showTobeEarnTooltip(v,enteryText);
                            } else {
                                String enteryText = "Max "+lineUpModel.getPer_user_team_allowed()+" entry allowed\nin this contest";
                                showTobeEarnTooltip(v,enteryText);
                            }
                        }
                        break;
                        case R.id.tv_confirm_win: {
                            ContestModel lineUpModel = contestModelList.get(pos);
                            // Confirmed contests take priority. Otherwise a message is built only
                            // when compression is allowed; in every other case nothing happens.
                            if (lineUpModel.isConfirmWin()) {
                                showTobeEarnTooltip(v,"Confirmed Contest");
                            } else {
                                if (lineUpModel.isCompressionAllow()) {
                                    showTobeEarnTooltip(v,"Prize Pool will depend on how many spots are filled");
                                }
                            }

                        }
                        break;
                        default: {
                            // Any other view, including the row itself, opens contest detail. The
                            // contest id goes in DATA1 and this activity's simple class name in
                            // DATA2.
                            ContestModel lineUpModel = contestModelList.get(pos);
                            Bundle bundle = new Bundle();
                            bundle.putLong("DATA1", lineUpModel.getMatch_contest_id());
                            bundle.putString("DATA2", ContestFilterActivity.this.getClass().getSimpleName());
                            goToContestDetailActivity(bundle);
                        }
                    }
                }catch (Exception e){
                }

            }
        });
    }

    private void goToContestStaggerBonus(ContestStaggerBonusModel contestStaggerBonusModel) {
        // The dialog is created with an empty bundle, and the bonus model is set on the instance
        // afterwards instead of through arguments.
        StaggerBonusDialog  staggerBonusDialog = StaggerBonusDialog.getInstance(new Bundle());
        staggerBonusDialog.setContestStaggerBonusModel(contestStaggerBonusModel);
        staggerBonusDialog.show(getFm(), staggerBonusDialog.getClass().getSimpleName());
    }

    public void goToCreateTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, CreateTeamActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The intent is built first, but nothing starts if the activity is already finishing. The
        // result comes back under request code 103.
        if (isFinishing())
            return;
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToSharePrivateContestDialog(Bundle bundle) {
        SharePrivateContestDialog newAddDialog = SharePrivateContestDialog.getInstance(bundle);
        if (isFinishing())
            return;
        newAddDialog.show(getFm(), newAddDialog.getClass().getSimpleName());
    }

    public void goToChooseTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, ChooseTeamActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // On RESULT_OK, onActivityResult reloads the contests for request code 104 and shows the
        // congratulation and reward dialogs.
        startActivityForResult(intent, 104);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestWinnerBreakup(Bundle bundle) {
        WinnerBreakupDialog newAddDialog = WinnerBreakupDialog.getInstance(bundle);
        newAddDialog.show(getFm(), newAddDialog.getClass().getSimpleName());
    }


    private void goToContestDetailActivity(Bundle bundle) {
        Intent intent = new Intent(this, ContestDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Started without a request code, so contest detail sends nothing back to
        // onActivityResult.
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }


    //Filters
    private void updateSortArrow(boolean applyFilter) {
        // Shows only the arrow of the selected column, or hides all three when nothing is
        // selected. Rotation 180 marks ascending and 0 marks descending. When applyFilter is true
        // it also runs the filter, which re-sorts the list; the constraint passed is the arrow
        // view id, and the filter ignores it.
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
                currentSortBy.setRotation(180);
            } else {
                currentSortBy.setRotation(0);
            }

            // Runs only once the adapter exists and while the activity is not finishing.
            // publishResults reads currentSortBy, which is non-null inside this branch.
            if (applyFilter && (adapter != null) && !isFinishing()) {
                filter.filter(String.valueOf(currentSortBy.getId()));
            }

        }
    }

    private void showTobeEarnTooltip(View v, String msg) {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_contest_filter;
    }

    public void getMatchContest() {
        // No request is sent when no match is selected. The reply is handled as request id 80 in
        // onWebRequestPreResponse and onWebRequestResponse.
        if (getMatchModel() == null) {
            return;
        }
        showRefreshing();
        getWebRequestHelper().getMatchCategoryContests(getMatchModel().getId(), getMatchModel().getMatch_id(), getCategoryId(), getTeamType(), this);
    }


    @Override
    public void onWebRequestPreResponse(WebRequest webRequest) {
        super.onWebRequestPreResponse(webRequest);

        // After the base class has handled the reply, replies with code 401 or 412 get no further
        // handling here.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        // For request 80, the reply is parsed, its data is sorted by the current sort, and the
        // same object is stored back with setResponsePojo. handleMatchContestResponse reads it
        // with the no-argument getResponsePojo, so the data it copies keeps this order. With no
        // column selected, the data is sorted by total prize, descending.
        if (webRequest.getWebRequestId() == 80) {
            MatchContestFilterResponseModel matchContestResponseModel = webRequest.getResponsePojo(MatchContestFilterResponseModel.class);
            if (matchContestResponseModel == null) {
                return;
            }
            if (matchContestResponseModel.getData() != null && matchContestResponseModel.getData().size() > 0) {
                // Sorting is skipped while the adapter is still null.
                if (adapter != null) {
                    // These locals shadow the fields of the same name and hold the same values.
                    View currentSortBy = getCurrentSortBy();
                    int currentSortType = getCurrentSortType();
                    if (currentSortBy == null) {
                        sortContest(matchContestResponseModel.getData(), 1, 1);
                    } else {
                        switch (currentSortBy.getId()) {
                            case R.id.iv_sort_total_winnings:
                                sortContest(matchContestResponseModel.getData(), 1, currentSortType);
                                break;
                            case R.id.iv_sort_entry_fee:
                                sortContest(matchContestResponseModel.getData(), 2, currentSortType);
                                break;
                            case R.id.iv_sort_winners:
                                sortContest(matchContestResponseModel.getData(), 3, currentSortType);
                                break;
                        }
                    }
                }
            }
            webRequest.setResponsePojo(matchContestResponseModel);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {

        // For join replies (16), the progress bar that callJoinContest showed is dismissed before
        // the base class handles the reply.
        if (16 == webRequest.getWebRequestId())
            dismissProgressBar();

        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }

        switch (webRequest.getWebRequestId()) {
            case 80:
                hideRefreshing();
                handleMatchContestResponse(webRequest);
                break;
            case 16:
                handleCustomerJoinContestResponse(webRequest);
                break;
        }
    }


    /**
     * Without an error flag, this stores the detail block and replaces the contents of
     * contestModelList with the reply data; null data leaves the list empty. With an error flag,
     * the list and detailBean stay as they were and the message is shown.
     */
    private void handleMatchContestResponse(WebRequest webRequest) {

        MatchContestFilterResponseModel matchContestResponseModel = (MatchContestFilterResponseModel) webRequest.getResponsePojo();
        if (matchContestResponseModel == null) {
            return;
        }

        if (!matchContestResponseModel.isError()) {
            detailBean = matchContestResponseModel.getDetail();

            contestModelList.clear();
            if (matchContestResponseModel.getData() != null) {
                contestModelList.addAll(matchContestResponseModel.getData());
            }
            // When the activity is finishing, the list has already been replaced; only the adapter
            // notify is skipped.
            if (isFinishing())
                return;
            adapter.notifyDataSetChanged();
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(matchContestResponseModel.getMessage());
        }
    }

    /**
     * A positive need_pay saves the wallet from the reply and sends lowBalance to the confirm
     * dialog's listener, which leads to add cash. Otherwise it shows a toast, closes the dialog,
     * saves the wallet, shows any contest rewards and reloads the contest list.
     */
    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel joinContestResponseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (joinContestResponseModel == null) {
            return;
        }
        if (!joinContestResponseModel.isError()) {
            if (isFinishing())
                return;

            CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel = joinContestResponseModel.getData();
            if (preJoinedModel == null)
                return;
            UserModel userBean = getUserModel();
            if (preJoinedModel.getNeed_pay() > 0) {
                if ((preJoinedModel.getWallet() != null) && (userBean != null)) {
                    userBean.setWallet(preJoinedModel.getWallet());
                    updateUserInPrefs();
                }
                try {
                    // The listener is reached through the stored dialog. It is called only while
                    // that dialog has a Dialog object, and any exception is dropped.
                    if ((confirmationJoinContestDialog != null) && (confirmationJoinContestDialog.getDialog() != null)) {
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(preJoinedModel);
                    }
                } catch (Exception e) {
                }
            } else {
                showCustomToast(joinContestResponseModel.getMessage());
                try {
                    if ((confirmationJoinContestDialog != null) && (confirmationJoinContestDialog.getDialog() != null)) {
                        if (confirmationJoinContestDialog.getDialog().isShowing()) {
                            confirmationJoinContestDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                }
                if ((joinContestResponseModel.getData() != null) && (joinContestResponseModel.getData().getWallet() != null) && (userBean != null)) {
                    userBean.setWallet(joinContestResponseModel.getData().getWallet());
                    updateUserInPrefs();
                }
                if (isFinishing())
                    return;

                showRewardReceivedDialog(joinContestResponseModel.getContestRewards());
                // Reloads the contest list from the server as request 80.
                getMatchContest();
            }
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(joinContestResponseModel.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                if ((data != null) && (data.getExtras() != null)) {
                    Bundle extras = data.getExtras();
                    long contestId = extras.getLong("DATA2", -1);
                    long teamId = extras.getLong("DATA1", -1);
                    extras.getString("DATA4", "");
                    String entryFees = extras.getString("DATA5", "");
                    String isMultiContest = extras.getString("DATA6", "");
                    extras.getString("DATA7", "");
                    extras.getString("DATA8", "");
                    if ((!isValidString(entryFees)) || (!isValidString(isMultiContest)))
                        openConfirmJoinContest(entryFees, contestId, teamId);
                }
            }
        } else if (requestCode == 104) {
            if (resultCode == RESULT_OK) {//Choose team
                // On success, the list is reloaded before the dialogs are shown.
                getMatchContest();
                showCongratulationDialog(false);
                if (data != null) {
                    try {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String rewards = bundle.getString("DATA_REWARD", "");
                            if (isValidString(rewards)) {
                                // Rewards arrive as a JSON array string. The TypeToken gives Gson
                                // the generic List<RewardModel> type, which a plain class literal
                                // cannot express. If parsing fails, the exception is printed and
                                // no reward dialog is shown.
                                Gson gson = new Gson();
                                List<RewardModel> rewardModels = gson.fromJson(rewards, new TypeToken<List<RewardModel>>() {
                                }.getType());
                                showRewardReceivedDialog(rewardModels);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 106) {
            if (resultCode == RESULT_OK) {
                if ((data != null) && (data.getExtras() != null)) {
                    Bundle extras = data.getExtras();
                    // After add cash returns, the join confirmation opens again with the contest
                    // id, team id and entry fee read from the result.
                    long contestId = extras.getLong("DATA", -1);
                    long teamId = extras.getLong("DATA1", -1);
                    String entryFees = extras.getString("DATA2", "");
                    openConfirmJoinContest(entryFees, contestId, teamId);
                }
            }
        }
    }

    private void openConfirmJoinContest(String entryFees, long contestId, long teamId) {
        // Both ids must be set, and -1 from a missing extra cancels. The dialog is kept in
        // confirmationJoinContestDialog so a later join reply can reach it. Its listener captures
        // the three values: onProceed sends the join, and lowBalance closes the dialog and opens
        // add cash with request 106, passing the pre-join data as JSON under DATA.
        if ((contestId == -1) || (teamId == -1))
            return;
        Bundle bundle = new Bundle();
        bundle.putLong("DATA", contestId);
        bundle.putString("DATA4", entryFees);
        bundle.putString("DATA3", String.valueOf(teamId));
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int multiContest) {
                callJoinContest(entryFees, contestId, teamId, multiContest);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                confirmationJoinContestDialog.dismiss();
                Bundle bundle1 = new Bundle();
                bundle1.putString("DATA", new Gson().toJson(preJoinedModel));
                bundle1.putLong("DATA1", teamId);
                bundle1.putLong("DATA2", contestId);
                bundle1.putString("DATA3", entryFees);
                if (isFinishing())
                    return;
                goToAddCashActivity(bundle1, 106);
            }
        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    private void callJoinContest(String entry_fees, long match_contest_id, long teamId, int multiContest) {
        if (getMatchModel() == null) {
            return;
        }
        // Paired with the dismissProgressBar call in onWebRequestResponse for request id 16.
        displayProgressBar(false);
        CustomerJoinContestRequestModel customerJoinContestRequestModel = new CustomerJoinContestRequestModel();
        customerJoinContestRequestModel.customer_team_id = String.valueOf(teamId);
        customerJoinContestRequestModel.match_unique_id = getMatchModel().getMatch_id();
        customerJoinContestRequestModel.match_contest_id = match_contest_id;
        customerJoinContestRequestModel.multipleContestCount = multiContest;
        // The entry fee is set on the request only when isValidString accepts it. The team id is
        // sent as a string.
        if (isValidString(entry_fees)) {
            customerJoinContestRequestModel.entry_fees = entry_fees;
        }
        getWebRequestHelper().customerJoinContest(customerJoinContestRequestModel, this);
    }

    @Override
    public void onMatchTimeUpdate() {
        // Timer callback, received only while the listener is registered between onResume and
        // onPause.
        setMatchData();
    }

    @Override
    public void onClick(View v) {
        // Tapping a new column selects it with its starting direction: winnings and winners start
        // descending, entry fee starts ascending. Tapping the selected column again flips the
        // direction. Example: with winnings selected at 1, a second tap sets 0, the arrow turns to
        // 180 and the list re-sorts with the smallest prize first.
        switch (v.getId()) {
            case R.id.ll_sort_winnings:
                if (currentSortBy != null) {
                    if (currentSortBy.getId() != iv_sort_total_winnings.getId()) {
                        currentSortBy = iv_sort_total_winnings;
                        currentSortType = 1;
                    } else {
                        currentSortType = (currentSortType == 0) ? 1 : 0;
                    }
                } else {
                    this.currentSortBy = iv_sort_total_winnings;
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
                    this.currentSortBy = iv_sort_entry_fee;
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
                    this.currentSortBy = iv_sort_winners;
                    currentSortType = 1;
                }
                updateSortArrow(true);
                break;

        }
    }
}
