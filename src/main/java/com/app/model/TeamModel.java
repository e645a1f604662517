package com.app.model;

import com.app.appbase.AppBaseModel;
import com.app.model.webresponsemodel.InningModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A team of a match. In a score response score carries the team's score as the server writes it
 * ("145/3" for cricket, "2" for a goal or point sport) and overs the overs a cricket side has
 * faced. inningModels is filled by the full scoreboard on the device and is never sent.
 */
public class TeamModel extends AppBaseModel {

    long id;
    String name, sort_name, image, score, overs;
    transient List<InningModel> inningModels = new ArrayList<>();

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

    /**
     * Type 1 is the short name, falling back to the full name when the team has none; any other
     * type is the full name.
     */
    public String getName(int type) {
        if (type == 1 && isValidString(sort_name)) {
            return sort_name;
        }
        return name;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public String getImage() {
        return image;
    }

    public List<InningModel> getInningModels() {
        if (inningModels == null) {
            inningModels = new ArrayList<>();
        }
        return inningModels;
    }

    /**
     * Each innings' score joined by " & ", e.g. "245/8 (50) & 120/2 (30.4)"; empty with no
     * innings.
     */
    public String getScoreFromInning() {
        StringBuilder builder = new StringBuilder();
        for (InningModel inningModel : getInningModels()) {
            if (builder.length() > 0) {
                builder.append(" & ");
            }
            builder.append(inningModel.getScoreText());
        }
        return builder.toString();
    }

    /**
     * Cricket style: the score with the overs in brackets, e.g. "145/3 (18.2)".
     */
    public String getScore() {
        String text = getValidString(score);
        if (isValidString(text) && isValidString(overs)) {
            text = text + " (" + overs + ")";
        }
        return text;
    }

    public String getSoccerScore() {
        return getPointsScore();
    }

    public String getBasketballScore() {
        return getPointsScore();
    }

    public String getKabaddiScore() {
        return getPointsScore();
    }

    /**
     * Goals or points alone; "0" before the team has scored.
     */
    private String getPointsScore() {
        return isValidString(score) ? score.trim() : "0";
    }

}
