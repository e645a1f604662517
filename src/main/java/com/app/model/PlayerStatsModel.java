package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * A player's fantasy points in a match.
 */
public class PlayerStatsModel extends AppBaseModel {

    String name, team_name;
    long team_id;
    float points;

    public String getName() {
        return getValidString(name);
    }

    public String getTeam_name() {
        return getValidString(team_name);
    }

    public long getTeam_id() {
        return team_id;
    }

    public float getPoints() {
        return points;
    }

}
