/*
 * Loading runs in two chained steps: onPageSelected sends request 28, and its handler keeps the
 * first contest in contestModel before sending request 27 for the teams. The teams response
 * refills the teams list in place and writes the summary line. The adapter was built over that
 * same list instance. The tap handler and the summary both read contestModel's comma-separated
 * joined_teams, so they depend on the 28 response having arrived.
 */
package com.app.ui.main.soccer.contest.contestdetail.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.ContestModel;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.webresponsemodel.CustomerTeamsResponseModel;
import com.app.model.webresponsemodel.MatchContestResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.soccer.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.basketball.contest.contestdetail.adapter.LeaderboardAdapter;
import com.app.ui.main.soccer.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.soccer.myteam.switchteam.SwitchTeamActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "Leaderboard" tab of a contest: how many teams joined the contest in DATA1 and which of them
 * are the user's (request 28), then the contest's teams by rank with their points, those within
 * the DATA2 winners marked (request 27). Before the match a tap on one of the user's teams
 * switches it for another (SwitchTeamActivity, result 105); any other tap previews the team.
 */
public class LeaderboardFragment extends AppBaseFragment
{
    TextView tv_info;
    RecyclerView recycler_view;
    LeaderboardAdapter adapter;
    /**
     * Shared with the adapter by reference; it is only cleared and refilled, never reassigned.
     */
    List<CustomerTeamModel> teams = new ArrayList<>();
    /**
     * Set only by the request 28 response; the request 27 handler does nothing while it is null.
     */
    ContestModel contestModel;

    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public long getMatchContestId()
    {
        // Yields -1 when there are no arguments or no DATA1 key.
        return getArguments() != null ? getArguments().getLong("DATA1", -1) : -1;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.soccer_fragment_list;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        tv_info = getView().findViewById(R.id.tv_info);
        recycler_view = getView().findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        adapter = new LeaderboardAdapter(getActivity(), teams)
        {
            @Override
            public long getTotalWinners()
            {
                // Winners count from DATA2, or 0 when arguments are absent.
                return getArguments() == null ? 0 : getArguments().getLong("DATA2", 0);
            }

            @Override
            public boolean isSwitchAvailable()
            {
                // Switching is offered only while the selected match is still a fixture.
                return getMatchModel() != null && getMatchModel().isFixtureMatch();
            }
        };
        recycler_view.setAdapter(adapter);
        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v)
            {
                CustomerTeamModel team = teams.get(position);
                // joined_teams holds the user's team ids joined by commas. With "12,15" and a
                // tapped team id 15, the split gives ["12", "15"], and the exact string "15"
                // matches, so the team counts as the user's.
                boolean yours = Arrays.asList(contestModel.getJoined_teams().split(",")).contains(String.valueOf(team.getId()));
                // Any one of these three conditions opens the preview instead of the switch
                // screen.
                if (getMatchModel() == null || !getMatchModel().isFixtureMatch() || !yours)
                {
                    TeamPreviewDialog dialog = TeamPreviewDialog.getInstance(null);
                    dialog.setCustomerTeamModel(team);
                    dialog.show(getChildFm(), dialog.getClass().getSimpleName());
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                    bundle.putString("DATA2", contestModel.getJoined_teams());
                    // The tapped team's id travels as a string, matching the string ids inside
                    // DATA2.
                    bundle.putString("DATA3", String.valueOf(team.getId()));
                    bundle.putString("TEAM_TYPE", contestModel.getTeam_type());
                    // Request code 105 is the one onActivityResult checks before telling the host
                    // activity.
                    startActivityForResult(new Intent(getActivity(), SwitchTeamActivity.class).putExtras(bundle), 105);
                }
            }
        });
        // Called last so tv_info is already bound, which onPageSelected requires.
        onPageSelected();
    }

    @Override
    public void onPageSelected()
    {
        // tv_info is null before initializeComponent, so a page change that comes earlier sends
        // nothing.
        if (tv_info != null && getMatchModel() != null)
        {
            getWebRequestHelper().getMatchContestDetail(getMatchContestId(), getMatchModel().getMatch_id(), this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 105 && resultCode == Activity.RESULT_OK && getActivity() instanceof ContestDetailActivity)
        {
            ((ContestDetailActivity) getActivity()).teamSwitchSuccessfully();
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // Responses with 401 or 412, or arriving while finishing, get only the base handling.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || isFinishing())
        {
            return;
        }
        if (webRequest.getWebRequestId() == 28)
        {
            MatchContestResponseModel responseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
            // An empty or failed answer stops the chain here, so request 27 is never sent and the
            // list keeps its old content.
            if (responseModel == null || responseModel.isError() || responseModel.getData() == null || responseModel.getData().isEmpty()
                    || responseModel.getData().get(0).getContests().isEmpty())
            {
                return;
            }
            // Only the first contest of the first group is used.
            contestModel = responseModel.getData().get(0).getContests().get(0);
            getWebRequestHelper().getContestTeams(getMatchContestId(), getMatchModel().getMatch_id(), this);
        }
        else if (webRequest.getWebRequestId() == 27)
        {
            CustomerTeamsResponseModel responseModel = webRequest.getResponsePojo(CustomerTeamsResponseModel.class);
            if (responseModel == null || responseModel.isError() || contestModel == null)
            {
                return;
            }
            teams.clear();
            // With null data the list stays empty after the clear above.
            if (responseModel.getData() != null)
            {
                teams.addAll(responseModel.getData());
            }
            adapter.notifyDataSetChanged();
            // The empty check is needed because splitting "" yields one empty element, which would
            // count as 1; "12,15" gives 2.
            int yours = contestModel.getJoined_teams().isEmpty() ? 0 : contestModel.getJoined_teams().split(",").length;
            // Joined teams are total minus remaining, for example 100 and 40 give 60. The switch
            // hint is added only before the match and only when at least one team is listed.
            tv_info.setText((contestModel.getTotal_team() - contestModel.getTotal_team_left()) + " teams joined, "
                    + yours + " of them yours"
                    + (getMatchModel().isFixtureMatch() && !teams.isEmpty() ? ". Tap your team to switch it." : ""));
        }
    }
}
