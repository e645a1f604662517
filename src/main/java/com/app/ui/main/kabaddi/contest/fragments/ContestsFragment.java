/*
 * Shows the contests available for the currently selected match and runs the flow for joining one
 * of them. The list is fetched from the server on resume, when the pager selects this page, and on
 * swipe-to-refresh; each successful reply replaces the shared category list and rebuilds both
 * recycler views around it. Taps on contest cards go to team creation, team selection, filters,
 * detail screens or info dialogs. Joining goes through activity results: a created team (103) or a
 * top-up (106) opens a confirmation dialog. Confirming sends a join request; its reply either
 * refreshes the list or forwards a low-balance result to the dialog, which sends the user to add
 * cash.
 */
package com.app.ui.main.kabaddi.contest.fragments;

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
import com.app.ui.main.kabaddi.contest.ContestActivity1;
import com.app.ui.main.kabaddi.contest.adapter.ContestCategoryAdapter;
import com.app.ui.main.kabaddi.contest.adapter.ContestHeaderAdapter;
import com.app.ui.main.kabaddi.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.kabaddi.contest.contestfilter.ContestFilterActivity;
import com.app.ui.main.kabaddi.contest.fragments.createprivatecontest.CreateContestActivity;
import com.app.ui.main.kabaddi.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.kabaddi.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.kabaddi.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.kabaddi.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.kabaddi.myteam.createteam.CreateTeamActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.rest.WebRequestHelper;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment hosted by ContestActivity1; several methods cast getActivity() to that class to read
 * and write the user's team and contest counts.
 */
public class ContestsFragment extends AppBaseFragment
{
    /**
     * Adapter for the horizontal category strip. It is recreated on every successful fetch, so
     * never cache a reference to it across responses.
     */
    private ContestHeaderAdapter headerAdapter;
    private ContestCategoryAdapter adapter;
    private RecyclerView recycler_view, recycler_view_header;
    private LinearLayout ll_no_item;
    private NestedScrollView nested_scroll_view;
    private TextView tv_create_new_team;
    private SwipeRefreshLayout swipe_layout;
    private LinearLayout ll_join_contest, ll_create_private_contest;
    private LinearLayout ll_enter_free, ll_contest_size;
    private RelativeLayout ll_create_contest, ll_enter_invite_code;
    LinearLayout ll_filter_lay;
    /**
     * Category list shared by both adapters and every click handler. Click positions index
     * straight into it, so it must be the same list the adapters were built with.
     * handleMatchContestResponse keeps them in step by replacing the list and rebuilding both
     * adapters together.
     */
    List<ContestCategoryModel> contestCategoryModels = new ArrayList<>();

    /**
     * Read fresh from the application-wide selection on each call. A null result stops
     * getMatchContest, setCreateTeamButton and callJoinContest early.
     */
    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns null once the fragment is detached. Callers that build bundles fall back to "TS1"
     * for TEAM_TYPE, while getMatchContest sends null instead.
     */
    public TeamSettingModel getSelectedTeamSetting()
    {
        if(getActivity()!=null)
            return ((ContestActivity1) getActivity()).getSelectedTeamType();
        else
            return null;
    }

