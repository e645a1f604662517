package com.app.ui.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.utilities.DatePickerUtil;

import java.util.Calendar;

/**
 * Calendar dialog with an optional latest date. It opens on the given date, else on the latest
 * date, else on today.
 */
public class MyDatePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private String title;
    private Calendar selected;
    private long maxDate = -1;
    private DatePickerUtil.OnDateSelectedListener onDateSelectedListener;

    public static MyDatePickerDialog getInstance(String title, Calendar selected,
                                                 DatePickerUtil.OnDateSelectedListener listener) {
        MyDatePickerDialog dialog = new MyDatePickerDialog();
        dialog.title = title;
        dialog.selected = selected;
        dialog.onDateSelectedListener = listener;
        return dialog;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brought back with a recreated screen, the dialog has lost its listener, title and
        // dates, so it closes rather than drop the date picked; the field opens it again.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar start = Calendar.getInstance();
        if (selected != null) {
            start.setTimeInMillis(selected.getTimeInMillis());
        } else if (maxDate != -1) {
            start.setTimeInMillis(maxDate);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, start.get(Calendar.YEAR),
                start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        if (maxDate != -1) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        dialog.setTitle(title);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(calendar);
        }
    }
}
