/*
 * Parses a team from the DATA extra with Gson and builds a text to share. The text holds the team
 * name, the selected match's two teams and the role-by-role list from
 * TeamPreviewDialog.getTeamText. The text is shown on screen. A tap on tv_share sends it through
 * an ACTION_SEND chooser, sets RESULT_OK and closes. Without a parsable team the screen closes at
 * once.
 */
package com.app.ui.main.kabaddi.myteam.myteams.shareteam;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.kabaddi.myteam.playerpreview.TeamPreviewDialog;
import com.google.gson.Gson;

/**
 * Shares a team (DATA, the team as JSON) as text through the system's share sheet, then closes
 * with RESULT_OK.
 */
public class ShareTeamActivity extends AppBaseActivity
{
    TextView tv_team_text, tv_share;
    /**
     * Starts empty so that a share before the text is built sends an empty string rather than
     * null.
     */
    String shareText = "";

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.kabaddi_activity_share_team;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            ToolbarFragment toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Share Team");
        }
        tv_team_text = findViewById(R.id.tv_team_text);
        tv_share = findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        String json = getIntent().getStringExtra("DATA");
        // A missing or blank DATA extra skips parsing and is handled like an unparsable team.
        CustomerTeamModel teamModel = isValidString(json) ? new Gson().fromJson(json, CustomerTeamModel.class) : null;
        if (teamModel == null)
        {
            // Closes right away without a team, since the share text needs its name and players.
            finish();
            return;
        }
        MatchModel matchModel = MyApplication.getInstance().getSelectedMatch();
        // The match line is left out when no match is selected or its first team is missing.
        // Otherwise it reads like "Team A vs Team B" followed by a newline.
        String match = matchModel == null || matchModel.getTeam1() == null ? ""
                : matchModel.getTeam1().getName(1) + " vs " + matchModel.getTeam2().getName(1) + "\n";
        // Example: a team named "2" gives "My kabaddi team T2", then the match line, a blank line
        // and the players by role.
        shareText = "My kabaddi team T" + teamModel.getName() + "\n" + match + "\n" + TeamPreviewDialog.getTeamText(teamModel);
        tv_team_text.setText(shareText);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_share)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(intent, "Share Team"));
            // RESULT_OK is set once the chooser is launched; it does not say whether the user
            // completed the share.
            setResult(RESULT_OK);
            finish();
        }
    }
}
