package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * Score of a live or finished match: each team's score, the notes line and, for cricket, the
 * short scorecard of the running over.
 */
public class ScoreModel extends AppBaseModel {

    TeamModel team1, team2;
    String score_board_notes;
    ShortScorecardModal short_score;

    public TeamModel getTeam1() {
        return team1;
    }

    public TeamModel getTeam2() {
        return team2;
    }

    public String getScore_board_notes() {
        return score_board_notes;
    }

    public ShortScorecardModal getShort_score() {
        return short_score;
    }

}
