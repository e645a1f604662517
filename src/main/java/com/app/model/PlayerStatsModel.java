package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * A player's fantasy points in a match.
 */
public class PlayerStatsModel extends AppBaseModel {

    float points;

    public float getPoints() {
        return points;
    }

}
