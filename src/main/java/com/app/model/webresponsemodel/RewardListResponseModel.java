/*
 * Response listing rewards along with a server date; both fields are exposed only through getters.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.RewardModel;

import java.util.List;

public class RewardListResponseModel extends AppBaseResponseModel {
    long server_date;
    List<RewardModel> data;

    public List<RewardModel> getData() {
        return data;
    }

    public long getServer_date() {
        return server_date;
    }
}
