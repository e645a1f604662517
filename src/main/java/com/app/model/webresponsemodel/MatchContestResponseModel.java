/*
 * Holds contests grouped into categories in data, plus a DetailBean with the user's joined-contest
 * and team counts. The filter response reuses this same DetailBean, so changing its fields changes
 * both responses.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.ContestCategoryModel;

import java.util.List;

public class MatchContestResponseModel extends AppBaseResponseModel {

    List<ContestCategoryModel> data;
    DetailBean detail;

    public List<ContestCategoryModel> getData() {
        return data;
    }

    public DetailBean getDetail() {
        return detail;
    }

    /**
     * How many contests the user joined and teams the user built for the match.
     */
    public static class DetailBean {
        int total_joined_contest, total_teams;

        public int getTotal_joined_contest() {
            return total_joined_contest;
        }

        public int getTotal_teams() {
            return total_teams;
        }
    }

}
