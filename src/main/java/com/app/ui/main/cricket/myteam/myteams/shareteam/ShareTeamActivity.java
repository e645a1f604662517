/*
 * Rebuilds a team from the Gson JSON in the "DATA" extra and lists its players as text rows,
 * tagging the captain and vice captain. The same lines are gathered into shareText during
 * initializeComponent. A tap on the action view later sends that text through the system share
 * chooser.
 */
package com.app.ui.main.cricket.myteam.myteams.shareteam;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.PlayerModel;
import com.app.ui.main.ToolbarFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows team DATA as text and hands it to the share sheet.
 */
public class ShareTeamActivity extends AppBaseActivity {

    /**
     * Built once in initializeComponent and only read when the share action is tapped.
     */
    String shareText;

    @Override
    public int getLayoutResourceId() {
        return R.layout.cricket_activity_rows;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // Without extras there is no team, and Gson returns null for an empty string too, so a
        // missing "DATA" value also ends the screen.
        CustomerTeamModel team = getIntent().getExtras() == null ? null
                : new Gson().fromJson(getIntent().getExtras().getString("DATA", ""), CustomerTeamModel.class);
        if (team == null) {
            finish();
            return;
        }
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            ToolbarFragment toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Share Team");
        }
        List<PlayerModel> players = new ArrayList<>();
        // Roles are joined in the order wicket-keepers, batsmen, all-rounders, bowlers, and a null
        // role list is skipped.
        for (List<PlayerModel> role : new List[]{team.getWicketkeapers(), team.getBatsmans(), team.getAllrounders(), team.getBowlers()}) {
            if (role != null) {
                players.addAll(role);
            }
        }
        StringBuilder text = new StringBuilder("My team " + team.getName() + ":");
        LinearLayout ll_rows = findViewById(R.id.ll_rows);
        for (PlayerModel player : players) {
            // A player equal to the captain is tagged only "(C)", even if it also equals the vice
            // captain.
            String name = player.getName() + (player.equals(team.getCaptain()) ? " (C)" : player.equals(team.getVise_captain()) ? " (VC)" : "");
            text.append("\n").append(name);
            TextView row = new TextView(this);
            row.setText(name);
            ll_rows.addView(row);
        }
        shareText = text.toString();
        ((TextView) findViewById(R.id.tv_title)).setText(team.getName());
        TextView tv_action = findViewById(R.id.tv_action);
        tv_action.setText("Share");
        tv_action.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_action) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            // The chooser lets the user pick any app that accepts plain text.
            startActivity(Intent.createChooser(intent, "Share team"));
        }
    }
}
