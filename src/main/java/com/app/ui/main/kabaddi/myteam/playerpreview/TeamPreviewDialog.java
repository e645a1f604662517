/*
 * Shows a team as text grouped by role. The team is either one handed in through
 * setCustomerTeamModel or, when none is set, a top team computed from the selected match's player
 * stats. The static getTeamText formats a saved team and is also used by the share screen. The
 * static getTopTeam picks players under the match's team settings, and onWebRequestResponse
 * formats its result the same way. Edit and share forward the team to the listener after the
 * dialog is dismissed.
 */
package com.app.ui.main.kabaddi.myteam.playerpreview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.PlayerModel;
import com.app.model.PlayerStatsModel;
import com.app.model.TeamSettingModel;
import com.app.model.webresponsemodel.PlayerStatsResponseModel;
import com.app.ui.MyApplication;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A team by role, captain (C) and vice captain (VC) marked. A saved team of an upcoming match
 * offers edit and share to the listener. Without a team it shows the match's top team, built from
 * the players' points (request 34): the best players that the team setting allows, the two best
 * as captain and vice captain. DATA3 is the title.
 */
public class TeamPreviewDialog extends AppBaseDialogFragment
{
    /**
     * Indexed by player type 1 to 3. Slot 0 is empty so that a type can index the array directly.
     */
    static final String[] ROLE_TITLES = {"", "DEFENDERS", "ALL ROUNDERS", "RAIDERS"};

