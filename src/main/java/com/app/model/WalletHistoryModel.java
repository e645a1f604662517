package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * One wallet transaction: what it was, the amount (negative when money left the wallet) and when
 * (epoch seconds).
 */
public class WalletHistoryModel extends AppBaseModel {

    long id, created;
    double amount;
    String title;

    public String getTitle() {
        return getValidString(title);
    }

    public boolean isDebit() {
        return amount < 0;
    }

    public String getAmountText() {
        return getValidDecimalFormat(Math.abs(amount));
    }

    public String getCreatedText() {
        return getFormatedDateString("dd MMM yyyy, hh:mm a", created);
    }

}
