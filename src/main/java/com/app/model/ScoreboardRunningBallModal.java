package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * One ball of the running over; score is its text ("0", "4", "6", "w", "1wd", ...). The checks
 * follow those of CommentaryModel.
 */
public class ScoreboardRunningBallModal extends AppBaseModel {

    String score;

    public String getScore() {
        return getValidString(score);
    }

    public boolean isSix() {
        return getScore().contains("6");
    }

    public boolean isFour() {
        return getScore().contains("4");
    }

    // "wd" marks a wide, which also contains "w" but is not a wicket
    public boolean isWicket() {
        return !getScore().contains("wd") && getScore().contains("w");
    }

    public boolean isNoRun() {
        return getScore().equals("0");
    }

}
