package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * A player's fantasy points in a match.
 */
public class PlayerStatsModel extends AppBaseModel {

    float points;
    String player_id, name, team_name;

    public String getName() {
        return name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public float getPoints() {
        return points;
    }

}
