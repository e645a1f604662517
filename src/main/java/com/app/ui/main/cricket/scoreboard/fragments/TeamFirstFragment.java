/*
 * Builds one team's scoreboard page from the selected match. The "DATA" argument picks the team,
 * and scoreCardUpdate rebuilds the rows: a bold total row per innings followed by a row for each
 * batsman. It can be called again to refresh the page, and it shows "Yet to bat" when the team has
 * no innings.
 */
package com.app.ui.main.cricket.scoreboard.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.MatchModel;
import com.app.model.ScoreboardBatsmenModal;
import com.app.model.TeamModel;
import com.app.model.webresponsemodel.InningModel;
import com.app.ui.MyApplication;

/**
 * One team's page of the full scoreboard (DATA 0 team1, 1 team2): each innings' total and its
 * batsmen with runs and balls.
 */
public class TeamFirstFragment extends AppBaseFragment {

    LinearLayout ll_rows;
    TextView tv_no_item;

    @Override
    public int getLayoutResourceId() {
        return R.layout.cricket_fragment_rows;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        ll_rows = getView().findViewById(R.id.ll_rows);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        scoreCardUpdate();
    }

    public void scoreCardUpdate() {
        MatchModel matchModel = MyApplication.getInstance().getSelectedMatch();
        // A call before the views exist, or without a match or arguments, does nothing.
        if (ll_rows == null || matchModel == null || getArguments() == null) {
            return;
        }
        // "DATA" 0 selects team1 and any other value selects team2.
        TeamModel team = getArguments().getInt("DATA", 0) == 0 ? matchModel.getTeam1() : matchModel.getTeam2();
        // Rows are cleared so that repeated updates do not stack duplicates.
        ll_rows.removeAllViews();
        for (InningModel inning : team.getInningModels()) {
            addRow(team.getName() + "  " + inning.getScoreText(), true);
            for (ScoreboardBatsmenModal batsman : inning.getBatsmen()) {
                addRow(batsman.getName() + "    " + batsman.getRuns() + " (" + batsman.getBalls_faced() + ")", false);
            }
        }
        tv_no_item.setText("Yet to bat");
        // The "Yet to bat" text shows only when the team has no innings.
        updateViewVisibitity(tv_no_item, team.getInningModels().isEmpty() ? View.VISIBLE : View.GONE);
    }

    void addRow(String text, boolean heading) {
        TextView row = new TextView(getActivity());
        row.setPadding(0, 8, 0, 8);
        row.setText(text);
        if (heading) {
            row.setTypeface(null, android.graphics.Typeface.BOLD);
        }
        ll_rows.addView(row);
    }
}
