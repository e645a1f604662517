/*
 * Shows the contests of the currently selected match, grouped by category, and drives the flow for
 * joining one. Refreshes come from resume, page selection or a swipe. Each calls getMatchContest,
 * which sends request 10. onWebRequestPreResponse stores the parsed MatchContestResponseModel, and
 * handleMatchContestResponse rebuilds both lists from it and writes team and contest counts into
 * the host ContestActivity1. Tapping join opens create-team (result 103) or choose-team (result
 * 104). A create-team result opens the confirmation dialog, whose proceed sends request 16. When
 * that response still needs payment, the dialog's lowBalance opens add cash (result 106), and that
 * result reopens the dialog. The category list and the confirmation dialog field are shared
 * between the click handlers, the response handlers and the result handler.
 */
package com.app.ui.main.soccer.contest.fragments;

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
import com.app.ui.main.soccer.contest.ContestActivity1;
import com.app.ui.main.soccer.contest.adapter.ContestCategoryAdapter;
import com.app.ui.main.soccer.contest.adapter.ContestHeaderAdapter;
import com.app.ui.main.soccer.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.soccer.contest.contestfilter.ContestFilterActivity;
import com.app.ui.main.soccer.contest.fragments.createprivatecontest.CreateContestActivity;
import com.app.ui.main.soccer.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.soccer.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.soccer.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.soccer.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.soccer.myteam.createteam.CreateTeamActivity;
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
 * The fragment passes itself as the click listener and as the web request callback. The host
 * activity must be a ContestActivity1, because several methods cast getActivity() to it without
 * checking its type.
 */
public class ContestsFragment extends AppBaseFragment {

    private RelativeLayout ll_create_contest, ll_enter_invite_code;
    private LinearLayout ll_enter_free, ll_contest_size, ll_join_contest, ll_create_private_contest;
    private TextView tv_create_new_team;
    private NestedScrollView nested_scroll_view;
    private RecyclerView recycler_view, recycler_view_header;
    private LinearLayout ll_no_item;

    /**
     * Holds the categories from the latest successful contest response and is replaced as a whole
     * each time. Click handlers index into it at click time by adapter position, so it must be the
     * same list the adapters were built with. That is why both adapters are recreated whenever it
     * is reassigned.
     */
    List<ContestCategoryModel> contestCategoryModels = new ArrayList<>();
    private ContestCategoryAdapter adapter;
    private ContestHeaderAdapter headerAdapter;
    /**
     * Holds the last dialog opened by openConfirmJoinContest, or null before the first one.
     * handleCustomerJoinContestResponse reaches back into it to report low balance or to close it
     * after a successful join.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;
    private SwipeRefreshLayout swipe_layout;
    /**
     * Filter bar that updateNoDataView shows only while the contest list has at least one entry.
     */
    LinearLayout ll_filter_lay;

