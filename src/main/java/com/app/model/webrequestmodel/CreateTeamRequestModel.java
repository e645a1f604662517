/*
 * Request body for creating a team: match, team type and the chosen players.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;
import com.app.model.PlayerModel;
import com.obvavo.retrofitwrapper.ParamJSON;

import java.util.ArrayList;
import java.util.List;

public class CreateTeamRequestModel extends AppBaseRequestModel {
    public String match_unique_id;
    public String team_type;
    /**
     * The only field marked ParamJSON; it starts as an empty list, so players can be added without
     * a null check.
     */
    @ParamJSON
    public List<PlayerModel> player_json = new ArrayList<>();

}
