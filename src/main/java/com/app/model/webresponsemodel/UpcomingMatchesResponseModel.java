/*
 * Carries upcoming matches in data alongside server_date, which MyApplication.setServerDate can
 * take to keep its clock in step with the server.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.MatchModel;

import java.util.List;

public class UpcomingMatchesResponseModel extends AppBaseResponseModel {

    /**
     * The server time in epoch seconds.
     */
    long server_date;
    List<MatchModel> data;

    public long getServer_date() {
        return server_date;
    }

    public List<MatchModel> getData() {
        return data;
    }

}
