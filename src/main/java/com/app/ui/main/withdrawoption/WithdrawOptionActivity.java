/*
 * A withdraw form. The DATA extra chooses the affiliate or the winnings wallet, and that choice
 * drives the title, the balance shown and the request. Tapping withdraw checks the amount, shows
 * progress and sends request 45. On success, the answer's wallet replaces the stored user's wallet
 * and the screen finishes. On an error, the message is shown and the form stays open.
 */
package com.app.ui.main.withdrawoption;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.UserModel;
import com.app.model.WalletModel;
import com.app.model.webresponsemodel.WalletAmountResponseModel;
import com.app.ui.main.ToolbarFragment;
import com.obvavo.retrofitwrapper.WebRequest;

/**
 * Withdraw form: an amount taken from the winnings, or from the affiliate balance when boolean
 * "DATA" is true.
 */
public class WithdrawOptionActivity extends AppBaseActivity
{
    ToolbarFragment toolbarFragment;
    TextView tv_withdraw_balance, tv_withdraw;
    EditText et_amount;
    /**
     * Read once from the intent. It is passed with every withdraw request, so both wallets use the
     * same code path.
     */
    boolean affiliate;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_withdraw_option;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        affiliate = getIntent().getBooleanExtra("DATA", false);
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle(affiliate ? "Affiliate Withdraw" : "Withdraw");
        }
        tv_withdraw_balance = findViewById(R.id.tv_withdraw_balance);
        tv_withdraw = findViewById(R.id.tv_withdraw);
        et_amount = findViewById(R.id.et_amount);
        tv_withdraw.setOnClickListener(this);
        // The balance comes from the stored user, not from a fresh request, and is left blank when
        // there is no user or wallet.
        setBalance();
    }

    private void setBalance()
    {
        UserModel userModel = getUserModel();
        WalletModel walletModel = userModel == null ? null : userModel.getWallet();
        if (walletModel != null)
        {
            tv_withdraw_balance.setText("Withdrawable " + currency_symbol
                    + (affiliate ? walletModel.getAffiliate_walletText() : walletModel.getWinning_walletText()));
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_withdraw)
        {
            // The amount is sent as trimmed text. The only check made here is isValidString.
            String amount = et_amount.getText().toString().trim();
            if (!isValidString(amount))
            {
                showErrorMsg("Please enter a valid amount");
                return;
            }
            hideKeyboard();
            // Progress is shown before the request. onWebRequestResponse removes it.
            displayProgressBar(false);
            getWebRequestHelper().withdrawAmount(amount, affiliate, this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // Dismissed before any filtering, so every answer clears the progress, including 401, 412
        // and other request ids.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
        {
            return;
        }
        if (webRequest.getWebRequestId() != 45)
        {
            return;
        }
        WalletAmountResponseModel responseModel = webRequest.getResponsePojo(WalletAmountResponseModel.class);
        if (responseModel == null)
        {
            return;
        }
        if (responseModel.isError())
        {
            showErrorMsg(responseModel.getMessage());
            return;
        }
        // The new wallet is written to the user and saved to prefs. Balances on other screens that
        // read the stored user then see the amount after the withdrawal.
        UserModel userModel = getUserModel();
        if (userModel != null && responseModel.getData() != null && responseModel.getData().getWallet() != null)
        {
            userModel.setWallet(responseModel.getData().getWallet());
            updateUserInPrefs();
        }
        showCustomToast(responseModel.getMessage());
        // The screen closes only after a success. After an error it stays open so the amount can
        // be changed.
        finish();
    }
}
