package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * One row of a prize breakup: a rank ("1", or a range such as "2-10") and what each rank in it
 * wins. Also the type of a leaderboard's InvestLBModel.price_json.
 */
public class ContestWinnerBreakUpModel extends AppBaseModel {

    String rank;
    double amount;

    public String getRank() {
        return getValidString(rank);
    }

    public double getAmount() {
        return amount;
    }

    public String getAmountText() {
        return getValidDecimalFormat(amount).replaceAll("\\.00", "");
    }

}
