/*
 * Lets the user choose a captain and vice captain for a squad passed as JSON in DATA, then saves
 * the team for the selected match. initializeComponent flattens the four player lists into
 * players, with a parallel roles list of labels, and keeps the squad's existing captain and vice
 * captain if they are in it. Taps on a row's captain or vice captain button reach the item click
 * listener, which updates the two choices and redraws the list. Saving sends every player with its
 * flags, as an update (14) when DATA1 holds a team id above 0 and as a new team (12) otherwise. A
 * successful reply finishes with RESULT_OK.
 */
package com.app.ui.main.soccer.myteam.choosecapitan;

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
import com.base.BaseRecycleAdapter;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The last step of the team builder: pick a captain and a vice captain for the squad in DATA,
 * then save it, as a new team (request 12) or, with a team id in DATA1, as that team (14). The
 * result carries the saved team's id in DATA1 with the caller's DATA2 and DATA4 to DATA8.
 */
public class ChooseCaptionActivity extends AppBaseActivity
{
    /**
     * Labels indexed by the role number passed to addPlayers, 0 to 3 in the order the lists are
     * added.
     */
    static final String[] ROLE_NAMES = {"GK", "DEF", "MID", "ST"};

    ToolbarFragment toolbarFragment;
    RecyclerView recycler_view;
    TextView tv_save_team;

    CustomerTeamModel customerTeamModel;
    /**
     * players and roles stay the same length and order, so position i in one matches position i in
     * the other.
     */
    List<PlayerModel> players = new ArrayList<>();
    List<String> roles = new ArrayList<>();
    /**
     * Set by the click listener, which stops the same player from holding both roles.
     */
    PlayerModel captain, vise_captain;

    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public long getCustomerTeamId()
    {
        // Gives -1 when absent, which makes onClick create a new team.
        return getIntent().getExtras() != null ? getIntent().getExtras().getLong("DATA1", -1) : -1;
    }

    public String getTeamType()
    {
        // Defaults to TS1. The value is sent in the request and also returned in the result.
        return getIntent().getExtras() != null ? getIntent().getExtras().getString("TEAM_TYPE", "TS1") : "TS1";
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.soccer_activity_choose_caption;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        String data = getIntent().getExtras() != null ? getIntent().getExtras().getString("DATA") : null;
        // Without a selected match or squad data, the screen closes straight away.
        if (getMatchModel() == null || !isValidString(data))
        {
            onBackPressed();
            return;
        }
        customerTeamModel = new Gson().fromJson(data, CustomerTeamModel.class);
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Choose Captain & Vice Captain");
        }
        // This order fixes the order of the rows and the role label each row gets.
        addPlayers(customerTeamModel.getWicketkeapers(), 0);
        addPlayers(customerTeamModel.getBatsmans(), 1);
        addPlayers(customerTeamModel.getAllrounders(), 2);
        addPlayers(customerTeamModel.getBowlers(), 3);
        // Looked up with equals, so a captain matching a squad player is replaced by that list's
        // instance. A captain not in the squad gives null and has to be chosen again.
        captain = findPlayer(customerTeamModel.getCaptain());
        vise_captain = findPlayer(customerTeamModel.getVise_captain());

