/*
 * Reads the team from the DATA extra as JSON, merges its five player groups into one list, and
 * lets the user assign captain and vice captain within that list. The two roles live in fields
 * that the adapter reads back through isCaptain and isViseCaptain; every tap rewrites them and
 * rebinds the list. Saving copies the roles onto each player, posts the whole list, and on success
 * returns the saved team as the result. The activity finishes at once when there is no selected
 * match or no DATA, so later code can rely on the extras bundle being present.
 */
package com.app.ui.main.basketball.myteam.choosecapitan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.PlayerModel;
import com.app.model.webrequestmodel.CreateTeamRequestModel;
import com.app.model.webresponsemodel.CustomerTeamResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.basketball.myteam.choosecapitan.adapter.ChooseCaptionAdapter;
import com.app.ui.main.basketball.myteam.playerpreview.TeamPreviewDialog;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Last step of the team builder: picks the captain (2x points) and vice captain (1.5x) of the team
 * in "DATA", then saves it, as a new team when "DATA1" is -1 and as an update of that team
 * otherwise. The result hands back the saved team id (DATA1) with the contest id (DATA2) and the
 * DATA4..DATA8 extras it was given.
 */
public class ChooseCaptionActivity extends AppBaseActivity {
    ToolbarFragment toolbarFragment;
    RecyclerView recycler_view;
    TextView tv_preview_team, tv_save_team;
    ChooseCaptionAdapter adapter;
    CustomerTeamModel customerTeamModel;
    /**
     * Players in group order: wicketkeapers, batsmans, allrounders, bowlers, centers. This order
     * sets both the row order and the order of player_json.
     */
    List<PlayerModel> players = new ArrayList<>();
    /**
     * Null means the role is not assigned yet; save stops with a message until both are set.
     */
    PlayerModel captain, vise_captain;

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public long getCustomerTeamId() {
        Bundle bundle = getIntent().getExtras();
        // Gives -1 when the extra is absent; saveTeam treats any value not above zero as a new
        // team.
        return bundle != null ? bundle.getLong("DATA1", -1) : -1;
    }

    public String getTeamType() {
        Bundle bundle = getIntent().getExtras();
        // Falls back to TS1 when no TEAM_TYPE extra was given.
        return bundle != null ? bundle.getString("TEAM_TYPE", "TS1") : "TS1";
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.basketball_activity_choose_caption;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        Bundle bundle = getIntent().getExtras();
        if (getMatchModel() == null || bundle == null || !isValidString(bundle.getString("DATA"))) {
            finish();
            return;
        }
        customerTeamModel = new Gson().fromJson(bundle.getString("DATA"), CustomerTeamModel.class);
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Choose Captain");
        }
        addPlayers(customerTeamModel.getWicketkeapers());
        addPlayers(customerTeamModel.getBatsmans());
        addPlayers(customerTeamModel.getAllrounders());
        addPlayers(customerTeamModel.getBowlers());
        addPlayers(customerTeamModel.getCenters());
        // The stored roles are matched against the merged list with equals. A stored captain that
        // is not found there starts as null, so the user must pick again before saving.
        captain = findPlayer(customerTeamModel.getCaptain());
        vise_captain = findPlayer(customerTeamModel.getVise_captain());

