/*
 * Carries a list of teams in data, each the same CustomerTeamModel that single-team answers carry.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.CustomerTeamModel;

import java.util.List;

public class CustomerTeamsResponseModel extends AppBaseResponseModel {

    List<CustomerTeamModel> data;

    public List<CustomerTeamModel> getData() {
        return data;
    }

}
