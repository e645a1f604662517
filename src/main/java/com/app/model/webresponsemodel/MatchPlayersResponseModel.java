package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.MatchModel;

public class MatchPlayersResponseModel extends AppBaseResponseModel {

    /**
     * The match with its players and team settings.
     */
    MatchModel data;

    public MatchModel getData() {
        return data;
    }

}
