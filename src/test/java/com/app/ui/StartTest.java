package com.app.ui;

import com.R;
import com.app.StandIn;
import com.app.preferences.SplashPrefs;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.splash.SplashActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    StandInServer server;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    @Test
    public void launcherCachesTheSplashSignsInAndOpensTheDashboard() throws Exception
    {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DashboardActivity dashboard = StandIn.next(splash);

        assertNotNull(dashboard.getUserModel());
        assertEquals("standin-token-1", dashboard.getUserModel().getJwtToken());
        SplashPrefs splashPrefs = new SplashPrefs(dashboard);
        assertTrue(splashPrefs.getSplashUpdatedAt() > 0);
        assertNotNull(splashPrefs.reloadDynamicSplashData().getLogoImageData());
    }

    @Test
    public void anExpiredSessionSignsOutAndStartsAgainFromTheLauncher() throws Exception
    {
        DashboardActivity dashboard = StandIn.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        server.expireSession();
        // The balance tap sends a request that the expired session answers with a rejection, which
        // drives the sign-out.
        dashboard.findViewById(R.id.tv_my_balance).performClick();

        SplashActivity splash = StandIn.next(dashboard);
        assertNull(MyApplication.getInstance().getUserPrefs().getLoggedInUser());
        // The dashboard must finish rather than stay under the new splash.
        assertTrue(dashboard.isFinishing());
        DashboardActivity signedInAgain = StandIn.next(splash);
        assertNotNull(signedInAgain.getUserModel());
    }
}