        tv_save_team = findViewById(R.id.tv_save_team);
        tv_save_team.setOnClickListener(this);
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(new CaptionAdapter());
        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v)
            {
                PlayerModel player = players.get(position);
                if (v.getId() == R.id.tv_captain)
                {
                    captain = player;
                    // Choosing the current vice captain as captain clears the vice captain. For
                    // example, with A as vice captain, tapping A's captain button leaves A as
                    // captain and no vice captain.
                    vise_captain = player.equals(vise_captain) ? null : vise_captain;
                }
                else if (v.getId() == R.id.tv_vice_captain)
                {
                    vise_captain = player;
                    captain = player.equals(captain) ? null : captain;
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void addPlayers(List<PlayerModel> list, int role)
    {
        if (list == null)
        {
            return;
        }
        for (PlayerModel player : list)
        {
            players.add(player);
            roles.add(ROLE_NAMES[role]);
        }
    }

    private PlayerModel findPlayer(PlayerModel playerModel)
    {
        // indexOf compares with equals, and -1 means the player was not found.
        int index = players.indexOf(playerModel);
        return index >= 0 ? players.get(index) : null;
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
        if (vise_captain == null)
        {
            showErrorMsg("Please select a vice captain");
            return;
        }
        CreateTeamRequestModel requestModel = new CreateTeamRequestModel();
        requestModel.match_unique_id = getMatchModel().getMatch_id();
        requestModel.team_type = getTeamType();
        // Each player's flags are rewritten from the current choices before the player is added,
        // so earlier flags in the model do not carry over. The trump flag comes from the squad as
        // loaded.
        for (PlayerModel player : players)
        {
            player.setCaptain(player.equals(captain));
            player.setVise_captain(player.equals(vise_captain));
            player.setTrump(player.equals(customerTeamModel.getTrump()));
            requestModel.player_json.add(player);
        }
        displayProgressBar(false);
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
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
        {
            return;
        }
        // Only create (12) and update (14) replies are handled here.
        if (webRequest.getWebRequestId() != 12 && webRequest.getWebRequestId() != 14)
        {
            return;
        }
        CreateTeamResponseModel responseModel = webRequest.getResponsePojo(CreateTeamResponseModel.class);
        if (responseModel == null || isFinishing())
        {
            return;
        }
        // On error the screen stays open and shows the message.
        if (responseModel.isError() || responseModel.getData() == null)
        {
            showErrorMsg(responseModel.getMessage());
            return;
        }
        showCustomToast(responseModel.getMessage());
        // Extras are non-null here, because initializeComponent closes the screen when DATA is
        // missing. Absent keys pass on as -1 for DATA2 and as an empty string for DATA4 to DATA8.
        Bundle extras = getIntent().getExtras();
        Bundle bundle = new Bundle();
        bundle.putLong("DATA1", responseModel.getData().getId());
        bundle.putLong("DATA2", extras.getLong("DATA2", -1));
        for (String key : new String[]{"DATA4", "DATA5", "DATA6", "DATA7", "DATA8"})
        {
            bundle.putString(key, extras.getString(key, ""));
        }
        bundle.putString("TEAM_TYPE", getTeamType());
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        supportFinishAfterTransition();
    }

    private class CaptionAdapter extends AppBaseRecycleAdapter
    {
        @Override
        public BaseRecycleAdapter.BaseViewHolder getViewHolder()
        {
            return new ViewHolder(inflateLayout(R.layout.soccer_item_choose_caption));
        }

        @Override
        public int getDataCount()
        {
            return players.size();
        }

        private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder
        {
            TextView tv_player_role, tv_player_name, tv_captain, tv_vice_captain;

            public ViewHolder(View itemView)
            {
                super(itemView);
                tv_player_role = itemView.findViewById(R.id.tv_player_role);
                tv_player_name = itemView.findViewById(R.id.tv_player_name);
                tv_captain = itemView.findViewById(R.id.tv_captain);
                tv_vice_captain = itemView.findViewById(R.id.tv_vice_captain);
            }

            @Override
            public void setData(int position)
            {
                PlayerModel player = players.get(position);
                tv_player_role.setText(roles.get(position));
                tv_player_name.setText(player.getName());
                tv_captain.setActivated(player.equals(captain));
                tv_vice_captain.setActivated(player.equals(vise_captain));
                // The tag carries the row position to onClick, because this holder is the listener
                // for both buttons.
                tv_captain.setTag(position);
                tv_vice_captain.setTag(position);
                tv_captain.setOnClickListener(this);
                tv_vice_captain.setOnClickListener(this);
            }

            @Override
            public void onClick(View v)
            {
                // Passes the tapped button on, so the item click listener can tell captain from
                // vice captain by its id.
                performItemClick((Integer) v.getTag(), v);
            }
        }
    }
}
