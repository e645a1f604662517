/*
 * Nests the wallet inside data: getData returns a DataBean, and that DataBean's getWallet returns
 * the WalletModel with the balances.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.WalletModel;

public class WalletAmountResponseModel extends AppBaseResponseModel {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        WalletModel wallet;

        public WalletModel getWallet() {
            return wallet;
        }
    }

}