        recycler_view = findViewById(R.id.recycler_view);
        tv_preview_team = findViewById(R.id.tv_preview_team);
        tv_save_team = findViewById(R.id.tv_save_team);
        tv_preview_team.setOnClickListener(this);
        tv_save_team.setOnClickListener(this);
        initializeRecyclerView();
    }

    /**
     * A null group is skipped, so a team without that group just has fewer rows.
     */
    private void addPlayers(List<PlayerModel> list) {
        if (list != null) {
            players.addAll(list);
        }
    }

    private PlayerModel findPlayer(PlayerModel playerModel) {
        // Returns the list's own instance rather than the one decoded from the team JSON, or null
        // for a null or absent player.
        int index = playerModel == null ? -1 : players.indexOf(playerModel);
        return index >= 0 ? players.get(index) : null;
    }

    private void initializeRecyclerView() {
        adapter = new ChooseCaptionAdapter(this, players) {
            @Override
            public boolean isCaptain(PlayerModel playerModel) {
                return playerModel.equals(captain);
            }

            @Override
            public boolean isViseCaptain(PlayerModel playerModel) {
                return playerModel.equals(vise_captain);
            }
        };
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                PlayerModel playerModel = players.get(position);
                // One player cannot hold both roles: taking one role gives up the other.
                if (v.getId() == R.id.tv_captain) {
                    // Example: A is captain and B is vice captain. Tapping vice captain on A makes
                    // A vice captain and clears the captain, so B has no role and no captain is
                    // set.
                    captain = playerModel;
                    if (playerModel.equals(vise_captain)) {
                        vise_captain = null;
                    }
                } else if (v.getId() == R.id.tv_vice_captain) {
                    vise_captain = playerModel;
                    if (playerModel.equals(captain)) {
                        captain = null;
                    }
                }
                // Rebinds every row because one tap can change two rows: the new holder and the
                // one that lost the role.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Writes the current picks, nulls included, into the shared team object, so the preview shows
     * choices that are not saved yet.
     */
    private CustomerTeamModel getTeamWithCaptains() {
        customerTeamModel.setCaptain(captain);
        customerTeamModel.setVise_captain(vise_captain);
        return customerTeamModel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_preview_team:
                TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(null);
                teamPreviewDialog.setCustomerTeamModel(getTeamWithCaptains());
                teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
                break;
            case R.id.tv_save_team:
                // Captain is checked first, so when both roles are missing only the captain
                // message appears.
                if (captain == null) {
                    showErrorMsg("Please select captain");
                    return;
                }
                if (vise_captain == null) {
                    showErrorMsg("Please select vice captain");
                    return;
                }
                saveTeam();
                break;
        }
    }

    private void saveTeam() {
        CreateTeamRequestModel requestModel = new CreateTeamRequestModel();
        requestModel.match_unique_id = getMatchModel().getMatch_id();
        requestModel.team_type = getTeamType();
        for (PlayerModel playerModel : players) {
            // Flags are set on every player, which also clears any role a player carried in from
            // the loaded team.
            playerModel.setCaptain(playerModel.equals(captain));
            playerModel.setVise_captain(playerModel.equals(vise_captain));
            requestModel.player_json.add(playerModel);
        }
        displayProgressBar(false);
        // A missing DATA1 (-1) and an id of 0 both create a new team; a positive id updates that
        // team.
        if (getCustomerTeamId() > 0) {
            getWebRequestHelper().updateCustomerTeam(getCustomerTeamId(), requestModel, this);
        } else {
            getWebRequestHelper().createCustomerTeam(requestModel, this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        // 401 and 412 replies stop here after the base class has handled them; request ids 12 and
        // 14 are the two save calls.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        switch (webRequest.getWebRequestId()) {
            case 12:
            case 14:
                handleSaveTeamResponse(webRequest);
                break;
        }
    }

    private void handleSaveTeamResponse(WebRequest webRequest) {
        CustomerTeamResponseModel responseModel = webRequest.getResponsePojo(CustomerTeamResponseModel.class);
        // No result is set when the reply can't be parsed or the screen is already closing.
        if (responseModel == null || isFinishing()) {
            return;
        }
        // A reply without data is also treated as an error, because the result needs the saved
        // team's id.
        if (responseModel.isError() || responseModel.getData() == null) {
            showErrorMsg(responseModel.getMessage());
            return;
        }
        showCustomToast(responseModel.getMessage());
        Bundle extras = getIntent().getExtras();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", new Gson().toJson(responseModel.getData()));
        bundle.putLong("DATA1", responseModel.getData().getId());
        // extras is never null here, because initializeComponent finishes when there is no bundle.
        // A missing DATA2 is passed on as -1, and missing DATA4..DATA8 as empty strings.
        bundle.putLong("DATA2", extras.getLong("DATA2", -1));
        for (String key : new String[]{"DATA4", "DATA5", "DATA6", "DATA7", "DATA8"}) {
            bundle.putString(key, extras.getString(key, ""));
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        supportFinishAfterTransition();
    }
}
