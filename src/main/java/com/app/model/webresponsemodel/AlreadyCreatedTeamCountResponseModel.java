package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;

public class AlreadyCreatedTeamCountResponseModel extends AppBaseResponseModel {

    /**
     * How many teams the user already has for the match and team type.
     */
    int data;

    public int getData() {
        return data;
    }

}
