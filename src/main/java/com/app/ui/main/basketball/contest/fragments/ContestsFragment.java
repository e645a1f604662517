/*
 * Lists the contest categories of the selected basketball match and drives the flow for joining a
 * contest from that list. getMatchContest fetches contests on resume, on page selection and on
 * swipe refresh. The reply is parsed in onWebRequestPreResponse, then handleMatchContestResponse
 * replaces contestCategoryModels and rebuilds both adapters, whose click handlers index into that
 * same list. Joining goes out to CreateTeamActivity or ChooseTeamActivity, comes back through
 * onActivityResult, opens ConfirmationJoinContestDialog, and callJoinContest sends the request.
 * Its reply either reloads the list or, when payment is still owed, routes through the add-cash
 * screen and back into the confirmation dialog.
 */
package com.app.ui.main.basketball.contest.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.ContestCategoryModel;
import com.app.model.ContestModel;
import com.app.model.ContestStaggerBonusModel;
import com.app.model.MatchModel;
import com.app.model.RewardModel;
import com.app.model.TeamSettingModel;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.CustomerJoinContestRequestModel;
import com.app.model.webresponsemodel.CustomerJoinContestResponseModel;
import com.app.model.webresponsemodel.MatchContestResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.CreateInviteContestDialog;
import com.app.ui.dialogs.staggerbounsdialog.StaggerBonusDialog;
import com.app.ui.main.basketball.contest.ContestActivity1;
import com.app.ui.main.basketball.contest.adapter.ContestCategoryAdapter;
import com.app.ui.main.basketball.contest.adapter.ContestHeaderAdapter;
import com.app.ui.main.basketball.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.basketball.contest.contestfilter.ContestFilterActivity;
import com.app.ui.main.basketball.contest.fragments.createprivatecontest.CreateContestActivity;
import com.app.ui.main.basketball.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.basketball.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.basketball.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.basketball.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.basketball.myteam.createteam.CreateTeamActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestHelper;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The response handlers and click listeners use views stored by initializeComponent, so they
 * assume it has already run. Most navigation casts the host to ContestActivity1 or
 * AppBaseActivity, so the fragment only works inside such an activity.
 */
public class ContestsFragment extends AppBaseFragment {

    private RecyclerView recycler_view_header;
    private RecyclerView recycler_view;
    private ContestHeaderAdapter headerAdapter;
    private ContestCategoryAdapter adapter;
    private SwipeRefreshLayout swipe_layout;
    /**
     * The header list, the contest list and every click handler share this list and read it by
     * adapter position. handleMatchContestResponse swaps in the server list and rebuilds both
     * adapters from it, which keeps positions and data aligned.
     */
    List<ContestCategoryModel> contestCategoryModels = new ArrayList<>();
    private LinearLayout ll_create_private_contest, ll_join_contest, ll_no_item;
    private RelativeLayout ll_enter_invite_code, ll_create_contest;
    private NestedScrollView nested_scroll_view;
    private LinearLayout ll_enter_free, ll_contest_size;
    private TextView tv_create_new_team;
    LinearLayout ll_filter_lay;
    /**
     * Holds the most recently opened confirmation dialog. handleCustomerJoinContestResponse uses
     * it to dismiss the dialog on success or to call its lowBalance listener when more payment is
     * needed.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;

    /**
     * Read from the application object on every call rather than stored. A null match makes
     * getMatchContest, setCreateTeamButton and callJoinContest return without doing anything.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns null while detached from an activity. Callers that build bundles then fall back to
     * the "TS1" key, while getMatchContest sends null instead.
     */
    public TeamSettingModel getSelectedTeamSetting() {
        if (getActivity() != null) {
            return ((ContestActivity1) getActivity()).getSelectedTeamType();
        }
        return null;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_contests;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands back the view that already exists, so the view fields found in initializeComponent
        // keep pointing at the hierarchy on screen instead of a fresh inflation.
        if (getView() != null) {
            return getView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Contests reload on every resume, including each return from an activity this fragment
        // starts.
        getMatchContest();
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // Selecting this page also reloads, so a page selection and a resume may each start a
        // request.
        getMatchContest();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        setupSwipeLayout();
        ll_filter_lay = (LinearLayout) getView().findViewById(R.id.ll_filter_lay);
        nested_scroll_view = (NestedScrollView) getView().findViewById(R.id.nested_scroll_view);
        recycler_view_header = (RecyclerView) getView().findViewById(R.id.recycler_view_header);
        // The header strip is hidden here and nothing in this class makes it visible again, though
        // its adapter is still rebuilt on every reply.
        updateViewVisibitity(recycler_view_header, View.GONE);
        recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);
        ll_no_item = (LinearLayout) getView().findViewById(R.id.ll_no_item);
        // The empty-state view stays hidden until updateNoDataView runs after a successful reply.
        updateViewVisibitity(ll_no_item, View.GONE);
        ll_join_contest = (LinearLayout) getView().findViewById(R.id.ll_join_contest);
        ll_create_private_contest = (LinearLayout) getView().findViewById(R.id.ll_create_private_contest);
        // Starts empty so both adapters exist before the first reply; both are given this same
        // list instance.
        contestCategoryModels = new ArrayList<>();
        // Both recycler views must already be found at this point, because these calls set their
        // layout managers and adapters.
        initializeHeaderRecyclerView(contestCategoryModels);
        initializeRecyclerView(contestCategoryModels);
        ll_enter_invite_code = (RelativeLayout) getView().findViewById(R.id.ll_enter_invite_code);
        ll_enter_invite_code.setOnClickListener(this);
        ll_create_contest = (RelativeLayout) getView().findViewById(R.id.ll_create_contest);
        ll_create_contest.setOnClickListener(this);
        // Finding this view after initializeRecyclerView works because the adapter reads its
        // height only when getLastItemBottomMargin is called, not at construction.
        tv_create_new_team = (TextView) getView().findViewById(R.id.tv_create_new_team);
        tv_create_new_team.setOnClickListener(this);
        // Stays hidden until setCreateTeamButton compares the team count with the match limit
        // after a successful reply.
        updateViewVisibitity(tv_create_new_team, View.GONE);
        ll_enter_free = (LinearLayout) getView().findViewById(R.id.ll_enter_free);
        ll_enter_free.setOnClickListener(this);
        ll_contest_size = (LinearLayout) getView().findViewById(R.id.ll_contest_size);
        ll_contest_size.setOnClickListener(this);
        ll_join_contest.setOnClickListener(this);
        ll_create_private_contest.setOnClickListener(this);
    }

