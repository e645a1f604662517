package com.app.model;

import com.app.appbase.AppBaseModel;
import com.app.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A match of any sport. match_date is in epoch seconds, like the server date of MyApplication.
 * match_progress is "F" fixture, "L" live, "IR" in review (counted as live, as the leaderboard
 * rows do), "R" result or "AB" abandoned. A row of matchType 3 is a slider that carries its
 * matches in matchesList. The player lists and team settings come only with the match players
 * response; the basketball roles PG, SG, SF, PF and C use the wicketkeeper, batsman, allrounder,
 * bowler and center lists.
 */
public class MatchModel extends AppBaseModel {

    long id, match_date;
    String match_id, match_progress, toss_message, mega_price, playing_squad_updated;
    int contest_count, total_team, match_limit, matchType;
    double total_winning;
    boolean is_alarm_active;
    TeamModel team1, team2;
    GameTypeModel gametype;
    SeriesModel series;
    List<MatchModel> matchesList;
    List<PlayerModel> wicketkeapers, batsmans, allrounders, bowlers, centers;
    TeamSettingModel team_settings, team_settings_ts2, team_settings_ts3, team_settings_ts4, team_settings_ts5;

    public long getId() {
        return id;
    }

    public String getMatch_id() {
        return match_id;
    }

    public TeamModel getTeam1() {
        return team1;
    }

    public TeamModel getTeam2() {
        return team2;
    }

    public GameTypeModel getGametype() {
        return gametype;
    }

    public SeriesModel getSeries() {
        return series;
    }

    public String getSeriesName() {
        return series == null ? "" : series.getName();
    }

    /**
     * Never null: callers compare it with "".
     */
    public String getToss_message() {
        return getValidString(toss_message);
    }

    public String getMega_price() {
        return mega_price;
    }

    public int getContest_count() {
        return contest_count;
    }

    public int getTotal_team() {
        return total_team;
    }

    public double getTotal_winning() {
        return total_winning;
    }

    /**
     * 10,000,000 and up in Cr, 100,000 and up in Lakh, ".00" stripped, as in InvestLBModel.
     */
    public String getTotalWinningText() {
        double value = getTotal_winning();
        if (value >= 10000000) {
            return getValidDecimalFormat(value / 10000000).replaceAll("\\.00", "") + " Cr";
        } else if (value >= 100000) {
            return getValidDecimalFormat(value / 100000).replaceAll("\\.00", "") + " Lakh";
        } else {
            return getValidDecimalFormat(value).replaceAll("\\.00", "");
        }
    }

    /**
     * Most teams the user may create for this match.
     */
    public int getMatch_limit() {
        return match_limit;
    }

    public int getMatchType() {
        return matchType;
    }

    public List<MatchModel> getMatchesList() {
        return matchesList;
    }

    public List<PlayerModel> getWicketkeapers() {
        return wicketkeapers;
    }

    public List<PlayerModel> getBatsmans() {
        return batsmans;
    }

    public List<PlayerModel> getAllrounders() {
        return allrounders;
    }

    public List<PlayerModel> getBowlers() {
        return bowlers;
    }

    public List<PlayerModel> getCenters() {
        return centers;
    }

    public TeamSettingModel getTeam_settings() {
        return team_settings;
    }

    public TeamSettingModel getTeam_settings_ts2() {
        return team_settings_ts2;
    }

    public TeamSettingModel getTeam_settings_ts3() {
        return team_settings_ts3;
    }

    public TeamSettingModel getTeam_settings_ts4() {
        return team_settings_ts4;
    }

    public TeamSettingModel getTeam_settings_ts5() {
        return team_settings_ts5;
    }

    /**
     * The match's team settings in TS1..TS5 order, leaving out those the match does not have.
     * The contest lobby passes false and the joined-match screen true; both get every setting
     * the match carries, since the model holds nothing that sets them apart.
     */
    public List<TeamSettingModel> getTeamSettingList(boolean myMatch) {
        List<TeamSettingModel> list = new ArrayList<>();
        TeamSettingModel[] settings = {team_settings, team_settings_ts2, team_settings_ts3,
                team_settings_ts4, team_settings_ts5};
        for (TeamSettingModel setting : settings) {
            if (setting != null) {
                list.add(setting);
            }
        }
        return list;
    }

    public boolean isIs_alarm_active() {
        return is_alarm_active;
    }

    public void setIs_alarm_active(boolean is_alarm_active) {
        this.is_alarm_active = is_alarm_active;
    }

    public boolean isInPlayingSquadUpdated() {
        return "Y".equals(playing_squad_updated);
    }

    public boolean isFixtureMatch() {
        return getValidString(match_progress).equals("F");
    }

    public boolean isLiveMatch() {
        return getValidString(match_progress).equals("L") || getValidString(match_progress).equals("IR");
    }

    public boolean isPastMatch() {
        return getValidString(match_progress).equals("R");
    }

    public boolean isAbondentMatch() {
        return getValidString(match_progress).equals("AB");
    }

    /**
     * True once the server date has reached the match start.
     */
    public boolean isMatchTimeExpire() {
        return MyApplication.getInstance().getServerDate() >= match_date;
    }

    public String getMatchDateText2() {
        return getFormatedDateString("dd MMM yyyy", match_date);
    }

    public String getMatchTimeText2() {
        return getFormatedDateString("hh:mm a", match_date);
    }

    /**
     * A fixture counts down to the start, e.g. "1h 20m 05s", or "2d 03h 15m" a day or more ahead,
     * and "0h 00m 00s" once the start has passed. Other matches show their state.
     */
    public String getRemainTimeText() {
        if (getValidString(match_progress).equals("IR")) {
            return "In Review";
        }
        if (isLiveMatch()) {
            return "Live";
        }
        if (isPastMatch()) {
            return "Completed";
        }
        if (isAbondentMatch()) {
            return "Abandoned";
        }
        long remain = Math.max(0, match_date - MyApplication.getInstance().getServerDate());
        long days = remain / 86400;
        long hours = (remain % 86400) / 3600;
        long minutes = (remain % 3600) / 60;
        long seconds = remain % 60;
        if (days > 0) {
            return String.format(Locale.ENGLISH, "%dd %02dh %02dm", days, hours, minutes);
        }
        return String.format(Locale.ENGLISH, "%dh %02dm %02ds", hours, minutes, seconds);
    }

}
