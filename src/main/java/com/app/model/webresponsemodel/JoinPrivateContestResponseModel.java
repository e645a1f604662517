/*
 * Pairs a list of contest categories in data with a match in match_detail. Both are plain fields,
 * and their getters return them as they are.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.ContestCategoryModel;
import com.app.model.MatchModel;

import java.util.List;

public class JoinPrivateContestResponseModel extends AppBaseResponseModel {

    List<ContestCategoryModel> data;
    MatchModel match_detail;

    public List<ContestCategoryModel> getData() {
        return data;
    }

    public MatchModel getMatch_detail() {
        return match_detail;
    }

}
