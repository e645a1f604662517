/*
 * Holds a commentary response: match data, the match's players and the commentary entries. After
 * the fields are filled, generateMapData builds two lookup maps from them, teams by team id and
 * players by unique id. Callers must run it before reading getTeamsMap or getPlayersMap, which
 * stay empty until then.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.CommentaryModel;
import com.app.model.MatchModelCommentary;
import com.app.model.MatchPlayerModelCommentary;
import com.app.model.TeamModel;

import java.util.HashMap;
import java.util.List;

public class CommentaryResponseModel extends AppBaseResponseModel {
    MatchModelCommentary matchData;
    List<MatchPlayerModelCommentary> matchPlayerData;
    List<CommentaryModel> data;

    /**
     * Both maps start empty and are never cleared, so entries from an earlier generateMapData call
     * stay unless a later call puts the same key.
     */
    HashMap<Integer, TeamModel> teamsMap = new HashMap<>();
    HashMap<Integer, MatchPlayerModelCommentary> playersMap = new HashMap<>();



    public List<CommentaryModel> getData() {
        return data;
    }

    public void setData(List<CommentaryModel> data) {
        this.data = data;
    }

    public MatchModelCommentary getMatchData() {
        return matchData;
    }

    public void setMatchData(MatchModelCommentary matchData) {
        this.matchData = matchData;
    }

    public List<MatchPlayerModelCommentary> getMatchPlayerData() {
        return matchPlayerData;
    }

    public void setMatchPlayerData(List<MatchPlayerModelCommentary> matchPlayerData) {
        this.matchPlayerData = matchPlayerData;
    }

    /**
     * Returns the live map, not a copy, so changes by the caller show here.
     */
    public HashMap<Integer, TeamModel> getTeamsMap() {
        return teamsMap;
    }

    public HashMap<Integer, MatchPlayerModelCommentary> getPlayersMap() {
        return playersMap;
    }

    /**
     * Builds teamsMap and playersMap from the current match and player data; each put replaces any
     * entry already under that key.
     */
    public void generateMapData(){

        // Without match data, no teams are added.
        if(getMatchData()!=null){
            TeamModel team1=new TeamModel();
            team1.setId(getMatchData().getTeam_1_id());
            team1.setName(getMatchData().getTeam_1_name());
            team1.setSort_name(getMatchData().getTeam_1_sort_name());

            TeamModel team2=new TeamModel();
            team2.setId(getMatchData().getTeam_2_id());
            team2.setName(getMatchData().getTeam_2_name());
            team2.setSort_name(getMatchData().getTeam_2_sort_name());

            // If both team ids are equal, team2 replaces team1 and the map holds one entry.
            teamsMap.put(getMatchData().getTeam_1_id(), team1);
            teamsMap.put(getMatchData().getTeam_2_id(), team2);
        }

        if(getMatchPlayerData()!=null && getMatchPlayerData().size()>0){
            for(MatchPlayerModelCommentary modelCommentary:getMatchPlayerData()){
                // With duplicate unique ids, the player that comes last in the list wins.
                playersMap.put(modelCommentary.getUniqueId(), modelCommentary);
            }
        }

    }
}
