package com.utilities;

import android.app.Activity;
import android.widget.TextView;

import com.app.ui.dialogs.MyDatePickerDialog;

import java.util.Calendar;

/**
 * Date picker for a date field: it opens on the date the field holds (a Calendar in its tag) and
 * hands the picked date to the listener.
 */
public class DatePickerUtil {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar);
    }

    public static MyDatePickerDialog getDatePicker(String title, Activity activity, TextView textView,
                                                   OnDateSelectedListener listener) {
        Calendar selected = null;
        if (textView != null && textView.getTag() instanceof Calendar) {
            selected = (Calendar) textView.getTag();
        }
        return MyDatePickerDialog.getInstance(title, selected, listener);
    }
}
