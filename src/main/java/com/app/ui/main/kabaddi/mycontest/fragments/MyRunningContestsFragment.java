/*
 * Shows the contests the user joined in the selected match as categories, each holding its
 * contests. The list is requested in initializeComponent and again each time the page is selected,
 * and only while the host is MyContestActivity. Each successful answer clears and refills
 * contestCategoryModels, which the adapter shares, and passes the joined-contest count to the
 * activity. A tap on a contest's winner views opens the breakup dialog when there are winners. Any
 * other tap opens ContestDetailActivity.
 */
package com.app.ui.main.kabaddi.mycontest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.ContestCategoryModel;
import com.app.model.ContestModel;
import com.app.model.MatchModel;
import com.app.model.TeamSettingModel;
import com.app.model.webresponsemodel.MatchContestResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.kabaddi.contest.adapter.ContestCategoryAdapter;
import com.app.ui.main.kabaddi.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.kabaddi.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.kabaddi.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * "Contests" page of the match centre: the contests the user joined in a live or finished match
 * (request 22). A contest opens its detail (leaderboard, stats); its prize pool, the winner
 * breakup.
 */
public class MyRunningContestsFragment extends AppBaseFragment
{
    RecyclerView recycler_view;
    LinearLayout ll_no_item;
    ContestCategoryAdapter adapter;
    /**
     * Final and shared with the adapter by reference. Answers clear and refill it in place, so the
     * adapter never needs a new list.
     */
    final List<ContestCategoryModel> contestCategoryModels = new ArrayList<>();

    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.fragment_my_contests;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        SwipeRefreshLayout swipe_layout = getView().findViewById(R.id.swipe_layout);
        // Pull-to-refresh is turned off, so reloads come from initializeComponent and
        // onPageSelected.
        swipe_layout.setEnabled(false);
        ll_no_item = getView().findViewById(R.id.ll_no_item);
        // The empty view starts hidden, and only ll_no_item is shown again later, after an answer.
        // The second message and the join button stay hidden.
        updateViewVisibitity(ll_no_item, View.GONE);
        updateViewVisibitity(getView().findViewById(R.id.tv_no_item2), View.GONE);
        updateViewVisibitity(getView().findViewById(R.id.tv_join_contest), View.GONE);
        recycler_view = getView().findViewById(R.id.recycler_view);
        adapter = new ContestCategoryAdapter(getActivity(), contestCategoryModels);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        new ItemClickSupport(recycler_view)
        {
            @Override
            public void onChildItemClicked(RecyclerView parent, int parentPosition, int childPosition, View v)
            {
                // parentPosition picks the category, and childPosition picks the contest inside
                // that category's list.
                ContestModel contestModel = contestCategoryModels.get(parentPosition).getContests().get(childPosition);
                // With 0 winners, a tap on the winner views falls through to the detail screen.
                // Otherwise the dialog gets the contest id as DATA and the total prize as DATA1.
                if ((v.getId() == R.id.ll_winners_count || v.getId() == R.id.ll_wining) && contestModel.getTotal_winners() > 0)
                {
                    Bundle bundle = new Bundle();
                    bundle.putLong("DATA", contestModel.getMatch_contest_id());
                    bundle.putDouble("DATA1", contestModel.getTotal_price());
                    WinnerBreakupDialog dialog = WinnerBreakupDialog.getInstance(bundle);
                    dialog.show(getChildFm(), dialog.getClass().getSimpleName());
                    return;
                }
                Intent intent = new Intent(getActivity(), ContestDetailActivity.class);
                intent.putExtra("DATA1", contestModel.getMatch_contest_id());
                // DATA2 gives the opening class's simple name alongside the contest id in DATA1.
                intent.putExtra("DATA2", MyRunningContestsFragment.this.getClass().getSimpleName());
                startActivity(intent);
            }
        };
        // The first load runs only after recycler_view and the adapter exist, because
        // getCustomerMatchContest sends nothing while recycler_view is null.
        getCustomerMatchContest();
    }

    @Override
    public void onPageSelected()
    {
        super.onPageSelected();
        getCustomerMatchContest();
    }

    private void getCustomerMatchContest()
    {
        // A page selection that comes before initializeComponent finds recycler_view null and
        // sends nothing. No request is sent unless the host is MyContestActivity.
        if (getMatchModel() == null || !(getActivity() instanceof MyContestActivity) || recycler_view == null)
        {
            return;
        }
        MyContestActivity activity = (MyContestActivity) getActivity();
        activity.showRefreshing();
        // The selected team setting's key is sent, or null when no setting is selected.
        TeamSettingModel teamSettingModel = activity.getSelectedTeamType();
        getWebRequestHelper().getCustomerMatchContest(getMatchModel().getId(), getMatchModel().getMatch_id(),
                teamSettingModel == null ? null : teamSettingModel.getTS_KEY(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // When the host is not MyContestActivity, including when getActivity is null after
        // detaching, the answer is dropped before the base class sees it.
        if (!(getActivity() instanceof MyContestActivity))
        {
            return;
        }
        MyContestActivity activity = (MyContestActivity) getActivity();
        // The refresh indicator is hidden only when this fragment is the current page.
        if (activity.getCurrentSelectedFragment() == this)
        {
            activity.hideRefreshing();
        }
        super.onWebRequestResponse(webRequest);
        // Answers with code 401 or 412 are left to the base class alone, and answers to requests
        // other than 22 are ignored here.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 22)
        {
            return;
        }
        MatchContestResponseModel responseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (responseModel == null)
        {
            return;
        }
        if (responseModel.isError())
        {
            showErrorMsg(responseModel.getMessage());
            return;
        }
        if (responseModel.getDetail() != null)
        {
            // The joined count comes from the detail block when one is present, even if the data
            // list is missing.
            activity.setMy_contest_size(responseModel.getDetail().getTotal_joined_contest());
        }
        contestCategoryModels.clear();
        if (responseModel.getData() != null)
        {
            contestCategoryModels.addAll(responseModel.getData());
        }
        adapter.notifyDataSetChanged();
        // The empty view follows the refilled list. Error answers return earlier and leave the
        // list and the empty view as they were.
        updateViewVisibitity(ll_no_item, contestCategoryModels.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
