/*
 * Request body for creating a private contest, with every value, including counts, prize pool and
 * flags, held as a public string.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class CreatePrivateContestRequestModel extends AppBaseRequestModel {
    public String contest_size;
    public String match_id;
    public String winning_breakup_id;
    public String match_unique_id;
    public String team_type;
    public String prize_pool;

    public String is_multiple;
    public String pre_join;
    public String team_id;

    /**
     * Starts at 1 unless the caller sets another count.
     */
    public int multipleContestCount = 1;

}
