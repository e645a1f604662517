/*
 * Holds the four wallet balances as doubles and turns each balance, or their sum, into display
 * text through the base model's decimal formatter. Only the bonus balance has no raw getter, so
 * callers read it as text.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * The user's balances. Texts carry two decimals, e.g. "125.50".
 */
public class WalletModel extends AppBaseModel {

    double deposit_wallet, winning_wallet, bonus_wallet, affiliate_wallet;

    public double getDeposit_wallet() {
        return deposit_wallet;
    }

    public double getWinning_wallet() {
        return winning_wallet;
    }

    public double getAffiliate_wallet() {
        return affiliate_wallet;
    }

    /**
     * Sum of the deposit, winning, bonus and affiliate balances.
     */
    public String getTotalWalletBalanceText() {
        // The bonus balance counts here, unlike the join quote's remaining balance, which adds
        // only the deposit, winning and affiliate balances.
        return getValidDecimalFormat(deposit_wallet + winning_wallet + bonus_wallet + affiliate_wallet);
    }

    public String getDeposit_walletText() {
        return getValidDecimalFormat(deposit_wallet);
    }

    public String getWinning_walletText() {
        return getValidDecimalFormat(winning_wallet);
    }

    public String getBonus_walletText() {
        return getValidDecimalFormat(bonus_wallet);
    }

    public String getAffiliate_walletText() {
        return getValidDecimalFormat(affiliate_wallet);
    }

}
