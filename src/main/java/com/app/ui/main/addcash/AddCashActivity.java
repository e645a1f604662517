/*
 * Deposit screen driven by three web requests: promo codes (id 82) and payment options (id 89) are
 * requested on start, and their answers fill the promo strip and a radio group. The deposit (id
 * 29) is sent when the add-cash label is tapped with a positive amount and a checked option.
 * Tapping a promo stores its code for that deposit. A successful deposit updates the stored wallet
 * and finishes with the join flow's values passed back. Every response goes through the base
 * handler first, and 401 or 412 responses stop there.
 */
package com.app.ui.main.addcash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.PaymentOptionModel;
import com.app.model.PromoCodesModel;
import com.app.model.UserModel;
import com.app.model.webresponsemodel.CustomerJoinContestResponseModel;
import com.app.model.webresponsemodel.PaymentOptionsResponseModel;
import com.app.model.webresponsemodel.PromoCodesResponseModel;
import com.app.model.webresponsemodel.WalletAmountResponseModel;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.addcash.adapter.CashPromoAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Add cash: an amount, an optional promo code and a payment option, then the deposit. The join
 * flows open it for result 106 with DATA (pre-join JSON), DATA1 (team id), DATA2 (contest id) and
 * DATA3 (fee); a paid deposit answers with DATA = contest id, DATA1 = team id, DATA2 = fee.
 */
public class AddCashActivity extends AppBaseActivity
{
    ToolbarFragment toolbarFragment;
    EditText et_amount;
    RecyclerView recycler_view_promo;
    TextView tv_promo_code, tv_add_cash;
    RadioGroup rg_payment_options;

