/*
 * Carries withdraw requests in data, each a WithdrawHistoryModel with its amount, status text and
 * creation time.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.WithdrawHistoryModel;

import java.util.List;

public class WithdrawHistoryResponseModel extends AppBaseResponseModel {

    List<WithdrawHistoryModel> data;

    public List<WithdrawHistoryModel> getData() {
        return data;
    }

}
