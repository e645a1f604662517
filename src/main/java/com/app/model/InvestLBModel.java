/*
 * Carries one record with an id, start and end timestamps, a numeric total prize with optional
 * display text, a game name, terms, a result flag, a ContestWinnerBreakUpModel breakup and two
 * image URLs. Two derived getters build display strings with the formatting helpers inherited from
 * AppBaseModel. getName turns the two timestamps into a date-range label. getTotalPriceText turns
 * the prize into readable text.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

public class InvestLBModel extends AppBaseModel {

    long id, start_date, end_date;
    float total_price;
    String total_price_text, games_name, tnc, result_declared;
    ContestWinnerBreakUpModel price_json;
    String gimgUrlLarge, gimgUrlThumb;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStart_date() {
        return start_date;
    }

    public void setStart_date(long start_date) {
        this.start_date = start_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public void setEnd_date(long end_date) {
        this.end_date = end_date;
    }

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    /**
     * Returns the raw text after getValidString, and getTotalPriceText tests that result with
     * isValidString before using it.
     */
    public String getTotal_price_text() {
        return getValidString(total_price_text);
    }

    public void setTotal_price_text(String total_price_text) {
        this.total_price_text = total_price_text;
    }

    public ContestWinnerBreakUpModel getPrice_json() {
        return price_json;
    }

    public void setPrice_json(ContestWinnerBreakUpModel price_json) {
        this.price_json = price_json;
    }

    public String getResult_declared() {
        return result_declared;
    }

    public void setResult_declared(String result_declared) {
        this.result_declared = result_declared;
    }

    public String getGames_name() {
        return getValidString(games_name);
    }

    public void setGames_name(String games_name) {
        this.games_name = games_name;
    }

    public String getTnc() {
        return tnc;
    }

    public void setTnc(String tnc) {
        this.tnc = tnc;
    }

    public String getGimgUrlLarge() {
        return gimgUrlLarge;
    }

    public void setGimgUrlLarge(String gimgUrlLarge) {
        this.gimgUrlLarge = gimgUrlLarge;
    }

    public String getGimgUrlThumb() {
        return gimgUrlThumb;
    }

    public void setGimgUrlThumb(String gimgUrlThumb) {
        this.gimgUrlThumb = gimgUrlThumb;
    }

    /**
     * Formats both timestamps with the same "MMM dd, yyyy" pattern and joins them with " - ",
     * start first.
     */
    public String getName(){

        return getFormatedDateString("MMM dd, yyyy", getStart_date())+" - "+getFormatedDateString("MMM dd, yyyy", getEnd_date());
    }

    /**
     * Text supplied with the record wins whenever isValidString accepts it. Otherwise the float
     * prize is widened to double and scaled into Cr or Lakh units.
     */
    public String getTotalPriceText() {
        String price_text = getTotal_price_text();
        if (isValidString(price_text)) {
            return price_text;
        }
        double price = getTotal_price();
        // Thresholds are checked from largest to smallest. For example, 250000 fails the
        // 10,000,000 test but passes the 100,000 test, so it becomes 2.5 and gets " Lakh"
        // appended. replaceAll strips every ".00" in the formatted number, so a whole result such
        // as 2 shows without decimals if the helper printed "2.00".
        if (price >= 10000000) {
            return getValidDecimalFormat(price / 10000000).replaceAll("\\.00", "") + " Cr";
        } else if (price >= 100000) {
            return getValidDecimalFormat(price / 100000).replaceAll("\\.00", "") + " Lakh";
        } else {
            // Values below 100,000, including zero and negatives, are formatted without scaling.
            return getValidDecimalFormat(price).replaceAll("\\.00", "");
        }
    }

}
