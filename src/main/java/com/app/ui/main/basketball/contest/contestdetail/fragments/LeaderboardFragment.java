/*
 * Loads the user's teams in one match contest and lists them by rank, with an empty-state text
 * when there are none. initializeComponent builds the adapter over the fixed teams list and
 * triggers the first load through onPageSelected. That load shows the host's refreshing state and
 * requests the contest teams. The response hides refreshing again and refills the list in place.
 * Tapping a row's switch view opens SwitchTeamActivity with request code 105, and an OK result is
 * passed back to the host. Each host call casts getActivity() to ContestDetailActivity.
 */
package com.app.ui.main.basketball.contest.contestdetail.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.webresponsemodel.CustomerTeamsResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.basketball.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.basketball.contest.contestdetail.adapter.LeaderboardAdapter;
import com.app.ui.main.basketball.myteam.switchteam.SwitchTeamActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaderboard tab of the contest detail: the user's teams in the contest ("DATA1") by rank, those
 * within the "DATA2" winners marked. Before the match starts a joined team can be switched for
 * another one.
 */
public class LeaderboardFragment extends AppBaseFragment {
    RecyclerView recycler_view;
    TextView tv_no_item;
    LeaderboardAdapter adapter;
    /**
     * The adapter keeps this exact instance, so responses clear and refill it rather than
     * replacing it.
     */
    final List<CustomerTeamModel> teams = new ArrayList<>();

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public long getMatchContestId() {
        // Gives -1 when there are no arguments or the key is absent.
        return getArguments() == null ? -1 : getArguments().getLong("DATA1", -1);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.basketball_fragment_list;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        recycler_view = getView().findViewById(R.id.recycler_view);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        tv_no_item.setText("You haven't joined this contest yet");
        updateViewVisibitity(tv_no_item, View.GONE);
        adapter = new LeaderboardAdapter(getActivity(), teams) {
            @Override
            public long getTotalWinners() {
                // Read on every bind. When the value is absent it is 0, and since rank must be
                // above 0 and at most 0, no row is marked.
                return getArguments() == null ? 0 : getArguments().getLong("DATA2", 0);
            }

            @Override
            public boolean isSwitchAvailable() {
                // Switching is offered only while the selected match is a fixture match. Without a
                // selected match it is never offered.
                return getMatchModel() != null && getMatchModel().isFixtureMatch();
            }
        };
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Only taps on the switch view act, so taps elsewhere on the row do nothing.
                if (v.getId() == R.id.tv_switch) {
                    goToSwitchTeamActivity(teams.get(position));
                }
            }
        });
        // Called last because onPageSelected returns early while recycler_view is still null.
        onPageSelected();
    }

    private void goToSwitchTeamActivity(CustomerTeamModel team) {
        // Every listed team's id is joined with commas, for example ids 11, 12 and 13 give
        // "11,12,13". The tapped team is included here and is also sent alone under DATA3.
        String joinedTeams = "";
        for (CustomerTeamModel joined : teams) {
            joinedTeams += (joinedTeams.isEmpty() ? "" : ",") + joined.getId();
        }
        Bundle bundle = new Bundle();
        bundle.putLong("DATA1", getMatchContestId());
        bundle.putString("DATA2", joinedTeams);
        bundle.putString("DATA3", String.valueOf(team.getId()));
        bundle.putString("TEAM_TYPE", ((ContestDetailActivity) getActivity()).getSelectedTeamType());
        Intent intent = new Intent(getActivity(), SwitchTeamActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 105);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host is only notified while the fragment is still attached.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK && getActivity() != null) {
            ((ContestDetailActivity) getActivity()).teamSwitchSuccessfully();
        }
    }

    @Override
    public void onPageSelected() {
        // Skips loading before initializeComponent has run, or when no match is selected.
        if (recycler_view == null || getMatchModel() == null) {
            return;
        }
        ((ContestDetailActivity) getActivity()).showRefreshing();
        getWebRequestHelper().getContestTeams(getMatchContestId(), getMatchModel().getMatch_id(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // A response that arrives after detaching is dropped before any host call.
        if (getActivity() == null) {
            return;
        }
        ((ContestDetailActivity) getActivity()).hideRefreshing();
        super.onWebRequestResponse(webRequest);
        // After the base handler runs, 401 and 412 responses stop here. Only request id 27 goes on
        // to update the list.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 27) {
            return;
        }
        CustomerTeamsResponseModel responseModel = webRequest.getResponsePojo(CustomerTeamsResponseModel.class);
        if (responseModel == null) {
            return;
        }
        // On an error the message is shown and the previous teams stay listed.
        if (responseModel.isError()) {
            showErrorMsg(responseModel.getMessage());
            return;
        }
        teams.clear();
        // Null data leaves the list empty, so the no-item text becomes visible below.
        if (responseModel.getData() != null) {
            teams.addAll(responseModel.getData());
        }
        adapter.notifyDataSetChanged();
        updateViewVisibitity(tv_no_item, teams.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
