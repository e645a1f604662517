package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * One withdraw request: amount, status text and when it was made (epoch seconds). affiliate is
 * "Y" for a withdraw from the affiliate balance.
 */
public class WithdrawHistoryModel extends AppBaseModel {

    long id, created;
    double amount;
    String status, affiliate;

    public String getAmountText() {
        return getValidDecimalFormat(amount);
    }

    public String getStatus() {
        return getValidString(status);
    }

    public String getCreatedText() {
        return getFormatedDateString("dd MMM yyyy, hh:mm a", created);
    }

}
