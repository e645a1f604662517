/*
 * Lists the contests the user has joined in the selected match, grouped by category, inside
 * MyContestActivity. getCustomerMatchContest runs on setup and whenever the page is selected, and
 * each call sends request 22 with the match ids and the activity's team setting.
 * onWebRequestResponse replaces the list, updates the activity's joined-contest and team counts,
 * and toggles the empty view. Taps on a contest's winner views open its prize breakup, and other
 * taps open the contest detail screen. The host is cast to MyContestActivity, so the fragment has
 * to live in that activity.
 */
package com.app.ui.main.soccer.mycontest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.app.ui.main.soccer.contest.adapter.ContestCategoryAdapter;
import com.app.ui.main.soccer.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.soccer.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.soccer.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Contests" page of the match centre: the contests the user joined in the selected match
 * (request 22); a contest opens its detail, its winners its prize breakup.
 */
public class MyRunningContestsFragment extends AppBaseFragment
{
    RecyclerView recycler_view;
    LinearLayout ll_no_item;
    TextView tv_no_item, tv_no_item2, tv_join_contest;
    ContestCategoryAdapter adapter;
    /**
     * Shared by reference with the adapter, so after the adapter is made it is cleared and
     * refilled in place, never replaced.
     */
    List<ContestCategoryModel> contestCategoryModels = new ArrayList<>();

    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public MyContestActivity getMyContestActivity()
    {
        return (MyContestActivity) getActivity();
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
        ((SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout)).setEnabled(false);
        recycler_view = getView().findViewById(R.id.recycler_view);
        ll_no_item = getView().findViewById(R.id.ll_no_item);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        tv_no_item2 = getView().findViewById(R.id.tv_no_item2);
        tv_join_contest = getView().findViewById(R.id.tv_join_contest);
        // The empty view starts hidden and is shown only after a response with no contests. The
        // second line and the join button stay hidden in this fragment.
        updateViewVisibitity(ll_no_item, View.GONE);
        updateViewVisibitity(tv_no_item2, View.GONE);
        updateViewVisibitity(tv_join_contest, View.GONE);
        contestCategoryModels = new ArrayList<>();
        adapter = new ContestCategoryAdapter(getActivity(), contestCategoryModels);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        new ItemClickSupport(recycler_view)
        {
            @Override
            public void onChildItemClicked(RecyclerView recyclerView, int groupPosition, int childPosition, View view)
            {
                // groupPosition picks the category and childPosition the contest inside it.
                ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                Bundle bundle = new Bundle();
                if (view.getId() == R.id.ll_wining || view.getId() == R.id.ll_winners_count)
                {
                    // A contest with no winners ignores taps on these views rather than falling
                    // through to the detail screen.
                    if (contestModel.getTotal_winners() > 0)
                    {
                        // DATA holds the contest id and DATA1 the prize pool, the keys
                        // WinnerBreakupDialog reads.
                        bundle.putLong("DATA", contestModel.getMatch_contest_id());
                        bundle.putDouble("DATA1", contestModel.getTotal_price());
                        WinnerBreakupDialog dialog = WinnerBreakupDialog.getInstance(bundle);
                        dialog.show(getChildFm(), dialog.getClass().getSimpleName());
                    }
                    return;
                }
                // Here DATA1 carries the contest id and DATA2 this class's simple name for
                // ContestDetailActivity.
                bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                bundle.putString("DATA2", MyRunningContestsFragment.this.getClass().getSimpleName());
                startActivity(new Intent(getActivity(), ContestDetailActivity.class).putExtras(bundle));
            }
        };
        getCustomerMatchContest();
    }

    @Override
    public void onPageSelected()
    {
        getCustomerMatchContest();
    }

    private void getCustomerMatchContest()
    {
        // Skips the request before the views exist, so onPageSelected before initializeComponent
        // does nothing.
        if (recycler_view == null || getMatchModel() == null || getActivity() == null)
        {
            return;
        }
        // The spinner is shown only when this page is current, and the response hides it under the
        // same test.
        if (getMyContestActivity().getCurrentSelectedFragment() == this)
        {
            getMyContestActivity().showRefreshing();
        }
        TeamSettingModel teamSettingModel = getMyContestActivity().getSelectedTeamType();
        // A missing team setting is sent as null.
        getWebRequestHelper().getCustomerMatchContest(getMatchModel().getId(), getMatchModel().getMatch_id(),
                teamSettingModel == null ? null : teamSettingModel.getTS_KEY(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        if (getActivity() == null)
        {
            return;
        }
        // Hidden before any filtering, so every response to this fragment ends the refresh,
        // including errors and other requests.
        if (getMyContestActivity().getCurrentSelectedFragment() == this)
        {
            getMyContestActivity().hideRefreshing();
        }
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 22)
        {
            return;
        }
        MatchContestResponseModel responseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (responseModel == null || isFinishing())
        {
            return;
        }
        if (responseModel.isError())
        {
            showErrorMsg(responseModel.getMessage());
            return;
        }
        // The counts are updated only when the response has detail.
        if (responseModel.getDetail() != null)
        {
            getMyContestActivity().setMy_contest_size(responseModel.getDetail().getTotal_joined_contest());
            getMyContestActivity().setMy_team_size(responseModel.getDetail().getTotal_teams());
        }
        // Cleared even when data is null, so a reply with no data empties the list and shows the
        // empty view.
        contestCategoryModels.clear();
        if (responseModel.getData() != null)
        {
            contestCategoryModels.addAll(responseModel.getData());
        }
        adapter.notifyDataSetChanged();
        tv_no_item.setText("You have not joined a contest in this match");
        updateViewVisibitity(ll_no_item, contestCategoryModels.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
