package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseModel;
import com.app.model.ScoreboardBatsmenModal;
import com.app.model.TeamModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One innings of the full scoreboard: the batting side, its total (runs, wickets, overs text such
 * as "18.2"), the batsmen who batted and those who did not.
 */
public class InningModel extends AppBaseModel {

    TeamModel app_team_data;
    int runs, wickets;
    String overs;
    List<ScoreboardBatsmenModal> batsmen, did_not_bat;

    public TeamModel getApp_team_data() {
        return app_team_data;
    }

    /**
     * Never null, so the scoreboard can add to it.
     */
    public List<ScoreboardBatsmenModal> getBatsmen() {
        if (batsmen == null) {
            batsmen = new ArrayList<>();
        }
        return batsmen;
    }

    public List<ScoreboardBatsmenModal> getDid_not_bat() {
        if (did_not_bat == null) {
            did_not_bat = new ArrayList<>();
        }
        return did_not_bat;
    }

    /**
     * "145/3 (18.2)"; the overs are left out when the server sends none.
     */
    public String getScoreText() {
        String text = runs + "/" + wickets;
        if (isValidString(overs)) {
            text = text + " (" + overs + ")";
        }
        return text;
    }

}
