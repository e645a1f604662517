/*
 * Holds the user's playing-history counts of contests, matches, series and wins, each returned as
 * stored with no derived values.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

public class PlayingHistoryModel extends AppBaseModel {

    int contests, matches, series, wins;

    public int getContests() {
        return contests;
    }

    public int getMatches() {
        return matches;
    }

    public int getSeries() {
        return series;
    }

    public int getWins() {
        return wins;
    }

}
