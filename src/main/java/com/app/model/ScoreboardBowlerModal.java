/*
 * One bowler row of the short scorecard; only getOvers passes through getValidString, so name and
 * bowler_id come back as stored and stay null when unset.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * overs is text such as "3.4".
 */
public class ScoreboardBowlerModal extends AppBaseModel {

    String bowler_id, name, overs;
    int wickets, runs_conceded;

    public String getBowler_id() {
        return bowler_id;
    }

    public String getName() {
        return name;
    }

    public int getWickets() {
        return wickets;
    }

    public int getRuns_conceded() {
        return runs_conceded;
    }

    public String getOvers() {
        return getValidString(overs);
    }

}
