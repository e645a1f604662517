/*
 * Holds a match's unique id plus the id, full name and short name of each of its two teams. The
 * name getters pass the stored strings through AppBaseModel's getValidString. The id getters
 * return the raw ints.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

public class MatchModelCommentary extends AppBaseModel {

    /**
     * These are primitive ints, so an id missing from the source data reads as 0, never null.
     */
    int unique_id, team_1_id, team_2_id;
    String team_1_name, team_2_name, team_1_sort_name, team_2_sort_name;

    public int getTeam_2_id() {
        return team_2_id;
    }

    public void setTeam_2_id(int team_2_id) {
        this.team_2_id = team_2_id;
    }

    public int getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(int unique_id) {
        this.unique_id = unique_id;
    }

    public int getTeam_1_id() {
        return team_1_id;
    }

    public void setTeam_1_id(int team_1_id) {
        this.team_1_id = team_1_id;
    }

    /**
     * All four name getters go through getValidString, so callers get that helper's result for a
     * missing name rather than the raw field.
     */
    public String getTeam_2_name() {
        return getValidString(team_2_name);
    }

    public void setTeam_2_name(String team_2_name) {
        this.team_2_name = team_2_name;
    }

    public String getTeam_2_sort_name() {
        return getValidString(team_2_sort_name);
    }

    public void setTeam_2_sort_name(String team_2_sort_name) {
        this.team_2_sort_name = team_2_sort_name;
    }

    public String getTeam_1_sort_name() {
        return getValidString(team_1_sort_name);
    }

    public void setTeam_1_sort_name(String team_1_sort_name) {
        this.team_1_sort_name = team_1_sort_name;
    }

    public String getTeam_1_name() {
        return getValidString(team_1_name);
    }

    public void setTeam_1_name(String team_1_name) {
        this.team_1_name = team_1_name;
    }

}
