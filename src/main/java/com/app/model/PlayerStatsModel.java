package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * A player's fantasy points in a match.
 */
public class PlayerStatsModel extends AppBaseModel {

    String name;
    long team_id;
    float points;

    public String getName() {
        return name;
    }

    public long getTeam_id() {
        return team_id;
    }

    public float getPoints() {
        return points;
    }

}
