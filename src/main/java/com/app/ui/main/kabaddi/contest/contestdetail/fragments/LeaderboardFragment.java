/*
 * Requests the contest's teams, with the selected match's id, whenever the page is selected. It
 * then rebuilds ll_teams with one inflated row per team and chooses for each row between result
 * details and the switch button, based on the match's fixture state. The teams list is shared: the
 * response refills it, showTeams reads it, and goToSwitchTeamActivity sends every id in it to
 * SwitchTeamActivity. A successful switch is reported to the hosting ContestDetailActivity instead
 * of triggering a reload here.
 */
package com.app.ui.main.kabaddi.contest.contestdetail.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.webresponsemodel.CustomerTeamsResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.kabaddi.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.kabaddi.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.kabaddi.myteam.switchteam.SwitchTeamActivity;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * "Leaderboard" page of a contest's detail (DATA1, the contest id; DATA2, its number of winners):
 * the teams in the contest (request 27). Once the match has started each team shows its points
 * and rank, the winning ranks marked; before it starts a joined team can be switched for another
 * of the user's teams (SwitchTeamActivity, request code 105). A team opens its preview.
 */
public class LeaderboardFragment extends AppBaseFragment
{
    TextView tv_leaderboard_title;
    LinearLayout ll_teams;
    /**
     * Teams from the last handled response; the list is cleared on each response, so an error
     * leaves it empty.
     */
    final List<CustomerTeamModel> teams = new ArrayList<>();

    public MatchModel getMatchModel()
    {
        // The match comes from the application-wide selection rather than from the arguments.
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.kabaddi_fragment_leaderboard;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        tv_leaderboard_title = getView().findViewById(R.id.tv_leaderboard_title);
        ll_teams = getView().findViewById(R.id.ll_teams);
        // The first load happens here, after the views are found, because onPageSelected does
        // nothing while ll_teams is null.
        onPageSelected();
    }

    @Override
    public void onPageSelected()
    {
        // Skips the request when the views are not set up yet or there are no arguments to read
        // the contest id from.
        if (ll_teams != null && getArguments() != null)
        {
            getWebRequestHelper().getContestTeams(getArguments().getLong("DATA1"), getMatchModel().getMatch_id(), this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // Only request 27 is handled, and nothing is done when the fragment is finishing or the
        // status is 401 or 412.
        if (isFinishing() || webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412
                || webRequest.getWebRequestId() != 27)
        {
            return;
        }
        CustomerTeamsResponseModel responseModel = webRequest.getResponsePojo(CustomerTeamsResponseModel.class);
        if (responseModel == null)
        {
            return;
        }
        // Clearing first means an error response empties the list too.
        teams.clear();
        if (!responseModel.isError() && responseModel.getData() != null)
        {
            teams.addAll(responseModel.getData());
        }
        // The title is the server message on an error or when there are no teams; otherwise it is
        // a count such as "All Teams (4)".
        showTeams(responseModel.isError() || teams.isEmpty() ? responseModel.getMessage() : "All Teams (" + teams.size() + ")");
    }

    private void showTeams(String title)
    {
        tv_leaderboard_title.setText(title);
        // Rows are rebuilt from scratch on each response, so no row from an earlier response
        // remains.
        ll_teams.removeAllViews();
        // A null match counts as not a fixture, so the rows then show points and rank.
        boolean fixture = getMatchModel() != null && getMatchModel().isFixtureMatch();
        // A missing DATA2 gives 0 winners. Example: with 3 winners, ranks 1 to 3 get the
        // winning-zone mark and rank 4 does not.
        long winners = getArguments().getLong("DATA2", 0);
        for (final CustomerTeamModel teamModel : teams)
        {
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.kabaddi_item_leaderboard, ll_teams, false);
            ((TextView) row.findViewById(R.id.tv_team_name)).setText(teamModel.getCustomer_name() + " (T" + teamModel.getName() + ")");
            TextView tv_points = row.findViewById(R.id.tv_points);
            TextView tv_rank = row.findViewById(R.id.tv_rank);
            tv_points.setText(teamModel.getTotal_points() + " pts");
            tv_rank.setText("#" + teamModel.getRank());
            // Points and rank are hidden while the match is a fixture and shown otherwise.
            updateViewVisibitity(tv_points, fixture ? View.GONE : View.VISIBLE);
            updateViewVisibitity(tv_rank, fixture ? View.GONE : View.VISIBLE);
            updateViewVisibitity(row.findViewById(R.id.tv_winning_zone),
                    !fixture && teamModel.getRank() <= winners ? View.VISIBLE : View.GONE);
            View tv_switch = row.findViewById(R.id.tv_switch);
            // The switch button appears only for a fixture, the opposite of the result details.
            updateViewVisibitity(tv_switch, fixture ? View.VISIBLE : View.GONE);
            tv_switch.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    goToSwitchTeamActivity(teamModel);
                }
            });
            row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The preview gets the same "name (Tn)" label as the row under DATA3, and the
                    // team model directly.
                    Bundle bundle = new Bundle();
                    bundle.putString("DATA3", teamModel.getCustomer_name() + " (T" + teamModel.getName() + ")");
                    TeamPreviewDialog dialog = TeamPreviewDialog.getInstance(bundle);
                    dialog.setCustomerTeamModel(teamModel);
                    dialog.show(getChildFm(), dialog.getClass().getSimpleName());
                }
            });
            ll_teams.addView(row);
        }
    }

    private void goToSwitchTeamActivity(CustomerTeamModel teamModel)
    {
        // Builds a comma-separated list of every listed team's id; for example, ids 11, 12 and 15
        // give "11,12,15". The switch screen gets this under DATA2 and the tapped team's id under
        // DATA3.
        StringBuilder joined = new StringBuilder();
        for (CustomerTeamModel joinedTeam : teams)
        {
            joined.append(joined.length() == 0 ? "" : ",").append(joinedTeam.getId());
        }
        Intent intent = new Intent(getActivity(), SwitchTeamActivity.class);
        intent.putExtra("DATA1", getArguments().getLong("DATA1"));
        intent.putExtra("DATA2", joined.toString());
        intent.putExtra("DATA3", String.valueOf(teamModel.getId()));
        // The host must be a ContestDetailActivity here, because this cast is not checked first.
        intent.putExtra("TEAM_TYPE", ((ContestDetailActivity) getActivity()).getSelectedTeamType());
        startActivityForResult(intent, 105);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result for request 105 from a ContestDetailActivity host is passed on,
        // and the host decides what to refresh.
        if (requestCode == 105 && resultCode == Activity.RESULT_OK && getActivity() instanceof ContestDetailActivity)
        {
            ((ContestDetailActivity) getActivity()).teamSwitchSuccessfully();
        }
    }
}