    /**
     * Kept in a field so the join-contest reply can reach the dialog that started it. A
     * low-balance reply is forwarded through the dialog's listener, and a successful reply
     * dismisses the dialog.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reuses the existing root view when the fragment already has one, so the hierarchy is not
        // inflated again. Otherwise the base class inflates getLayoutResourceId().
        if (getView() != null)
            return getView();

        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refetching on every resume keeps contest and team counts current after returning from
        // create-team, choose-team or add-cash screens.
        getMatchContest();
    }

    @Override
    public void onPageSelected()
    {
        super.onPageSelected();
        // The pager calls this when the page becomes visible, which triggers a second fetch path
        // alongside onResume.
        getMatchContest();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }


    @Override
    public int getLayoutResourceId()
    {
        return R.layout.fragment_contests;
    }


    @Override
    public void initializeComponent()
    {
        // Every lookup below dereferences getView(), so this must run only after the base class
        // has inflated the layout.
        super.initializeComponent();

        setupSwipeLayout();

        ll_filter_lay = (LinearLayout) getView().findViewById(R.id.ll_filter_lay);
        nested_scroll_view = (NestedScrollView) getView().findViewById(R.id.nested_scroll_view);
        recycler_view_header = (RecyclerView) getView().findViewById(R.id.recycler_view_header);
        // The header strip starts hidden, and the no-data view stays hidden until updateNoDataView
        // decides after the first response.
        updateViewVisibitity(recycler_view_header, View.GONE);
        recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);
        ll_no_item = (LinearLayout) getView().findViewById(R.id.ll_no_item);
        updateViewVisibitity(ll_no_item, View.GONE);
        ll_join_contest = (LinearLayout) getView().findViewById(R.id.ll_join_contest);
        ll_create_private_contest = (LinearLayout) getView().findViewById(R.id.ll_create_private_contest);

        // An empty list lets both adapters exist before the first response arrives;
        // handleMatchContestResponse swaps in the server data later.
        contestCategoryModels = new ArrayList<>();
        initializeHeaderRecyclerView(contestCategoryModels);
        initializeRecyclerView(contestCategoryModels);


        ll_enter_invite_code = (RelativeLayout) getView().findViewById(R.id.ll_enter_invite_code);
        ll_enter_invite_code.setOnClickListener(this);

        ll_create_contest = (RelativeLayout) getView().findViewById(R.id.ll_create_contest);
        ll_create_contest.setOnClickListener(this);

        tv_create_new_team = (TextView) getView().findViewById(R.id.tv_create_new_team);
        tv_create_new_team.setOnClickListener(this);
        // Stays hidden until setCreateTeamButton compares the user's team count with the match
        // limit.
        updateViewVisibitity(tv_create_new_team, View.GONE);
        ll_enter_free = (LinearLayout) getView().findViewById(R.id.ll_enter_free);
        ll_enter_free.setOnClickListener(this);
        ll_contest_size = (LinearLayout) getView().findViewById(R.id.ll_contest_size);
        ll_contest_size.setOnClickListener(this);

        ll_join_contest.setOnClickListener(this);
        ll_create_private_contest.setOnClickListener(this);
    }


    private void setupSwipeLayout()
    {
        swipe_layout =  getView().findViewById(R.id.swipe_layout);

        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);

        // Setup refresh listener which triggers new data loading
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                swipe_layout.setRefreshing(true);
                // Pulling down runs the same fetch as onResume. The spinner is cleared in
                // onWebRequestResponse when request id 10 comes back.
                getMatchContest();
            }
        });
    }

    /**
     * Null-checked because getMatchContest can be called before setupSwipeLayout has found the
     * view.
     */
    public void showRefreshing()
    {
        if(swipe_layout != null)
            swipe_layout.setRefreshing(true);
    }

    public void hideRefreshing()
    {
        if(swipe_layout != null)
            swipe_layout.setRefreshing(false);
    }


