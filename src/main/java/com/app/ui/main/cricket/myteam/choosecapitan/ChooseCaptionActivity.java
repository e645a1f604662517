/*
 * Reads a team from the DATA extra and flattens its players in the order wicketkeepers, batsmen,
 * all-rounders, bowlers. It restores any saved captain and vice captain and draws one row per
 * player. Each captain or vice-captain tap updates the picks and redraws every row. Save Team
 * requires both picks and writes the flags onto each player. It then sends an update when DATA1 is
 * positive, or a create request otherwise. The response handler dismisses the progress and, on
 * success, returns the saved team id and the forwarded extras to the caller.
 */
package com.app.ui.main.cricket.myteam.choosecapitan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.PlayerModel;
import com.app.model.webrequestmodel.CreateTeamRequestModel;
import com.app.model.webresponsemodel.CreateTeamResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The last step of the team builder: pick the captain (2x points) and vice captain (1.5x) of team
 * DATA, then save it, new (request 12) or over team DATA1 (request 14). The result carries the
 * saved team id (DATA1) and the extras DATA2, DATA4..DATA8 it came with, for the join that may
 * follow.
 */
public class ChooseCaptionActivity extends AppBaseActivity {

    CustomerTeamModel customerTeamModel;
    final List<PlayerModel> players = new ArrayList<>();
    /**
     * Each pick refers to an element of players, and every comparison uses equals.
     */
    PlayerModel captain, viseCaptain;
    LinearLayout ll_rows;
    TextView tv_title, tv_action;

    @Override
    public int getLayoutResourceId() {
        return R.layout.cricket_activity_rows;
    }

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        Bundle extras = getIntent().getExtras();
        // A missing DATA extra hands Gson an empty string. Gson returns null for that, and the
        // screen then finishes.
        customerTeamModel = extras == null ? null : new Gson().fromJson(extras.getString("DATA", ""), CustomerTeamModel.class);
        if (customerTeamModel == null || getMatchModel() == null) {
            finish();
            return;
        }
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            ToolbarFragment toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Choose Captain");
        }
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Captain gets 2x points, vice captain 1.5x");
        tv_action = findViewById(R.id.tv_action);
        tv_action.setText("Save Team");
        tv_action.setOnClickListener(this);
        ll_rows = findViewById(R.id.ll_rows);
        // This order fixes the row order and the index stored in each row's tags.
        addPlayers(customerTeamModel.getWicketkeapers());
        addPlayers(customerTeamModel.getBatsmans());
        addPlayers(customerTeamModel.getAllrounders());
        addPlayers(customerTeamModel.getBowlers());
        // The else-if means that if the stored captain and vice captain are equal, only the
        // captain is restored and the vice-captain pick stays empty.
        for (PlayerModel player : players) {
            if (player.equals(customerTeamModel.getCaptain())) {
                captain = player;
            } else if (player.equals(customerTeamModel.getVise_captain())) {
                viseCaptain = player;
            }
        }
        showPlayers();
    }

    void addPlayers(List<PlayerModel> list) {
        if (list != null) {
            players.addAll(list);
        }
    }

    void showPlayers() {
        // Every change rebuilds all rows from scratch, so the selected state is always taken from
        // the current captain and viseCaptain.
        ll_rows.removeAllViews();
        for (int i = 0; i < players.size(); i++) {
            PlayerModel player = players.get(i);
            View row = LayoutInflater.from(this).inflate(R.layout.cricket_item_caption_adapter, ll_rows, false);
            ((TextView) row.findViewById(R.id.tv_player_name)).setText(player.getName());
            View tv_captain = row.findViewById(R.id.tv_captain);
            View tv_vise_captain = row.findViewById(R.id.tv_vise_captain);
            tv_captain.setSelected(player.equals(captain));
            tv_vise_captain.setSelected(player.equals(viseCaptain));
            // The tag is the player's index in players. onClick uses it to look the player up,
            // which stays valid because players is filled only during setup.
            tv_captain.setTag(i);
            tv_vise_captain.setTag(i);
            tv_captain.setOnClickListener(this);
            tv_vise_captain.setOnClickListener(this);
            ll_rows.addView(row);
        }
    }

    /** One player cannot hold both places: taking one frees the other. */
    public void setCaptain(PlayerModel player) {
        captain = player;
        // For example, if player A is vice captain and is then tapped as captain, A becomes
        // captain and the vice-captain pick is cleared. saveTeam will then ask for a new vice
        // captain.
        if (player.equals(viseCaptain)) {
            viseCaptain = null;
        }
    }

    public void setViseCaptain(PlayerModel player) {
        viseCaptain = player;
        // This mirrors setCaptain: choosing the current captain as vice captain clears the
        // captain.
        if (player.equals(captain)) {
            captain = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_captain:
                setCaptain(players.get((Integer) v.getTag()));
                showPlayers();
                break;
            case R.id.tv_vise_captain:
                setViseCaptain(players.get((Integer) v.getTag()));
                showPlayers();
                break;
            case R.id.tv_action:
                saveTeam();
                break;
        }
    }

    void saveTeam() {
        if (captain == null) {
            showErrorMsg("Please select captain");
            return;
        }
        if (viseCaptain == null) {
            showErrorMsg("Please select vice captain");
            return;
        }
        CreateTeamRequestModel requestModel = new CreateTeamRequestModel();
        requestModel.match_unique_id = getMatchModel().getMatch_id();
        // getExtras is non-null here because initializeComponent finishes the screen when the
        // extras are missing. TEAM_TYPE falls back to "TS1".
        requestModel.team_type = getIntent().getExtras().getString("TEAM_TYPE", "TS1");
        // The flags are written onto the shared PlayerModel objects, so the team model's own lists
        // see the same values. Every player is sent, with at most one captain and one vice captain
        // flagged.
        for (PlayerModel player : players) {
            player.setCaptain(player.equals(captain));
            player.setVise_captain(player.equals(viseCaptain));
            requestModel.player_json.add(player);
        }
        // A missing DATA1 gives -1, which sends a create request. Any positive id updates that
        // team.
        long teamId = getIntent().getExtras().getLong("DATA1", -1);
        // The progress shown here is dismissed at the start of onWebRequestResponse, before any
        // response filtering.
        displayProgressBar(false);
        if (teamId > 0) {
            getWebRequestHelper().updateCustomerTeam(teamId, requestModel, this);
        } else {
            getWebRequestHelper().createCustomerTeam(requestModel, this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // Dismissing before the early returns means no response can leave the progress showing.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412
                || (webRequest.getWebRequestId() != 12 && webRequest.getWebRequestId() != 14)) {
            return;
        }
        CreateTeamResponseModel response = webRequest.getResponsePojo(CreateTeamResponseModel.class);
        if (response == null) {
            return;
        }
        // On an error the server message is shown and the screen stays open, so the user can save
        // again.
        if (response.isError() || response.getData() == null) {
            showErrorMsg(response.getMessage());
            return;
        }
        showCustomToast(response.getMessage());
        Bundle extras = getIntent().getExtras();
        Bundle bundle = new Bundle();
        bundle.putLong("DATA1", response.getData().getId());
        // DATA2 defaults to -1 and DATA4 to DATA8 default to "", so every key is present in the
        // result even when the launching intent lacked it.
        bundle.putLong("DATA2", extras.getLong("DATA2", -1));
        for (String key : new String[]{"DATA4", "DATA5", "DATA6", "DATA7", "DATA8"}) {
            bundle.putString(key, extras.getString(key, ""));
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
