package com.app.model;

import com.app.appbase.AppBaseModel;

import java.util.List;

/**
 * The batsmen at the crease, the bowlers, and the balls of the running over, with the ids of the
 * batsman on strike and of the bowler of that over.
 */
public class ShortScorecardModal extends AppBaseModel {

    List<ScoreboardBatsmenModal> batsmen;
    List<ScoreboardBowlerModal> bowlers;
    List<ScoreboardRunningBallModal> running_over_balls;
    String running_over_batsman_id, running_over_bowler_id;

    public List<ScoreboardBatsmenModal> getBatsmen() {
        return batsmen;
    }

    public List<ScoreboardBowlerModal> getBowlers() {
        return bowlers;
    }

    public List<ScoreboardRunningBallModal> getRunning_over_balls() {
        return running_over_balls;
    }

    /**
     * Never null, since callers call equals on it.
     */
    public String getRunning_over_batsman_id() {
        return getValidString(running_over_batsman_id);
    }

    /**
     * Never null, since callers call equals on it.
     */
    public String getRunning_over_bowler_id() {
        return getValidString(running_over_bowler_id);
    }

}
