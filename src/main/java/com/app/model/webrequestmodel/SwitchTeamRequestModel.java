package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

/**
 * Moves a joined contest entry from one of the user's teams to another.
 */
public class SwitchTeamRequestModel extends AppBaseRequestModel {
    public String match_unique_id;
    public long match_contest_id;
    public long customer_team_id_old;
    public long customer_team_id_new;

}
