package com.app.ui.main.cricket;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.StandIn;
import com.app.ui.main.cricket.contest.ContestActivity1;
import com.app.ui.main.dashboard.DashboardActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.app.ui.main.cricket.CricketScreens.*;

@RunWith(RobolectricTestRunner.class)
public class CricketLobbyTest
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
        server.stop();
    }

    @Test
    public void upcomingMatchOpensItsContests() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        waitForText(dashboard, "Chennai Chargers");
        System.out.println(text(dashboard));
        RecyclerView list = container(dashboard).getView().findViewById(R.id.recycler_view);
        tapRow(list, 0, 0);
        ContestActivity1 lobby = StandIn.next(dashboard);
        waitForText(lobby, "Mega Contest");
        System.out.println(text(lobby));
    }
}
