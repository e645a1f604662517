/*
 * Response to a reward claim: a nested DataBean pairs the claimed reward with the wallet, and
 * server_date sits beside it. Only getters exist at the top level, so the fields are read, not
 * set, through this class.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;
import com.app.model.RewardModel;
import com.app.model.WalletModel;

public class RewardClaimResponseModel extends AppBaseResponseModel {

    DataBean data;
    long server_date;

    public DataBean getData() {
        return data;
    }

    public long getServer_date() {
        return server_date;
    }

    /**
     * Groups the reward and wallet that came back together in one claim.
     */
    public static class DataBean {
        RewardModel reward;
        WalletModel wallet;

        public RewardModel getReward() {
            return reward;
        }

        public void setReward(RewardModel reward) {
            this.reward = reward;
        }

        public WalletModel getWallet() {
            return wallet;
        }

        public void setWallet(WalletModel wallet) {
            this.wallet = wallet;
        }
    }
}
