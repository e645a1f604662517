package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.CustomerTeamModel;

/**
 * Answer to creating or updating a team: the team as saved.
 */
public class CreateTeamResponseModel extends AppBaseResponseModel {

    CustomerTeamModel data;

    public CustomerTeamModel getData() {
        return data;
    }

}
