package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.SelfModel;

import java.util.List;

/**
 * One page of a series leaderboard, in rank order; an empty page ends it.
 */
public class SeriesLeaderboardResponseModel extends AppBaseResponseModel {

    List<SelfModel> data;

    public List<SelfModel> getData() {
        return data;
    }

}
