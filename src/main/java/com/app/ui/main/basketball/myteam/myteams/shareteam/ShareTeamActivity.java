/*
 * Decodes the team JSON from the DATA extra once, builds a text summary of it and shows that on
 * screen. A tap on share sends exactly the shown text to a chooser of apps that accept plain text.
 * The screen closes at once when DATA is missing or empty.
 */
package com.app.ui.main.basketball.myteam.myteams.shareteam;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.PlayerModel;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.google.gson.Gson;

import java.util.List;

/**
 * Shows the team in "DATA" as text and hands that text to the apps that can share it.
 */
public class ShareTeamActivity extends AppBaseActivity {
    /**
     * Labels in the same order as the five player groups read in getTeamText, matched by index.
     */
    static final String[] POSITIONS = {"PG", "SG", "SF", "PF", "C"};
    TextView tv_team_text, tv_share;

    @Override
    public int getLayoutResourceId() {
        return R.layout.basketball_activity_share_team;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        String data = getIntent().getExtras() == null ? null : getIntent().getExtras().getString("DATA");
        if (!isValidString(data)) {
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
        tv_team_text = findViewById(R.id.tv_team_text);
        tv_share = findViewById(R.id.tv_share);
        tv_team_text.setText(getTeamText(new Gson().fromJson(data, CustomerTeamModel.class)));
        tv_share.setOnClickListener(this);
    }

    /**
     * "My team T1 for BAY vs MET" and then one line per position, e.g. "PG: R. Kohli (C), A. Mehta".
     */
    String getTeamText(CustomerTeamModel team) {
        StringBuilder builder = new StringBuilder("My team " + team.getName());
        MatchModel matchModel = MyApplication.getInstance().getSelectedMatch();
        // Without a selected match, the first line is just the team name.
        if (matchModel != null) {
            builder.append(" for ").append(matchModel.getTeam1().getSort_name()).append(" vs ").append(matchModel.getTeam2().getSort_name());
        }
        List<?>[] positions = {team.getWicketkeapers(), team.getBatsmans(), team.getAllrounders(), team.getBowlers(), team.getCenters()};
        for (int i = 0; i < positions.length; i++) {
            // A null or empty group gets no line, so a team with nothing in its fifth group has no
            // C line.
            if (positions[i] == null || positions[i].isEmpty()) {
                continue;
            }
            builder.append("\n").append(POSITIONS[i]).append(":");
            for (int j = 0; j < positions[i].size(); j++) {
                PlayerModel playerModel = (PlayerModel) positions[i].get(j);
                builder.append(j == 0 ? " " : ", ").append(playerModel.getName());
                // Captain is tested first, so a player equal to both roles is marked (C) only.
                if (playerModel.equals(team.getCaptain())) {
                    builder.append(" (C)");
                } else if (playerModel.equals(team.getVise_captain())) {
                    builder.append(" (VC)");
                }
            }
        }
        return builder.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Shares the text as displayed, so the message matches what is on screen.
            intent.putExtra(Intent.EXTRA_TEXT, tv_team_text.getText().toString());
            // createChooser asks the user to pick an app every time, even when a default app for
            // sharing is set.
            startActivity(Intent.createChooser(intent, "Share team"));
        }
    }
}