    /**
     * Read from the application singleton on every call instead of being cached. A null result
     * means no match is selected, and the fetch and create-team-button methods then return early.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns null while the fragment is detached. Callers that build bundles then fall back to
     * the team type key "TS1", while getMatchContest passes the null through to the request.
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
        // Returns the view that already exists instead of inflating the layout again. This keeps
        // the views, adapters and listeners set up earlier attached.
        if (getView() != null) {
            return getView();
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so joined counts and team counts are current after returning
        // from the create-team, choose-team, add-cash or detail screens.
        getMatchContest();
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // Page selection also triggers a full refetch. Each response simply rebuilds the lists, so
        // repeated triggers only repeat the same work.
        getMatchContest();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initializeComponent() {
        // Every lookup below goes through getView(), so this must run only once the root view
        // exists. Both adapters are created on an empty list here, so the lists are ready before
        // the first response replaces the data.
        super.initializeComponent();
        setupSwipeLayout();

        ll_filter_lay = getView().findViewById(R.id.ll_filter_lay);
        nested_scroll_view = (NestedScrollView) getView().findViewById(R.id.nested_scroll_view);
        recycler_view_header = (RecyclerView) getView().findViewById(R.id.recycler_view_header);
        // The header strip starts hidden. Later code in this class only gives it a new adapter and
        // does not change its visibility.
        updateViewVisibitity(recycler_view_header, View.GONE);
        recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);

        ll_no_item = (LinearLayout) getView().findViewById(R.id.ll_no_item);
        // Hidden until the first contest response lets updateNoDataView decide between this view
        // and the filter bar.
        updateViewVisibitity(ll_no_item, View.GONE);
        ll_join_contest = getView().findViewById(R.id.ll_join_contest);
        ll_create_private_contest = getView().findViewById(R.id.ll_create_private_contest);

        // A fresh empty list. handleMatchContestResponse later replaces this field with the
        // server's list and rebuilds the adapters around it.
        contestCategoryModels = new ArrayList<>();
        initializeHeaderRecyclerView(contestCategoryModels);
        initializeRecyclerView(contestCategoryModels);

        ll_enter_invite_code = (RelativeLayout) getView().findViewById(R.id.ll_enter_invite_code);
        ll_enter_invite_code.setOnClickListener(this);
        ll_create_contest = (RelativeLayout) getView().findViewById(R.id.ll_create_contest);
        ll_create_contest.setOnClickListener(this);

        tv_create_new_team = (TextView) getView().findViewById(R.id.tv_create_new_team);
        tv_create_new_team.setOnClickListener(this);
        // Hidden until setCreateTeamButton compares the user's team count with the match limit
        // after a successful response.
        updateViewVisibitity(tv_create_new_team, View.GONE);

        ll_enter_free = (LinearLayout) getView().findViewById(R.id.ll_enter_free);
        ll_enter_free.setOnClickListener(this);

        ll_contest_size = (LinearLayout) getView().findViewById(R.id.ll_contest_size);
        ll_contest_size.setOnClickListener(this);
        ll_join_contest.setOnClickListener(this);
        // Both buttons are handled in onClick. ll_join_contest opens the create-contest screen,
        // and ll_create_private_contest opens the invite screen.
        ll_create_private_contest.setOnClickListener(this);
    }

    private void setupSwipeLayout() {
        swipe_layout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        // Only the spinner colours are set here; the listener below triggers the same fetch as
        // resume and page selection.
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);

        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner started here stays up until onWebRequestResponse calls
                // hideRefreshing for request 10.
                swipe_layout.setRefreshing(true);
                getMatchContest();
            }
        });
    }

    /**
     * Null-guarded so that the fetch path can call it whether or not setupSwipeLayout has already
     * looked up the layout.
     */
    public void showRefreshing() {
        if (swipe_layout != null) {
            swipe_layout.setRefreshing(true);
        }
    }

    /**
     * Called from onWebRequestResponse for request 10, so it is guarded the same way as
     * showRefreshing.
     */
    public void hideRefreshing() {
        if (swipe_layout != null) {
            swipe_layout.setRefreshing(false);
        }
    }