    /**
     * Set before the dialog shows. A null value switches the dialog to the top-team view.
     */
    CustomerTeamModel customerTeamModel;
    TeamPreviewDialogListener teamPreviewDialogListener;
    TextView tv_title, tv_team_players, tv_edit, tv_share, tv_close;
    ProgressBar pb_data;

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

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.kabaddi_dialog_team_preview;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment)
    {
        return 0;
    }

    /**
     * Stretches the dialog to full width while its height follows the content. The window exists
     * by the time onStart runs.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null)
        {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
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
        pb_data = getView().findViewById(R.id.pb_data);
        tv_edit.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_close.setOnClickListener(this);

        // A missing bundle or DATA3 gives an empty title. When a team is set, that empty title
        // becomes "TEAM " plus the team's name.
        String title = getArguments() == null ? "" : getArguments().getString("DATA3", "");
        if (!isValidString(title) && customerTeamModel != null)
        {
            title = "TEAM " + customerTeamModel.getName();
        }
        tv_title.setText(title);

        MatchModel matchModel = MyApplication.getInstance().getSelectedMatch();
        // Edit and share need a saved team (id above 0) and a selected match that is still a
        // fixture, so a top-team preview never offers them.
        boolean editable = customerTeamModel != null && customerTeamModel.getId() > 0
                && matchModel != null && matchModel.isFixtureMatch();
        updateViewVisibitity(tv_edit, editable ? View.VISIBLE : View.GONE);
        updateViewVisibitity(tv_share, editable ? View.VISIBLE : View.GONE);
        // A given team is shown at once. Otherwise the stats are requested and the progress bar
        // stays up until the response. With neither a team nor a match, the player text stays as
        // laid out.
        if (customerTeamModel != null)
        {
            tv_team_players.setText(getTeamText(customerTeamModel));
        }
        else if (matchModel != null)
        {
            updateViewVisibitity(pb_data, View.VISIBLE);
            String teamType = getArguments() == null ? null : getArguments().getString("TEAM_TYPE");
            getWebRequestHelper().getMatchPlayersStats(matchModel.getMatch_id(), teamType, this);
        }
    }

    /**
     * The team's players by role, e.g. "DEFENDERS\nK. Menon (C), T. Sen\n\nRAIDERS\n...".
     */
    public static String getTeamText(CustomerTeamModel teamModel)
    {
        List<List<PlayerModel>> roles = new ArrayList<>();
        // Placeholder so that list indices match ROLE_TITLES and the player types.
        roles.add(null);
        roles.add(teamModel.getWicketkeapers());
        roles.add(teamModel.getBatsmans());
        roles.add(teamModel.getAllrounders());
        StringBuilder builder = new StringBuilder();
        for (int type = 1; type < roles.size(); type++)
        {
            List<PlayerModel> players = roles.get(type);
            // Roles with no players are skipped, so no heading appears without names.
            if (players == null || players.isEmpty())
            {
                continue;
            }
            // A blank line separates roles, and none comes before the first role.
            if (builder.length() > 0)
            {
                builder.append("\n\n");
            }
            builder.append(ROLE_TITLES[type]).append('\n');
            for (int i = 0; i < players.size(); i++)
            {
                PlayerModel playerModel = players.get(i);
                builder.append(i == 0 ? "" : ", ").append(playerModel.getName());
                // The captain is tested first, so a player equal to both gets only " (C)".
                // Matching uses PlayerModel.equals.
                if (playerModel.equals(teamModel.getCaptain()))
                {
                    builder.append(" (C)");
                }
                else if (playerModel.equals(teamModel.getVise_captain()))
                {
                    builder.append(" (VC)");
                }
            }
        }
        return builder.toString();
    }

    /**
     * Each role's minimum first, best points first, then the best of the rest while their role
     * has room, up to MAX_PLAYERS. The team is returned best points first.
     */
    public static List<PlayerStatsModel> getTopTeam(List<PlayerStatsModel> playerStatsModels, TeamSettingModel teamSettingModel)
    {
        // Sorts a copy, so the caller's list keeps its order.
        List<PlayerStatsModel> sorted = new ArrayList<>(playerStatsModels);
        Comparator<PlayerStatsModel> byPoints = new Comparator<PlayerStatsModel>()
        {
            @Override
            public int compare(PlayerStatsModel p1, PlayerStatsModel p2)
            {
                // The arguments are swapped to put the highest points first. Collections.sort is
                // stable, so players with equal points keep their input order.
                return Float.compare(p2.getPoints(), p1.getPoints());
            }
        };
        Collections.sort(sorted, byPoints);
        // Role limits indexed by player type, with slot 0 unused, aligned with countByType.
        int[] maxByType = {0, teamSettingModel.getMAX_WICKETKEEPER(), teamSettingModel.getMAX_BATSMAN(), teamSettingModel.getMAX_ALLROUNDER()};
        int[] countByType = new int[maxByType.length];
        List<PlayerStatsModel> team = new ArrayList<>();
        // Pass 0 fills each role to its minimum and pass 1 fills it to its maximum, both taking
        // the best points first. Example: MAX_PLAYERS 5, every minimum 1, a type 3 maximum of 2
        // and the others 3, with players A3, B3, C3, E1, F2, G1 in points order. Pass 0 takes A, E
        // and F. Pass 1 takes B, skips C because type 3 is full, then takes G and reaches 5.
        for (int pass = 0; pass < 2; pass++)
        {
            for (PlayerStatsModel player : sorted)
            {
                int type = player.getPlayerType();
                // Once MAX_PLAYERS is reached, every later player is skipped. contains stops pass
                // 1 from adding a pass-0 pick again, and types outside 1 to 3 never join.
                if (team.size() >= teamSettingModel.getMAX_PLAYERS() || team.contains(player)
                        || type < 1 || type >= maxByType.length)
                {
                    continue;
                }
                int limit = pass == 0 ? teamSettingModel.getMinPlayer(type) : maxByType[type];
                if (countByType[type] < limit)
                {
                    countByType[type]++;
                    team.add(player);
                }
            }
        }
        // Sorting again puts the two highest scorers at indexes 0 and 1, which the response
        // handler marks as captain and vice captain.
        Collections.sort(team, byPoints);
        return team;
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // Responses that arrive after the screen is gone, and responses to other requests, are
        // ignored.
        if (!isValidActivity() || webRequest.getWebRequestId() != 34)
        {
            return;
        }
        updateViewVisibitity(pb_data, View.GONE);
        PlayerStatsResponseModel responseModel = webRequest.getResponsePojo(PlayerStatsResponseModel.class);
        MatchModel matchModel = MyApplication.getInstance().getSelectedMatch();
        if (responseModel == null || responseModel.isError() || responseModel.getData() == null
                || matchModel == null || matchModel.getTeam_settings() == null)
        {
            // On failure the server's message replaces the player text, or the text is emptied
            // when there is no response body.
            tv_team_players.setText(responseModel == null ? "" : responseModel.getMessage());
            return;
        }
        List<PlayerStatsModel> team = getTopTeam(responseModel.getData(), matchModel.getTeam_settings());
        StringBuilder builder = new StringBuilder();
        for (int type = 1; type < ROLE_TITLES.length; type++)
        {
            StringBuilder names = new StringBuilder();
            for (PlayerStatsModel player : team)
            {
                if (player.getPlayerType() == type)
                {
                    names.append(names.length() == 0 ? "" : ", ").append(player.getName());
                    // The marks compare by identity with team positions 0 and 1. The size check
                    // keeps a one-player team from reading index 1. team.get(0) is reached only
                    // inside the loop, so the team is never empty there.
                    names.append(player == team.get(0) ? " (C)" : team.size() > 1 && player == team.get(1) ? " (VC)" : "");
                }
            }
            if (names.length() > 0)
            {
                builder.append(builder.length() == 0 ? "" : "\n\n").append(ROLE_TITLES[type]).append('\n').append(names);
            }
        }
        tv_team_players.setText(builder.toString());
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is dismissed before the listener runs. Without a listener, edit and share
        // only close it, as tv_close does.
        if (v.getId() == R.id.tv_edit && teamPreviewDialogListener != null)
        {
            dismiss();
            teamPreviewDialogListener.needTeamEdit(customerTeamModel);
        }
        else if (v.getId() == R.id.tv_share && teamPreviewDialogListener != null)
        {
            dismiss();
            teamPreviewDialogListener.needTeamShare(customerTeamModel);
        }
        else
        {
            dismiss();
        }
    }

    public interface TeamPreviewDialogListener
    {
        void needTeamEdit(CustomerTeamModel customerTeamModel);

        void needTeamShare(CustomerTeamModel customerTeamModel);

        void needGoToProfile(String customerId);
    }
}
