/*
 * Lists the contests the user joined in the selected match, grouped by category, inside a
 * MyContestActivity host. On resume and on page selection it sends one request with the match ids
 * and the host's selected team type. A reply with request id 22 replaces the whole category list,
 * pushes the joined-contest and team counts to the host, and shows or hides the empty view. Taps
 * are routed by the tapped view: the winner areas open a prize breakup dialog, and any other view
 * opens contest detail. The adapter and the click handler share one category list, so their
 * positions always agree.
 */
package com.app.ui.main.basketball.mycontest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.ContestCategoryModel;
import com.app.model.ContestModel;
import com.app.model.MatchModel;
import com.app.model.TeamSettingModel;
import com.app.model.webresponsemodel.MatchContestResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.basketball.contest.adapter.ContestCategoryAdapter;
import com.app.ui.main.basketball.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.basketball.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.app.ui.main.basketball.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Contests tab of the match centre: the contests the user joined for the live or finished match,
 * all of each category shown. A contest opens its detail (leaderboard, stats); the winners count
 * its prize breakup. The reply's counts go to the host's tabs.
 */
public class MyRunningContestsFragment extends AppBaseFragment {
    RecyclerView recycler_view;
    LinearLayout ll_no_item;
    ContestCategoryAdapter adapter;
    /**
     * Owned by this fragment and handed to the adapter by reference; it is cleared and refilled in
     * place, so the adapter never needs a new list.
     */
    final List<ContestCategoryModel> contestCategoryModels = new ArrayList<>();

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_my_contests;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view already built instead of inflating a second one, so the adapter and the
        // click support stay bound to the same views.
        if (getView() != null) {
            return getView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // Pull-to-refresh is turned off here; the host's indicator is driven through
        // showRefreshing and hideRefreshing instead.
        getView().findViewById(R.id.swipe_layout).setEnabled(false);
        recycler_view = getView().findViewById(R.id.recycler_view);
        ll_no_item = getView().findViewById(R.id.ll_no_item);
        // The empty view starts hidden and is shown only after a reply with no categories; its
        // second text and join button stay hidden on this tab.
        updateViewVisibitity(ll_no_item, View.GONE);
        updateViewVisibitity(getView().findViewById(R.id.tv_no_item2), View.GONE);
        updateViewVisibitity(getView().findViewById(R.id.tv_join_contest), View.GONE);
        adapter = new ContestCategoryAdapter(getActivity(), contestCategoryModels);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        new ItemClickSupport(recycler_view) {
            @Override
            public void onChildItemClicked(RecyclerView recyclerView, int groupPosition, int childPosition, View v) {
                // groupPosition picks the category and childPosition the contest inside it; both
                // index into contestCategoryModels.
                ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                Bundle bundle = new Bundle();
                if (v.getId() == R.id.ll_wining || v.getId() == R.id.ll_winners_count) {
                    // With zero winners a tap on the winnings or winners area does nothing; it
                    // does not fall through to the detail screen.
                    if (contestModel.getTotal_winners() > 0) {
                        bundle.putLong("DATA", contestModel.getMatch_contest_id());
                        bundle.putDouble("DATA1", contestModel.getTotal_price());
                        WinnerBreakupDialog dialog = WinnerBreakupDialog.getInstance(bundle);
                        dialog.show(getChildFm(), dialog.getClass().getSimpleName());
                    }
                } else {
                    bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                    // The detail screen gets the match contest id as DATA1 and this fragment's
                    // simple class name as DATA2.
                    bundle.putString("DATA2", MyRunningContestsFragment.this.getClass().getSimpleName());
                    Intent intent = new Intent(getActivity(), ContestDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on every resume and on every page selection; each reply rebuilds the list from
        // scratch.
        getCustomerMatchContest();
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        getCustomerMatchContest();
    }

    private void getCustomerMatchContest() {
        // Needs a selected match for the ids and a MyContestActivity host for the team type and
        // the spinner; without either, nothing is sent.
        if (getMatchModel() == null || !(getActivity() instanceof MyContestActivity)) {
            return;
        }
        MyContestActivity activity = (MyContestActivity) getActivity();
        activity.showRefreshing();
        TeamSettingModel teamSettingModel = activity.getSelectedTeamType();
        // A host with no selected team type sends null as the team key.
        getWebRequestHelper().getCustomerMatchContest(getMatchModel().getId(), getMatchModel().getMatch_id(),
                teamSettingModel == null ? null : teamSettingModel.getTS_KEY(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        if (!(getActivity() instanceof MyContestActivity)) {
            return;
        }
        MyContestActivity activity = (MyContestActivity) getActivity();
        // The spinner is stopped before any filtering, so it also stops for error codes and for
        // other request ids.
        activity.hideRefreshing();
        super.onWebRequestResponse(webRequest);
        // Only request 22 is this tab's contest list; 401 and 412 replies stop here after the base
        // class has seen them.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 22) {
            return;
        }
        MatchContestResponseModel responseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (responseModel == null) {
            return;
        }
        if (responseModel.isError()) {
            showErrorMsg(responseModel.getMessage());
            return;
        }
        // Counts go to the host only when the reply carries a detail block; otherwise the host
        // keeps its last values.
        if (responseModel.getDetail() != null) {
            activity.setMy_contest_size(responseModel.getDetail().getTotal_joined_contest());
            activity.setMy_team_size(responseModel.getDetail().getTotal_teams());
        }
        contestCategoryModels.clear();
        // A reply with null data still clears the list, so the empty view appears.
        if (responseModel.getData() != null) {
            contestCategoryModels.addAll(responseModel.getData());
        }
        adapter.notifyDataSetChanged();
        updateViewVisibitity(ll_no_item, contestCategoryModels.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
