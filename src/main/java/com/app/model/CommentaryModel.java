/*
 * Holds one ball-by-ball commentary entry of a match, filled through setters, and derives display
 * values from it. The score text drives the six, four, wicket and zero-run checks. The raw batting
 * and bowling JSON strings become arrays only after generateData is called. getBatValue and
 * getBowlerValue each turn one player JSON object into a display line.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentaryModel extends AppBaseModel {
    Integer id;
    Integer matchUniqueId;

    Integer inningId;
    Integer inningNumber;
    Integer battingTeamId;

    Integer batsmanId;
    Integer bowlerId;
    Integer over;
    Integer ball;
    Integer overRuns;
    String overScore;
    /**
     * Raw JSON array text, parsed into overBatsArray by generateData; overBowls feeds
     * overBowlsArray the same way.
     */
    String overBats;
    String overBowls;
    String score;
    String eventId;
    String event;
    String commentary;

    /**
     * Null until generateData parses the matching string; a failed parse leaves the field as it
     * was.
     */
    JSONArray overBatsArray;
    JSONArray overBowlsArray;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMatchUniqueId() {
        return matchUniqueId;
    }

    public void setMatchUniqueId(Integer matchUniqueId) {
        this.matchUniqueId = matchUniqueId;
    }

    public Integer getInningId() {
        return inningId;
    }

    public void setInningId(Integer inningId) {
        this.inningId = inningId;
    }

    public Integer getInningNumber() {
        return inningNumber;
    }

    public void setInningNumber(Integer inningNumber) {
        this.inningNumber = inningNumber;
    }

    public Integer getBattingTeamId() {
        return battingTeamId;
    }

    public void setBattingTeamId(Integer battingTeamId) {
        this.battingTeamId = battingTeamId;
    }

    public Integer getBatsmanId() {
        return batsmanId;
    }

    public void setBatsmanId(Integer batsmanId) {
        this.batsmanId = batsmanId;
    }

    public Integer getBowlerId() {
        return bowlerId;
    }

    public void setBowlerId(Integer bowlerId) {
        this.bowlerId = bowlerId;
    }

    public Integer getOver() {
        return over;
    }

    public void setOver(Integer over) {
        this.over = over;
    }

    public Integer getBall() {
        return ball;
    }

    public void setBall(Integer ball) {
        this.ball = ball;
    }

    public Integer getOverRuns() {
        return overRuns;
    }

    public void setOverRuns(Integer overRuns) {
        this.overRuns = overRuns;
    }

    public String getOverScore() {
        return getValidString(overScore);
    }

    /**
     * Substring match, so any score text holding the character 6 counts, not only the exact text
     * "6"; isFour works the same way with 4.
     */
    public boolean isSix(){
        return getScore().contains("6");
    }

    public boolean isFour(){
        return getScore().contains("4");
    }

    // "wd" marks a wide, which also contains "w" but is not a wicket
    public boolean isWicket(){
        // Traced: "wd" gives false at the first test, "w" gives true at the second, and "1" falls
        // to the last branch and gives false.
        return getScore().contains("wd")?false:getScore().contains("w")?true:false;
    }

    /**
     * Only the exact text "0" counts; "00" or " 0" do not.
     */
    public boolean isNoRun(){
       return getScore().equals("0");
    }

    public void setOverScore(String overScore) {
        this.overScore = overScore;
    }

    public String getOverBats() {
        return overBats;
    }

    public void setOverBats(String overBats) {
        this.overBats = overBats;
    }

    public String getOverBowls() {
        return overBowls;
    }

    public void setOverBowls(String overBowls) {
        this.overBowls = overBowls;
    }

    public String getScore() {
        return getValidString(score);
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getEventId() {
        return this.eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEvent() {
        return this.event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getCommentary() {
        return getValidString(commentary);
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public JSONArray getOverBatsArray() {
        return overBatsArray;
    }

    public JSONArray getOverBowlsArray() {
        return overBowlsArray;
    }

    /**
     * Must run after setOverBats and setOverBowls, since the array getters just return the fields.
     * Each parse has its own try, so a malformed bowling string still lets the batting array be
     * built. Any exception is swallowed and the field keeps its prior value.
     */
    public void generateData() {
        try {
            if (isValidString(getOverBats())) {
                overBatsArray = new JSONArray(getOverBats());

            }
        } catch (Exception e) {

        }

        try {
            if (isValidString(getOverBowls())) {
                overBowlsArray = new JSONArray(getOverBowls());
            }
        } catch (Exception e) {

        }
    }

    public boolean isOverEvent() {
        // The validity check comes first, so equals is not called on an event that isValidString
        // rejects.
        return isValidString(getEvent()) && getEvent().equals("overend");
    }

    public String getOverBallText() {
        // Over 3 and ball 4 give "3.4"; a null field is concatenated as the text null.
        return getOver() + "." + getBall();
    }

    /**
     * With runs 45 and balls_faced 30 this returns "45 (30)"; a missing key throws JSONException,
     * which yields an empty string.
     */
    public String getBatValue(JSONObject json) {
        try {
            return json.get("runs").toString() + " (" + json.get("balls_faced").toString() + ")";
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Joins overs, maidens, runs conceded and wickets, so 4, 0, 28 and 2 become "4 - 0 - 28 - 2";
     * any missing key gives an empty string.
     */
    public String getBowlerValue(JSONObject json) {
        try {
            return json.get("overs").toString() + " - "
                    + json.get("maidens").toString() + " - "
                    + json.get("runs_conceded").toString() + " - "
                    + json.get("wickets").toString();

        } catch (JSONException e) {
            return "";
        }
    }
}
