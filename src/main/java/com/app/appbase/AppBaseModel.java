package com.app.appbase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the Gson models: text helpers only, no state of its own.
 */
public class AppBaseModel {

    public boolean isValidString(String data) {
        return data != null && !data.trim().isEmpty();
    }

    public String getValidString(String data) {
        return isValidString(data) ? data : "";
    }

    public String getValidDecimalFormat(double value) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return format.format(value);
    }

    /**
     * Server times are epoch seconds.
     */
    public String getFormatedDateString(String pattern, long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return format.format(new Date(time * 1000L));
    }
}
