package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.CustomerTeamModel;

/**
 * The team as saved (requests 12 and 14).
 */
public class CreateTeamResponseModel extends AppBaseResponseModel {

    CustomerTeamModel data;

    public CustomerTeamModel getData() {
        return data;
    }

}
