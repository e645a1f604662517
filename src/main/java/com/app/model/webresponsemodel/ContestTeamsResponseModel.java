package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.SelfModel;

import java.util.List;

/**
 * The teams of a contest ranked by points (request 27).
 */
public class ContestTeamsResponseModel extends AppBaseResponseModel {

    List<SelfModel> data;

    public List<SelfModel> getData() {
        return data;
    }

}