    /**
     * Creates a new adapter over the given list and attaches a fresh item-click listener. This
     * runs once at setup and again on each successful fetch.
     */
    private void initializeHeaderRecyclerView(List<ContestCategoryModel> categoryList)
    {
        headerAdapter = new ContestHeaderAdapter(getActivity(), categoryList);

        recycler_view_header.setLayoutManager(getHorizontalLinearLayoutManager());
        recycler_view_header.setNestedScrollingEnabled(true);
        recycler_view_header.setAdapter(headerAdapter);

        // click listener for item click of header recyclerview
        ItemClickSupport.addTo(recycler_view_header).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v)
            {
                // A tap on a category heading marks it selected and opens the filter screen for
                // that category. TEAM_TYPE is read from the first contest, so every category is
                // expected to have at least one contest.
                if (v.getId() == R.id.rl_heading)
                {
                    headerAdapter.setSelected(position);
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
                    bundle.putString("TEAM_TYPE", categoryModel.getContests().get(0).getTeam_type());
                    goToContestFilterActivity(bundle);
                }
            }
        });
    }

    private void initializeRecyclerView(List<ContestCategoryModel> contestList)
    {
        // Anonymous adapter subclass. The last card gets extra bottom margin equal to the
        // create-team button's height plus 20dp, so the floating button does not cover it. For
        // example, a 150px button with 20dp converting to 60px gives a 210px margin.
        adapter = new ContestCategoryAdapter(getActivity(), contestList)
        {
            @Override
            public int getLastItemBottomMargin()
            {
                return tv_create_new_team.getHeight() + DeviceScreenUtil.getInstance().convertDpToPixel(20);
            }

            @Override
            public boolean isShowViewMoreOption()
            {
                return true;
            }

            @Override
            public boolean isViewMoreEnable(long match_contest_category_id)
            {
                return false;
            }
        };


        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setAdapter(adapter);

        // click listener for item click of vertical recyclerview
        new ItemClickSupport(recycler_view)
        {
            @Override
            public void onChildItemClicked(RecyclerView parent, final int parentPosition, final int childPosition, View v)
            {
                // parentPosition is the category index in contestCategoryModels and childPosition
                // is the contest index inside that category. Each branch resolves the tapped
                // ContestModel from both indexes.
                final int id = v.getId();

                try
                {
                    switch (id)
                    {
                        case R.id.ll_join:
                        {
                            ContestModel model = contestCategoryModels.get(parentPosition).getContests().get(childPosition);

                            // When a user may enter this contest only once, a full contest or no
                            // remaining joins ends the tap silently. The activity-level
                            // availability check below then runs for every contest.
                            if(!model.isMultiContestAllowed())
                            {
                                if(model.isContestFull())
                                    return;
                                if (!model.isMoreJoinAvailable())
                                {
                                    return;
                                }
                            }

                            if(! ((AppBaseActivity) getActivity()).checkContestJoinAvailable(model))
                                return;

                            // A user with no teams is sent to create one first, under request 103.
                            // The created team comes back in onActivityResult, which can open the
                            // join confirmation.
                            if(((ContestActivity1) getActivity()).getMy_team_size()==0)
                            {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA2", model.getMatch_contest_id());
                                bundle.putString("TEAM_TYPE", model.getTeam_type());
                                goToCreateTeamActivity(ContestsFragment.this, bundle);
                            }
                            else
                            {
                                // A user who already has teams picks one under request 104. The
                                // joined-teams string is sent only for contests that allow a
                                // single entry per user; otherwise it is blank.
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA1", model.getMatch_contest_id());
                                bundle.putString("DATA2", (model.isMultiContestAllowed()) ? "" : model.getJoined_teams());
                                bundle.putBoolean("DATA9", model.isMultiTeamAllowed());
                                bundle.putString("TEAM_TYPE", model.getTeam_type());
                                goToChooseTeamActivity(ContestsFragment.this, bundle);

                            }
                        }
                        break;

                        case R.id.iv_contest_share:
                        {
                            if(getActivity() == null)
                                return;

                            ContestModel model = contestCategoryModels.get(parentPosition).getContests().get(childPosition);
                            Bundle bundle = new Bundle();
                            bundle.putString("DATA", String.valueOf(model.getMatch_contest_id()));
                            goToSharePrivateContestDialog(bundle);
                        }
                        break;

                        case R.id.tv_single_multi:
                        {
                            if(getActivity() == null)
                                return;

                            ContestModel model = contestCategoryModels.get(parentPosition).getContests().get(childPosition);

                            // The two messages differ only in "entries" versus "entry", chosen by
                            // whether the contest allows more than one team per user.
                            if(model.isMultiTeamAllowed())
                                showTobeEarnTooltip(v, "Max "+model.getPer_user_team_allowed()+" entries allowed\nin this contest");
                            else
                                showTobeEarnTooltip(v, "Max "+model.getPer_user_team_allowed()+" entry allowed\nin this contest");
                        }
                        break;

                        case R.id.tv_single_multi_text:
                        {
                            if(getActivity() == null)
                                return;

                            ContestModel model = contestCategoryModels.get(parentPosition).getContests().get(childPosition);
                            showTobeEarnTooltip(v, "Max "+model.getPer_user_team_allowed()+" entries allowed\nin this contest");
                        }
                        break;

                        case R.id.tv_first_prize:
                        {
                            if(getActivity() == null)
                                return;

                            ContestModel model = contestCategoryModels.get(parentPosition).getContests().get(childPosition);
                            // currency_symbol is inherited from the base fragment and is placed in
                            // front of the first-prize amount.
                            String strText = "First Prize = " + currency_symbol + model.getFirst_winning_breakup();
                            showTobeEarnTooltip(v, strText);
                        }
                        break;

                        case R.id.ll_winners_count:
                        case R.id.ll_wining:
                        {
                            ContestModel model = contestCategoryModels.get(parentPosition).getContests().get(childPosition);

                            // The breakup dialog opens only when the contest has at least one
                            // winner; with zero winners the tap does nothing.
                            if(model.getTotal_winners()>0)
                            {
                                Bundle bundle = new Bundle();
                                bundle.putLong("DATA", model.getMatch_contest_id());
                                bundle.putDouble("DATA1", model.getTotal_price());
                                goToContestWinnerBreakup(bundle);
                            }
                        }
                        break;

                        case R.id.ll_teams_win:
                        {
                            if(getActivity() == null)
                                return;

                            ContestModel model = contestCategoryModels.get(parentPosition).getContests().get(childPosition);
                            String strText = model.getTotal_winners()+" teams wins in this contest";
                            showTobeEarnTooltip(v, strText);
                        }
                        break;

                        case R.id.tv_confirm_win:
                        {
                            if(getActivity() == null)
                                return;

                            ContestModel model = contestCategoryModels.get(parentPosition).getContests().get(childPosition);

                            // Confirmed contests take priority over the compression message. A
                            // contest with neither flag shows no tooltip.
                            if(model.isConfirmWin())
                                showTobeEarnTooltip(v,"Confirmed Contest");
                            else if(model.isCompressionAllow())
                                showTobeEarnTooltip(v,"Prize Pool will depend on how many spots are filled");

                        }
                        break;

                        case R.id.ll_sbbonus_lay:
                        {
                            ContestModel model = contestCategoryModels.get(parentPosition).getContests().get(childPosition);
                            if(model.getStagger_bonus()!=null)
                            {
                                // Copies the card's entry-fee text into the bonus model, which is
                                // the object held in the shared list, before handing it to the
                                // dialog.
                                model.getStagger_bonus().setEntryFee(model.getEntryFeesText());
                                goToContestStaggerBonus(model.getStagger_bonus());
                            }
                        }
                        break;

                        default:
                        {
                            // Any other child view opens contest details. This class's simple name
                            // is passed as DATA2 so the detail screen knows which list opened it.
                            ContestModel model = contestCategoryModels.get(parentPosition).getContests().get(childPosition);
                            Bundle bundle = new Bundle();
                            bundle.putLong("DATA1", model.getMatch_contest_id());
                            bundle.putString("DATA2", ContestsFragment.this.getClass().getSimpleName());
                            goToContestDetailActivity(bundle);
                        }
                        break;
                    }
                }
                catch (Exception ex)
                {
                }
            }

        }.setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v)
            {
                // Row-level taps are acted on only for the "view more" control. They open the
                // filter screen with the same bundle layout the header strip uses.
                if (v.getId() == R.id.tv_view_more)
                {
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
                    bundle.putString("TEAM_TYPE", categoryModel.getContests().get(0).getTeam_type());
                    goToContestFilterActivity(bundle);
                }
            }
        });
    }

    private void showTobeEarnTooltip(View anchorView, String strText)
    {
    }

    /**
     * Shown on the child fragment manager, so the dialog belongs to this fragment rather than to
     * the activity.
     */
    private void goToContestStaggerBonus(ContestStaggerBonusModel contestStaggerBonusModel)
    {
        Bundle bundle = new Bundle();
        StaggerBonusDialog dialog = StaggerBonusDialog.getInstance(bundle);
        dialog.setContestStaggerBonusModel(contestStaggerBonusModel);
        dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
    }


    /**
     * When a fragment is given, the result goes to that fragment's onActivityResult under code
     * 103. Nothing starts if the activity is finishing or the given fragment is detached, even
     * though the intent has already been built.
     */
    public void goToCreateTeamActivity(Fragment fragment, Bundle bundle)
    {
        Intent intent = new Intent(getActivity(), CreateTeamActivity.class);
        intent.putExtras(bundle);

        if(isFinishing())
            return;

        if(fragment != null && fragment.getActivity() == null)
            return;

        if(fragment!=null)
            fragment.startActivityForResult(intent, 103);
        else
            startActivityForResult(intent, 103);

        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToSharePrivateContestDialog(Bundle bundle)
    {
        SharePrivateContestDialog dialog = SharePrivateContestDialog.getInstance(bundle);
        if(isFinishing())
            return;
        // Unlike the winner-breakup and stagger dialogs, this one is shown on the activity's
        // fragment manager.
        dialog.show(((AppBaseActivity)getActivity()).getFm(), dialog.getClass().getSimpleName());
    }

    /**
     * Does nothing without a fragment. The result arrives as request 104, and that path shows the
     * congratulation and reward dialogs.
     */
    public void goToChooseTeamActivity(Fragment fragment, Bundle bundle)
    {
        if(fragment==null)
            return;
        Intent intent = new Intent(getActivity(), ChooseTeamActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 104);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestWinnerBreakup(Bundle bundle)
    {
        WinnerBreakupDialog dialog = WinnerBreakupDialog.getInstance(bundle);
        dialog.show(getChildFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Uses a plain startActivity, so no result comes back to this fragment from the detail screen.
     */
    private void goToContestDetailActivity(Bundle bundle)
    {
        Intent intent = new Intent(getActivity(), ContestDetailActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void goToContestFilterActivity(Bundle bundle)
    {
        Intent intent = new Intent(getActivity(), ContestFilterActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Decided from the adapter's data count after each refresh. An empty list shows the no-item
     * view and hides the filter bar, and any data does the reverse.
     */
    private void updateNoDataView()
    {
        if (adapter.getDataCount() == 0)
        {
            updateViewVisibitity(ll_no_item, View.VISIBLE);
            updateViewVisibitity(ll_filter_lay, View.GONE);
        }
        else
        {
            updateViewVisibitity(ll_no_item, View.GONE);
            updateViewVisibitity(ll_filter_lay, View.VISIBLE);
        }
    }

    /**
     * Shows the create-team button only while the user's team count is below the match limit. For
     * example, 3 teams with a limit of 6 shows it, and 6 teams hides it. With no selected match,
     * the button keeps whatever state it had.
     */
    private void setCreateTeamButton()
    {
        if (getMatchModel() != null)
        {
            if(getActivity()==null)
                return;

            if (((ContestActivity1) getActivity()).getMy_team_size() < getMatchModel().getMatch_limit())
                updateViewVisibitity(tv_create_new_team, View.VISIBLE);
            else
                updateViewVisibitity(tv_create_new_team, View.GONE);
        }
    }


    /**
     * The two filter shortcuts open the filter screen with DATA "0" and DATA8 set to 1 or 2
     * respectively. They use the selected team type, or "TS1" when none is available.
     */
    @Override
    public void onClick(View v)
    {
        Bundle bundle;
        switch (v.getId())
        {
            case R.id.ll_enter_free:
            {
                bundle = new Bundle();
                bundle.putString("DATA", "0");
                bundle.putInt("DATA8",1);
                TeamSettingModel teamSettingModel = getSelectedTeamSetting();
                bundle.putString("TEAM_TYPE",teamSettingModel!=null?teamSettingModel.getTS_KEY():"TS1");

                goToContestFilterActivity(bundle);
            }
            break;

            case R.id.ll_contest_size:
            {
                bundle = new Bundle();
                bundle.putString("DATA", "0");
                bundle.putInt("DATA8",2);
                TeamSettingModel teamSettingModel = getSelectedTeamSetting();
                bundle.putString("TEAM_TYPE",teamSettingModel!=null?teamSettingModel.getTS_KEY():"TS1");

                goToContestFilterActivity(bundle);
            }
            break;

            // This button and ll_create_contest below both lead to CreateContestActivity with an
            // empty bundle.
            case R.id.ll_join_contest:
                if(getActivity() == null)
                    return;
                goToCreateContestActivity(new Bundle());
                break;

            case R.id.ll_create_private_contest:

                // The invite-code screen is opened through the host activity with DATA false plus
                // the team type. ll_enter_invite_code below builds the same bundle.
                bundle = new Bundle();
                bundle.putBoolean("DATA", false);
                TeamSettingModel teamSettingModel = getSelectedTeamSetting();
                bundle.putString("TEAM_TYPE",teamSettingModel!=null?teamSettingModel.getTS_KEY():"TS1");
                ((AppBaseActivity) getActivity()).goToContestInviteActivity(bundle);
                break;

            case R.id.tv_create_new_team:
                if(getActivity() == null)
                    return;
                bundle = new Bundle();
                TeamSettingModel teamSettingModel1 = getSelectedTeamSetting();
                bundle.putString("TEAM_TYPE",teamSettingModel1!=null?teamSettingModel1.getTS_KEY():"TS1");
                goToCreateTeamActivity(ContestsFragment.this,bundle);
                break;

            case R.id.ll_create_contest:

                if(getActivity() == null)
                    return;
                goToCreateContestActivity(new Bundle());
                break;

            case R.id.ll_enter_invite_code:

                if(getActivity() == null)
                    return;
                bundle = new Bundle();
                bundle.putBoolean("DATA", false);
                TeamSettingModel teamSettingModel2 = getSelectedTeamSetting();
                bundle.putString("TEAM_TYPE",teamSettingModel2!=null?teamSettingModel2.getTS_KEY():"TS1");
                ((AppBaseActivity) getActivity()).goToContestInviteActivity(bundle);
                break;

            default:
                break;
        }

    }

    private void showCreateContestDialog()
    {
        final CreateInviteContestDialog dialog = CreateInviteContestDialog.getInstance(null);
        dialog.setCreateInviteContestListener(new CreateInviteContestDialog.CreateInviteContestListener() {
            @Override
            public void onClick(int id) {

                if(id == R.id.ll_enter_invite_code)
                {
                    if(getActivity() == null)
                        return;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("DATA", false);
                    TeamSettingModel teamSettingModel = getSelectedTeamSetting();
                    bundle.putString("TEAM_TYPE",teamSettingModel!=null?teamSettingModel.getTS_KEY():"TS1");
                    ((AppBaseActivity) getActivity()).goToContestInviteActivity(bundle);
                }
                else if(id == R.id.ll_create_contest)
                {
                    if(getActivity() == null)
                        return;
                    Bundle bundle = new Bundle();
                    goToCreateContestActivity(bundle);
                }
                dialog.dismiss();
            }
        });
        if(isFinishing())
            return;
        dialog.show(getChildFm(), dialog.getClass().getSimpleName());
    }

    /**
     * Adds TEAM_TYPE to the caller's bundle in place, so the caller's bundle is changed, then
     * opens the create-contest screen.
     */
    public void goToCreateContestActivity(Bundle bundle)
    {
        TeamSettingModel teamSettingModel = getSelectedTeamSetting();
        bundle.putString("TEAM_TYPE",teamSettingModel!=null?teamSettingModel.getTS_KEY():"TS1");
        Intent intent = new Intent(getActivity(), CreateContestActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }


    /**
     * Does nothing when there is no selected match or no request helper; otherwise it shows the
     * refresh spinner and starts the fetch. This fragment is the callback, and the reply is
     * handled as request id 10.
     */
    public void getMatchContest()
    {
        if (getMatchModel() != null)
        {
            final WebRequestHelper helper = getWebRequestHelper();
            if (helper == null)
                return;

            showRefreshing();
            TeamSettingModel teamSettingModel1 = getSelectedTeamSetting();
            helper.getMatchContest(getMatchModel().getId(), getMatchModel().getMatch_id(), teamSettingModel1 == null ? null : teamSettingModel1.getTS_KEY(), this);
        }
    }

    @Override
    public void onWebRequestPreResponse(WebRequest webRequest)
    {
        super.onWebRequestPreResponse(webRequest);
        // Responses with codes 401 or 412 are left to the base class. For request 10, the body is
        // parsed into MatchContestResponseModel here and stored back, so
        // handleMatchContestResponse can cast getResponsePojo() directly.
        if ((webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)) {
        } else {
            switch (webRequest.getWebRequestId()) {
                case 10: {
                    MatchContestResponseModel responseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
                    if (responseModel != null) {
                        webRequest.setResponsePojo(responseModel);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // callJoinContest shows a progress bar, so it is dismissed for request 16 before anything
        // else. This happens even on 401 or 412 replies.
        if(webRequest.getWebRequestId()==16)
            dismissProgressBar();

        super.onWebRequestResponse(webRequest);

        // After the base class has seen a 401 or 412 reply, nothing more is handled here. That
        // includes hiding the refresh spinner for request 10.
        if ((webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412))
            return;


        switch (webRequest.getWebRequestId()) {
            case 10:
                hideRefreshing();
                handleMatchContestResponse(webRequest);
                break;

            case 16:
                handleCustomerJoinContestResponse(webRequest);
                break;

        }
    }

    /**
     * Ignores a missing body. An error reply shows its message. A success updates the host's
     * contest and team counts, replaces the list and refreshes the views; the team count is set
     * before setCreateTeamButton reads it.
     */
    private void handleMatchContestResponse(WebRequest webRequest)
    {
        final MatchContestResponseModel myResponse = (MatchContestResponseModel) webRequest.getResponsePojo();
        if(myResponse==null)
            return;

        if (!myResponse.isError())
        {
            if(getActivity() == null)
                return;

            MatchContestResponseModel.DetailBean detail = myResponse.getDetail();

            if(getActivity() == null || detail==null)
                return;
            ((ContestActivity1) getActivity()).setMy_contest_size(detail.getTotal_joined_contest());
            ((ContestActivity1) getActivity()).setMy_team_size(detail.getTotal_teams());

            // Both adapters are rebuilt rather than only notified, because they still hold the
            // previous list object that this assignment replaces.
            contestCategoryModels = myResponse.getData();
            initializeHeaderRecyclerView(contestCategoryModels);
            headerAdapter.notifyDataSetChanged();
            initializeRecyclerView(contestCategoryModels);
            adapter.notifyDataSetChanged();


            updateNoDataView();
            setCreateTeamButton();

        }
        else
        {
            if (isFinishing())
                return;
            showErrorMsg(myResponse.getMessage());
        }
    }

    /**
     * Handles the reply to callJoinContest. need_pay above zero means the balance was short: the
     * wallet is updated and the result goes to the dialog's lowBalance. Otherwise the join
     * succeeded and the user sees a toast, the dialog closes and the list refreshes.
     */
    private void handleCustomerJoinContestResponse(WebRequest webRequest)
    {
        final CustomerJoinContestResponseModel myResponse  = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if(myResponse==null)
            return;

        if (myResponse.isError() == false)
        {
            if(getActivity() == null)
                return;
            CustomerJoinContestResponseModel.PreJoinedModel data = myResponse.getData();
            if(data==null)
                return;

            UserModel userModel = getUserModel();

            // A positive need_pay leads, through the dialog listener set in
            // openConfirmJoinContest, to the add-cash screen under request 106.
            if (data.getNeed_pay()>0)
            {
                if (data.getWallet()!=null && userModel != null)
                {
                    userModel.setWallet(data.getWallet());
                    ((AppBaseActivity) getActivity()).updateUserInPrefs();
                }

                try
                {
                    if(confirmationJoinContestDialog!=null && confirmationJoinContestDialog.getDialog()!=null)
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(data);
                }
                catch (Exception ex)
                {

                }
            }
            else
            {
                showCustomToast(myResponse.getMessage());


                try
                {
                    if(confirmationJoinContestDialog!=null && confirmationJoinContestDialog.getDialog()!=null && confirmationJoinContestDialog.getDialog().isShowing())
                        confirmationJoinContestDialog.dismiss();
                }
                catch (Exception ex)
                {
                }

                // Saves the returned wallet to the stored user so balances shown elsewhere reflect
                // the entry fee just spent.
                if(myResponse.getData() != null && myResponse.getData().getWallet() != null && userModel != null)
                {
                    userModel.setWallet(myResponse.getData().getWallet());
                    ((AppBaseActivity) getActivity()).updateUserInPrefs();
                }

                // Refetching updates joined counts and each card's join availability after the
                // successful join.
                getMatchContest();


                if(getActivity() == null)
                    return;
                ((AppBaseActivity) getActivity()).showCongratulationDialog(false);
                ((AppBaseActivity) getActivity()).showRewardReceivedDialog(myResponse.getContestRewards());
            }
        }
        else
        {
            if(getActivity() == null)
                return;
            showErrorMsg(myResponse.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 103)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (data != null && data.getExtras() != null)
                {
                    Bundle bundle = data.getExtras();
                    // Missing ids default to -1, which openConfirmJoinContest treats as a reason
                    // to do nothing.
                    long contest_id = bundle.getLong("DATA2", -1L);
                    long my_team_id = bundle.getLong("DATA1", -1L);
                    String per_user_team_allowed = bundle.getString("DATA4", "");

                    String entry_fees = bundle.getString("DATA5", "");
                    String join_teams = bundle.getString("DATA6", "");
                    String team_type = bundle.getString("DATA7", "");
                    String isMultiContestAllowed = bundle.getString("DATA8", "");

                    // The confirmation opens only when at least one of the entry-fee and
                    // joined-teams strings fails isValidString. When both pass, this result does
                    // nothing further.
                    if (!isValidString(entry_fees) || !isValidString(join_teams))
                    {
                        openConfirmJoinContest(entry_fees, contest_id, my_team_id);
                    }
                }
            }
        }
        else if(requestCode == 104)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if(getActivity()==null)
                    return;

                ((AppBaseActivity) getActivity()).showCongratulationDialog(false);
                if(data != null)
                {
                    try
                    {
                        Bundle bundle = data.getExtras();
                        if(bundle != null)
                        {
                            String jsonReward = bundle.getString("DATA_REWARD","");
                            if(isValidString(jsonReward))
                            {
                                List<RewardModel> rewardList = new Gson().fromJson(jsonReward,new TypeToken<List<RewardModel>>(){}.getType());

                                ((AppBaseActivity) getActivity()).showRewardReceivedDialog(rewardList);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
        else if(requestCode == 106)
        {
            // Request 106 returns from add-cash with the same contest id, team id and fee that
            // lowBalance sent, so the confirmation reopens for another attempt.
            if (resultCode == Activity.RESULT_OK)
            {
                if (data != null && data.getExtras() != null)
                {
                    Bundle bundle = data.getExtras();
                    long contest_id = bundle.getLong("DATA", -1);

                    long my_team_id = bundle.getLong("DATA1", -1);
                    String entry_fees = bundle.getString("DATA2", "");
                    openConfirmJoinContest(entry_fees, contest_id, my_team_id);
                }
            }
        }
    }

    /**
     * Returns without a dialog if either id is -1. The dialog receives the contest id under DATA,
     * the team id as a string under DATA3 and the fee under DATA4; both listener callbacks reuse
     * these same values.
     */
    private void openConfirmJoinContest(String entry_fees, long contest_id, long my_team_id)
    {
        if (contest_id == -1L || my_team_id == -1L)
            return;

        Bundle bundle = new Bundle();
        bundle.putLong("DATA", contest_id);
        bundle.putString("DATA4", entry_fees);
        bundle.putString("DATA3", String.valueOf(my_team_id));
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener()
        {
            @Override
            public void onProceed(int multipleContestCount)
            {
                // multipleContestCount comes from the dialog and is passed unchanged into the join
                // request.
                callJoinContest(entry_fees, contest_id, my_team_id, multipleContestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                // The pre-join data is serialized to JSON for the add-cash screen. Contest id,
                // team id and fee travel with it so request 106 can rebuild the confirmation.
                confirmationJoinContestDialog.dismiss();

                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(preJoinedModel));
                bundle.putLong("DATA1", my_team_id);
                bundle.putLong("DATA2", contest_id);
                bundle.putString("DATA3", entry_fees);

                if(getActivity() == null)
                    return;

                ((AppBaseActivity) getActivity()).goToAddCashActivity(ContestsFragment.this, bundle,106);
            }

        });
        confirmationJoinContestDialog.show(getChildFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    /**
     * Sends the join request and shows a progress bar that onWebRequestResponse dismisses for
     * request 16. The team id is sent as a string, and the entry fee is set only when it passes
     * isValidString.
     */
    private void callJoinContest(String entry_fees, long match_contest_id, long my_team_id, int multipleContestCount)
    {
        if (getMatchModel() == null)
            return;

        displayProgressBar(false);
        CustomerJoinContestRequestModel joinContestRequestModel = new CustomerJoinContestRequestModel();
        joinContestRequestModel.customer_team_id = String.valueOf(my_team_id);
        joinContestRequestModel.match_unique_id = getMatchModel().getMatch_id();
        joinContestRequestModel.match_contest_id = match_contest_id;
        joinContestRequestModel.multipleContestCount = multipleContestCount;
        if (isValidString(entry_fees))
            joinContestRequestModel.entry_fees = entry_fees;

        getWebRequestHelper().customerJoinContest(joinContestRequestModel, this);
    }


}
