/*
 * Reads a team from the DATA extra and builds one text block from it. The block is an optional
 * match line, then the team name, then TeamPreviewDialog's role lines. That text is both shown on
 * screen and handed to the share sheet when the share button is tapped, so the screen and the
 * shared message always match.
 */
package com.app.ui.main.soccer.myteam.myteams.shareteam;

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
import com.app.ui.main.soccer.myteam.playerpreview.TeamPreviewDialog;
import com.google.gson.Gson;

/**
 * Shows the team in DATA (CustomerTeamModel JSON) and shares it as text through the system's
 * share sheet.
 */
public class ShareTeamActivity extends AppBaseActivity
{
    TextView tv_team_players, tv_share;
    /**
     * Built once in initializeComponent and reused by onClick.
     */
    String teamText;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.soccer_activity_share_team;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        String data = getIntent().getExtras() != null ? getIntent().getExtras().getString("DATA") : null;
        // With no team data the screen closes at once, and nothing below runs.
        if (!isValidString(data))
        {
            onBackPressed();
            return;
        }
        // The extra is expected to be CustomerTeamModel JSON, and Gson maps it field by field.
        CustomerTeamModel customerTeamModel = new Gson().fromJson(data, CustomerTeamModel.class);
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            ToolbarFragment toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Share TEAM " + customerTeamModel.getName());
        }
        MatchModel matchModel = MyApplication.getInstance().getSelectedMatch();
        // The match line is added only when a match is selected in the application, for example "A
        // vs B\n" from the teams' short names. It is followed by "TEAM " plus the name and the
        // role lines.
        teamText = (matchModel != null ? matchModel.getTeam1().getSort_name() + " vs " + matchModel.getTeam2().getSort_name() + "\n" : "")
                + "TEAM " + customerTeamModel.getName() + "\n" + TeamPreviewDialog.getTeamText(customerTeamModel);
        tv_team_players = findViewById(R.id.tv_team_players);
        tv_team_players.setText(teamText);
        tv_share = findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app that accepts
        // text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, teamText);
        startActivity(Intent.createChooser(intent, "Share team"));
        // RESULT_OK is set as soon as the share sheet opens, whether or not the user completes a
        // share.
        setResult(RESULT_OK);
    }
}
