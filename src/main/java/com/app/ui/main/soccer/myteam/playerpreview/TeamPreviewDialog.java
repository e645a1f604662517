/*
 * Shows a team as one line per role, marked with captain and vice captain, in a dialog. Edit and
 * share are offered only for a saved team with a listener, and both close the dialog after calling
 * it. When no team is set and a match is selected, the dialog requests the match's players. The
 * answer is turned into a squad by getTopTeam and rendered by getTeamText. Both helpers are
 * static, so other screens can reuse them.
 */
package com.app.ui.main.soccer.myteam.playerpreview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.PlayerModel;
import com.app.model.TeamSettingModel;
import com.app.model.webresponsemodel.MatchPlayersResponseModel;
import com.app.ui.MyApplication;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A team's players by role with its captain (C) and vice captain (VC); edit and share go to the
 * listener, which may be null. Without a team (DATA3 "TOP TEAM") it loads the match's players and
 * shows the top team: the highest points within the team settings.
 */
public class TeamPreviewDialog extends AppBaseDialogFragment
{
    /**
     * Indexed the same way as the four role lists in getTeamText and getTopTeam, so their order
     * must stay aligned.
     */
    static final String[] ROLE_NAMES = {"GK", "DEF", "MID", "ST"};

    /**
     * Set through setCustomerTeamModel before the dialog's view is built. When it is null,
     * initializeComponent loads the top team instead.
     */
    CustomerTeamModel customerTeamModel;
    TeamPreviewDialogListener teamPreviewDialogListener;
    TextView tv_title, tv_team_players, tv_edit, tv_share, tv_close;

    public interface TeamPreviewDialogListener
    {
        void needTeamEdit(CustomerTeamModel customerTeamModel);

        void needTeamShare(CustomerTeamModel customerTeamModel);

        void needGoToProfile(String userId);
    }

    public static TeamPreviewDialog getInstance(Bundle bundle)
    {
        TeamPreviewDialog dialog = new TeamPreviewDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCustomerTeamModel(CustomerTeamModel customerTeamModel)
    {
        this.customerTeamModel = customerTeamModel;
    }

    public void setTeamPreviewDialogListener(TeamPreviewDialogListener teamPreviewDialogListener)
    {
        this.teamPreviewDialogListener = teamPreviewDialogListener;
    }

    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.soccer_dialog_team_preview;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment)
    {
        return 0;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        tv_title = getView().findViewById(R.id.tv_title);
        tv_team_players = getView().findViewById(R.id.tv_team_players);
        tv_edit = getView().findViewById(R.id.tv_edit);
        tv_share = getView().findViewById(R.id.tv_share);
        tv_close = getView().findViewById(R.id.tv_close);
        tv_edit.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        // The title is DATA3 when given. Otherwise it is "TEAM " plus the team name, or "Team
        // Preview" when there is no named team.
        String title = getArguments() != null ? getArguments().getString("DATA3", "") : "";
        if (!isValidString(title))
        {
            title = customerTeamModel != null && isValidString(customerTeamModel.getName()) ? "TEAM " + customerTeamModel.getName() : "Team Preview";
        }
        tv_title.setText(title);
        // Runs before the load, so a team passed in shows at once. "Loading..." is set only when
        // there is nothing to show yet.
        setTeamData();
        if (customerTeamModel == null && getMatchModel() != null)
        {
            tv_team_players.setText("Loading...");
            getWebRequestHelper().getMatchPlayers(getMatchModel().getMatch_id(), this);
        }
    }

    private void setTeamData()
    {
        // A saved team needs an id above zero and a listener. This is why onClick can call the
        // listener without a null check.
        boolean savedTeam = customerTeamModel != null && customerTeamModel.getId() > 0 && teamPreviewDialogListener != null;
        // Edit additionally needs the selected match to still be a fixture match.
        boolean editable = savedTeam && getMatchModel() != null && getMatchModel().isFixtureMatch();
        updateViewVisibitity(tv_edit, editable ? View.VISIBLE : View.GONE);
        updateViewVisibitity(tv_share, savedTeam ? View.VISIBLE : View.GONE);
        if (customerTeamModel != null)
        {
            tv_team_players.setText(getTeamText(customerTeamModel));
        }
    }

