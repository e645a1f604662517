package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseModel;
import com.app.appbase.AppBaseResponseModel;
import com.app.model.ContestCountModel;
import com.app.model.RewardModel;
import com.app.model.WalletModel;

import java.util.List;

/**
 * Answer to a join, a pre-join quote or a private contest creation: the quote in data, the id of
 * the contest joined or created, and the rewards the join earned.
 */
public class CustomerJoinContestResponseModel extends AppBaseResponseModel {

    PreJoinedModel data;
    String match_contest_id;
    List<RewardModel> contestRewards;

    public PreJoinedModel getData() {
        return data;
    }

    public String getMatch_contest_id() {
        return match_contest_id;
    }

    public List<RewardModel> getContestRewards() {
        return contestRewards;
    }

    /**
     * The quote for joining: the fee of one entry, the bonus used, what is paid from the cash
     * balances (to_pay) and what is still missing (need_pay, 0 when the balance covers it), with
     * the user's wallet. With multiple_contest "Y" the user may join several copies of the
     * contest at once, in one of the counts of multipleContestList.
     */
    public static class PreJoinedModel extends AppBaseModel {
        double entry_fees, used_bonus, to_pay, need_pay;
        String multiple_contest;
        WalletModel wallet;
        List<ContestCountModel> multipleContestList;

        public double getNeed_pay() {
            return need_pay;
        }

        public double getUsed_bonus() {
            return used_bonus;
        }

        public WalletModel getWallet() {
            return wallet;
        }

        public boolean isMultiContestAllowed() {
            return "Y".equals(multiple_contest);
        }

        public List<ContestCountModel> getMultipleContestList() {
            return multipleContestList;
        }

        public String getEnteryFeesSingletext() {
            return getAmountText(entry_fees);
        }

        public String getUsedBonusText() {
            return getAmountText(used_bonus);
        }

        public String getToPayText() {
            return getAmountText(to_pay);
        }

        /**
         * The deposit, winning and affiliate balances together; "0" without a wallet.
         */
        public String getRemainBalancetext() {
            if (wallet == null) {
                return "0";
            }
            return getAmountText(wallet.getDeposit_wallet() + wallet.getWinning_wallet() + wallet.getAffiliate_wallet());
        }

        private String getAmountText(double value) {
            return getValidDecimalFormat(value).replaceAll("\\.00", "");
        }
    }

}
