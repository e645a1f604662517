/*
 * Carries wallet transactions in data, each a WalletHistoryModel whose amount sign tells a debit
 * from a credit.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.WalletHistoryModel;

import java.util.List;

public class WalletHistoryResponseModel extends AppBaseResponseModel {

    List<WalletHistoryModel> data;

    public List<WalletHistoryModel> getData() {
        return data;
    }

}
