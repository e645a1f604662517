/*
 * One batsman row of the short scorecard; batsman_id is the value that ShortScorecardModal's
 * running_over_batsman_id is matched against.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

public class ScoreboardBatsmenModal extends AppBaseModel {

    String batsman_id, name;
    int runs, balls_faced;

    public String getBatsman_id() {
        return batsman_id;
    }

    public String getName() {
        return name;
    }

    public int getRuns() {
        return runs;
    }

    public int getBalls_faced() {
        return balls_faced;
    }

}
