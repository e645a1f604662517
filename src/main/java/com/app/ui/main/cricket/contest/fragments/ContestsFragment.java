/*
 * Shows the contests for the currently selected match, grouped by category, in a horizontal header
 * list and a vertical card list that share one category list. The contest list is fetched on
 * resume, when the page is selected and on swipe-to-refresh; the response fills both adapters and
 * pushes the joined-contest and team counts into the host activity. Taps on cards lead to contest
 * detail, the category filter, the winner breakup, stagger bonus and share dialogs, or the join
 * flow. Joining goes through create team (103) or choose team (104), then a confirmation dialog, a
 * join request, and, on low balance, add cash (106) and back to the confirmation.
 */
package com.app.ui.main.cricket.contest.fragments;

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
import com.app.ui.main.cricket.contest.ContestActivity1;
import com.app.ui.main.cricket.contest.adapter.ContestCategoryAdapter;
import com.app.ui.main.cricket.contest.adapter.ContestHeaderAdapter;
import com.app.ui.main.cricket.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.cricket.contest.contestfilter.ContestFilterActivity;
import com.app.ui.main.cricket.contest.fragments.createprivatecontest.CreateContestActivity;
import com.app.ui.main.cricket.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.cricket.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.cricket.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.cricket.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.cricket.myteam.createteam.CreateTeamActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestHelper;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Many methods cast getActivity() to ContestActivity1 and others to AppBaseActivity, so the
 * fragment expects a host that can be cast to both; a different host would throw
 * ClassCastException on the first such cast.
 */
public class ContestsFragment extends AppBaseFragment {

    private RecyclerView recycler_view;
    private ContestCategoryAdapter adapter;
    private LinearLayout ll_no_item;
    private RelativeLayout ll_enter_invite_code, ll_create_contest;
    private LinearLayout ll_enter_free, ll_contest_size, ll_join_contest, ll_create_private_contest;

    LinearLayout ll_filter_lay;
    private NestedScrollView nested_scroll_view;
    private SwipeRefreshLayout swipe_layout;

    private RecyclerView recycler_view_header;
    private ContestHeaderAdapter headerAdapter;
    /**
     * Shared by both adapters and every click handler, which index into it with the adapter
     * positions. It starts empty and is replaced wholesale by each successful contest response, so
     * positions are only meaningful against the list from the latest response.
     */
    List<ContestCategoryModel> contestCategoryModels = new ArrayList<>();
    private TextView tv_create_new_team;

    /**
     * Holds the most recently opened join confirmation, so that the join response can either
     * forward a low-balance result to its listener or dismiss it once the join succeeds.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_contests;
    }

    /**
     * The match comes from the application-wide selection, not from fragment arguments; when it is
     * null the contest fetch, the join request and the create-team button update are all skipped.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns null while the fragment is detached. Callers that build bundles fall back to the
     * "TS1" key, while getMatchContest sends a null key instead.
     */
    public TeamSettingModel getSelectedTeamSetting() {
        if (getActivity() != null) {
            ContestActivity1 contestActivity = (ContestActivity1) getActivity();
            return contestActivity.getSelectedTeamType();
        }
        return null;
    }


    /**
     * If the fragment still holds a view, that view is returned rather than inflating a fresh
     * layout through the base class, so the views and adapters set up in initializeComponent stay
     * in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getView() != null) {
            return getView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Refetching on every resume means that counts and joined states are reloaded after returning
     * from team creation, team choice or add cash.
     */
    public void onResume() {
        super.onResume();
        getMatchContest();
    }

