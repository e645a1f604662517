/*
 * A lazily created singleton that reads width, height and density from the system display metrics
 * on every call, and scales or converts those numbers to whole pixels.
 */
package com.utilities;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from the display metrics.
 */
public class DeviceScreenUtil
{
    private static DeviceScreenUtil instance;

    public static DeviceScreenUtil getInstance()
    {
        if (instance == null)
        {
            instance = new DeviceScreenUtil();
        }
        return instance;
    }

    private DisplayMetrics getMetrics()
    {
        return Resources.getSystem().getDisplayMetrics();
    }

    public int getWidth()
    {
        return getMetrics().widthPixels;
    }

    public int getWidth(float fraction)
    {
        // The cast truncates toward zero; for example, 1080 pixels at 0.33 gives 356.4 and returns
        // 356.
        return (int) (getWidth() * fraction);
    }

    public int getHeight()
    {
        return getMetrics().heightPixels;
    }

    public int getHeight(float fraction)
    {
        return (int) (getHeight() * fraction);
    }

    public int convertDpToPixel(float dp)
    {
        // Rounds to the nearest pixel; for example, 16 dp at density 2.625 gives 42.
        return Math.round(dp * getMetrics().density);
    }
}
