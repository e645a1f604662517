package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseModel;
import com.app.model.PlayingHistoryModel;
import com.app.model.StateModel;

/**
 * Another player's public profile.
 */
public class CustomerProfileModel extends AppBaseModel {

    String id, firstname, lastname, image, team_name, phone, country_mobile_code;
    StateModel state;
    PlayingHistoryModel playing_history;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    /**
     * First and last name joined by a space, either may be missing.
     */
    public String getFullName() {
        return (getValidString(firstname) + " " + getValidString(lastname)).trim();
    }

    public String getTeam_name() {
        return team_name;
    }

    /**
     * The phone with all but its last four digits masked, after the country code, e.g.
     * "+91 XXXXXX3210"; empty without a phone.
     */
    public String getFullMobileMockup() {
        if (!isValidString(phone)) {
            return "";
        }
        String number = phone.trim();
        int keep = Math.min(4, number.length());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < number.length() - keep; i++) {
            builder.append('X');
        }
        builder.append(number.substring(number.length() - keep));
        if (isValidString(country_mobile_code)) {
            return country_mobile_code.trim() + " " + builder;
        }
        return builder.toString();
    }

    public StateModel getState() {
        return state;
    }

    public PlayingHistoryModel getPlaying_history() {
        return playing_history;
    }

}
