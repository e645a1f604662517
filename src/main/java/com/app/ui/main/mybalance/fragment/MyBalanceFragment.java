/*
 * Shows the user's wallet balances and links to add-cash, withdraw, transaction and
 * withdraw-history screens. Each resume registers the fragment as a user-prefs listener and
 * requests the wallet detail. The response comes back through onWebRequestResponse to
 * handleWalletResponse, which stores the wallet on the cached user model, saves it through the
 * host activity, and then setupWalletData draws the amounts. Affiliate rows start hidden and
 * appear only once setupWalletData sees an affiliate user.
 */
package com.app.ui.main.mybalance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.UserModel;
import com.app.model.WalletModel;
import com.app.model.webresponsemodel.WalletAmountResponseModel;
import com.app.ui.main.dashboard.profile.myaccount.withdrawlhistory.WithdrawHistoryActivity;
import com.app.ui.main.withdrawoption.WithdrawOptionActivity;
import com.obvavo.retrofitwrapper.WebRequest;

/**************************************
 *
 * My Balance
 *
 */
public class MyBalanceFragment extends AppBaseFragment
{
    /**
     * Balance labels, written only by setupWalletData, either from the wallet model or as zero
     * amounts.
     */
    TextView
            tv_affiliate_balance,
            tv_total_balance,
            tv_winning_balance,
            tv_deposit_balance,
            tv_bonus_balance
            ;
    UserModel userModel;
    RelativeLayout rl_add_cash;
    LinearLayout ll_withdraw_history_aff, ll_my_affiliate;
    LinearLayout ll_withdraw_history, ll_recent_transaction;
    RelativeLayout rl_withdraw, rl_withdraw_aff;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_my_balance;
    }

    /**
     * Looks views up through getView(), so it must run after the fragment's view has been
     * inflated.
     */
    public void initializeComponent()
    {
        super.initializeComponent();

        tv_total_balance = (TextView) getView().findViewById(R.id.tv_total_balance);
        rl_add_cash = (RelativeLayout)getView().findViewById(R.id.rl_add_cash);
        rl_withdraw = (RelativeLayout)getView().findViewById(R.id.rl_withdraw);
        rl_withdraw_aff = (RelativeLayout)getView().findViewById(R.id.rl_withdraw_aff);

        tv_deposit_balance = (TextView) getView().findViewById(R.id.tv_deposit_balance);
        tv_winning_balance = (TextView) getView().findViewById(R.id.tv_winning_balance);
        tv_affiliate_balance = (TextView) getView().findViewById(R.id.tv_affiliate_balance);
        tv_bonus_balance = (TextView) getView().findViewById(R.id.tv_bonus_balance);

        ll_recent_transaction = (LinearLayout)getView().findViewById(R.id.ll_recent_transaction);
        ll_withdraw_history = (LinearLayout)getView().findViewById(R.id.ll_withdraw_history);
        ll_withdraw_history_aff = (LinearLayout)getView().findViewById(R.id.ll_withdraw_history_aff);
        ll_my_affiliate = (LinearLayout)getView().findViewById(R.id.ll_my_affiliate);

        // These rows stay hidden until setupWalletData finds that the user is an affiliate;
        // nothing in this class hides them again.
        updateViewVisibitity(ll_my_affiliate, View.GONE);
        updateViewVisibitity(ll_withdraw_history_aff, View.GONE);

        // setup the listeners
        rl_add_cash.setOnClickListener(this);
        rl_withdraw.setOnClickListener(this);
        rl_withdraw_aff.setOnClickListener(this);
        ll_recent_transaction.setOnClickListener(this);
        ll_withdraw_history.setOnClickListener(this);
        ll_withdraw_history_aff.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with removal in onPause. Fetching on every resume refreshes
        // the amounts after the user comes back from the add-cash or withdraw screens.
        getUserPrefs().addListener(this);
        callWalletDetail();
    }

    @Override
    public void onPause() {
        super.onPause();
        getUserPrefs().removeListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.rl_add_cash:
                ((AppBaseActivity)getActivity()).goToAddCashActivity(null, 0);
                break;
            case R.id.rl_withdraw:
                goToWithDrawActivity(null, 0);
                break;
            case R.id.ll_recent_transaction:
                ((AppBaseActivity)getActivity()).goToTransactionHistoryActivity(null);
                break;
            case R.id.ll_withdraw_history:
            {
                // The DATA flag is false here and true in the two affiliate branches, so the same
                // history screen opens in either the normal or the affiliate mode.
                Bundle bundle = new Bundle();
                bundle.putBoolean("DATA", false);
                goToWithDrawHistoryActivity(bundle, 0);
                break;
            }
            case R.id.ll_withdraw_history_aff:
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("DATA", true);
                goToWithDrawHistoryActivity(bundle, 0);
                break;
            }
            case R.id.rl_withdraw_aff:
            {
                Bundle bundle = new Bundle();
                // The affiliate withdraw goes through the activity's goToWithdrawActivity rather
                // than this class's goToWithDrawActivity.
                bundle.putBoolean("DATA", true);
                ((AppBaseActivity)getActivity()).goToWithdrawActivity(bundle);
                break;
            }
        }
    }

    private void callWalletDetail() {
        getWebRequestHelper().customerWalletDetail( this);
    }

    /**
     * Copies any bundle into the intent, drops the launch if the host is finishing, and uses a
     * result launch only for a positive request code. onClick always passes 0, so a plain
     * startActivity runs.
     */
    public void goToWithDrawHistoryActivity(Bundle bundle, int requestCode)
    {
        Intent intent = new Intent(getActivity(), WithdrawHistoryActivity.class);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }

        if (isFinishing())
        {
            return;
        }
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        }
        else {
            startActivity(intent);
        }
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Same launch pattern as goToWithDrawHistoryActivity, aimed at the withdraw options screen.
     */
    public void goToWithDrawActivity(Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), WithdrawOptionActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (isFinishing()) {
            return;
        }
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // Runs first so the progress bar clears even when the response is dropped just below.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        // Responses with code 401 or 412 stop here, after the base class has handled them.
        if(webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
        {
            return;
        }
        switch (webRequest.getWebRequestId())
        {
            // wallet amount request
            case 33:
                handleWalletResponse(webRequest);
                break;
        }
    }

    /**
     * A response that fails to parse is ignored. On success, a non-null wallet is stored and
     * saved. setupWalletData still runs when the data is missing, so the cached wallet or zeros
     * are shown. On error, the server message is shown unless the host is finishing.
     */
    private void handleWalletResponse(WebRequest webRequest) {
        WalletAmountResponseModel responsePojo = webRequest.getResponsePojo(WalletAmountResponseModel.class);
        if(responsePojo == null) {
            return;
        }

        if(!responsePojo.isError()) {
            UserModel userModel = getUserModel();
            if(responsePojo.getData() != null && responsePojo.getData().getWallet() != null && userModel != null) {
                userModel.setWallet(responsePojo.getData().getWallet());
                ((AppBaseActivity)getActivity()).updateUserInPrefs();
            }
            setupWalletData();
        }
        else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responsePojo.getMessage());
        }
    }

    /**
     * Reads the wallet from getUserModel() rather than from the response, so it shows whatever the
     * last save left there. Each amount is prefixed with currency_symbol. If there is no user or
     * no wallet, every label falls back to the symbol followed by "0".
     */
    private void setupWalletData() {

        UserModel userModel = getUserModel();
        if (userModel != null) {

            if(userModel.isAffiliate()) {
                updateViewVisibitity(ll_my_affiliate, View.VISIBLE);
                updateViewVisibitity(ll_withdraw_history_aff, View.VISIBLE);
            }

            WalletModel walletModel = userModel.getWallet();
            if (walletModel != null) {
                tv_total_balance.setText(currency_symbol + walletModel.getTotalWalletBalanceText());
                tv_deposit_balance.setText(currency_symbol + walletModel.getDeposit_walletText());
                tv_winning_balance.setText(currency_symbol + walletModel.getWinning_walletText());
                tv_bonus_balance.setText(currency_symbol + walletModel.getBonus_walletText());
                tv_affiliate_balance.setText(currency_symbol + walletModel.getAffiliate_walletText());
                // Returning here skips the zero fallback below.
                return;
            }
        }

        tv_total_balance.setText(currency_symbol + "0");
        tv_deposit_balance.setText(currency_symbol + "0");
        tv_winning_balance.setText(currency_symbol + "0");
        tv_bonus_balance.setText(currency_symbol + "0");
        tv_affiliate_balance.setText(currency_symbol + "0");
    }
}