    private void setupSwipeLayout() {
        // The spinner alternates between the orange and primary colours.
        swipe_layout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched on explicitly and stays on until hideRefreshing runs for
                // a reply to request id 10.
                swipe_layout.setRefreshing(true);
                getMatchContest();
            }
        });
    }

    /**
     * The null checks let these run before setupSwipeLayout has found the layout.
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
     * Each call builds a new adapter and registers a new click listener on the header view,
     * because handleMatchContestResponse calls this again with every reply.
     */
    private void initializeHeaderRecyclerView(List<ContestCategoryModel> categoryModels) {
        headerAdapter = new ContestHeaderAdapter(getActivity(), categoryModels);
        recycler_view_header.setLayoutManager(getHorizontalLinearLayoutManager());
        recycler_view_header.setNestedScrollingEnabled(true);
        recycler_view_header.setAdapter(headerAdapter);
        ItemClickSupport.addTo(recycler_view_header).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        switch (v.getId()) {
                            case R.id.rl_heading:
                                // The tapped chip is marked selected before the app leaves for the
                                // filter screen.
                                headerAdapter.setSelected(position);
                                ContestCategoryModel categoryModel = contestCategoryModels.get(position);
                                Bundle bundle = new Bundle();
                                // Builds the same bundle as the view-more click on the contest
                                // list. The category id goes under DATA as a string, display
                                // fields under DATA1 to DATA7, DATA8 is set to 2 as in the
                                // ll_contest_size click, and the cancel-description flag goes
                                // under DATA9.
                                bundle.putString("DATA", String.valueOf(categoryModel.getId()));
                                bundle.putString("DATA1", categoryModel.getName());
                                bundle.putString("DATA2", categoryModel.getImage());
                                bundle.putString("DATA3", categoryModel.getDiscount_image());
                                bundle.putInt("DATA4", categoryModel.getDiscount_image_width());
                                bundle.putInt("DATA5", categoryModel.getDiscount_image_height());
                                bundle.putString("DATA6", categoryModel.getDescription());
                                bundle.putBoolean("DATA7", categoryModel.isDiscounted());
                                bundle.putInt("DATA8", 2);
                                bundle.putBoolean("DATA9", categoryModel.isCancelAdjutDescriptionAvl());
                                // TEAM_TYPE is taken from the category's first contest, so this
                                // assumes every category holds at least one contest.
                                ContestModel contestModel = categoryModel.getContests().get(0);
                                bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                                goToContestFilterActivity(bundle);
                                break;
                        }
                    }
                }
        );
    }

    private void initializeRecyclerView(List<ContestCategoryModel> categoryModels) {
        // An anonymous subclass tunes the adapter for this screen: the last row gets extra bottom
        // space, the view-more option is shown, and isViewMoreEnable reports false for every id.
        adapter = new ContestCategoryAdapter(getActivity(), categoryModels) {
            @Override
            public int getLastItemBottomMargin() {
                // The bottom space is the create-team button height plus 20 dp in pixels. For
                // example, a 120 px button with 20 dp converting to 60 px gives 180 px.
                return tv_create_new_team.getHeight() + DeviceScreenUtil.getInstance().convertDpToPixel(20);
            }

            @Override
            public boolean isShowViewMoreOption() {
                return true;
            }

            @Override
            public boolean isViewMoreEnable(long mcqId) {
                return false;
            }
        };

        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setAdapter(adapter);

        // Child clicks arrive with groupPosition indexing contestCategoryModels and childPosition
        // indexing that category's contests. Each case below looks the contest up with this pair.
        ItemClickSupport itemClickSupport = new ItemClickSupport(recycler_view) {
            @Override
            public void onChildItemClicked(RecyclerView recyclerView, int groupPosition, int childPosition, View v) {
                ContestModel contestModel;
                Bundle bundle;
                try {
                    switch (v.getId()) {
                        case R.id.ll_sbbonus_lay:
                            contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            if (contestModel.getStagger_bonus() != null) {
                                // Copies the contest's entry-fee text into its stagger-bonus model
                                // before the dialog receives it, so the shared model object is
                                // changed in place.
                                contestModel.getStagger_bonus().setEntryFee(contestModel.getEntryFeesText());
                                goToContestStaggerBonus(contestModel.getStagger_bonus());
                            }
                            break;
                        case R.id.tv_confirm_win:
                            if (getActivity() == null) {
                                return;
                            }
                            contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // A confirmed contest takes precedence. The message that the pool
                            // depends on filled spots is used only for unconfirmed contests that
                            // allow compression, and no message is chosen in any other case.
                            if (contestModel.isConfirmWin()) {
                                showTobeEarnTooltip(v, "Confirmed Contest");
                            } else if (contestModel.isCompressionAllow()) {
                                showTobeEarnTooltip(v, "Prize Pool will depend on how many spots are filled");
                            }
                            break;
                        case R.id.tv_single_multi:
                            if (getActivity() == null) {
                                return;
                            }
                            contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // The wording follows isMultiTeamAllowed. A limit of 6 gives "Max 6
                            // entries allowed", and a single-entry contest with a limit of 1 gives
                            // "Max 1 entry allowed".
                            if (contestModel.isMultiTeamAllowed()) {
                                showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest");
                            } else {
                                showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entry allowed\nin this contest");
                            }
                            break;
                        case R.id.tv_single_multi_text:
                            if (getActivity() == null) {
                                return;
                            }
                            contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // This label always uses the plural wording, whatever the limit.
                            showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest");
                            break;
                        case R.id.ll_teams_win:
                            if (getActivity() == null) {
                                return;
                            }
                            contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            showTobeEarnTooltip(v, contestModel.getTotal_winners() + " teams wins in this contest");
                            break;
                        case R.id.tv_first_prize:
                            if (getActivity() == null) {
                                return;
                            }
                            contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // currency_symbol is inherited state and is placed before the
                            // first-place amount from the winning breakup.
                            showTobeEarnTooltip(v, "First Prize = " + currency_symbol + contestModel.getFirst_winning_breakup());
                            break;
                        case R.id.iv_contest_share:
                            if (getActivity() == null) {
                                return;
                            }
                            Bundle shareBundle = new Bundle();
                            contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // The share dialog gets the match contest id as a string, unlike the
                            // winner and detail bundles, which store it as a long.
                            shareBundle.putString("DATA", String.valueOf(contestModel.getMatch_contest_id()));
                            goToSharePrivateContestDialog(shareBundle);
                            break;
                        case R.id.ll_wining:
                        case R.id.ll_winners_count:
                            contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // Contests with no winners ignore both taps. Otherwise the breakup
                            // dialog gets the contest id under DATA and the total prize under
                            // DATA1.
                            if (contestModel.getTotal_winners() > 0) {
                                bundle = new Bundle();
                                bundle.putLong("DATA", contestModel.getMatch_contest_id());
                                bundle.putDouble("DATA1", contestModel.getTotal_price());
                                goToContestWinnerBreakup(bundle);
                            }
                            break;
                        case R.id.ll_join:
                            contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // The fullness and remaining-join checks apply only when multi-contest
                            // entry is off. With it on, the row goes straight to the host's own
                            // availability check.
                            if (!contestModel.isMultiContestAllowed()) {
                                if (contestModel.isContestFull()) {
                                    return;
                                }
                                if (!contestModel.isMoreJoinAvailable()) {
                                    return;
                                }
                            }
                            // The host activity gets the final say on whether joining is allowed,
                            // and a false result ends the tap.
                            if (!((AppBaseActivity) getActivity()).checkContestJoinAvailable(contestModel)) {
                                return;
                            }
                            // The team count comes from the host, which handleMatchContestResponse
                            // sets from the latest reply. With zero teams the user is sent to
                            // create one under request 103; otherwise they pick one under request
                            // 104.
                            if (((ContestActivity1) getActivity()).getMy_team_size() == 0) {
                                bundle = new Bundle();
                                // The contest id goes under DATA2 because onActivityResult reads
                                // DATA2 for request 103 when it resumes the join.
                                bundle.putLong("DATA2", contestModel.getMatch_contest_id());
                                bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                                goToCreateTeamActivity(ContestsFragment.this, bundle);
                            } else {
                                bundle = new Bundle();
                                bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                                // When multi-contest entry is allowed, an empty string is sent in
                                // place of the already joined teams.
                                bundle.putString("DATA2", contestModel.isMultiContestAllowed() ? "" : contestModel.getJoined_teams());
                                bundle.putBoolean("DATA9", contestModel.isMultiTeamAllowed());
                                bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                                goToChooseTeamActivity(ContestsFragment.this, bundle);
                            }
                            break;
                        default:
                            // Any other view in a contest row opens the contest detail screen,
                            // passing the contest id and this class's simple name as the caller.
                            contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            bundle = new Bundle();
                            bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                            bundle.putString("DATA2", ContestsFragment.this.getClass().getSimpleName());
                            goToContestDetailActivity(bundle);
                            break;
                    }
                } catch (Exception e) {
                }
            }
        };

        // Group rows report only the view-more tap, and position indexes contestCategoryModels
        // directly.
        itemClickSupport.setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        switch (v.getId()) {
                            case R.id.tv_view_more:
                                ContestCategoryModel categoryModel = contestCategoryModels.get(position);
                                Bundle bundle = new Bundle();
                                bundle.putString("DATA", String.valueOf(categoryModel.getId()));
                                bundle.putString("DATA1", categoryModel.getName());
                                bundle.putString("DATA2", categoryModel.getImage());
                                bundle.putString("DATA3", categoryModel.getDiscount_image());
                                bundle.putInt("DATA4", categoryModel.getDiscount_image_width());
                                bundle.putInt("DATA5", categoryModel.getDiscount_image_height());
                                bundle.putString("DATA6", categoryModel.getDescription());
                                bundle.putBoolean("DATA7", categoryModel.isDiscounted());
                                bundle.putInt("DATA8", 2);
                                bundle.putBoolean("DATA9", categoryModel.isCancelAdjutDescriptionAvl());
                                ContestModel contestModel = categoryModel.getContests().get(0);
                                bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                                goToContestFilterActivity(bundle);
                                break;
                        }
                    }
                }
        );
    }

    private void goToContestStaggerBonus(ContestStaggerBonusModel staggerBonusModel) {
        // The dialog is created with an empty bundle, receives its model through a setter, and is
        // shown on the child fragment manager.
        StaggerBonusDialog dialog = StaggerBonusDialog.getInstance(new Bundle());
        dialog.setContestStaggerBonusModel(staggerBonusModel);
        dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void showTobeEarnTooltip(View viewToBeEarn, String messageTobeEarn) {
    }

    /**
     * The intent is built before the guards run, and nothing starts when the host is finishing or
     * the given fragment is detached. Starting through the fragment routes the result to that
     * fragment's onActivityResult under 103, and this fragment is used when none is given.
     */
    public void goToCreateTeamActivity(Fragment fragment, Bundle bundle) {
        Intent intent = new Intent(getActivity(), CreateTeamActivity.class);
        intent.putExtras(bundle);
        if (isFinishing()) {
            return;
        }
        if (fragment != null && fragment.getActivity() == null) {
            return;
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, 103);
        } else {
            startActivityForResult(intent, 103);
        }
        // Applies the fade animations to the transition that was just started.
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToSharePrivateContestDialog(Bundle bundle) {
        // Shown on the host's fragment manager from getFm, not on this fragment's child manager
        // like the other dialogs.
        SharePrivateContestDialog privateContestDialog = SharePrivateContestDialog.getInstance(bundle);
        if (isFinishing()) {
            return;
        }
        privateContestDialog.show(((AppBaseActivity) getActivity()).getFm(), privateContestDialog.getClass().getSimpleName());
    }

    /**
     * Results come back under request 104, where onActivityResult shows the congratulation and
     * reward dialogs.
     */
    public void goToChooseTeamActivity(Fragment fragment, Bundle bundle) {
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ChooseTeamActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 104);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The dialog is attached to the child fragment manager, so it belongs to this fragment.
     */
    private void goToContestWinnerBreakup(Bundle bundle) {
        WinnerBreakupDialog winnerBreakupDialog = WinnerBreakupDialog.getInstance(bundle);
        winnerBreakupDialog.show(getChildFragmentManager(), winnerBreakupDialog.getClass().getSimpleName());
    }

    /**
     * Started without a request code, so nothing comes back to onActivityResult from the detail
     * screen.
     */
    private void goToContestDetailActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), ContestDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestFilterActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), ContestFilterActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The count comes from the adapter, which is rebuilt before this runs. An empty list shows the
     * no-item view and hides the filter bar; any contests do the reverse.
     */
    private void updateNoDataView() {
        if (adapter.getDataCount() == 0) {
            updateViewVisibitity(ll_no_item, View.VISIBLE);
            updateViewVisibitity(ll_filter_lay, View.GONE);
        } else {
            updateViewVisibitity(ll_no_item, View.GONE);
            updateViewVisibitity(ll_filter_lay, View.VISIBLE);
        }
    }

    /**
     * Needs both a selected match and an attached activity, because the check compares the host's
     * team count with the match limit.
     */
    private void setCreateTeamButton() {
        if (getMatchModel() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The button is visible while more teams can be made: 3 teams against a limit of 6 shows
        // it, and 6 of 6 hides it.
        if (((ContestActivity1) getActivity()).getMy_team_size() < getMatchModel().getMatch_limit()) {
            updateViewVisibitity(tv_create_new_team, View.VISIBLE);
        } else {
            updateViewVisibitity(tv_create_new_team, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // The invite-code and private-contest buttons both open the contest invite screen. The
        // create-contest and join-contest buttons both open CreateContestActivity.
        switch (v.getId()) {
            case R.id.ll_enter_invite_code:
                if (getActivity() == null) {
                    return;
                }
                bundle = new Bundle();
                bundle.putBoolean("DATA", false);
                TeamSettingModel teamSettingModel = getSelectedTeamSetting();
                // When no team setting is available, the key falls back to "TS1".
                bundle.putString("TEAM_TYPE", teamSettingModel != null ? teamSettingModel.getTS_KEY() : "TS1");
                ((AppBaseActivity) getActivity()).goToContestInviteActivity(bundle);
                break;
            case R.id.ll_create_contest:
                if (getActivity() == null) {
                    return;
                }
                bundle = new Bundle();
                goToCreateContestActivity(bundle);
                break;
            case R.id.ll_create_private_contest:
                bundle = new Bundle();
                bundle.putBoolean("DATA", false);
                TeamSettingModel teamSettingModelz = getSelectedTeamSetting();
                bundle.putString("TEAM_TYPE", teamSettingModelz != null ? teamSettingModelz.getTS_KEY() : "TS1");
                ((AppBaseActivity) getActivity()).goToContestInviteActivity(bundle);
                break;
            case R.id.ll_join_contest:
                if (getActivity() == null) {
                    return;
                }
                bundle = new Bundle();
                goToCreateContestActivity(bundle);
                break;
            case R.id.ll_enter_free:
                bundle = new Bundle();
                // The two filter shortcuts differ only in DATA8, which is 1 here and 2 for contest
                // size, and both fix the category under DATA at "0".
                bundle.putString("DATA", String.valueOf(0));
                bundle.putInt("DATA8", 1);
                TeamSettingModel teamSettingModelx = getSelectedTeamSetting();
                bundle.putString("TEAM_TYPE", teamSettingModelx != null ? teamSettingModelx.getTS_KEY() : "TS1");
                goToContestFilterActivity(bundle);
                break;
            case R.id.ll_contest_size:
                bundle = new Bundle();
                bundle.putString("DATA", String.valueOf(0));
                bundle.putInt("DATA8", 2);
                TeamSettingModel teamSettingModely = getSelectedTeamSetting();
                bundle.putString("TEAM_TYPE", teamSettingModely != null ? teamSettingModely.getTS_KEY() : "TS1");
                goToContestFilterActivity(bundle);
                break;
            case R.id.tv_create_new_team:
                if (getActivity() == null) {
                    return;
                }
                bundle = new Bundle();
                TeamSettingModel teamSettingModelZ = getSelectedTeamSetting();
                bundle.putString("TEAM_TYPE", teamSettingModelZ != null ? teamSettingModelZ.getTS_KEY() : "TS1");
                // Started without a contest id. If the result then carries no DATA2, the -1
                // default makes openConfirmJoinContest return without opening a dialog.
                goToCreateTeamActivity(this, bundle);
                break;
        }
    }

    /**
     * Offers the invite and create actions in one dialog. The listener handles either view id and
     * then dismisses the dialog itself, and the finishing check sits after the listener is set and
     * before the dialog is shown.
     */
    private void showCreateContestDialog() {
        CreateInviteContestDialog dialog = CreateInviteContestDialog.getInstance(null);
        dialog.setCreateInviteContestListener(new CreateInviteContestDialog.CreateInviteContestListener() {
            @Override
            public void onClick(int viewId) {
                if (viewId == R.id.ll_enter_invite_code) {
                    if (getActivity() == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("DATA", false);
                    TeamSettingModel teamSettingModel = getSelectedTeamSetting();
                    bundle.putString("TEAM_TYPE", teamSettingModel != null ? teamSettingModel.getTS_KEY() : "TS1");
                    ((AppBaseActivity) getActivity()).goToContestInviteActivity(bundle);
                } else if (viewId == R.id.ll_create_contest) {
                    if (getActivity() == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    goToCreateContestActivity(bundle);
                }
                dialog.dismiss();
            }
        });
        if (isFinishing()) {
            return;
        }
        dialog.show(getChildFm(), dialog.getClass().getSimpleName());
    }

    /**
     * Adds TEAM_TYPE to the caller's bundle in place before copying it into the intent, so every
     * caller's bundle gains the team key whatever it held.
     */
    public void goToCreateContestActivity(Bundle bundle) {
        TeamSettingModel teamSettingModel = getSelectedTeamSetting();
        bundle.putString("TEAM_TYPE", teamSettingModel != null ? teamSettingModel.getTS_KEY() : "TS1");
        Intent intent = new Intent(getActivity(), CreateContestActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    //--------------------------------------
    // Webservice calling
    //--------------------------------------

    public void getMatchContest() {
        // Needs both a selected match and a request helper; without either, no request goes out.
        if (getMatchModel() == null) {
            return;
        }
        WebRequestHelper mHelper = getWebRequestHelper();
        if (mHelper == null) {
            return;
        }
        // The spinner is shown for every fetch and cleared in onWebRequestResponse for request id
        // 10.
        showRefreshing();
        TeamSettingModel teamSettingModel = getSelectedTeamSetting();
        // Sends both match identifiers and the team key, passing null rather than "TS1" when no
        // team setting is available. Replies return to this fragment's web request callbacks.
        mHelper.getMatchContest(getMatchModel().getId(), getMatchModel().getMatch_id(), teamSettingModel == null ? null : teamSettingModel.getTS_KEY(), this);
    }

    @Override
    public void onWebRequestPreResponse(WebRequest mWebRequest) {
        super.onWebRequestPreResponse(mWebRequest);
        // Replies with status 401 or 412 are left to the superclass and not parsed here.
        if (mWebRequest.getResponseCode() == 401
                || mWebRequest.getResponseCode() == 412) {
            return;
        }
        int webserviceId = mWebRequest.getWebRequestId();
        // For request id 10 the reply is parsed into MatchContestResponseModel and stored back on
        // the request. handleMatchContestResponse relies on this, since it reads the no-argument
        // getResponsePojo and casts the result.
        if (webserviceId == 10) {
            MatchContestResponseModel responsePojo = mWebRequest.getResponsePojo(MatchContestResponseModel.class);
            if (responsePojo != null) {
                mWebRequest.setResponsePojo(responsePojo);
            }
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest mWebRequest) {
        int webserviceId = mWebRequest.getWebRequestId();
        // The progress bar for request id 16 is dismissed before the superclass call and the
        // 401/412 check, so it clears even when the rest is skipped.
        if (16 == webserviceId) {
            dismissProgressBar();
        }
        super.onWebRequestResponse(mWebRequest);
        if (mWebRequest.getResponseCode() == 401
                || mWebRequest.getResponseCode() == 412) {
            return;
        }
        switch (webserviceId) {
            case 10:
                // The swipe spinner clears only for replies that pass the status check.
                hideRefreshing();
                handleMatchContestResponse(mWebRequest);
                break;
            case 16:
                handleCustomerJoinContestResponse(mWebRequest);
                break;
        }
    }

    private void handleMatchContestResponse(WebRequest mWebRequest) {
        // Works only with the object stored in onWebRequestPreResponse. A null means there is
        // nothing to show, and the current list stays as it was.
        MatchContestResponseModel responsePojo = (MatchContestResponseModel) mWebRequest.getResponsePojo();
        if (responsePojo == null) {
            return;
        }
        if (!responsePojo.isError()) {
            if (getActivity() == null) {
                return;
            }
            MatchContestResponseModel.DetailBean detailBean = responsePojo.getDetail();
            // The host counts are updated before the list, so setCreateTeamButton, which runs
            // last, compares the new team total with the match limit.
            if (getActivity() == null || detailBean == null) {
                return;
            }
            ((ContestActivity1) getActivity()).setMy_contest_size(detailBean.getTotal_joined_contest());
            ((ContestActivity1) getActivity()).setMy_team_size(detailBean.getTotal_teams());

            // Replaces the shared list and rebuilds both adapters from it, so click positions and
            // the rows on screen refer to the same data.
            contestCategoryModels = responsePojo.getData();
            initializeHeaderRecyclerView(contestCategoryModels);
            headerAdapter.notifyDataSetChanged();

            initializeRecyclerView(contestCategoryModels);
            adapter.notifyDataSetChanged();

            // Runs after the new adapter is set, since it counts rows through that adapter.
            updateNoDataView();
            setCreateTeamButton();
        } else {
            if (isFinishing()) {
                return;
            }
            // Error messages are skipped while the host is finishing.
            showErrorMsg(responsePojo.getMessage());
        }
    }

    private void handleCustomerJoinContestResponse(WebRequest mWebRequest) {
        // Parsed here with the class argument, unlike the contest list, which was parsed in the
        // pre-response step.
        CustomerJoinContestResponseModel responsePojo = mWebRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (responsePojo == null) {
            return;
        }
        if (!responsePojo.isError()) {
            if (getActivity() == null) {
                return;
            }
            CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel = responsePojo.getData();
            if (preJoinedModel == null) {
                return;
            }
            UserModel userModel = getUserModel();
            // A positive amount still owed, such as 25, means the join did not complete. The
            // returned wallet is saved, and the open confirmation dialog gets the details through
            // its lowBalance listener, which leads to the add-cash screen. A value of 0 or less
            // takes the success branch.
            if (preJoinedModel.getNeed_pay() > 0) {
                if (preJoinedModel.getWallet() != null) {
                    if (userModel != null) {
                        userModel.setWallet(preJoinedModel.getWallet());
                        ((AppBaseActivity) getActivity()).updateUserInPrefs();
                    }
                }
                try {
                    // lowBalance is reached only while the stored dialog still has a Dialog, that
                    // is, while it is attached.
                    if (confirmationJoinContestDialog != null
                            && confirmationJoinContestDialog.getDialog() != null) {
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(preJoinedModel);
                    }
                } catch (Exception e) {
                }
            } else {
                // On success the message is shown as a toast and the confirmation dialog is closed
                // if showing. The wallet from the reply then replaces the user's wallet and is
                // saved to preferences.
                showCustomToast(responsePojo.getMessage());
                try {
                    if (confirmationJoinContestDialog != null
                            && confirmationJoinContestDialog.getDialog() != null
                            && confirmationJoinContestDialog.getDialog().isShowing()) {
                        confirmationJoinContestDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                if (responsePojo.getData() != null
                        && responsePojo.getData().getWallet() != null) {
                    if (userModel != null) {
                        userModel.setWallet(responsePojo.getData().getWallet());
                        ((AppBaseActivity) getActivity()).updateUserInPrefs();
                    }
                }
                // Reloads contests so joined counts and row states come from the server again,
                // before the congratulation and reward dialogs open.
                getMatchContest();
                if (getActivity() == null) {
                    return;
                }
                ((AppBaseActivity) getActivity()).showCongratulationDialog(false);
                ((AppBaseActivity) getActivity()).showRewardReceivedDialog(responsePojo.getContestRewards());
            }
        } else {
            if (getActivity() == null) {
                return;
            }
            // The failure message is shown only while the fragment is attached to an activity.
            showErrorMsg(responsePojo.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code reads its own keys. Ids default to -1 and strings to "", which
        // openConfirmJoinContest or isValidString then reject.
        Bundle e = null;
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    e = data.getExtras();
                    long match_contest_id = e.getLong("DATA2", -1);
                    long teamId = e.getLong("DATA1", -1);
                    String selectedContestId = e.getString("DATA4", "");
                    String entry_fees = e.getString("DATA5", "");
                    String entry_type = e.getString("DATA6", "");
                    String multipleContest = e.getString("DATA7", "");
                    String userContestId = e.getString("DATA8", "");
                    // The confirmation dialog opens only when the fee or the entry type is missing
                    // or fails isValidString. The other extras are read but not used.
                    if (!isValidString(entry_fees) || !isValidString(entry_type)) {
                        openConfirmJoinContest(entry_fees, match_contest_id, teamId);
                    }
                }
            }
        } else if (requestCode == 104) {
            // On success for 104, which comes from ChooseTeamActivity, the congratulation dialog
            // is shown even when no rewards follow.
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() == null) {
                    return;
                }
                ((AppBaseActivity) getActivity()).showCongratulationDialog(false);
                try {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // Rewards arrive under DATA_REWARD as a JSON array string and are read
                            // with Gson through a TypeToken for List<RewardModel>. An empty or
                            // invalid string skips the reward dialog.
                            String jsonResponse = bundle.getString("DATA_REWARD", "");
                            if (isValidString(jsonResponse)) {
                                Gson gson = new Gson();
                                Type type = new TypeToken<List<RewardModel>>() {
                                }.getType();
                                List<RewardModel> rewards = gson.fromJson(jsonResponse, type);
                                ((AppBaseActivity) getActivity()).showRewardReceivedDialog(rewards);
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else if (requestCode == 106) {
            // 106 is the request code that the lowBalance listener hands to goToAddCashActivity.
            // Returning from adding cash therefore reopens the confirmation dialog with the same
            // fee, contest id and team id.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    e = data.getExtras();
                    long match_contest_id = e.getLong("DATA", -1);
                    long teamId = e.getLong("DATA1", -1);
                    String entryFee = e.getString("DATA2", "");
                    openConfirmJoinContest(entryFee, match_contest_id, teamId);
                }
            }
        }

    }

    /**
     * Needs a real contest id and team id; a -1 from a missing extra stops here without opening a
     * dialog.
     */
    private void openConfirmJoinContest(final String entry_fees, final long match_contest_id, final long teamId) {
        if (match_contest_id == -1) {
            return;
        }
        if (teamId == -1) {
            return;
        }
        Bundle bundle = new Bundle();
        // The contest id goes under DATA as a long, the fee under DATA4, and the team id under
        // DATA3 as a string.
        bundle.putLong("DATA", match_contest_id);
        bundle.putString("DATA4", entry_fees);
        bundle.putString("DATA3", String.valueOf(teamId));

        // Stored in the field so the join reply can reach this dialog later.
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int multipleContestCount) {
                // Proceeding sends the join request with the contest count that the dialog
                // reports.
                callJoinContest(entry_fees, match_contest_id, teamId, multipleContestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                // On low balance the dialog closes. The add-cash screen gets the pending-payment
                // details as JSON plus the team id, contest id and fee, under request 106, so the
                // join resumes in onActivityResult.
                confirmationJoinContestDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(preJoinedModel));
                bundle.putLong("DATA1", teamId);
                bundle.putLong("DATA2", match_contest_id);
                bundle.putString("DATA3", entry_fees);
                if (getActivity() == null) {
                    return;
                }
                ((AppBaseActivity) getActivity()).goToAddCashActivity(ContestsFragment.this, bundle, 106);
            }

        });
        // Shown on the child fragment manager.
        confirmationJoinContestDialog.show(getChildFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    private void callJoinContest(String entry_fees, long match_contest_id, long teamId, int multipleContestCount) {
        // Without a selected match there is no match id for the request, so nothing is sent.
        if (getMatchModel() == null) {
            return;
        }
        // Paired with dismissProgressBar, which onWebRequestResponse calls only for request id 16.
        displayProgressBar(false);
        CustomerJoinContestRequestModel requestModel = new CustomerJoinContestRequestModel();
        requestModel.customer_team_id = String.valueOf(teamId);
        requestModel.match_unique_id = getMatchModel().getMatch_id();
        requestModel.match_contest_id = match_contest_id;
        requestModel.multipleContestCount = multipleContestCount;
        // The fee is left unset when it is empty or invalid, so the request goes without it.
        if (isValidString(entry_fees)) {
            requestModel.entry_fees = entry_fees;
        }
        // Replies return to this fragment's web request callbacks.
        getWebRequestHelper().customerJoinContest(requestModel, this);
    }


}
