package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.ContestWinnerBreakUpModel;

import java.util.List;

/**
 * The prize breakup of a contest, rank by rank.
 */
public class ContestWinnerBreakupResponseModel extends AppBaseResponseModel {

    List<ContestWinnerBreakUpModel> data;

    public List<ContestWinnerBreakUpModel> getData() {
        return data;
    }

}
