/*
 * Shows an AlertDialog whose number field starts with the lowest fee from the arguments. On
 * Confirm it parses the field with parse and checks the value against both limits before it calls
 * the listener.
 */
package com.app.ui.main.kabaddi.dialogs.chooseenteryfree;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for an entry fee between DATA1 (the least) and DATA2 (the most), starting at the least,
 * and hands a fee in that range to the listener.
 */
public class ChooseEntryFeeDialog extends DialogFragment
{
    ChooseEntryFeeDialogListener chooseEntryFeeDialogListener;

    public static ChooseEntryFeeDialog getInstance(Bundle bundle)
    {
        ChooseEntryFeeDialog dialog = new ChooseEntryFeeDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setChooseEntryFeeDialogListener(ChooseEntryFeeDialogListener listener)
    {
        this.chooseEntryFeeDialogListener = listener;
    }

    /**
     * Text that doesn't parse, null included, becomes -1, which is below any non-negative minimum
     * and so counts as out of range.
     */
    static double parse(String text)
    {
        try
        {
            return Double.parseDouble(text.trim());
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Missing arguments act like an empty bundle, so both limits default to empty text.
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        final String minFee = bundle.getString("DATA1", "");
        final String maxFee = bundle.getString("DATA2", "");
        final EditText et_entry_fee = new EditText(getActivity());
        et_entry_fee.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_entry_fee.setText(minFee);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Choose entry fee")
                .setMessage("Between " + minFee + " and " + maxFee)
                .setView(et_entry_fee)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Confirm", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String fee = et_entry_fee.getText().toString().trim();
                        double value = parse(fee);
                        // The limits are parsed again on each tap and the check is inclusive: with
                        // limits 10 and 500, "10" and "500" pass, while "9.5" and "abc" (-1) show
                        // the toast.
                        if (value < parse(minFee) || value > parse(maxFee))
                        {
                            Toast.makeText(getActivity(), "Entry fee must be between " + minFee + " and " + maxFee, Toast.LENGTH_LONG).show();
                        }
                        else if (chooseEntryFeeDialogListener != null)
                        {
                            // The listener gets the trimmed text, not the parsed number, so
                            // "25.50" arrives as typed. AlertDialog buttons close the dialog
                            // either way, so a rejected fee ends with only the toast.
                            chooseEntryFeeDialogListener.onEntryFeeConfirm(fee);
                        }
                    }
                })
                .create();
    }

    public interface ChooseEntryFeeDialogListener
    {
        void onEntryFeeConfirm(String entry_fee);
    }
}
