/*
 * Lists the contests the user joined in the selected match, grouped into categories, for the team
 * setting picked on the host activity. initializeComponent wires the list and its click handling,
 * then calls onPageSelected. That call asks the host to show its refresh indicator and sends the
 * contest request. onWebRequestResponse refills contestCategoryModels in place, updates the host's
 * joined-contest count and toggles the empty message. Loading works only when the host is a
 * MyContestActivity; under any other activity no request is sent.
 */
package com.app.ui.main.cricket.mycontest.fragments;

import android.content.Intent;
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
import com.app.ui.main.cricket.contest.adapter.ContestCategoryAdapter;
import com.app.ui.main.cricket.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.cricket.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * "Contests" page of the match centre: the contests the user joined in this live or finished
 * match (request 22), for the team setting on show; a contest opens its detail and leaderboard.
 */
public class MyRunningContestsFragment extends AppBaseFragment {

    /**
     * The adapter and the click handler share this one list object, so it is cleared and refilled
     * but never replaced.
     */
    final List<ContestCategoryModel> contestCategoryModels = new ArrayList<>();
    RecyclerView recycler_view;
    LinearLayout ll_no_item;
    TextView tv_no_item;
    ContestCategoryAdapter adapter;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_my_contests;
    }

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns null under any other host, and onPageSelected then sends nothing.
     */
    MyContestActivity getMyContestActivity() {
        return getActivity() instanceof MyContestActivity ? (MyContestActivity) getActivity() : null;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        SwipeRefreshLayout swipe_layout = getView().findViewById(R.id.swipe_layout);
        // Pull-to-refresh is off here; the loading state is shown through the host's
        // showRefreshing and hideRefreshing.
        swipe_layout.setEnabled(false);
        recycler_view = getView().findViewById(R.id.recycler_view);
        ll_no_item = getView().findViewById(R.id.ll_no_item);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        updateViewVisibitity(getView().findViewById(R.id.tv_join_contest), View.GONE);
        updateViewVisibitity(getView().findViewById(R.id.tv_no_item2), View.GONE);
        // The empty panel stays hidden until a response decides whether there is anything to show.
        updateViewVisibitity(ll_no_item, View.GONE);
        adapter = new ContestCategoryAdapter(getActivity(), contestCategoryModels) {
            @Override
            public boolean isViewMoreEnable(long categoryId) {
                return true;
            }

            @Override
            public boolean isShowViewMoreOption() {
                return false;
            }
        };
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        new ItemClickSupport(recycler_view) {
            @Override
            public void onChildItemClicked(RecyclerView recyclerView, int groupPosition, int childPosition, View v) {
                // The group index is checked against the current list because a newer response may
                // have refilled it after the row was drawn.
                if (isFinishing() || groupPosition >= contestCategoryModels.size()) {
                    return;
                }
                ContestModel contestModel = contestCategoryModels.get(groupPosition).getContests().get(childPosition);
                Intent intent = new Intent(getActivity(), ContestDetailActivity.class);
                // DATA2 carries this fragment's simple class name, MyRunningContestsFragment.
                intent.putExtra("DATA1", contestModel.getMatch_contest_id());
                intent.putExtra("DATA2", MyRunningContestsFragment.this.getClass().getSimpleName());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
            }
        };
        // Called at the end of setup, after recycler_view is assigned, so the first load passes
        // the null check in onPageSelected.
        onPageSelected();
    }

    @Override
    public void onPageSelected() {
        // A null recycler_view means setup has not run yet, so a page-selected call that arrives
        // earlier is ignored.
        if (recycler_view == null || getMatchModel() == null || getMyContestActivity() == null) {
            return;
        }
        getMyContestActivity().showRefreshing();
        TeamSettingModel setting = getMyContestActivity().getSelectedTeamType();
        // With no team setting selected, a null key is sent.
        getWebRequestHelper().getCustomerMatchContest(getMatchModel().getId(), getMatchModel().getMatch_id(),
                setting == null ? null : setting.getTS_KEY(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The indicator is hidden only if this page is the one on show, so a late response for
        // another page does not stop the current page's indicator.
        if (getMyContestActivity() != null && getMyContestActivity().getCurrentSelectedFragment() == this) {
            getMyContestActivity().hideRefreshing();
        }
        super.onWebRequestResponse(webRequest);
        // For 401 and 412, only the base handling above applies.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412
                || webRequest.getWebRequestId() != 22 || isFinishing()) {
            return;
        }
        MatchContestResponseModel response = webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (response == null) {
            return;
        }
        // The list is cleared even for an error response. Such a response leaves the list empty,
        // and the no-contest message is then shown.
        contestCategoryModels.clear();
        if (!response.isError() && response.getData() != null) {
            contestCategoryModels.addAll(response.getData());
        }
        if (response.getDetail() != null && getMyContestActivity() != null) {
            // The joined-contest total goes to the host whenever detail is present, even when the
            // list itself is empty.
            getMyContestActivity().setMy_contest_size(response.getDetail().getTotal_joined_contest());
        }
        adapter.notifyDataSetChanged();
        tv_no_item.setText("You have not joined a contest in this match");
        updateViewVisibitity(ll_no_item, contestCategoryModels.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
