/*
 * Shows an editable entry fee prefilled with the minimum. On confirm it checks the typed amount
 * against both bounds from the arguments and then hands it to the listener. Arguments are read as
 * strings, and an absent one reads as an empty string.
 */
package com.app.ui.main.basketball.dialogs.chooseenteryfree;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.base.BaseFragment;

/**
 * Lets the user set the entry fee of a contest whose fee is open, from the fee given ("DATA1") up
 * to the most allowed ("DATA2").
 */
public class ChooseEntryFeeDialog extends AppBaseDialogFragment {
    EditText et_entry_fee;
    TextView tv_max_fee, tv_confirm;
    ChooseEntryFeeDialogListener chooseEntryFeeDialogListener;

    public static ChooseEntryFeeDialog getInstance(Bundle bundle) {
        ChooseEntryFeeDialog dialog = new ChooseEntryFeeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setChooseEntryFeeDialogListener(ChooseEntryFeeDialogListener chooseEntryFeeDialogListener) {
        this.chooseEntryFeeDialogListener = chooseEntryFeeDialogListener;
    }

    String getArgument(String key) {
        // Falls back to an empty string when there are no arguments or the key is missing.
        return getArguments() == null ? "" : getArguments().getString(key, "");
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.basketball_dialog_choose_entry_fee;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        et_entry_fee = getView().findViewById(R.id.et_entry_fee);
        tv_max_fee = getView().findViewById(R.id.tv_max_fee);
        tv_confirm = getView().findViewById(R.id.tv_confirm);
        et_entry_fee.setText(getArgument("DATA1"));
        tv_max_fee.setText("Max " + currency_symbol + getArgument("DATA2"));
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_confirm) {
            return;
        }
        String fee = et_entry_fee.getText().toString().trim();
        try {
            double value = Double.parseDouble(fee);
            // With DATA1 "10" and DATA2 "100", an entry of 5 or 150 shows the range error and 50
            // passes. Both bounds are inclusive, and zero or less is always refused.
            if (value <= 0 || value < Double.parseDouble(getArgument("DATA1"))
                    || value > Double.parseDouble(getArgument("DATA2"))) {
                displayErrorDialog("Entry fee must be between " + currency_symbol + getArgument("DATA1")
                        + " and " + currency_symbol + getArgument("DATA2"));
                return;
            }
        } catch (NumberFormatException e) {
            displayErrorDialog("Please enter the entry fee");
            return;
        }
        // The dialog is dismissed before the listener runs. The listener gets the trimmed text as
        // typed, such as "50.50", not the parsed number.
        dismiss();
        if (chooseEntryFeeDialogListener != null) {
            chooseEntryFeeDialogListener.onEntryFeeConfirm(fee);
        }
    }

    public interface ChooseEntryFeeDialogListener {
        void onEntryFeeConfirm(String entryFee);
    }
}
