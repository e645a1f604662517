/*
 * Fetches the teams of one contest and shows them through LeaderBoardAdapter, which holds the same
 * list this fragment refills. A fetch runs once the views are ready and again each time the page
 * is selected. Each accepted response replaces the list's contents entirely.
 */
package com.app.ui.main.cricket.contest.contestdetail.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.SelfModel;
import com.app.model.webresponsemodel.ContestTeamsResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.dashboard.profile.leaderboard.adapter.LeaderBoardAdapter;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * "Leaderboard" page of the contest detail: the teams of contest DATA1 by rank (request 27).
 */
public class LeaderboardFragment extends AppBaseFragment {

    /**
     * Final and shared with the adapter. It is only cleared and refilled, never replaced, so the
     * adapter sees the changes after notifyDataSetChanged.
     */
    final List<SelfModel> teams = new ArrayList<>();
    RecyclerView recycler_view;
    TextView tv_no_item;
    LeaderBoardAdapter adapter;

    @Override
    public int getLayoutResourceId() {
        return R.layout.cricket_fragment_rows;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        recycler_view = getView().findViewById(R.id.recycler_view);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        updateViewVisibitity(recycler_view, View.VISIBLE);
        adapter = new LeaderBoardAdapter(getActivity(), teams);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        // The first fetch, made now that recycler_view is set.
        onPageSelected();
    }

    @Override
    public void onPageSelected() {
        // If called before initializeComponent, the views are still null and no fetch is made.
        if (recycler_view == null || getArguments() == null) {
            return;
        }
        // The contest id falls back to -1 when "DATA1" is absent.
        getWebRequestHelper().getContestTeams(getArguments().getLong("DATA1", -1), MyApplication.getInstance().getSelectedMatch().getMatch_id(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412
                || webRequest.getWebRequestId() != 27 || isFinishing()) {
            return;
        }
        ContestTeamsResponseModel response = webRequest.getResponsePojo(ContestTeamsResponseModel.class);
        if (response == null) {
            return;
        }
        // Cleared even on error, so a failed reload shows an empty list with the message instead
        // of stale teams.
        teams.clear();
        if (!response.isError() && response.getData() != null) {
            teams.addAll(response.getData());
        }
        adapter.notifyDataSetChanged();
        tv_no_item.setText(response.getMessage());
        // The server message is shown only when there are no teams.
        updateViewVisibitity(tv_no_item, teams.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
