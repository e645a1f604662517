package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * One line of a prize breakup: a rank or a rank range ("1", "2-100") and the prize each rank in it
 * wins.
 */
public class ContestWinnerBreakUpModel extends AppBaseModel {
    String rank;
    double amount;

    public String getRank() {
        return getValidString(rank);
    }

    public String getAmountText() {
        return getValidDecimalFormat(amount).replaceAll("\\.00", "");
    }
}
