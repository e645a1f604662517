package com.app;

import android.app.Activity;
import android.os.Looper;

import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.splash.SplashActivity;
import com.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts the stand-in server, launches the launcher activity, follows it to
 * the dashboard, lets it settle and prints the texts the screen shows. Not a test: surefire's
 * default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreen
{
    @Test
    public void start() throws Exception
    {
        StandInServer server = StandIn.start();
        try
        {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            while (!(activity instanceof DashboardActivity))
            {
                activity = StandIn.next(activity);
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.getClass().getSimpleName());
            System.out.print(ScreenText.of(activity.getWindow().getDecorView()));
        }
        finally
        {
            StandIn.stop(server);
        }
    }
}
