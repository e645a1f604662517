package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * Team-building rules of one team setting ("TS1".."TS5"). Role numbers are those of the team
 * builders: 1 wicketkeeper, 2 batsman, 3 allrounder, 4 bowler, 5 center (the soccer, kabaddi and
 * basketball roles use the same slots).
 */
public class TeamSettingModel extends AppBaseModel {

    String TS_KEY, TS_NAME;
    int MAX_PLAYERS, MAX_PLAYERS_PER_TEAM;
    float MAX_CREDITS;
    int MIN_WICKETKEEPER, MAX_WICKETKEEPER, MIN_BATSMAN, MAX_BATSMAN, MIN_ALLROUNDER, MAX_ALLROUNDER,
            MIN_BOWLER, MAX_BOWLER, MIN_CENTER, MAX_CENTER;

    public String getTS_KEY() {
        return TS_KEY;
    }

    public String getTS_NAME() {
        return TS_NAME;
    }

    public int getMAX_PLAYERS() {
        return MAX_PLAYERS;
    }

    public int getMAX_PLAYERS_PER_TEAM() {
        return MAX_PLAYERS_PER_TEAM;
    }

    public float getMAX_CREDITS() {
        return MAX_CREDITS;
    }

    public int getMIN_WICKETKEEPER() {
        return MIN_WICKETKEEPER;
    }

    public int getMAX_WICKETKEEPER() {
        return MAX_WICKETKEEPER;
    }

    public int getMIN_BATSMAN() {
        return MIN_BATSMAN;
    }

    public int getMAX_BATSMAN() {
        return MAX_BATSMAN;
    }

    public int getMIN_ALLROUNDER() {
        return MIN_ALLROUNDER;
    }

    public int getMAX_ALLROUNDER() {
        return MAX_ALLROUNDER;
    }

    public int getMIN_BOWLER() {
        return MIN_BOWLER;
    }

    public int getMAX_BOWLER() {
        return MAX_BOWLER;
    }

    public int getMIN_CENTER() {
        return MIN_CENTER;
    }

    public int getMAX_CENTER() {
        return MAX_CENTER;
    }

    /**
     * The least players of a role number; 0 for an unknown number.
     */
    public int getMinPlayer(int type) {
        switch (type) {
            case 1:
                return getMIN_WICKETKEEPER();
            case 2:
                return getMIN_BATSMAN();
            case 3:
                return getMIN_ALLROUNDER();
            case 4:
                return getMIN_BOWLER();
            case 5:
                return getMIN_CENTER();
            default:
                return 0;
        }
    }

    /**
     * The most players of a role number; 0 for an unknown number.
     */
    public int getMaxPlayer(int type) {
        switch (type) {
            case 1:
                return getMAX_WICKETKEEPER();
            case 2:
                return getMAX_BATSMAN();
            case 3:
                return getMAX_ALLROUNDER();
            case 4:
                return getMAX_BOWLER();
            case 5:
                return getMAX_CENTER();
            default:
                return 0;
        }
    }

}