    private void initializeHeaderRecyclerView(List<ContestCategoryModel> contestModels) {
        // A new adapter is built on each call. handleMatchContestResponse calls this again with
        // the new list, so the adapter always wraps the same list the click listener below indexes
        // into.
        headerAdapter = new ContestHeaderAdapter(getActivity(), contestModels);


        recycler_view_header.setLayoutManager(getHorizontalLinearLayoutManager());
        recycler_view_header.setNestedScrollingEnabled(true);


        recycler_view_header.setAdapter(headerAdapter);

        // The listener is attached again on every rebuild, and clicks are keyed by the id of the
        // tapped view inside the item.
        ItemClickSupport.addTo(recycler_view_header).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                switch (v.getId()) {
                    case R.id.rl_heading:
                        // Marks the tapped header as selected in the adapter before the filter
                        // screen opens.
                        headerAdapter.setSelected(position);
                        ContestCategoryModel contestCategoryModel = contestCategoryModels.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("DATA", String.valueOf(contestCategoryModel.getId()));
                        bundle.putString("DATA1", contestCategoryModel.getName());
                        bundle.putString("DATA2", contestCategoryModel.getImage());
                        bundle.putString("DATA3", contestCategoryModel.getDiscount_image());
                        bundle.putInt("DATA4", contestCategoryModel.getDiscount_image_width());
                        bundle.putInt("DATA5", contestCategoryModel.getDiscount_image_height());
                        bundle.putString("DATA6", contestCategoryModel.getDescription());
                        bundle.putBoolean("DATA7", contestCategoryModel.isDiscounted());
                        // DATA8 is 2 here, the same value the ll_contest_size button sends, while
                        // ll_enter_free sends 1.
                        bundle.putInt("DATA8", 2);
                        bundle.putBoolean("DATA9", contestCategoryModel.isCancelAdjutDescriptionAvl());
                        // Takes the team type from the category's first contest, so this expects
                        // every category to contain at least one contest; get(0) on an empty
                        // contest list throws.
                        bundle.putString("TEAM_TYPE", contestCategoryModel.getContests().get(0).getTeam_type());
                        goToContestFilterActivity(bundle);

                }
            }
        });
    }

    private void initializeRecyclerView(List<ContestCategoryModel> contestModels) {

        // The adapter is subclassed inline to supply layout hooks that depend on this fragment's
        // views.
        adapter = new ContestCategoryAdapter(getActivity(), contestModels) {
            @Override
            public int getLastItemBottomMargin() {
                // Gives the last item a bottom margin equal to the create-team button's height
                // plus 20 dp in pixels. For example, a 150 px button on a screen where 20 dp is 60
                // px gives 210 px. Before the button is first laid out its height is 0, so the
                // margin is just the 20 dp.
                return tv_create_new_team.getHeight() + DeviceScreenUtil.getInstance().convertDpToPixel(20F);
            }

            @Override
            public boolean isShowViewMoreOption() {
                // The view-more option is requested for every category, while isViewMoreEnable
                // below returns false for every contest type id.
                return true;
            }

            @Override
            public boolean isViewMoreEnable(long contestTypeId) {
                return false;
            }
        };

        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setNestedScrollingEnabled(true);


        recycler_view.setAdapter(adapter);
        // Child clicks arrive with the category index as groupPosition and the contest index
        // within that category as childPosition. The whole switch sits in a try whose catch is
        // empty, so any exception in a branch ends the click with no further effect.
        new ItemClickSupport(recycler_view) {
            @Override
            public void onChildItemClicked(RecyclerView recyclerView, int groupPosition, int childPosition, View view) {
                try {
                    switch (view.getId()) {
                        case R.id.ll_teams_win:
                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel teamsInContestWin = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // With getTotal_winners() equal to 3, this builds the text "3 teams
                            // wins in this contest".
                            showTobeEarnTooltip(view, teamsInContestWin.getTotal_winners() + " teams wins in this contest");
                            break;
                        case R.id.ll_winners_count:
                        case R.id.ll_wining:
                            ContestModel contestModel1 = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // The winner breakup dialog opens only when the contest has at least
                            // one winner; it receives the match contest id and the total price.
                            if (contestModel1.getTotal_winners() > 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA", contestModel1.getMatch_contest_id());
                                bundle.putDouble("DATA1", contestModel1.getTotal_price());
                                goToContestWinnerBreakup(bundle);
                            }
                            break;
                        case R.id.ll_sbbonus_lay:
                            ContestModel contestModel6 = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            if (contestModel6.getStagger_bonus() != null) {
                                // Copies the contest's entry-fee text into the contest's own bonus
                                // object, because the dialog receives only that object.
                                contestModel6.getStagger_bonus().setEntryFee(contestModel6.getEntryFeesText());
                                goToContestStaggerBonus(contestModel6.getStagger_bonus());
                            }
                            break;
                        case R.id.ll_join:

                            ContestModel contestModel4 = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // Both halves require isMultiContestAllowed() to be false, so the
                            // check reduces to this: when multi-contest is off, stop if the
                            // contest is full or no more joins are available. A multi-contest
                            // contest skips both checks.
                            if ((!contestModel4.isMultiContestAllowed() && contestModel4.isContestFull()) || (!contestModel4.isMultiContestAllowed() && !contestModel4.isMoreJoinAvailable())) {
                                return;
                            }
                            // A further availability rule is checked by the host activity; when it
                            // returns false, nothing opens.
                            if (!((AppBaseActivity) getActivity()).checkContestJoinAvailable(contestModel4)) {
                                return;
                            }
                            // The team count was written into the host by the last contest
                            // response. With 0 teams the user creates one first, and the result
                            // comes back as request 103; otherwise they choose an existing team
                            // under request 104.
                            if (((ContestActivity1) getActivity()).getMy_team_size() == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA2", contestModel4.getMatch_contest_id());
                                bundle.putString("TEAM_TYPE", contestModel4.getTeam_type());
                                goToCreateTeamActivity(ContestsFragment.this, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA1", contestModel4.getMatch_contest_id());
                                // Sends the already-joined teams only when multi-contest is off,
                                // and an empty string otherwise.
                                bundle.putString("DATA2", contestModel4.isMultiContestAllowed() ? "" : contestModel4.getJoined_teams());
                                bundle.putBoolean("DATA9", contestModel4.isMultiTeamAllowed());
                                bundle.putString("TEAM_TYPE", contestModel4.getTeam_type());
                                goToChooseTeamActivity(ContestsFragment.this, bundle);
                            }
                            break;


                        case R.id.tv_first_prize:
                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel firstPrizeModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // For example, a currency_symbol of "$" and a first-place breakup of
                            // 500 give "First Prize = $500".
                            String text2 = "First Prize" + " = " + currency_symbol + firstPrizeModel.getFirst_winning_breakup();
                            showTobeEarnTooltip(view, text2);
                            break;
                        case R.id.tv_single_multi_text:
                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel7 = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // Always uses the plural "entries"; tv_single_multi below picks
                            // singular or plural from isMultiTeamAllowed().
                            String entryString = "Max " + contestModel7.getPer_user_team_allowed() + " entries allowed\nin this contest";
                            showTobeEarnTooltip(view, entryString);
                            break;
                        case R.id.tv_single_multi:
                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // With a per-user limit of 6 and multiple teams allowed, the text is
                            // "Max 6 entries allowed\nin this contest"; otherwise it uses the word
                            // "entry".
                            if (contestModel.isMultiTeamAllowed()) {
                                String entryString1 = "Max " + contestModel.getPer_user_team_allowed() + " entries allowed\nin this contest";
                                showTobeEarnTooltip(view, entryString1);
                            } else {
                                String entryString1 = "Max " + contestModel.getPer_user_team_allowed() + " entry allowed\nin this contest";
                                showTobeEarnTooltip(view, entryString1);
                            }
                            break;
                        case R.id.tv_confirm_win:
                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel5 = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            // A confirmed contest gets one message. An unconfirmed one gets the
                            // prize-pool message only when compression is allowed, and no text at
                            // all otherwise.
                            if (contestModel5.isConfirmWin()) {
                                String confirmWinString = "Confirmed Contest";
                                showTobeEarnTooltip(view, confirmWinString);
                            } else {
                                if (contestModel5.isCompressionAllow()) {
                                    String confirmWinString = "Prize Pool will depend on how many spots are filled";
                                    showTobeEarnTooltip(view, confirmWinString);
                                }
                            }

                            break;
                        case R.id.iv_contest_share:
                            if (getActivity() == null) {
                                return;
                            }
                            ContestModel contestModel2 = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            Bundle bundle = new Bundle();
                            // The share dialog receives the match contest id as a string, not as a
                            // long.
                            bundle.putString("DATA", String.valueOf(contestModel2.getMatch_contest_id()));
                            goToSharePrivateContestDialog(bundle);
                            break;
                        default:
                            // Any other tapped view inside a contest item opens the detail screen.
                            // DATA2 carries this class's simple name, "ContestsFragment", to
                            // identify the screen it was opened from.
                            ContestModel contestModel3 = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                            Bundle bundle1 = new Bundle();
                            bundle1.putLong("DATA1", contestModel3.getMatch_contest_id());
                            bundle1.putString("DATA2", ContestsFragment.this.getClass().getSimpleName());
                            goToContestDetailActivity(bundle1);
                            break;
                    }
                } catch (Exception ignored) {

                }


            }
        }.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                // Group-level clicks are handled outside the try above. Only the view-more link
                // acts, and it builds the same filter bundle as a header tap.
                switch (v.getId()) {

                    case R.id.tv_view_more:
                        ContestCategoryModel contestCategoryModel = contestCategoryModels.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("DATA", String.valueOf(contestCategoryModel.getId()));
                        bundle.putString("DATA1", contestCategoryModel.getName());
                        bundle.putString("DATA2", contestCategoryModel.getImage());
                        bundle.putString("DATA3", contestCategoryModel.getDiscount_image());
                        bundle.putInt("DATA4", contestCategoryModel.getDiscount_image_width());
                        bundle.putInt("DATA5", contestCategoryModel.getDiscount_image_height());
                        bundle.putString("DATA6", contestCategoryModel.getDescription());
                        bundle.putBoolean("DATA7", contestCategoryModel.isDiscounted());
                        bundle.putInt("DATA8", 2);
                        bundle.putBoolean("DATA9", contestCategoryModel.isCancelAdjutDescriptionAvl());
                        // As in the header click, this needs the category to have at least one
                        // contest.
                        bundle.putString("TEAM_TYPE", contestCategoryModel.getContests().get(0).getTeam_type());
                        goToContestFilterActivity(bundle);
                        break;
                }
            }
        });
    }

    private void goToContestStaggerBonus(ContestStaggerBonusModel staggerBonusModel) {
        // The dialog gets an empty bundle, and its data is passed through the setter instead. It
        // is shown on this fragment's child fragment manager.
        Bundle bundle = new Bundle();
        StaggerBonusDialog dialog = StaggerBonusDialog.getInstance(bundle);
        dialog.setContestStaggerBonusModel(staggerBonusModel);
        dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * go to Create  team activity
     */
    public void goToCreateTeamActivity(Fragment fragment, Bundle bundle) {
        // If the given fragment is detached, nothing opens; if it is null, this fragment launches
        // the screen itself. In both launching cases the result returns under request code 103 to
        // the launching fragment's onActivityResult.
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

        // Replaces the default transition with alpha fades, as every navigation method in this
        // class does.
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToSharePrivateContestDialog(Bundle bundle) {
        // Unlike the winner breakup and stagger bonus dialogs, this one is shown on the host
        // activity's fragment manager from getFm().
        SharePrivateContestDialog dialog = SharePrivateContestDialog.getInstance(bundle);
        if (isFinishing()) {
            return;
        }
        dialog.show(((AppBaseActivity) getActivity()).getFm(), dialog.getClass().getSimpleName());
    }

    /**
     * go to choose team activity
     */
    public void goToChooseTeamActivity(Fragment fragment, Bundle bundle) {
        // A null fragment cancels the launch. The result returns under request code 104 to the
        // given fragment.
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ChooseTeamActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 104);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestWinnerBreakup(Bundle bundle) {
        // Shown on the child fragment manager, so it is tied to this fragment's lifecycle.
        WinnerBreakupDialog dialog = WinnerBreakupDialog.getInstance(bundle);
        dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void goToContestDetailActivity(Bundle bundle) {
        // Extras are attached only when a bundle is given; the only caller in this class always
        // passes one.
        Intent intent = new Intent(getActivity(), ContestDetailActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestFilterActivity(Bundle bundle) {
        // Every caller in this class passes a bundle containing DATA, DATA8 and TEAM_TYPE.
        Intent intent = new Intent(getActivity(), ContestFilterActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void updateNoDataView() {
        // Reads the count from the adapter, so this must run after the adapter has been rebuilt
        // for the new list. With no data, the empty-state view replaces the filter bar.
        if (adapter.getDataCount() == 0) {
            updateViewVisibitity(ll_no_item, View.VISIBLE);
            updateViewVisibitity(ll_filter_lay, View.GONE);
        } else {
            updateViewVisibitity(ll_no_item, View.GONE);
            updateViewVisibitity(ll_filter_lay, View.VISIBLE);
        }
    }

    private void setCreateTeamButton() {
        if (getMatchModel() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // With 2 teams against a match limit of 6 the button shows; at 6 of 6 it hides. This
        // relies on the team count written into the host just before it is called.
        if (((ContestActivity1) getActivity()).getMy_team_size() < getMatchModel().getMatch_limit()) {
            updateViewVisibitity(tv_create_new_team, View.VISIBLE);
        } else {
            updateViewVisibitity(tv_create_new_team, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // ll_enter_invite_code and ll_create_private_contest both open the invite screen with DATA
        // false. ll_create_contest and ll_join_contest both open the create-contest screen.
        switch (v.getId()) {
            case R.id.ll_enter_invite_code:
                if (getActivity() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("DATA", false);
                TeamSettingModel typemodel = getSelectedTeamSetting();
                // When no team setting is available, "TS1" is sent as the team type key.
                bundle.putString("TEAM_TYPE", typemodel != null ? typemodel.getTS_KEY() : "TS1");
                ((AppBaseActivity) getActivity()).goToContestInviteActivity(bundle);
                break;

            case R.id.ll_create_contest:
                if (getActivity() == null) {
                    return;
                }
                goToCreateContestActivity(new Bundle());
                break;
            case R.id.ll_enter_free:
                Bundle bundle1 = new Bundle();
                // Both filter shortcuts send DATA "0" instead of a category id and differ only in
                // DATA8: 1 here, 2 for ll_contest_size.
                bundle1.putString("DATA", "0");
                bundle1.putInt("DATA8", 1);
                TeamSettingModel typemodel1 = getSelectedTeamSetting();
                bundle1.putString("TEAM_TYPE", typemodel1 != null ? typemodel1.getTS_KEY() : "TS1");
                goToContestFilterActivity(bundle1);
                break;
            case R.id.ll_contest_size:
                Bundle bundle2 = new Bundle();
                bundle2.putString("DATA", "0");
                bundle2.putInt("DATA8", 2);
                TeamSettingModel typemodel2 = getSelectedTeamSetting();
                bundle2.putString("TEAM_TYPE", typemodel2 != null ? typemodel2.getTS_KEY() : "TS1");
                goToContestFilterActivity(bundle2);
                break;
            case R.id.ll_join_contest:
                if (getActivity() == null) {
                    return;
                }
                goToCreateContestActivity(new Bundle());
                break;
            case R.id.ll_create_private_contest:
                Bundle bundle5 = new Bundle();
                bundle5.putBoolean("DATA", false);
                TeamSettingModel typemodel5 = getSelectedTeamSetting();
                bundle5.putString("TEAM_TYPE", typemodel5 != null ? typemodel5.getTS_KEY() : "TS1");
                ((AppBaseActivity) getActivity()).goToContestInviteActivity(bundle5);
                break;
            case R.id.tv_create_new_team:
                if (getActivity() == null) {
                    return;
                }
                Bundle bundle3 = new Bundle();
                TeamSettingModel typemodel4 = getSelectedTeamSetting();
                bundle3.putString("TEAM_TYPE", typemodel4 != null ? typemodel4.getTS_KEY() : "TS1");
                // The result of this launch returns as request 103, the same as the join path with
                // no teams. It opens the confirmation dialog only when the returned extras contain
                // the contest and team ids.
                goToCreateTeamActivity(this, bundle3);
                break;

        }
    }

    private void showCreateContestDialog() {
        // Created with a null bundle. The listener handles two view ids and dismisses the dialog
        // after any click.
        CreateInviteContestDialog dialog = CreateInviteContestDialog.getInstance(null);
        dialog.setCreateInviteContestListener(new CreateInviteContestDialog.CreateInviteContestListener() {
            @Override
            public void onClick(int viewId) {
                if (viewId == R.id.ll_enter_invite_code) {
                    if (getActivity() == null) {
                        return;
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("DATA", false);
                    TeamSettingModel typemodel = getSelectedTeamSetting();
                    bundle2.putString("TEAM_TYPE", typemodel == null ? "TS1" : typemodel.getTS_KEY());
                    ((AppBaseActivity) getActivity()).goToContestInviteActivity(bundle2);
                } else if (viewId == R.id.ll_create_contest) {
                    if (getActivity() == null) {
                        return;
                    }
                    goToCreateContestActivity(new Bundle());
                }
                // Dismisses for every view id, including ids the two branches above do not handle.
                dialog.dismiss();
            }
        });
        // The listener is attached before this check, but a finishing host skips showing the
        // dialog.
        if (isFinishing()) {
            return;
        }
        dialog.show(getChildFm(), dialog.getClass().getSimpleName());
    }

    public void goToCreateContestActivity(Bundle bundle) {
        TeamSettingModel typemodel = getSelectedTeamSetting();
        // Adds TEAM_TYPE to the caller's bundle itself; every caller here passes a fresh bundle.
        bundle.putString("TEAM_TYPE", typemodel == null ? "TS1" : typemodel.getTS_KEY());
        Intent intent = new Intent(getActivity(), CreateContestActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }


    public void getMatchContest() {
        // Returns without showing the spinner when no match is selected or no request helper is
        // available. The spinner is shown only after both checks pass.
        if (getMatchModel() == null)
            return;
        WebRequestHelper webRequestHelper = getWebRequestHelper();
        if (webRequestHelper == null)
            return;
        showRefreshing();
        TeamSettingModel typemodel = getSelectedTeamSetting();
        // Sends the match's record id, its match id and the team type key, which may be null. The
        // response comes back to this fragment as request 10.
        webRequestHelper.getMatchContest(getMatchModel().getId(), getMatchModel().getMatch_id(), typemodel == null ? null : typemodel.getTS_KEY(), this);
    }

    @Override
    public void onWebRequestPreResponse(WebRequest webRequest) {
        super.onWebRequestPreResponse(webRequest);
        // Responses with HTTP status 401 or 412 skip this fragment's parsing.
        if (webRequest.getResponseCode() == 401) {
            return;
        }
        if (webRequest.getResponseCode() == 412) {
            return;
        }
        // 10: match contest list request
        if (10 == webRequest.getWebRequestId()) {
            // handleMatchContestResponse reads this object back through the no-argument
            // getResponsePojo() and casts it. Request 10 therefore depends on the parsed object
            // being stored here; when parsing yields null, nothing is stored.
            MatchContestResponseModel webResponse = webRequest.getResponsePojo(MatchContestResponseModel.class);
            if (webResponse != null) {
                webRequest.setResponsePojo(webResponse);
            }

        }

    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // 16: join contest request
        if (16 == webRequest.getWebRequestId()) {
            // The progress bar for a join is dismissed before the status checks, so it is cleared
            // even for 401 and 412 responses.
            dismissProgressBar();
        }
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401) {
            return;
        }
        if (webRequest.getResponseCode() == 412) {
            return;
        }
        switch (webRequest.getWebRequestId()) {

            case 10:
                // The swipe spinner is stopped only for request 10 responses that pass the status
                // checks.
                hideRefreshing();
                handleMatchContestResponse(webRequest);
                break;
            case 16:
                handleCustomerJoinContestResponse(webRequest);
                break;
        }

    }

    private void handleMatchContestResponse(WebRequest webRequest) {
        // Unlike the join response, this uses the object stored in onWebRequestPreResponse rather
        // than parsing again.
        MatchContestResponseModel webResponse = (MatchContestResponseModel) webRequest.getResponsePojo();
        if (webResponse == null) {
            return;
        }
        if (!webResponse.isError()) {
            if (getActivity() == null) {
                return;
            }
            MatchContestResponseModel.DetailBean detailBean = webResponse.getDetail();
            if (getActivity() == null || detailBean == null) {
                return;
            }
            ((ContestActivity1) getActivity()).setMy_contest_size(detailBean.getTotal_joined_contest());
            ((ContestActivity1) getActivity()).setMy_team_size(detailBean.getTotal_teams());
            // Replaces the list field, so click handlers see the new list on their next click.
            // Both adapters are then rebuilt around this same list.
            contestCategoryModels = webResponse.getData();
            initializeHeaderRecyclerView(contestCategoryModels);
            headerAdapter.notifyDataSetChanged();
            initializeRecyclerView(contestCategoryModels);
            adapter.notifyDataSetChanged();
            // Runs after the list adapter is rebuilt, so the empty check sees the new data.
            updateNoDataView();
            setCreateTeamButton();
        } else {
            if (isFinishing()) {
                return;
            }
            // The server's error message is shown only while the host is not finishing.
            showErrorMsg(webResponse.getMessage());
        }
    }

    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        // Parses with an explicit class, because onWebRequestPreResponse stores a parsed object
        // only for request 10.
        CustomerJoinContestResponseModel webResponse = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);

        if (webResponse == null) {
            return;
        }
        if (!webResponse.isError()) {
            if (getActivity() == null) {
                return;
            }
            CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel = webResponse.getData();
            if (preJoinedModel == null) {
                return;
            }

            UserModel userModel = getUserModel();
            // Any positive need_pay, say 25, takes the low-balance branch and skips the success
            // steps. A need_pay of 0 continues to the success path.
            if (preJoinedModel.getNeed_pay() > 0) {
                if (preJoinedModel.getWallet() != null && userModel != null) {
                    // Stores the wallet from the server on the user model and persists it through
                    // the host before the add-cash step.
                    userModel.setWallet(preJoinedModel.getWallet());
                    ((AppBaseActivity) getActivity()).updateUserInPrefs();
                }
                try {
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null) {
                        // Calls the listener set in openConfirmJoinContest, which closes the
                        // dialog and opens add cash under request 106. Any exception from this
                        // call is swallowed.
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(preJoinedModel);
                    }
                } catch (Exception ignored) {
                }
                return;
            }

            showCustomToast(webResponse.getMessage());

            try {
                if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null && confirmationJoinContestDialog.getDialog().isShowing()) {
                    // Closes the confirmation dialog only if it still exists and is showing.
                    confirmationJoinContestDialog.dismiss();
                }
            } catch (Exception ignored) {
            }
            if (webResponse.getData() != null && webResponse.getData().getWallet() != null && userModel != null) {
                userModel.setWallet(webResponse.getData().getWallet());
                ((AppBaseActivity) getActivity()).updateUserInPrefs();
            }
            // Refetches the list so the joined state and counts reflect the new entry.
            getMatchContest();
            if (getActivity() == null) {
                return;
            }
            ((AppBaseActivity) getActivity()).showCongratulationDialog(false);
            ((AppBaseActivity) getActivity()).showRewardReceivedDialog(webResponse.getContestRewards());

        } else {
            if (getActivity() == null) {
                return;
            }
            // A server error shows its message only while the fragment is attached.
            showErrorMsg(webResponse.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // create team
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = null;
                    if (data != null && data.getExtras() != null) {
                        bundle = data.getExtras();
                        // Missing ids default to -1, which openConfirmJoinContest treats as "no
                        // contest or team" and ignores. The URL and code extras are read but not
                        // used further here.
                        long joined_contest_id = bundle.getLong("DATA2", -1);
                        long joined_team_id = bundle.getLong("DATA1", -1);
                        String contest_url = bundle.getString("DATA4", "");
                        String entry_fees = bundle.getString("DATA5", "");
                        String constest_join_code = bundle.getString("DATA6", "");
                        String contest_profit_url = bundle.getString("DATA7", "");
                        String match_contest_code = bundle.getString("DATA8", "");
                        // Opens the confirmation when isValidString rejects either the entry fee
                        // or the join code.
                        if (!isValidString(entry_fees) || !isValidString(constest_join_code)) {
                            openConfirmJoinContest(entry_fees, joined_contest_id, joined_team_id);
                        }
                    }

                }
                break;
            // choose team
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    if (getActivity() == null) {
                        return;
                    }
                    ((AppBaseActivity) getActivity()).showCongratulationDialog(false);

                    Bundle bundle = null;
                    if (data != null) {
                        try {
                            bundle = data.getExtras();
                            if (bundle != null) {
                                String join_reward = bundle.getString("DATA_REWARD", "");
                                if (isValidString(join_reward)) {
                                    Gson gson = new Gson();
                                    // The TypeToken keeps the generic element type, so that Gson
                                    // can build a List of RewardModel from the JSON array.
                                    Type type = new TypeToken<List<RewardModel>>() {
                                    }.getType();
                                    List<RewardModel> rewards = gson.fromJson(join_reward, type);
                                    ((AppBaseActivity) getActivity()).showRewardReceivedDialog(rewards);
                                }
                            }
                        } catch (Exception ex) {
                            // A malformed reward string is logged, and no reward dialog is shown.
                            ex.printStackTrace();
                        }
                    }

                }
                break;
            // add cash
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle1 = data.getExtras();
                        // The add-cash screen returns the contest id in DATA, the team id in DATA1
                        // and the fee in DATA2. The dialog is then reopened with them, continuing
                        // the join after payment.
                        long joined_contest_id = bundle1.getLong("DATA", -1);
                        long joined_team_id = bundle1.getLong("DATA1", -1);
                        String entry_fees = bundle1.getString("DATA2", "");
                        openConfirmJoinContest(entry_fees, joined_contest_id, joined_team_id);
                    }
                }
                break;
        }
    }

    private void openConfirmJoinContest(String entry_fees, long joined_contest_id, long joined_team_id) {
        // Both ids must be present. The -1 defaults from onActivityResult end the flow here.
        if (joined_contest_id == -1 || joined_team_id == -1) {
            return;
        }
        Bundle bundle2 = new Bundle();
        bundle2.putLong("DATA", joined_contest_id);
        bundle2.putString("DATA4", entry_fees);
        // The team id is passed to the dialog as a string, while the contest id stays a long.
        bundle2.putString("DATA3", String.valueOf(joined_team_id));
        // Kept in the field so that handleCustomerJoinContestResponse can reach this dialog's
        // listener and dismiss it.
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle2);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int multipleContestCount) {
                // The count chosen in the dialog goes straight into the join request.
                callJoinContest(entry_fees, joined_contest_id, joined_team_id, multipleContestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                // Closes the dialog before the attach check, so a detached fragment ends with the
                // dialog closed and no add-cash screen.
                confirmationJoinContestDialog.dismiss();
                Bundle bundle1 = new Bundle();
                // The pre-join data is serialised to JSON with Gson, so it can travel in the
                // bundle to the add-cash screen.
                bundle1.putString("DATA", new Gson().toJson(preJoinedModel));
                bundle1.putLong("DATA1", joined_team_id);
                bundle1.putLong("DATA2", joined_contest_id);
                bundle1.putString("DATA3", entry_fees);
                if (getActivity() == null) {
                    return;
                }
                ((AppBaseActivity) getActivity()).goToAddCashActivity(ContestsFragment.this, bundle1, 106);
            }
        });
        confirmationJoinContestDialog.show(getChildFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    ///join contest
    private void callJoinContest(String entry_fees, long match_contest_id, long team_id, int multipleContestCount) {
        // A null match stops the join before the progress bar is shown. Otherwise the progress bar
        // stays until onWebRequestResponse receives request 16.
        if (getMatchModel() == null) {
            return;
        }

        displayProgressBar(false);
        CustomerJoinContestRequestModel requestModel = new CustomerJoinContestRequestModel();
        // The request carries the team id as a string, and the match contest id and contest count
        // as numbers.
        requestModel.customer_team_id = String.valueOf(team_id);
        requestModel.match_unique_id = getMatchModel().getMatch_id();
        requestModel.match_contest_id = match_contest_id;
        requestModel.multipleContestCount = multipleContestCount;

        // The entry fee is sent only when isValidString accepts it.
        if (isValidString(entry_fees)) {
            requestModel.entry_fees = entry_fees;
        }
        getWebRequestHelper().customerJoinContest(requestModel, this);
    }

    private void showTobeEarnTooltip(View mView, String text) {
    }

}
