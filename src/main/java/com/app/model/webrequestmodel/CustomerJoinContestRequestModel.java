/*
 * Request body for joining a contest, with team ids both as one string and as longs for the new
 * and old team.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class CustomerJoinContestRequestModel extends AppBaseRequestModel {
    public String match_unique_id;
    public long match_contest_id;
    public String customer_team_ids;
    public String entry_fees;
    /**
     * Defaults to 1.
     */
    public int multipleContestCount = 1;

    public String customer_team_id;
    public long customer_team_id_new;
    public long customer_team_id_old;

}