    /**
     * Called by the base class when this fragment's page becomes the selected one, so switching to
     * this tab also reloads the contests.
     */
    @Override
    public void onPageSelected() {
        super.onPageSelected();
        getMatchContest();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Every lookup here goes through getView(), so this must run after the layout has been
     * created. The adapters are bound to an empty list first so that the lists exist before the
     * first response arrives.
     */
    @Override
    public void initializeComponent() {
        super.initializeComponent();
        setupSwipeLayout();

        ll_filter_lay = getView().findViewById(R.id.ll_filter_lay);


        nested_scroll_view = getView().findViewById(R.id.nested_scroll_view);

        recycler_view_header = getView().findViewById(R.id.recycler_view_header);
        // The header strip starts hidden and is not made visible anywhere in this class.
        updateViewVisibitity(recycler_view_header, View.GONE);

        recycler_view = getView().findViewById(R.id.recycler_view);

        ll_no_item = getView().findViewById(R.id.ll_no_item);
        updateViewVisibitity(ll_no_item, View.GONE);

        ll_join_contest = getView().findViewById(R.id.ll_join_contest);
        ll_create_private_contest = getView().findViewById(R.id.ll_create_private_contest);

        // A fresh empty list is assigned before both adapters are built, so the header, the card
        // list and the click handlers all start out against the same instance.
        contestCategoryModels = new ArrayList<>();
        initializeHeaderRecyclerView(contestCategoryModels);
        initializeRecyclerView(contestCategoryModels);

        ll_enter_invite_code = getView().findViewById(R.id.ll_enter_invite_code);
        ll_enter_invite_code.setOnClickListener(this);

        ll_create_contest = getView().findViewById(R.id.ll_create_contest);
        ll_create_contest.setOnClickListener(this);

        tv_create_new_team = getView().findViewById(R.id.tv_create_new_team);
        tv_create_new_team.setOnClickListener(this);
        // The create-team button stays hidden until setCreateTeamButton runs after a successful
        // contest response and compares the team count with the match limit.
        updateViewVisibitity(tv_create_new_team, View.GONE);

        ll_enter_free = getView().findViewById(R.id.ll_enter_free);
        ll_enter_free.setOnClickListener(this);

        ll_contest_size = getView().findViewById(R.id.ll_contest_size);
        ll_contest_size.setOnClickListener(this);

        ll_join_contest.setOnClickListener(this);
        ll_create_private_contest.setOnClickListener(this);
    }

    /**
     * Pulling down turns the spinner on and refetches; the spinner is turned off again in
     * onWebRequestResponse when the request id 10 reply arrives.
     */
    private void setupSwipeLayout() {
        swipe_layout = getView().findViewById(R.id.swipe_layout);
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
     * The null check covers calls made before initializeComponent has looked up the swipe layout,
     * for example a fetch triggered before the view is ready.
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
     * Tapping a header chip marks it selected and opens ContestFilterActivity with the category's
     * id, name, images, image size, description and flags. DATA8 is 2, the same value the
     * view-more link and the contest-size shortcut send.
     */
    private void initializeHeaderRecyclerView(List<ContestCategoryModel> models) {
        headerAdapter = new ContestHeaderAdapter(getActivity(), models);

        recycler_view_header.setLayoutManager(getHorizontalLinearLayoutManager());
        recycler_view_header.setNestedScrollingEnabled(true);
        recycler_view_header.setAdapter(headerAdapter);

        ItemClickSupport.addTo(recycler_view_header).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                switch (v.getId()) {
                    case R.id.rl_heading: {
                        headerAdapter.setSelected(position);
                        ContestCategoryModel contestCategoryModel = contestCategoryModels.get(position);
                        Bundle data = new Bundle();
                        data.putString("DATA", String.valueOf(contestCategoryModel.getId()));
                        data.putString("DATA1", contestCategoryModel.getName());
                        data.putString("DATA2", contestCategoryModel.getImage());
                        data.putString("DATA3", contestCategoryModel.getDiscount_image());
                        data.putInt("DATA4", contestCategoryModel.getDiscount_image_width());
                        data.putInt("DATA5", contestCategoryModel.getDiscount_image_height());
                        data.putString("DATA6", contestCategoryModel.getDescription());
                        data.putBoolean("DATA7", contestCategoryModel.isDiscounted());
                        data.putInt("DATA8", 2);
                        data.putBoolean("DATA9", contestCategoryModel.isCancelAdjutDescriptionAvl());
                        // The team type comes from the category's first contest, so this handler
                        // relies on every category in the response having at least one contest.
                        data.putString("TEAM_TYPE", contestCategoryModel.getContests().get(0).getTeam_type());
                        goToContestFilterActivity(data);

                        break;
                    }
                }
            }
        });
    }

    /**
     * The card adapter is subclassed inline: the view-more option is always offered,
     * isViewMoreEnable answers false for any contest count, and the last item gets extra bottom
     * room below it.
     */
    private void initializeRecyclerView(List<ContestCategoryModel> models) {
        adapter = new ContestCategoryAdapter(getActivity(), models) {

            @Override
            public boolean isViewMoreEnable(long contestsSize) {
                return false;
            }

            @Override
            public boolean isShowViewMoreOption() {
                return true;
            }

            @Override
            public int getLastItemBottomMargin() {
                // The room is the create-team button's current height plus 20dp in pixels. For
                // example, a 120px button on a 3x density screen gives 120 + 60 = 180px. While the
                // button is GONE or not yet laid out, its height is 0 and only the 20dp remains.
                return tv_create_new_team.getHeight() + DeviceScreenUtil.getInstance().convertDpToPixel(20);
            }
        };

        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setAdapter(adapter);

        // Child clicks carry groupPosition as the category index and childPosition as the contest
        // index within that category's contests. Any exception thrown while handling a tap is
        // caught and dropped, so the tap simply has no effect.
        ItemClickSupport itemClickRecyclerView = new ItemClickSupport(recycler_view) {
            @Override
            public void onChildItemClicked(RecyclerView recyclerView, int groupPosition, int childPosition, View v) {
                try {
                    switch (v.getId()) {
                        case R.id.ll_sbbonus_lay: {

                            ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            if (contestModel.getStagger_bonus() != null) {
                                // The contest's entry-fee text is copied into the stagger-bonus
                                // model before the dialog opens, so the dialog can show the fee
                                // alongside the bonus. Contests without a bonus model ignore the
                                // tap.
                                contestModel.getStagger_bonus().setEntryFee(contestModel.getEntryFeesText());
                                goToContestStaggerBonus(contestModel.getStagger_bonus());
                            }
                            break;

                        }
                        case R.id.iv_contest_share: {

                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            Bundle data = new Bundle();
                            // The share dialog receives only the match contest id, converted to a
                            // string.
                            data.putString("DATA", String.valueOf(contestModel.getMatch_contest_id()));
                            goToSharePrivateContestDialog(data);

                            break;
                        }
                        case R.id.ll_wining:
                        case R.id.ll_winners_count: {

                            ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // The breakup dialog is opened only when the contest has at least one
                            // winner; with zero winners the tap is ignored.
                            if (contestModel.getTotal_winners() > 0) {
                                Bundle data = new Bundle();
                                data.putLong("DATA", contestModel.getMatch_contest_id());
                                data.putDouble("DATA1", contestModel.getTotal_price());
                                goToContestWinnerBreakup(data);
                            }

                            break;

                        }
                        case R.id.ll_teams_win: {

                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            showTobeEarnTooltip(v, contestModel.getTotal_winners() + " teams wins in this contest");

                            break;

                        }
                        case R.id.tv_single_multi: {

                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // The wording follows the multi-team flag, giving "entries" for
                            // multi-team contests and "entry" otherwise. The tv_single_multi_text
                            // case below always uses "entries".
                            if (contestModel.isMultiTeamAllowed() == true) {
                                showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest");
                            } else {
                                showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entry allowed\nin this contest");
                            }
                            break;

                        }
                        case R.id.tv_single_multi_text: {

                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            showTobeEarnTooltip(v, "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest");
                            break;

                        }
                        case R.id.tv_confirm_win: {

                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);

                            // The checks run in order and the first match wins: a confirmed
                            // contest gets the confirmed text even if compression is also allowed,
                            // and a contest with neither flag gets no text at all.
                            if (contestModel.isConfirmWin()) {
                                showTobeEarnTooltip(v, "Confirmed Contest");
                                break;
                            }

                            if (contestModel.isCompressionAllow()) {
                                showTobeEarnTooltip(v, "Prize Pool will depend on how many spots are filled");
                                break;
                            }

                            break;

                        }
                        case R.id.tv_first_prize: {

                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // currency_symbol is not declared in this class; it is read from the
                            // base fragment and placed in front of the first-prize amount.
                            showTobeEarnTooltip(v, "First Prize = " + currency_symbol + contestModel.getFirst_winning_breakup());
                            break;

                        }
                        // For contests that do not allow multiple joins, a full contest or one
                        // with no joins left ends the tap here. All contests then must pass the
                        // host's checkContestJoinAvailable check. After that, a user with no teams
                        // is sent to create a team, and anyone else to choose one.
                        case R.id.ll_join: {

                            ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            if (contestModel.isMultiContestAllowed() == false) {
                                if (contestModel.isContestFull()) {
                                    return;
                                }
                                if (contestModel.isMoreJoinAvailable() == false) {
                                    return;
                                }
                            }

                            if (((AppBaseActivity) getActivity()).checkContestJoinAvailable(contestModel) == false) {
                                return;
                            }

                            ContestActivity1 contestActivity = (ContestActivity1) getActivity();
                            // With a team count of 0, the contest id goes to CreateTeamActivity
                            // under DATA2. When the 103 result comes back, onActivityResult reads
                            // DATA2 again as the contest to join.
                            if (contestActivity.getMy_team_size() == 0) {

                                Bundle data = new Bundle();
                                data.putLong("DATA2", contestModel.getMatch_contest_id());
                                data.putString("TEAM_TYPE", contestModel.getTeam_type());
                                goToCreateTeamActivity(ContestsFragment.this, data);

                            } else {

                                Bundle data = new Bundle();
                                data.putLong("DATA1", contestModel.getMatch_contest_id());
                                // When multi-contest joining is allowed an empty string is sent;
                                // otherwise the contest's joined-teams value is passed to
                                // ChooseTeamActivity.
                                data.putString("DATA2", contestModel.isMultiContestAllowed() ? "" : contestModel.getJoined_teams());
                                data.putBoolean("DATA9", contestModel.isMultiTeamAllowed());
                                data.putString("TEAM_TYPE", contestModel.getTeam_type());
                                goToChooseTeamActivity(ContestsFragment.this, data);

                            }
                            break;

                        }
                        // Any other view in a card opens the contest detail. The fragment's simple
                        // class name is sent as DATA2 so that the detail screen receives the name
                        // of the screen it was opened from.
                        default: {

                            ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            Bundle data = new Bundle();
                            data.putLong("DATA1", contestModel.getMatch_contest_id());
                            data.putString("DATA2", ContestsFragment.this.getClass().getSimpleName());
                            goToContestDetailActivity(data);

                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
        };

        // At group level, only the view-more link reacts. It opens the filter screen with the same
        // category bundle that the header chip sends.
        itemClickRecyclerView
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        switch (v.getId()) {
                            case R.id.tv_view_more: {
                                ContestCategoryModel contestCategoryModel = contestCategoryModels.get(position);
                                Bundle data = new Bundle();
                                data.putString("DATA", String.valueOf(contestCategoryModel.getId()));
                                data.putString("DATA1", contestCategoryModel.getName());
                                data.putString("DATA2", contestCategoryModel.getImage());
                                data.putString("DATA3", contestCategoryModel.getDiscount_image());
                                data.putInt("DATA4", contestCategoryModel.getDiscount_image_width());
                                data.putInt("DATA5", contestCategoryModel.getDiscount_image_height());
                                data.putString("DATA6", contestCategoryModel.getDescription());
                                data.putBoolean("DATA7", contestCategoryModel.isDiscounted());
                                data.putInt("DATA8", 2);
                                data.putBoolean("DATA9", contestCategoryModel.isCancelAdjutDescriptionAvl());
                                data.putString("TEAM_TYPE", contestCategoryModel.getContests().get(0).getTeam_type());
                                goToContestFilterActivity(data);

                                break;
                            }
                        }
                    }
                });

    }

    /**
     * The stagger-bonus dialog is created with an empty bundle and receives its model through a
     * setter, then is shown on the child fragment manager.
     */
    private void goToContestStaggerBonus(ContestStaggerBonusModel model) {
        StaggerBonusDialog dialog = StaggerBonusDialog.getInstance(new Bundle());
        dialog.setContestStaggerBonusModel(model);
        dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * If the activity is finishing, or the given fragment is no longer attached, nothing starts.
     * When a fragment is passed, that fragment starts the activity so that the request-code-103
     * result comes back to its onActivityResult; with null, this fragment starts it instead.
     */
    public void goToCreateTeamActivity(Fragment fragment, Bundle data) {
        Intent intent = new Intent(getActivity(), CreateTeamActivity.class);
        intent.putExtras(data);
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

        // A fade transition replaces the default animation; getActivity() is assumed non-null
        // here.
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Unlike the winner and stagger dialogs, the share dialog is shown on the host activity's
     * manager from getFm(), not on this fragment's child manager.
     */
    public void goToSharePrivateContestDialog(Bundle data) {
        SharePrivateContestDialog dialog = SharePrivateContestDialog.getInstance(data);
        if (isFinishing()) {
            return;
        }
        dialog.show(((AppBaseActivity) getActivity()).getFm(), dialog.getClass().getSimpleName());
    }

    /**
     * A null fragment means no navigation at all. The chosen-team result returns with request code
     * 104, where a success shows the congratulation and any reward dialogs.
     */
    public void goToChooseTeamActivity(Fragment fragment, Bundle data) {
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ChooseTeamActivity.class);
        intent.putExtras(data);
        fragment.startActivityForResult(intent, 104);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestWinnerBreakup(Bundle data) {
        WinnerBreakupDialog dialog = WinnerBreakupDialog.getInstance(data);
        dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * The bundle is optional here, unlike goToContestFilterActivity, which always copies its
     * extras.
     */
    private void goToContestDetailActivity(Bundle data) {
        Intent intent = new Intent(getActivity(), ContestDetailActivity.class);
        if (data != null) {
            intent.putExtras(data);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestFilterActivity(Bundle data) {
        Intent intent = new Intent(getActivity(), ContestFilterActivity.class);
        intent.putExtras(data);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * When the adapter reports zero data, the empty-state view is shown and the filter bar is
     * hidden; any other count shows the filter bar and hides the empty state.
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
     * The button shows only while the host's team count is below the match's team limit. For
     * example, with a limit of 6, a user with 4 teams sees it and a user with 6 does not. Without
     * a match or a host, visibility is left unchanged.
     */
    private void setCreateTeamButton() {
        if (getMatchModel() != null) {
            if (getActivity() == null) {
                return;
            }
            if (((ContestActivity1) getActivity()).getMy_team_size() < getMatchModel().getMatch_limit()) {
                updateViewVisibitity(tv_create_new_team, View.VISIBLE);
            } else {
                updateViewVisibitity(tv_create_new_team, View.GONE);
            }
        }
    }

    /**
     * Join-contest and create-contest both open CreateContestActivity, and create-private-contest
     * and enter-invite-code both open the invite screen with DATA false. The free-entry and
     * contest-size shortcuts differ only in DATA8, which is 1 versus 2, with DATA "0" in both.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_join_contest: {

                if (getActivity() == null) {
                    return;
                }

                goToCreateContestActivity(new Bundle());

                break;
            }
            case R.id.ll_create_private_contest: {

                Bundle data = new Bundle();
                data.putBoolean("DATA", false);
                TeamSettingModel selectedTeamSetting = getSelectedTeamSetting();
                data.putString("TEAM_TYPE", selectedTeamSetting != null ? selectedTeamSetting.getTS_KEY() : "TS1");
                ((AppBaseActivity) getActivity()).goToContestInviteActivity(data);

                break;
            }
            case R.id.ll_enter_invite_code: {

                if (getActivity() == null) {
                    return;
                }
                Bundle data = new Bundle();
                data.putBoolean("DATA", false);
                TeamSettingModel selectedTeamSetting = getSelectedTeamSetting();
                data.putString("TEAM_TYPE", selectedTeamSetting != null ? selectedTeamSetting.getTS_KEY() : "TS1");
                ((AppBaseActivity) getActivity()).goToContestInviteActivity(data);

                break;
            }
            case R.id.ll_create_contest: {
                if (getActivity() == null) {
                    return;
                }
                goToCreateContestActivity(new Bundle());
                break;
            }
            case R.id.tv_create_new_team: {
                if (getActivity() == null) {
                    return;
                }
                Bundle data = new Bundle();
                TeamSettingModel selectedTeamSetting = getSelectedTeamSetting();
                data.putString("TEAM_TYPE", selectedTeamSetting != null ? selectedTeamSetting.getTS_KEY() : "TS1");
                goToCreateTeamActivity(ContestsFragment.this, data);
                break;
            }
            case R.id.ll_enter_free: {
                Bundle data = new Bundle();
                data.putString("DATA", String.valueOf(0));
                data.putInt("DATA8", 1);
                TeamSettingModel selectedTeamSetting = getSelectedTeamSetting();
                data.putString("TEAM_TYPE", selectedTeamSetting != null ? selectedTeamSetting.getTS_KEY() : "TS1");
                goToContestFilterActivity(data);
                break;
            }
            case R.id.ll_contest_size: {
                Bundle data = new Bundle();
                data.putString("DATA", String.valueOf(0));
                data.putInt("DATA8", 2);
                TeamSettingModel selectedTeamSetting = getSelectedTeamSetting();
                data.putString("TEAM_TYPE", selectedTeamSetting != null ? selectedTeamSetting.getTS_KEY() : "TS1");
                goToContestFilterActivity(data);
                break;
            }
        }
    }

    /**
     * A chooser dialog whose listener routes its two options the same way onClick does, and then
     * dismisses itself after any click. The listener is attached before the finishing check, so
     * nothing is shown once the activity is finishing.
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
                    Bundle data = new Bundle();
                    data.putBoolean("DATA", false);
                    TeamSettingModel selectedTeamSetting = getSelectedTeamSetting();
                    data.putString("TEAM_TYPE", selectedTeamSetting != null ? selectedTeamSetting.getTS_KEY() : "TS1");
                    ((AppBaseActivity) getActivity()).goToContestInviteActivity(data);
                } else if (viewId == R.id.ll_create_contest) {
                    if (getActivity() == null) {
                        return;
                    }
                    goToCreateContestActivity(new Bundle());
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
     * The caller's bundle is modified in place: TEAM_TYPE is added to it, falling back to "TS1"
     * when no team setting is selected.
     */
    public void goToCreateContestActivity(Bundle data) {
        TeamSettingModel selectedTeamSetting = getSelectedTeamSetting();
        data.putString("TEAM_TYPE", selectedTeamSetting != null ? selectedTeamSetting.getTS_KEY() : "TS1");
        Intent intent = new Intent(getActivity(), CreateContestActivity.class);
        intent.putExtras(data);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    // web request
    public void getMatchContest() {
        // Without a selected match or a request helper, nothing is sent and the spinner is not
        // touched. Otherwise the spinner is turned on and the request carries the match's two ids
        // and the team-setting key, or null. The request-id 10 cases below parse and handle a
        // MatchContestResponseModel.
        if (getMatchModel() != null) {
            WebRequestHelper helper = getWebRequestHelper();
            if (helper == null) {
                return;
            }
            showRefreshing();
            TeamSettingModel selectedTeamSetting = getSelectedTeamSetting();
            helper.getMatchContest(getMatchModel().getId(), getMatchModel().getMatch_id(), selectedTeamSetting == null ? null : selectedTeamSetting.getTS_KEY(), this);
        }
    }

    /**
     * For request id 10, the body is parsed once into a MatchContestResponseModel and stored back
     * on the request. handleMatchContestResponse reads it with getResponsePojo() and no class
     * argument, so it depends on this stored object. Nothing here runs for response codes 401 or
     * 412.
     */
    @Override
    public void onWebRequestPreResponse(WebRequest webRequest) {
        super.onWebRequestPreResponse(webRequest);
        if (webRequest.getResponseCode() == 401
                || webRequest.getResponseCode() == 412) {
        } else {
            int webRequestId = webRequest.getWebRequestId();
            switch (webRequestId) {
                case 10:
                    MatchContestResponseModel responseModel = (MatchContestResponseModel) webRequest.getResponsePojo(MatchContestResponseModel.class);
                    if (responseModel != null) {
                        webRequest.setResponsePojo(responseModel);
                    }
                    break;
            }
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The join progress bar is dismissed before the base class runs and before the
        // response-code check, so it is also dismissed when the code is 401 or 412.
        if (16 == webRequest.getWebRequestId()) {
            dismissProgressBar();
        }
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401
                || webRequest.getResponseCode() == 412) {
        } else {
            int webRequestId = webRequest.getWebRequestId();
            switch (webRequestId) {
                case 10:
                    // The swipe spinner is turned off only for request id 10 with a response code
                    // other than 401 or 412.
                    hideRefreshing();
                    handleMatchContestResponse(webRequest);
                    break;
                case 16:
                    handleCustomerJoinContestResponse(webRequest);
                    break;
            }
        }
    }

    /**
     * On error, the message is shown unless the activity is finishing. On success, the host
     * receives the joined-contest and team counts, the category list is replaced, and both
     * adapters are rebuilt around it. The empty-state view and create-team button are then
     * updated. The counts must be set before setCreateTeamButton, because that method reads the
     * team count from the host.
     */
    private void handleMatchContestResponse(WebRequest webRequest) {
        MatchContestResponseModel dataModel = (MatchContestResponseModel) webRequest.getResponsePojo();
        if (dataModel == null) {
            return;
        }

        if (dataModel.isError() == false) {
            if (getActivity() == null) {
                return;
            }
            MatchContestResponseModel.DetailBean detailBean = dataModel.getDetail();
            if (getActivity() != null && detailBean != null) {
                ((ContestActivity1) getActivity()).setMy_contest_size(detailBean.getTotal_joined_contest());
                ((ContestActivity1) getActivity()).setMy_team_size(detailBean.getTotal_teams());

                // The click handlers read this field, not the adapters, so reassigning it is what
                // makes taps resolve against the new data.
                contestCategoryModels = dataModel.getData();
                initializeHeaderRecyclerView(contestCategoryModels);
                headerAdapter.notifyDataSetChanged();

                initializeRecyclerView(contestCategoryModels);
                adapter.notifyDataSetChanged();

                updateNoDataView();
                setCreateTeamButton();
            }
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(dataModel.getMessage());
        }
    }

    /**
     * A successful reply with a positive need_pay goes down the low-balance path; any other
     * successful reply counts as a completed join. Errors show the server message only while the
     * fragment is still attached.
     */
    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel dataModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (dataModel == null) {
            return;
        }

        if (dataModel.isError() == false) {
            if (getActivity() == null) {
                return;
            }

            CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel = dataModel.getData();

            if (preJoinedModel == null) {
                return;
            }

            UserModel userModel = getUserModel();
            // For example, need_pay 50 updates the wallet and hands the pre-join data to the open
            // confirmation dialog, while need_pay 0 takes the joined path that shows a toast and
            // reloads.
            if (preJoinedModel.getNeed_pay() > 0) {
                if (preJoinedModel.getWallet() != null && userModel != null) {
                    userModel.setWallet(preJoinedModel.getWallet());
                    ((AppBaseActivity) getActivity()).updateUserInPrefs();
                }
                try {
                    if (confirmationJoinContestDialog != null &&
                            confirmationJoinContestDialog.getDialog() != null) {
                        // The listener is invoked only while the dialog still has its Dialog. Its
                        // lowBalance callback dismisses the confirmation and opens add cash with
                        // request code 106, and exceptions from this hand-off are caught and
                        // ignored.
                        confirmationJoinContestDialog.getConfirmationJoinContestListener()
                                .lowBalance(preJoinedModel);
                    }
                } catch (Exception e) {
                }
            } else {
                showCustomToast(dataModel.getMessage());

                try {
                    if (confirmationJoinContestDialog != null &&
                            confirmationJoinContestDialog.getDialog() != null &&
                            confirmationJoinContestDialog.getDialog().isShowing()) {
                        confirmationJoinContestDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                // After a join the wallet is updated from the response and saved through the host,
                // so balances elsewhere match the amount just spent.
                if (dataModel.getData() != null && dataModel.getData().getWallet() != null && userModel != null) {
                    userModel.setWallet(dataModel.getData().getWallet());
                    ((AppBaseActivity) getActivity()).updateUserInPrefs();
                }
                // Refetching makes the joined states and the counts shown in the host match the
                // contest that was just joined.
                getMatchContest();

                if (getActivity() == null) {
                    return;
                }

                ((AppBaseActivity) getActivity()).showCongratulationDialog(false);
                ((AppBaseActivity) getActivity()).showRewardReceivedDialog(dataModel.getContestRewards());
            }
        } else {
            if (getActivity() == null) {
                return;
            }
            showErrorMsg(dataModel.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    // Missing extras default to -1, and openConfirmJoinContest ignores the call
                    // when either id is -1. DATA2 is the contest id that the join path put under
                    // DATA2, and DATA1 is passed on as the team id.
                    long contestJoin = bundle.getLong("DATA2", -1);
                    long teamType = bundle.getLong("DATA1", -1);
                    String match_time = bundle.getString("DATA4", "");
                    String entry_fees = bundle.getString("DATA5", "");
                    String max_team = bundle.getString("DATA6", "");
                    String match_unique_id = bundle.getString("DATA7", "");
                    String match_contest_id = bundle.getString("DATA8", "");

                    // The confirmation opens only when the entry-fee or max-team extra fails
                    // isValidString. When both are valid, the result is consumed without opening
                    // it.
                    if (isValidString(entry_fees) == false || isValidString(max_team) == false) {
                        openConfirmJoinContest(entry_fees, contestJoin, teamType);
                    }
                }
            }
        } else if (requestCode == 104) {
            if (resultCode == Activity.RESULT_OK) {
                if (getActivity() == null) {
                    return;
                }

                ((AppBaseActivity) getActivity()).showCongratulationDialog(false);

                try {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // Rewards arrive as a JSON string under DATA_REWARD; when that string
                            // fails isValidString, only the congratulation dialog has been shown.
                            String rewards = bundle.getString("DATA_REWARD", "");
                            if (isValidString(rewards)) {
                                // A TypeToken is needed because Gson cannot recover the
                                // RewardModel element type of a List at runtime from List.class
                                // alone.
                                List<RewardModel> rewardList = (List<RewardModel>) new Gson().fromJson(rewards, new TypeToken<List<RewardModel>>() {
                                }.getType());
                                ((AppBaseActivity) getActivity()).showRewardReceivedDialog(rewardList);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A malformed reward string is logged here; the congratulation dialog shown
                    // above is not affected.
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 106) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    // Returning from add cash with RESULT_OK reopens the join confirmation with
                    // the contest id, team id and entry fee read back from the result extras.
                    long forBalance_match_contest_id = bundle.getLong("DATA", -1);
                    long forBalance_team_id = bundle.getLong("DATA1", -1);
                    String entryFees = bundle.getString("DATA2", "");
                    openConfirmJoinContest(entryFees, forBalance_match_contest_id, forBalance_team_id);
                }
            }
        }
    }

    /**
     * Does nothing unless both ids are set; for example, a contest id of 5512 with a team id of -1
     * opens no dialog. Otherwise the dialog is stored in the field that
     * handleCustomerJoinContestResponse uses. Its proceed callback sends the join request, and its
     * low-balance callback switches to the add-cash flow.
     */
    private void openConfirmJoinContest(String entry_fees, long match_contest_id, long teamId) {
        if (match_contest_id != -1 && teamId != -1) {
            Bundle data = new Bundle();
            data.putLong("DATA", match_contest_id);
            data.putString("DATA4", entry_fees);
            data.putString("DATA3", String.valueOf(teamId));
            confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(data);
            confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
                @Override
                public void onProceed(int multipleContestCount) {
                    // The count of contests to join is supplied by the dialog and sent on
                    // unchanged in the request.
                    callJoinContest(entry_fees, match_contest_id, teamId, multipleContestCount);
                }

                @Override
                public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                    // The confirmation is dismissed before the activity check, so it closes even
                    // if add cash then cannot be opened.
                    confirmationJoinContestDialog.dismiss();

                    Bundle data = new Bundle();
                    // The pre-join model travels to add cash as a JSON string, together with the
                    // team id, contest id and entry fee, and the result returns with request code
                    // 106.
                    data.putString("DATA", new Gson().toJson(preJoinedModel));
                    data.putLong("DATA1", teamId);
                    data.putLong("DATA2", match_contest_id);
                    data.putString("DATA3", entry_fees);
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).goToAddCashActivity(ContestsFragment.this, data, 106);
                }

            });
            confirmationJoinContestDialog.show(getChildFm(), confirmationJoinContestDialog.getClass().getSimpleName());
        }
    }

    /**
     * Nothing is sent without a selected match. The team id is sent as a string and the match
     * unique id comes from the selected match. The entry fee is included only when it passes
     * isValidString; otherwise the request's default is left in place.
     */
    private void callJoinContest(String entry_fees, long match_contest_id, long teamId, int multipleContestCount) {
        if (getMatchModel() != null) {
            displayProgressBar(false);
            CustomerJoinContestRequestModel dataModel = new CustomerJoinContestRequestModel();
            dataModel.customer_team_id = String.valueOf(teamId);
            dataModel.match_unique_id = getMatchModel().getMatch_id();
            dataModel.match_contest_id = match_contest_id;
            dataModel.multipleContestCount = multipleContestCount;

            if (isValidString(entry_fees)) {
                dataModel.entry_fees = entry_fees;
            }
            // The progress bar shown above is dismissed in onWebRequestResponse for request id 16,
            // which is also the case that routes the reply to handleCustomerJoinContestResponse.
            getWebRequestHelper().customerJoinContest(dataModel, this);
        }
    }

    private void showTobeEarnTooltip(View v, String strText) {
    }
}
