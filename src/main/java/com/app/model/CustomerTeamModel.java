/*
 * Holds one saved team of a match: its name, the two sides with how many players it picked from
 * each, the captain, vice captain and trump picks, and its players split into role lists;
 * leaderboard rows add the points, rank and owner name. Identity rests on id alone, through equals
 * and hashCode, so no other field affects list searches or hash lookups.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

import java.util.List;

/**
 * A team the user built for a match. Two models are the same team when their ids match, so a
 * placeholder holding only the id finds the team in a list.
 */
public class CustomerTeamModel extends AppBaseModel {

    /**
     * id is the only field that equals and hashCode read, so changing it while the model sits in a
     * HashSet or is a HashMap key leaves the entry under its old hash.
     */
    long id;
    String name, team_type;
    TeamModel team1, team2;
    /**
     * These are the numbers of picked players drawn from team1 and team2, set apart from the
     * TeamModel fields, so nothing here keeps them in step with the role lists.
     */
    int team1Players, team2Players;
    /** Points and rank of a team joined to a contest, as the contest's leaderboard gives them. */
    float total_points;
    long rank;
    PlayerModel captain, vise_captain, trump;
    /**
     * There is one list per role, and each stays null until its setter is called.
     */
    List<PlayerModel> wicketkeapers, batsmans, allrounders, bowlers, centers;
    /** Set on a contest leaderboard row: the team's owner's name. */
    String customer_name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeam_type() {
        return team_type;
    }

    public float getTotal_points() {
        return total_points;
    }

    public long getRank() {
        return rank;
    }

    public void setTeam1(TeamModel team1) {
        this.team1 = team1;
    }

    public void setTeam2(TeamModel team2) {
        this.team2 = team2;
    }

    public int getTeam1Players() {
        return team1Players;
    }

    public int getTeam2Players() {
        return team2Players;
    }

    public void setTeam1Players(int team1Players) {
        this.team1Players = team1Players;
    }

    public void setTeam2Players(int team2Players) {
        this.team2Players = team2Players;
    }

    public PlayerModel getCaptain() {
        return captain;
    }

    public void setCaptain(PlayerModel captain) {
        this.captain = captain;
    }

    public PlayerModel getVise_captain() {
        return vise_captain;
    }

    public void setVise_captain(PlayerModel vise_captain) {
        this.vise_captain = vise_captain;
    }

    public PlayerModel getTrump() {
        return trump;
    }

    public void setTrump(PlayerModel trump) {
        this.trump = trump;
    }

    public List<PlayerModel> getWicketkeapers() {
        return wicketkeapers;
    }

    public void setWicketkeapers(List<PlayerModel> wicketkeapers) {
        this.wicketkeapers = wicketkeapers;
    }

    public List<PlayerModel> getBatsmans() {
        return batsmans;
    }

    public void setBatsmans(List<PlayerModel> batsmans) {
        this.batsmans = batsmans;
    }

    public List<PlayerModel> getAllrounders() {
        return allrounders;
    }

    public void setAllrounders(List<PlayerModel> allrounders) {
        this.allrounders = allrounders;
    }

    public List<PlayerModel> getBowlers() {
        return bowlers;
    }

    public void setBowlers(List<PlayerModel> bowlers) {
        this.bowlers = bowlers;
    }

    public List<PlayerModel> getCenters() {
        return centers;
    }

    public void setCenters(List<PlayerModel> centers) {
        this.centers = centers;
    }

    public String getCustomer_name() {
        return getValidString(customer_name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and a subclass instance with the same id counts as equal.
        if (!(o instanceof CustomerTeamModel)) {
            return false;
        }
        return id == ((CustomerTeamModel) o).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, as Long.hashCode
        // does; e.g. id 5 gives 5 ^ 0 = 5, so equal ids always give equal hashes.
        return (int) (id ^ (id >>> 32));
    }

}
