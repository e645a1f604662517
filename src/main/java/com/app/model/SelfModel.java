package com.app.model;

import com.app.appbase.AppBaseModel;
import com.app.model.webresponsemodel.CustomerProfileModel;

/**
 * A leaderboard row: the player, the rank now and the rank before the last update (0 when there
 * was none), and the points.
 */
public class SelfModel extends AppBaseModel {

    CustomerProfileModel user_detail;
    int new_rank, old_rank;
    double total_points;

    public CustomerProfileModel getUser_detail() {
        return user_detail;
    }

    public int getNew_rank() {
        return new_rank;
    }

    public String getTotalPointstext() {
        return getValidDecimalFormat(total_points).replaceAll("\\.00", "");
    }

    public boolean isNewRankUp() {
        return old_rank > 0 && new_rank < old_rank;
    }

    public boolean isNewRankDown() {
        return old_rank > 0 && new_rank > old_rank;
    }

}