    /**
     * One line per role, e.g. "DEF: N. Mehta (C), S. Rao".
     */
    public static String getTeamText(CustomerTeamModel team)
    {
        List<List<PlayerModel>> roles = new ArrayList<>();
        roles.add(team.getWicketkeapers());
        roles.add(team.getBatsmans());
        roles.add(team.getAllrounders());
        roles.add(team.getBowlers());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < roles.size(); i++)
        {
            // A role with no players still prints its label, for example "GK:".
            text.append(ROLE_NAMES[i]).append(":");
            if (roles.get(i) != null)
            {
                for (int j = 0; j < roles.get(i).size(); j++)
                {
                    PlayerModel player = roles.get(i).get(j);
                    text.append(j == 0 ? " " : ", ").append(player.getName());
                    // The captain is checked first, so a player who equals both only gets (C).
                    // Matching uses PlayerModel.equals.
                    if (player.equals(team.getCaptain()))
                    {
                        text.append(" (C)");
                    }
                    else if (player.equals(team.getVise_captain()))
                    {
                        text.append(" (VC)");
                    }
                }
            }
            // No newline after the last role, so the text has no trailing blank line.
            text.append(i < roles.size() - 1 ? "\n" : "");
        }
        return text.toString();
    }

    /**
     * The highest-scoring squad the team settings allow: players are taken by points, high to
     * low, while their role and team have room and the seats still owed to other roles' minimums
     * stay free. The two best are captain and vice captain.
     */
    public static CustomerTeamModel getTopTeam(MatchModel match)
    {
        TeamSettingModel setting = match.getTeam_settings();
        List<List<PlayerModel>> roles = new ArrayList<>();
        roles.add(match.getWicketkeapers());
        roles.add(match.getBatsmans());
        roles.add(match.getAllrounders());
        roles.add(match.getBowlers());
        // Stores each player's role as 1 to 4, the numbering getMinPlayer uses.
        final Map<PlayerModel, Integer> roleOf = new HashMap<>();
        List<PlayerModel> all = new ArrayList<>();
        List<List<PlayerModel>> picked = new ArrayList<>();
        for (int i = 0; i < roles.size(); i++)
        {
            picked.add(new ArrayList<PlayerModel>());
            if (roles.get(i) != null)
            {
                for (PlayerModel player : roles.get(i))
                {
                    roleOf.put(player, i + 1);
                    all.add(player);
                }
            }
        }
        // Sorts by points, highest first. Collections.sort is stable, so tied players keep role
        // order, with the first role ahead.
        Collections.sort(all, new Comparator<PlayerModel>()
        {
            @Override
            public int compare(PlayerModel player1, PlayerModel player2)
            {
                return Float.compare(player2.getTotal_points(), player1.getTotal_points());
            }
        });
        int[] maxByRole = {setting.getMAX_WICKETKEEPER(), setting.getMAX_BATSMAN(), setting.getMAX_ALLROUNDER(), setting.getMAX_BOWLER()};
        Map<Long, Integer> fromTeam = new HashMap<>();
        List<PlayerModel> squad = new ArrayList<>();
        for (PlayerModel player : all)
        {
            int role = roleOf.get(player);
            Integer teamCount = fromTeam.get(player.getTeam_id());
            // Counts the seats still owed to the other roles' minimums. The candidate's own role
            // is skipped because taking the player counts toward that role's minimum.
            int owed = 0;
            for (int r = 1; r <= 4; r++)
            {
                owed += r == role ? 0 : Math.max(0, setting.getMinPlayer(r) - picked.get(r - 1).size());
            }
            if (squad.size() < setting.getMAX_PLAYERS() && picked.get(role - 1).size() < maxByRole[role - 1]
                    && (teamCount == null || teamCount < setting.getMAX_PLAYERS_PER_TEAM())
                    && squad.size() + 1 + owed <= setting.getMAX_PLAYERS())
            {
                picked.get(role - 1).add(player);
                squad.add(player);
                // Counts players per team_id against MAX_PLAYERS_PER_TEAM.
                fromTeam.put(player.getTeam_id(), teamCount == null ? 1 : teamCount + 1);
            }
        }
        CustomerTeamModel team = new CustomerTeamModel();
        team.setWicketkeapers(picked.get(0));
        team.setBatsmans(picked.get(1));
        team.setAllrounders(picked.get(2));
        team.setBowlers(picked.get(3));
        // The squad is in descending points order, so its first two players are the captain and
        // the vice captain. Either is null when the squad is too small.
        team.setCaptain(squad.size() > 0 ? squad.get(0) : null);
        team.setVise_captain(squad.size() > 1 ? squad.get(1) : null);
        return team;
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // Only request id 9, the players load started in initializeComponent, is handled. Answers
        // with codes 401 and 412 are skipped.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 9)
        {
            return;
        }
        MatchPlayersResponseModel responseModel = webRequest.getResponsePojo(MatchPlayersResponseModel.class);
        if (responseModel == null || !isValidActivity())
        {
            return;
        }
        // Errors, or data without team settings, show the server message in place of the team,
        // because getTopTeam needs the settings.
        if (responseModel.isError() || responseModel.getData() == null || responseModel.getData().getTeam_settings() == null)
        {
            tv_team_players.setText(responseModel.getMessage());
            return;
        }
        tv_team_players.setText(getTeamText(getTopTeam(responseModel.getData())));
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_edit)
        {
            teamPreviewDialogListener.needTeamEdit(customerTeamModel);
        }
        else if (v.getId() == R.id.tv_share)
        {
            teamPreviewDialogListener.needTeamShare(customerTeamModel);
        }
        // Every click dismisses the dialog, including close and clicks after edit or share.
        dismiss();
    }
}
