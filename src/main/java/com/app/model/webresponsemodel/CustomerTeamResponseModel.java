package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.CustomerTeamModel;

/**
 * Answer that carries one team: a team saved (create, update) or a team's detail.
 */
public class CustomerTeamResponseModel extends AppBaseResponseModel {

    CustomerTeamModel data;

    public CustomerTeamModel getData() {
        return data;
    }

}
