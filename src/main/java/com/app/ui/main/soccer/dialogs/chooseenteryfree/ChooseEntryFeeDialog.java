/*
 * Reads the starting fee, the maximum and an optional JSON list of suggestions from the arguments,
 * and adds one tappable TextView for each suggestion. Any clicked view other than confirm counts
 * as a suggestion and copies its text into the fee field. Confirm parses the field and checks it
 * against the bounds. Only when the check passes is the dialog dismissed and the trimmed text
 * passed to the listener.
 */
package com.app.ui.main.soccer.dialogs.chooseenteryfree;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.base.BaseFragment;
import com.google.gson.Gson;

/**
 * Lets the user set the entry fee of a contest that allows a chosen fee: DATA1 is the fee to start
 * from and the least allowed, DATA2 the most allowed, DATA a JSON list of suggested fees.
 */
public class ChooseEntryFeeDialog extends AppBaseDialogFragment
{
    ChooseEntryFeeDialogListener chooseEntryFeeDialogListener;
    EditText et_entry_fee;
    TextView tv_max_fee, tv_confirm;
    LinearLayout ll_suggestions;

    public interface ChooseEntryFeeDialogListener
    {
        void onEntryFeeConfirm(String entry_fees);
    }

    public static ChooseEntryFeeDialog getInstance(Bundle bundle)
    {
        ChooseEntryFeeDialog dialog = new ChooseEntryFeeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setChooseEntryFeeDialogListener(ChooseEntryFeeDialogListener chooseEntryFeeDialogListener)
    {
        this.chooseEntryFeeDialogListener = chooseEntryFeeDialogListener;
    }

    private String getArgument(String key)
    {
        // A missing bundle or key yields an empty string, so callers can test the result with
        // isValidString.
        return getArguments() != null ? getArguments().getString(key, "") : "";
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.soccer_dialog_choose_entry_fee;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment)
    {
        return 0;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        et_entry_fee = getView().findViewById(R.id.et_entry_fee);
        tv_max_fee = getView().findViewById(R.id.tv_max_fee);
        tv_confirm = getView().findViewById(R.id.tv_confirm);
        ll_suggestions = getView().findViewById(R.id.ll_suggestions);
        et_entry_fee.setText(getArgument("DATA1"));
        tv_max_fee.setText("Max " + currency_symbol + getArgument("DATA2"));
        tv_confirm.setOnClickListener(this);
        if (isValidString(getArgument("DATA")))
        {
            // Gson reads the argument as a JSON array of strings. Each suggestion uses this dialog
            // as its click listener, which onClick depends on.
            for (String fee : new Gson().fromJson(getArgument("DATA"), String[].class))
            {
                TextView suggestion = new TextView(getActivity());
                suggestion.setText(fee);
                suggestion.setPadding(16, 16, 16, 16);
                suggestion.setOnClickListener(this);
                ll_suggestions.addView(suggestion);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every registered view other than tv_confirm is a suggestion TextView, so the cast holds.
        if (v.getId() != R.id.tv_confirm)
        {
            et_entry_fee.setText(((TextView) v).getText());
            return;
        }
        String fee = et_entry_fee.getText().toString().trim();
        double value;
        try
        {
            // Blank or unparsable text becomes 0, which the range check below always rejects.
            value = isValidString(fee) ? Double.parseDouble(fee) : 0;
        }
        catch (NumberFormatException e)
        {
            value = 0;
        }
        // Without DATA2 the maximum equals the entered value, so there is no upper bound. Without
        // DATA1 the minimum is 0. Example: with DATA1 "10" and DATA2 "500", "5" fails the minimum,
        // "750" fails the maximum, and "25" passes.
        double max = isValidString(getArgument("DATA2")) ? Double.parseDouble(getArgument("DATA2")) : value;
        double min = isValidString(getArgument("DATA1")) ? Double.parseDouble(getArgument("DATA1")) : 0;
        // Zero and negative fees are rejected even when the minimum is 0.
        if (value <= 0 || value < min || value > max)
        {
            displayErrorDialog("Enter an entry fee from " + currency_symbol + getArgument("DATA1") + " up to " + currency_symbol + getArgument("DATA2"));
            return;
        }
        // The dialog closes before the callback runs. The listener gets the trimmed text, not the
        // parsed number, so "25.0" arrives as "25.0".
        dismiss();
        if (chooseEntryFeeDialogListener != null)
        {
            chooseEntryFeeDialogListener.onEntryFeeConfirm(fee);
        }
    }
}
