/*
 * Lists the players of the team passed as JSON, each tagged with a role index, and lets the user
 * mark one captain and one vice captain. The two picks are held in captain and viceCaptain, and
 * each change redraws the rows and the save button. Saving writes the picks onto every player as
 * flags and sends the whole list. The answer sets the result and closes the screen. getMatchModel
 * must not be null from start to save, because saveTeam reads it without a check.
 */
package com.app.ui.main.kabaddi.myteam.choosecapitan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.appbase.AppBaseRecycleAdapter;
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
 * Last step of the team builder: pick the captain and the vice captain among the picked players
 * (DATA, the team as JSON), then save the team, as a new one (request 12) or over team DATA1 when
 * that is an existing id (request 14). The result carries the saved team's id in DATA1 and hands
 * back DATA2 (the contest to join) and DATA4..DATA8 as they came.
 */
public class ChooseCaptionActivity extends AppBaseActivity
{
    /**
     * Indexed by the type given to addPlayers. Only 1, 2 and 3 are passed, so the empty entry at
     * index 0 is never shown.
     */
    static final String[] ROLE_NAMES = {"", "Defender", "All Rounder", "Raider"};

    ToolbarFragment toolbarFragment;
    RecyclerView recycler_view;
    TextView tv_save_team;
    CustomerTeamModel customerTeamModel;
    /**
     * players and playerTypes are parallel lists: the type at an index belongs to the player at
     * the same index, and addPlayers appends to both together.
     */
    final List<PlayerModel> players = new ArrayList<>();
    final List<Integer> playerTypes = new ArrayList<>();
    /**
     * Null means not picked yet, and onClick refuses to save until both are set.
     */
    PlayerModel captain, viceCaptain;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.kabaddi_activity_choose_caption;
    }

    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public long getCustomerTeamId()
    {
        // Returns -1 when the extra is missing, and saveTeam treats any id of 0 or below as a new
        // team.
        return getIntent().getLongExtra("DATA1", -1);
    }

    public String getTeamType()
    {
        String teamType = getIntent().getStringExtra("TEAM_TYPE");
        // Falls back to TS1 when TEAM_TYPE is missing or fails isValidString.
        return isValidString(teamType) ? teamType : "TS1";
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Choose Captain");
        }
        String json = getIntent().getStringExtra("DATA");
        customerTeamModel = isValidString(json) ? new Gson().fromJson(json, CustomerTeamModel.class) : null;
        // Without a parsed team or a selected match there is nothing to show or save, and the
        // return keeps the views below from being set up.
        if (customerTeamModel == null || getMatchModel() == null)
        {
            finish();
            return;
        }
        // The row label comes from the type number passed here, read through ROLE_NAMES, and not
        // from which getter supplied the list. Rows appear in this order of groups.
        addPlayers(customerTeamModel.getWicketkeapers(), 1);
        addPlayers(customerTeamModel.getBatsmans(), 2);
        addPlayers(customerTeamModel.getAllrounders(), 3);
        // Earlier picks are mapped to the matching entries in players through equals, so the
        // equals checks in the rows and in saveTeam line up. A pick not found in players becomes
        // null.
        captain = findPlayer(customerTeamModel.getCaptain());
        viceCaptain = findPlayer(customerTeamModel.getVise_captain());

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(new CaptionAdapter());
        tv_save_team = findViewById(R.id.tv_save_team);
        tv_save_team.setOnClickListener(this);
        // Sets the button's first state from any earlier picks and draws the rows.
        updateSaveButton();
    }

    private void addPlayers(List<PlayerModel> list, int type)
    {
        if (list != null)
        {
            for (PlayerModel playerModel : list)
            {
                players.add(playerModel);
                playerTypes.add(type);
            }
        }
    }

    private PlayerModel findPlayer(PlayerModel playerModel)
    {
        // indexOf relies on PlayerModel.equals. A null pick, or one that is not among the players,
        // gives -1 and so null.
        int index = playerModel == null ? -1 : players.indexOf(playerModel);
        return index >= 0 ? players.get(index) : null;
    }

    /**
     * One player cannot be both: choosing the vice captain as captain clears the vice captain,
     * and the other way round.
     */
    void selectCaptain(PlayerModel playerModel)
    {
        captain = playerModel;
        if (playerModel.equals(viceCaptain))
        {
            viceCaptain = null;
        }
        // Refreshing matters because the row that lost its mark must be redrawn as well as the one
        // that gained it.
        updateSaveButton();
    }

    void selectViceCaptain(PlayerModel playerModel)
    {
        viceCaptain = playerModel;
        if (playerModel.equals(captain))
        {
            captain = null;
        }
        updateSaveButton();
    }

    private void updateSaveButton()
    {
        // Only the look is switched: the button stays clickable, and onClick reports which pick is
        // missing.
        tv_save_team.setActivated(captain != null && viceCaptain != null);
        // Redraws every row, so both the old and the new holder of a role update.
        recycler_view.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() != R.id.tv_save_team)
        {
            return;
        }
        if (captain == null)
        {
            showErrorMsg("Please select a captain");
            return;
        }
        if (viceCaptain == null)
        {
            showErrorMsg("Please select a vice captain");
            return;
        }
        saveTeam();
    }

    private void saveTeam()
    {
        CreateTeamRequestModel requestModel = new CreateTeamRequestModel();
        requestModel.match_unique_id = getMatchModel().getMatch_id();
        requestModel.team_type = getTeamType();
        // The trump player is taken unchanged from the incoming team, because this screen has no
        // control for it.
        PlayerModel trump = customerTeamModel.getTrump();
        for (PlayerModel playerModel : players)
        {
            // Each player's flags are rewritten in place from the current picks, which replaces
            // any flags the JSON carried. Every player then goes into player_json.
            playerModel.setCaptain(playerModel.equals(captain));
            playerModel.setVise_captain(playerModel.equals(viceCaptain));
            playerModel.setTrump(playerModel.equals(trump));
            requestModel.player_json.add(playerModel);
        }
        displayProgressBar(false);
        // An id above 0 updates that team. The -1 from a missing extra, or an id of 0, creates a
        // new team instead.
        if (getCustomerTeamId() > 0)
        {
            getWebRequestHelper().updateCustomerTeam(getCustomerTeamId(), requestModel, this);
        }
        else
        {
            getWebRequestHelper().createCustomerTeam(requestModel, this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // Dismissed before any check, so the progress bar also closes on 401, on 412 and on
        // unrelated answers.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        // Only the create and update answers are handled here, and 401 and 412 are left to the
        // base class.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412
                || (webRequest.getWebRequestId() != 12 && webRequest.getWebRequestId() != 14))
        {
            return;
        }
        CreateTeamResponseModel responseModel = webRequest.getResponsePojo(CreateTeamResponseModel.class);
        // Nothing is shown once the activity is finishing.
        if (responseModel == null || isFinishing())
        {
            return;
        }
        // A success with no data counts as an error, because the saved team's id comes from the
        // data.
        if (responseModel.isError() || responseModel.getData() == null)
        {
            showErrorMsg(responseModel.getMessage());
            return;
        }
        showCustomToast(responseModel.getMessage());
        Intent intent = new Intent();
        intent.putExtra("DATA1", responseModel.getData().getId());
        // DATA2 is read as a long and passed on as -1 when it is absent.
        intent.putExtra("DATA2", getIntent().getLongExtra("DATA2", -1));
        for (String key : new String[]{"DATA4", "DATA5", "DATA6", "DATA7", "DATA8"})
        {
            String value = getIntent().getStringExtra(key);
            // A missing string extra is passed on as an empty string, so the receiver finds all
            // five keys.
            intent.putExtra(key, value == null ? "" : value);
        }
        setResult(RESULT_OK, intent);
        supportFinishAfterTransition();
    }

    private class CaptionAdapter extends AppBaseRecycleAdapter
    {
        @Override
        public BaseViewHolder getViewHolder()
        {
            return new ViewHolder(inflateLayout(R.layout.kabaddi_item_choose_caption));
        }

        @Override
        public int getDataCount()
        {
            return players.size();
        }

        private class ViewHolder extends BaseViewHolder
        {
            TextView tv_player_name, tv_player_type, tv_captain, tv_vice_captain;

            public ViewHolder(View itemView)
            {
                super(itemView);
                tv_player_name = itemView.findViewById(R.id.tv_player_name);
                tv_player_type = itemView.findViewById(R.id.tv_player_type);
                tv_captain = itemView.findViewById(R.id.tv_captain);
                tv_vice_captain = itemView.findViewById(R.id.tv_vice_captain);
                tv_captain.setOnClickListener(this);
                tv_vice_captain.setOnClickListener(this);
            }

            @Override
            public void setData(int position)
            {
                PlayerModel playerModel = players.get(position);
                tv_player_name.setText(playerModel.getName());
                // The type stored at the same index in playerTypes picks the label, so type 3
                // shows "Raider".
                tv_player_type.setText(ROLE_NAMES[playerTypes.get(position)]);
                tv_captain.setActivated(playerModel.equals(captain));
                tv_vice_captain.setActivated(playerModel.equals(viceCaptain));
                // The row position is stored as a tag on both buttons, so onClick can look up the
                // player for the row the holder currently shows.
                tv_captain.setTag(position);
                tv_vice_captain.setTag(position);
            }

            @Override
            public void onClick(View v)
            {
                // The tag set in setData gives the row's player, and the clicked view's id decides
                // which role that player gets.
                PlayerModel playerModel = players.get((int) v.getTag());
                if (v.getId() == R.id.tv_captain)
                {
                    selectCaptain(playerModel);
                }
                else
                {
                    selectViceCaptain(playerModel);
                }
            }
        }
    }
}
