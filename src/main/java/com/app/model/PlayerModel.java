package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * A player of a match. Two models are the same player when their player_id matches, so lists of
 * the match and of a saved team can be searched with contains and indexOf. playerType is the role
 * number the team builder stamps on it (1..5). Once the match's playing squad is out
 * (playing_squad_updated "Y"), in_playing_squad "Y" marks the players who play.
 */
public class PlayerModel extends AppBaseModel {

    String player_id, name, image, team_name, selected_by, playing_squad_updated, in_playing_squad;
    long team_id;
    float credits, total_points;
    int playerType;
    boolean selected, captain, vise_captain, trump;

    public String getPlayer_id() {
        return player_id;
    }

    public String getName() {
        return getValidString(name);
    }

    public String getImage() {
        return image;
    }

    public String getTeam_name() {
        return getValidString(team_name);
    }

    public long getTeam_id() {
        return team_id;
    }

    public float getCredits() {
        return credits;
    }

    public float getTotal_points() {
        return total_points;
    }

    /**
     * Percentage of teams that picked the player, as numeric text; "0" when unknown.
     */
    public String getSelected_by() {
        return isValidString(selected_by) ? selected_by.trim() : "0";
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /**
     * Marks the pick as captain or vice captain in a saved team's player_json.
     */
    public void setCaptain(boolean captain) {
        this.captain = captain;
    }

    public void setVise_captain(boolean vise_captain) {
        this.vise_captain = vise_captain;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCaptain() {
        return captain;
    }

    public boolean isVise_captain() {
        return vise_captain;
    }

    public void setTrump(boolean trump) {
        this.trump = trump;
    }

    public boolean isInPlayingSquadUpdated() {
        return "Y".equals(playing_squad_updated);
    }

    /**
     * Lower comes first: players in the announced squad (0) before the others (1).
     */
    public int getSortPriority() {
        return "Y".equals(in_playing_squad) ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayerModel)) {
            return false;
        }
        PlayerModel other = (PlayerModel) o;
        return player_id != null && player_id.equals(other.player_id);
    }

    @Override
    public int hashCode() {
        return player_id == null ? 0 : player_id.hashCode();
    }

}
