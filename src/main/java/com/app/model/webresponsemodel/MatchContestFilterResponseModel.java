/*
 * Returns a flat list of contests in data, not grouped by category, with the same join and team
 * counts that MatchContestResponseModel carries in its DetailBean.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.ContestModel;

import java.util.List;

public class MatchContestFilterResponseModel extends AppBaseResponseModel {

    List<ContestModel> data;
    MatchContestResponseModel.DetailBean detail;

    public List<ContestModel> getData() {
        return data;
    }

    public MatchContestResponseModel.DetailBean getDetail() {
        return detail;
    }

}
