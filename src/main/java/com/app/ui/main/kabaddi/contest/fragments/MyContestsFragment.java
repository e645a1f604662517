/*
 * Shows the contests the user has joined for the selected match, grouped by category, inside a
 * host that must be ContestActivity1 because the code casts to it without checking. The list
 * reloads on resume, when the page is selected, on pull-to-refresh, and after an OK result with
 * request code 104. Each reload sends a customer match contest request through WebRequestHelper.
 * The response, with id 22, refills the contestCategoryModels list that the adapter reads and
 * stores the joined-contest and team counts on the host. Clicks on views inside a contest row are
 * routed by view id to the join flow, tooltips, dialogs or the contest detail screen.
 */
package com.app.ui.main.kabaddi.contest.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.app.model.TeamSettingModel;
import com.app.model.webresponsemodel.MatchContestResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.staggerbounsdialog.StaggerBonusDialog;
import com.app.ui.main.kabaddi.contest.ContestActivity1;
import com.app.ui.main.kabaddi.contest.adapter.ContestCategoryAdapter;
import com.app.ui.main.kabaddi.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.kabaddi.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.kabaddi.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.kabaddi.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.kabaddi.myteam.createteam.CreateTeamActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestHelper;
import com.tooltip.Tooltip;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class MyContestsFragment extends AppBaseFragment {

    /**
     * Built in initializeRecyclerView over contestCategoryModels, so it redraws whatever that list
     * holds when notified.
     */
    ContestCategoryAdapter adapter;
    RecyclerView recycler_view;
    /**
     * The adapter and the response handler share this list. initializeComponent replaces it just
     * before building the adapter, and after that it is only cleared and refilled in place, so the
     * adapter keeps seeing the same instance.
     */
    List<ContestCategoryModel> contestCategoryModels = new ArrayList<>();
    SwipeRefreshLayout swipe_layout;
    LinearLayout ll_no_item;
    TextView tv_no_item, tv_no_item2, tv_join_contest;

    /**
     * Reads the match from the application singleton without a null check, so
     * getCustomerMatchContest assumes a match is selected.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns null while detached; otherwise casts the host, so a host other than ContestActivity1
     * throws ClassCastException.
     */
    public TeamSettingModel getSelectedTeamSetting() {
        if(getActivity() == null) {
            return null;
        }
        return ((ContestActivity1) getActivity()).getSelectedTeamType();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_my_contests;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // reuse the already inflated view
        if(getView() != null) {
            return getView();
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the create-team and choose-team screens.
        getCustomerMatchContest();
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // Also reloads each time this page becomes the selected one, so the list is current
        // whenever the tab is shown.
        getCustomerMatchContest();
    }

    private void setupSwipeLayout() {
        // Needs the inflated view, so this may only run from initializeComponent or later.
        swipe_layout = getView().findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator stays on until a response with id 22 reaches hideRefreshing.
                swipe_layout.setRefreshing(true);
                getCustomerMatchContest();
            }
        });
    }

    /**
     * The null check lets a reload start before initializeComponent has found the layout.
     */
    public void showRefreshing() {
        if(swipe_layout != null) {
            swipe_layout.setRefreshing(true);
        }
    }

    public void hideRefreshing() {
        if(swipe_layout != null) {
            swipe_layout.setRefreshing(false);
        }
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        setupSwipeLayout();
        recycler_view = getView().findViewById(R.id.recycler_view);
        // The list is created before the adapter so that both hold the same instance.
        contestCategoryModels = new ArrayList<>();
        initializeRecyclerView();

        ll_no_item = getView().findViewById(R.id.ll_no_item);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        tv_no_item2 = getView().findViewById(R.id.tv_no_item2);
        tv_join_contest = getView().findViewById(R.id.tv_join_contest);

        // The empty state stays hidden until the first response has been handled by
        // updateNoDataView.
        updateViewVisibitity(ll_no_item, View.GONE);
    }

    private void initializeRecyclerView() {
        // Every contest has view-more enabled, but the option itself is hidden. The last row gets
        // a 20dp bottom margin.
        adapter = new ContestCategoryAdapter(getActivity(), contestCategoryModels) {
            @Override
            public boolean isViewMoreEnable(long contestId) {
                return true;
            }
            @Override
            public boolean isShowViewMoreOption() {
                return false;
            }

            @Override
            public int getLastItemBottomMargin() {
                return DeviceScreenUtil.getInstance().convertDpToPixel(20);
            }
        };

        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setAdapter(adapter);

        // The subclass receives the group position (category) and child position (contest). Each
        // case looks the contest up as
        // contestCategoryModels.get(groupPosition).getContests().get(childPosition). An exception
        // from that lookup or the cast is caught, and the click does nothing.
        new ItemClickSupport(recycler_view) {
            @Override
            public void onChildItemClicked(RecyclerView groupRecyclerView, int groupPosition, int childPosition, View childView) {
                int vId = childView.getId();
                try {
                    switch (vId) {
                        case R.id.ll_join: {
                            ContestModel contestModel = (ContestModel) contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // Only single-entry contests are checked for being full or having no
                            // joins left. Contests that allow multiple entries skip both checks.
                            if(!contestModel.isMultiContestAllowed()) {
                                if (contestModel.isContestFull()) {
                                    return;
                                }

                                if(!contestModel.isMoreJoinAvailable()) {
                                    return;
                                }
                            }

                            if (getActivity() == null) {
                                return;
                            }

                            // The host activity can still veto the join. When it does, nothing is
                            // opened.
                            boolean isJoinAvailable = ((AppBaseActivity) getActivity()).checkContestJoinAvailable(contestModel);
                            if (!isJoinAvailable) {
                                return;
                            }

                            // A team count of zero comes from the last response. It sends the user
                            // to create a team first, with the contest id under DATA2. Otherwise
                            // the choose-team screen opens with request code 104.
                            if(((ContestActivity1) getActivity()).getMy_team_size() == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA2", contestModel.getMatch_contest_id());
                                bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                                goToCreateTeamActivity(MyContestsFragment.this, bundle);
                            }
                            else {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                                // Multi-contest entries pass an empty joined-teams string, and the
                                // rest pass the contest's joined teams.
                                bundle.putString("DATA2", (contestModel.isMultiContestAllowed()) ? "" : contestModel.getJoined_teams());
                                bundle.putBoolean("DATA9", contestModel.isMultiTeamAllowed());
                                bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                                goToChooseTeamActivity(MyContestsFragment.this, bundle);
                            }
                        }
                        break;

                        case R.id.ll_teams_win: {
                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = (ContestModel) contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // For example, 5 total winners gives the tooltip "5 teams wins in this
                            // contest".
                            String desc = contestModel.getTotal_winners() + " teams wins in this contest";
                            showTobeEarnTooltip(childView, desc);
                        }
                        break;

                        case R.id.tv_first_prize: {
                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = (ContestModel) contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // currency_symbol is inherited from the base fragment and is placed
                            // directly before the first winning breakup value.
                            String desc = "First Prize = " + currency_symbol + contestModel.getFirst_winning_breakup();
                            showTobeEarnTooltip(childView, desc);
                        }
                        break;

                        case R.id.ll_wining:
                        case R.id.ll_winners_count: {
                            ContestModel contestModel = (ContestModel) contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // The winner breakup dialog opens only when there is at least one
                            // winner. It receives the contest id and the total price.
                            if (contestModel.getTotal_winners() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA", contestModel.getMatch_contest_id());
                                bundle.putDouble("DATA1", contestModel.getTotal_price());
                                goToContestWinnerBreakup(bundle);
                            }
                        }
                        break;

                        case R.id.ll_sbbonus_lay: {
                            ContestModel contestModel = (ContestModel) contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            if(contestModel.getStagger_bonus() != null) {
                                // The entry fee text is written into the stagger bonus model held
                                // in the list before the dialog shows it.
                                contestModel.getStagger_bonus().setEntryFee(contestModel.getEntryFeesText());
                                goToContestStaggerBonus(contestModel.getStagger_bonus());
                            }
                        }
                        break;

                        case R.id.iv_contest_share: {
                            if (getActivity() == null) {
                                return;
                            }

                            ContestModel contestModel = (ContestModel) contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            Bundle bundle = new Bundle();
                            // The share dialog receives the contest id as a string, not a long.
                            bundle.putString("DATA", String.valueOf(contestModel.getMatch_contest_id()));
                            goToSharePrivateContestDialog(bundle);
                        }
                        break;

                        case R.id.tv_single_multi: {
                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = (ContestModel) contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            String desc = "";
                            // The wording depends on the multi-team flag. With 6 teams allowed per
                            // user, a multi-team contest shows "Max 6 entries allowed", and any
                            // other contest shows "Max 6 entry allowed".
                            if(contestModel.isMultiTeamAllowed()) {
                                desc = "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest";
                            } else {
                                desc = "Max " + contestModel.getPer_user_team_allowed() + " entry allowed\nin this contest";
                            }
                            showTobeEarnTooltip(childView, desc);
                        }
                        break;

                        case R.id.tv_single_multi_text: {
                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = (ContestModel) contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // This view always uses the plural wording, whatever the multi-team
                            // flag is.
                            String desc = "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest";
                            showTobeEarnTooltip(childView, desc);
                        }
                        break;

                        case R.id.tv_confirm_win: {
                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = (ContestModel) contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // The confirmed check wins over compression. If neither flag is set,
                            // no tooltip appears.
                            if(contestModel.isConfirmWin()) {
                                String desc = "Confirmed Contest";
                                showTobeEarnTooltip(childView, desc);
                            } else if(contestModel.isCompressionAllow()) {
                                String desc = "Prize Pool will depend on how many spots are filled";
                                showTobeEarnTooltip(childView, desc);
                            }
                        }
                        break;

                        // Any other clicked child view opens the contest detail screen. It passes
                        // the contest id and this fragment's simple class name under DATA2.
                        default: {
                            ContestModel contestModel = (ContestModel) contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            Bundle bundle = new Bundle();
                            bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                            bundle.putString("DATA2", MyContestsFragment.this.getClass().getSimpleName());
                            goToContestDetailActivity(bundle);
                        }
                        break;
                    }
                }catch (Exception e){}
            }
        }.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                int vId = v.getId();
            }
        });
    }

    private void goToContestStaggerBonus(ContestStaggerBonusModel contestStaggerBonusModel) {
        // The dialog is created with an empty bundle and receives its model through the setter
        // before it is shown on the child fragment manager.
        StaggerBonusDialog staggerBonusDialog = StaggerBonusDialog.getInstance(new Bundle());
        staggerBonusDialog.setContestStaggerBonusModel(contestStaggerBonusModel);
        staggerBonusDialog.show(getChildFragmentManager(), staggerBonusDialog.getClass().getSimpleName());
    }

    public void goToCreateTeamActivity(Fragment frag, Bundle bundle) {
        // Nothing opens while finishing or when the given fragment is detached. A null fragment
        // makes this fragment start the activity, always with request code 103. The transition is
        // overridden after the start so the screen change fades.
        if (isFinishing()) {
            return;
        }
        if (frag != null) {
            if (frag.getActivity() == null) {
                return;
            }
        }
        Intent intent = new Intent(getActivity(), CreateTeamActivity.class);
        intent.putExtras(bundle);
        if(frag != null) {
            frag.startActivityForResult(intent, 103);
        } else {
            startActivityForResult(intent, 103);
        }
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToSharePrivateContestDialog(Bundle bundle) {
        // The dialog is created before the finishing check. It is shown on the host's getFm, so
        // the host must be an AppBaseActivity.
        SharePrivateContestDialog sharePrivateContestDialog = SharePrivateContestDialog.getInstance(bundle);
        if (isFinishing()) {
            return;
        }
        sharePrivateContestDialog.show(((AppBaseActivity) getActivity()).getFm(), sharePrivateContestDialog.getClass().getSimpleName());
    }

    private void showTobeEarnTooltip(View view, String msg) {
        // Anchors a cancelable tooltip below the clicked view, limited to 90% of the screen width,
        // in white text on the primary color.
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

    public void goToChooseTeamActivity(Fragment frag, Bundle bundle) {
        // Request code 104 is the one onActivityResult handles. Unlike the create-team path, this
        // method checks only for a null fragment.
        if(frag == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ChooseTeamActivity.class);
        intent.putExtras(bundle);
        frag.startActivityForResult(intent, 104);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestWinnerBreakup(Bundle bundle) {
        WinnerBreakupDialog winnerBreakupDialog = WinnerBreakupDialog.getInstance(bundle);
        // Uses the child fragment manager, so the dialog belongs to this fragment rather than to
        // the activity.
        winnerBreakupDialog.show(getChildFm(), winnerBreakupDialog.getClass().getSimpleName());
    }

    private void goToContestDetailActivity(Bundle bundle) {
        // Started without a request code, so no result comes back to this fragment.
        Intent intent = new Intent(getActivity(), ContestDetailActivity.class);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    private void getCustomerMatchContest() {
        WebRequestHelper helper = getWebRequestHelper();
        // With no helper, nothing is requested and the indicator is not shown.
        if(helper == null) {
            return;
        }
        showRefreshing();

        TeamSettingModel teamSettingModel = getSelectedTeamSetting();
        // Sends both the match's id and its match_id, plus the selected team-setting key, or null
        // when no setting is available.
        helper.getCustomerMatchContest(getMatchModel().getId(), getMatchModel().getMatch_id(), teamSettingModel == null ? null : teamSettingModel.getTS_KEY(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // After the base class has handled it, a response with code 401 or 412 stops here, so
        // neither the list nor the refresh indicator changes.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        switch (webRequest.getWebRequestId()) {
            // customer match contest request
            case 22:
                hideRefreshing();
                handleCustomerMatchContestResponse(webRequest);
                break;
        }
    }

    private void handleCustomerMatchContestResponse(WebRequest webRequest) {
        // A response that cannot be parsed is ignored, and the current list stays on screen.
        MatchContestResponseModel responseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (responseModel == null) {
            return;
        }
        if (!responseModel.isError()) {
            MatchContestResponseModel.DetailBean detailBean = responseModel.getDetail();
            // The detail bean's totals are stored on the host. The join click reads the team count
            // back to choose between creating and choosing a team.
            if (getActivity() == null || detailBean == null) {
                return;
            }

            ((ContestActivity1) getActivity()).setMy_contest_size(detailBean.getTotal_joined_contest());
            ((ContestActivity1) getActivity()).setMy_team_size(detailBean.getTotal_teams());

            List<ContestCategoryModel> contestCategoryModelList = responseModel.getData();
            // Clearing and refilling keeps the adapter's instance. Null or empty data leaves the
            // list empty, which updateNoDataView turns into the empty state.
            contestCategoryModels.clear();
            if (contestCategoryModelList != null && contestCategoryModelList.size() > 0) {
                contestCategoryModels.addAll(contestCategoryModelList);
            }
            if (getActivity() == null) {
                return;
            }
            // The empty state is updated before the adapter is notified.
            updateNoDataView();
            adapter.notifyDataSetChanged();
        } else {
            if (getActivity() == null) {
                return;
            }
            // On an error flag, the server message is shown and the list is left as it was.
            showErrorMsg(responseModel.getMessage());
        }
    }

    private void updateNoDataView() {
        // In every empty case, ll_no_item is shown while tv_no_item2 and tv_join_contest stay
        // hidden, whatever the match or fixture state.
        if (contestCategoryModels.size() > 0) {
            updateViewVisibitity(ll_no_item, View.GONE);
        } else {
            MatchModel matchModel = getMatchModel();
            if(matchModel != null) {
                if (matchModel.isFixtureMatch()) {
                    updateViewVisibitity(ll_no_item, View.VISIBLE);
                    updateViewVisibitity(tv_no_item2, View.GONE);
                    updateViewVisibitity(tv_join_contest, View.GONE);
                } else {
                    updateViewVisibitity(ll_no_item, View.VISIBLE);
                    updateViewVisibitity(tv_no_item2, View.GONE);
                    updateViewVisibitity(tv_join_contest, View.GONE);
                }
            } else {
                updateViewVisibitity(ll_no_item, View.VISIBLE);
                updateViewVisibitity(tv_no_item2, View.GONE);
                updateViewVisibitity(tv_join_contest, View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // a team was chosen and the contest joined
        if (requestCode == 104 && resultCode == Activity.RESULT_OK) {
            // The reload brings in the newly joined contest. The host's congratulation dialog then
            // opens only if the fragment is still attached. Other request codes and non-OK results
            // are ignored.
            getCustomerMatchContest();
            if (getActivity() == null) {
                return;
            }
            ((AppBaseActivity) getActivity()).showCongratulationDialog(false);
        }
    }
}
