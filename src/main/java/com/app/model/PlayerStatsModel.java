package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * A player's fantasy points in a match.
 */
public class PlayerStatsModel extends AppBaseModel {

    String player_id, name, team_name;
    long team_id;
    int playerType;
    float points;

    public String getPlayer_id() {
        return player_id;
    }

    public String getName() {
        return getValidString(name);
    }

    public String getTeam_name() {
        return getValidString(team_name);
    }

    public long getTeam_id() {
        return team_id;
    }

    /**
     * The role number of the team builders, 1..5.
     */
    public int getPlayerType() {
        return playerType;
    }

    public float getPoints() {
        return points;
    }

}
