/*
 * Shows a team as one text row per role, with the captain and vice captain marked. With a team set
 * before showing, the dialog renders it at once; with none, it requests the selected match's
 * players and builds a top team with getTopTeam once request 9 answers. For a saved team with a
 * listener, share and edit actions forward the team to the listener, and any click dismisses the
 * dialog.
 */
package com.app.ui.main.cricket.myteam.playerpreview;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
import java.util.List;

/**
 * A team's players by role, with captain (C) and vice captain (VC); edit and share where the host
 * listens. Without a team it shows the match's top team: the best-scoring players that fit the
 * team setting (request 9).
 */
public class TeamPreviewDialog extends AppBaseDialogFragment {

    /**
     * The index order matches the role lists built in showTeam and the pools in getTopTeam.
     */
    static final String[] ROLES = {"WICKET-KEEPERS", "BATSMEN", "ALL-ROUNDERS", "BOWLERS"};

    CustomerTeamModel customerTeamModel;
    TeamPreviewDialogListener teamPreviewDialogListener;
    TextView tv_title, tv_close, tv_action, tv_share;
    LinearLayout ll_rows;

    public static TeamPreviewDialog getInstance(Bundle bundle) {
        TeamPreviewDialog dialog = new TeamPreviewDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCustomerTeamModel(CustomerTeamModel customerTeamModel) {
        this.customerTeamModel = customerTeamModel;
    }

    public void setTeamPreviewDialogListener(TeamPreviewDialogListener teamPreviewDialogListener) {
        this.teamPreviewDialogListener = teamPreviewDialogListener;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.cricket_dialog_rows;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    String getTeamType() {
        // This defaults to "TS1" and is matched against TS_KEY in getTopTeam to pick the team
        // setting.
        return getArguments() == null ? "TS1" : getArguments().getString("TEAM_TYPE", "TS1");
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_title = getView().findViewById(R.id.tv_title);
        tv_close = getView().findViewById(R.id.tv_close);
        tv_action = getView().findViewById(R.id.tv_action);
        tv_share = getView().findViewById(R.id.tv_share);
        ll_rows = getView().findViewById(R.id.ll_rows);
        tv_close.setOnClickListener(this);
        tv_action.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        // The optional "DATA3" argument overrides the title when it is a valid string.
        String title = getArguments() == null ? null : getArguments().getString("DATA3");
        if (customerTeamModel != null) {
            tv_title.setText(isValidString(title) ? title : customerTeamModel.getName());
            showTeam();
            MatchModel matchModel = MyApplication.getInstance().getSelectedMatch();
            // A team counts as saved only with a positive id and a listener present. Share needs
            // only that, while edit also needs the selected match to be a fixture.
            boolean saved = teamPreviewDialogListener != null && customerTeamModel.getId() > 0;
            updateViewVisibitity(tv_share, saved ? View.VISIBLE : View.GONE);
            if (saved && matchModel != null && matchModel.isFixtureMatch()) {
                tv_action.setText("Edit");
                updateViewVisibitity(tv_action, View.VISIBLE);
            }
        } else if (MyApplication.getInstance().getSelectedMatch() != null) {
            tv_title.setText(isValidString(title) ? title : "TOP TEAM");
            // The rows stay empty until onWebRequestResponse handles this request.
            getWebRequestHelper().getMatchPlayers(MyApplication.getInstance().getSelectedMatch().getMatch_id(), this);
        }
    }

    void showTeam() {
        // Rows are cleared first, so the fetched top team replaces whatever was shown before.
        ll_rows.removeAllViews();
        List<List<PlayerModel>> roles = new ArrayList<>();
        roles.add(customerTeamModel.getWicketkeapers());
        roles.add(customerTeamModel.getBatsmans());
        roles.add(customerTeamModel.getAllrounders());
        roles.add(customerTeamModel.getBowlers());
        for (int i = 0; i < ROLES.length; i++) {
            StringBuilder text = new StringBuilder(ROLES[i]).append(":");
            // A null role list still yields its heading row with no names.
            for (PlayerModel player : roles.get(i) == null ? new ArrayList<PlayerModel>() : roles.get(i)) {
                text.append("  ").append(player.getName());
                if (player.equals(customerTeamModel.getCaptain())) {
                    text.append(" (C)");
                } else if (player.equals(customerTeamModel.getVise_captain())) {
                    text.append(" (VC)");
                }
            }
            TextView row = new TextView(getActivity());
            row.setPadding(0, 8, 0, 8);
            row.setText(text.toString());
            ll_rows.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_action) {
            teamPreviewDialogListener.needTeamEdit(customerTeamModel);
        } else if (v.getId() == R.id.tv_share) {
            teamPreviewDialogListener.needTeamShare(customerTeamModel);
        }
        // Every click dismisses the dialog, the close button included.
        dismiss();
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // Responses to other requests, or ones arriving after the activity is gone, are ignored.
        if (webRequest.getWebRequestId() != 9 || !isValidActivity()) {
            return;
        }
        MatchPlayersResponseModel response = webRequest.getResponsePojo(MatchPlayersResponseModel.class);
        if (response == null || response.isError() || response.getData() == null) {
            return;
        }
        // Replacing the model makes showTeam render the computed top team.
        customerTeamModel = getTopTeam(response.getData(), getTeamType());
        showTeam();
    }

    /**
     * Takes players by points, best first, while the role and team size limits allow and enough
     * places stay free for the least players of the other roles; the best two lead the team.
     */
    public static CustomerTeamModel getTopTeam(MatchModel match, String teamType) {
        // The match's own setting is the default. Any listed setting whose key equals teamType
        // replaces it, and the last match wins.
        TeamSettingModel setting = match.getTeam_settings();
        for (TeamSettingModel model : match.getTeamSettingList(false)) {
            if (model.getTS_KEY().equals(teamType)) {
                setting = model;
            }
        }
        List<List<PlayerModel>> pools = new ArrayList<>();
        pools.add(match.getWicketkeapers());
        pools.add(match.getBatsmans());
        pools.add(match.getAllrounders());
        pools.add(match.getBowlers());
        List<PlayerModel> all = new ArrayList<>();
        List<List<PlayerModel>> picked = new ArrayList<>();
        // One empty picked list is made per role, and every non-null pool's players are gathered
        // into one list.
        for (int role = 0; role < pools.size(); role++) {
            picked.add(new ArrayList<PlayerModel>());
            for (PlayerModel player : pools.get(role) == null ? new ArrayList<PlayerModel>() : pools.get(role)) {
                all.add(player);
            }
        }
        // Players are sorted by total points, highest first. Collections.sort is stable, so ties
        // keep their role-pool order.
        Collections.sort(all, new Comparator<PlayerModel>() {
            @Override
            public int compare(PlayerModel a, PlayerModel b) {
                return Float.compare(b.getTotal_points(), a.getTotal_points());
            }
        });
        List<PlayerModel> team = new ArrayList<>();
        for (PlayerModel player : all) {
            // A player's role is the first pool that contains it, found with equals.
            int role = 0;
            while (pools.get(role) == null || !pools.get(role).contains(player)) {
                role++;
            }
            // The player is skipped if the team is full or the role is at its maximum. The
            // setting's role indices start at 1, hence role + 1.
            if (team.size() >= setting.getMAX_PLAYERS() || picked.get(role).size() >= setting.getMaxPlayer(role + 1)) {
                continue;
            }
            // This counts places the other roles still need to reach their minimums, so that this
            // role cannot use them up.
            int stillNeeded = 0;
            for (int other = 0; other < pools.size(); other++) {
                if (other != role) {
                    stillNeeded += Math.max(0, setting.getMinPlayer(other + 1) - picked.get(other).size());
                }
            }
            // Example: with MAX_PLAYERS 11, 9 already picked and bowlers at 1 of a minimum 3, a
            // batsman gives 9 + 1 + 2 = 12 and is skipped. A bowler gives 9 + 1 + 0 = 10 and is
            // taken.
            if (team.size() + 1 + stillNeeded <= setting.getMAX_PLAYERS()) {
                picked.get(role).add(player);
                team.add(player);
            }
        }
        CustomerTeamModel topTeam = new CustomerTeamModel();
        topTeam.setWicketkeapers(picked.get(0));
        topTeam.setBatsmans(picked.get(1));
        topTeam.setAllrounders(picked.get(2));
        topTeam.setBowlers(picked.get(3));
        // Since team is in points order, the top scorer becomes captain and the second becomes
        // vice captain; with fewer players, these stay null.
        topTeam.setCaptain(team.isEmpty() ? null : team.get(0));
        topTeam.setVise_captain(team.size() < 2 ? null : team.get(1));
        return topTeam;
    }

    public interface TeamPreviewDialogListener {
        void needTeamEdit(CustomerTeamModel customerTeamModel);

        void needTeamShare(CustomerTeamModel customerTeamModel);

        void needGoToProfile(String userId);
    }
}
