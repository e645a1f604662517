package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * The signed-in user. affiliate is "Y" for an affiliate. jwtToken is kept by the app when a
 * response brings a fresh copy of the user.
 */
public class UserModel extends AppBaseModel {

    String team_name, jwtToken, affiliate;
    WalletModel wallet;
    SettingsModel settings;
    VerifyDocModel verifydoc;
    AwsModel aws;

    public String getTeam_name() {
        return team_name;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public boolean isAffiliate() {
        return "Y".equals(affiliate);
    }

    public WalletModel getWallet() {
        return wallet;
    }

    public void setWallet(WalletModel wallet) {
        this.wallet = wallet;
    }

    public SettingsModel getSettings() {
        return settings;
    }

    public VerifyDocModel getVerifydoc() {
        return verifydoc;
    }

    public AwsModel getAws() {
        return aws;
    }

}