    CashPromoAdapter adapter;
    /**
     * Shared with CashPromoAdapter and refilled in place, so the adapter keeps seeing the same
     * list object.
     */
    List<PromoCodesModel> promoCodes = new ArrayList<>();
    /**
     * Each radio button's tag holds its index in this list, so the list must match the buttons
     * built from it when the deposit reads the choice.
     */
    List<PaymentOptionModel> paymentOptions = new ArrayList<>();
    /**
     * Null until a promo is tapped; passed to depositAmount as it is, so a deposit without a promo
     * sends null.
     */
    String promoCode;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_add_cash;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        // The check is on AppBaseFragment but the cast is to ToolbarFragment, so the fragment
        // declared in that slot must be a ToolbarFragment; initializeComponent is called first
        // because setLeftTitle needs its views.
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Add Cash");
        }
        et_amount = findViewById(R.id.et_amount);
        recycler_view_promo = findViewById(R.id.recycler_view_promo);
        tv_promo_code = findViewById(R.id.tv_promo_code);
        tv_add_cash = findViewById(R.id.tv_add_cash);
        rg_payment_options = findViewById(R.id.rg_payment_options);

        // Must run after et_amount is found, since it writes into that field.
        setNeedPayAmount();
        recycler_view_promo.setLayoutManager(getHorizentalLinearLayoutManager());
        adapter = new CashPromoAdapter(this, promoCodes);
        recycler_view_promo.setAdapter(adapter);
        new ItemClickSupport(recycler_view_promo).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v)
            {
                // Guards against a click for a position the list no longer has after a refresh.
                if (position >= 0 && position < promoCodes.size())
                {
                    applyPromoCode(promoCodes.get(position));
                }
            }
        });
        tv_add_cash.setOnClickListener(this);

        getWebRequestHelper().getPromoCodes(this);
        getWebRequestHelper().getPayinOptions(this);
    }

    /**
     * From a join flow the amount starts as what the join still needs (need_pay of DATA).
     */
    private void setNeedPayAmount()
    {
        Bundle extras = getIntent().getExtras();
        if (extras == null || !isValidString(extras.getString("DATA")))
        {
            return;
        }
        try
        {
            CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel = new Gson().fromJson(
                    extras.getString("DATA"), CustomerJoinContestResponseModel.PreJoinedModel.class);
            // A need_pay of zero or less, or DATA that fails to parse, leaves the amount field
            // empty for the user to fill.
            if (preJoinedModel != null && preJoinedModel.getNeed_pay() > 0)
            {
                et_amount.setText(getValidDecimalFormat(preJoinedModel.getNeed_pay()));
            }
        }
        catch (JsonSyntaxException ignored)
        {
        }
    }

    private void applyPromoCode(PromoCodesModel model)
    {
        // Tapping another promo replaces the code; nothing on this screen clears it once set.
        promoCode = model.getCode();
        tv_promo_code.setText("Promo code " + promoCode + " applied");
        updateViewVisibitity(tv_promo_code, View.VISIBLE);
    }

    private void setupPaymentOptions()
    {
        rg_payment_options.removeAllViews();
        for (int i = 0; i < paymentOptions.size(); i++)
        {
            PaymentOptionModel option = paymentOptions.get(i);
            RadioButton radioButton = new RadioButton(this);
            // generateViewId gives each dynamic button its own id so RadioGroup.check can select
            // it; the tag keeps the list index.
            radioButton.setId(View.generateViewId());
            radioButton.setTag(i);
            radioButton.setText(option.getPay_value());
            rg_payment_options.addView(radioButton);
            // When several options are marked Y, the last one wins, since each check clears the
            // previous one; when none is, nothing is checked and addCash asks the user to choose.
            if ("Y".equals(option.getIs_default()))
            {
                rg_payment_options.check(radioButton.getId());
            }
        }
    }

    private PaymentOptionModel getSelectedPaymentOption()
    {
        // With nothing checked the id is -1 and findViewById returns null, which addCash treats as
        // no choice made.
        View checked = rg_payment_options.findViewById(rg_payment_options.getCheckedRadioButtonId());
        // The tag was boxed from an int in setupPaymentOptions, so the cast unboxes it back to the
        // list index.
        return checked == null ? null : paymentOptions.get((int) checked.getTag());
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_add_cash)
        {
            addCash();
        }
    }

    private void addCash()
    {
        String amount = et_amount.getText().toString().trim();
        double value = 0;
        try
        {
            // Text 100 parses to 100 and goes on; empty text, abc or 0 leave value at 0 and stop
            // with the error. The trimmed text, not the parsed number, is what is sent.
            value = Double.parseDouble(amount);
        }
        catch (NumberFormatException ignored)
        {
        }
        if (value <= 0)
        {
            showErrorMsg("Please enter a valid amount");
            return;
        }
        PaymentOptionModel option = getSelectedPaymentOption();
        if (option == null)
        {
            showErrorMsg("Please choose a payment option");
            return;
        }
        hideKeyboard();
        displayProgressBar(false);
        getWebRequestHelper().depositAmount(amount, promoCode, option.getPay_key(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // Dismissed for every response, including the promo and option answers that arrive on
        // start.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        // For 401 and 412 only the base handler called just above acts; nothing specific to this
        // screen runs.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
        {
            return;
        }
        switch (webRequest.getWebRequestId())
        {
            case 82:
            {
                // An error response or one without data keeps the promo list already shown.
                PromoCodesResponseModel responseModel = webRequest.getResponsePojo(PromoCodesResponseModel.class);
                if (responseModel != null && !responseModel.isError() && responseModel.getData() != null)
                {
                    promoCodes.clear();
                    promoCodes.addAll(responseModel.getData());
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case 89:
            {
                PaymentOptionsResponseModel responseModel = webRequest.getResponsePojo(PaymentOptionsResponseModel.class);
                if (responseModel != null && !responseModel.isError() && responseModel.getData() != null)
                {
                    paymentOptions.clear();
                    paymentOptions.addAll(responseModel.getData());
                    // Rebuilds all buttons, so a choice the user made earlier is replaced by the
                    // default option.
                    setupPaymentOptions();
                }
                break;
            }
            case 29:
                handleDepositResponse(webRequest);
                break;
        }
    }

    private void handleDepositResponse(WebRequest webRequest)
    {
        WalletAmountResponseModel responseModel = webRequest.getResponsePojo(WalletAmountResponseModel.class);
        // An answer that cannot be parsed counts as a failed payment; an error answer shows the
        // server's message, and in both cases the screen stays open.
        if (responseModel == null)
        {
            showErrorMsg("Payment failed, please try again");
            return;
        }
        if (responseModel.isError())
        {
            showErrorMsg(responseModel.getMessage());
            return;
        }
        UserModel userModel = getUserModel();
        // The stored user's wallet is replaced and saved only when the answer carries one; the
        // toast and the result are sent either way.
        if (userModel != null && responseModel.getData() != null && responseModel.getData().getWallet() != null)
        {
            userModel.setWallet(responseModel.getData().getWallet());
            updateUserInPrefs();
        }
        showCustomToast(responseModel.getMessage());

        // The join flows read the contest id back under DATA and the fee under DATA2.
        Intent intent = new Intent();
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Bundle.getLong returns the default -1 when the key is absent or holds another type,
            // so the opener must pass the ids as longs and the fee as a String.
            intent.putExtra("DATA", extras.getLong("DATA2", -1));
            intent.putExtra("DATA1", extras.getLong("DATA1", -1));
            intent.putExtra("DATA2", extras.getString("DATA3", ""));
        }
        // RESULT_OK is set even when the screen was opened without extras, with an intent that
        // holds no values.
        setResult(RESULT_OK, intent);
        finish();
    }
}
