/*
 * Robolectric tests for the invite-code screen, run with soccer as the selected sport. open() puts
 * a match and the sport type on the application object, then builds the activity with a TEAM_TYPE
 * extra. Each test clicks the join or create control and reads the intent that the activity
 * started from its Robolectric shadow. Tests compare the started screen by class-name string and
 * check the extras it was given.
 */
package com.app.ui.main.contestinvite;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.R;
import com.app.ScreenText;
import com.app.model.MatchModel;
import com.app.model.TeamModel;
import com.app.ui.MyApplication;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContestInviteActivityTest
{
    /**
     * Sets the match and sport before setup() runs, because the header check below shows that the
     * screen reads the selected match while it is being created. The match JSON sets only the id
     * and the two team names.
     */
    ContestInviteActivity open()
    {
        MyApplication.getInstance().setSelectedMatch(new Gson().fromJson(
                "{\"match_id\":\"M1\",\"team1\":{\"name\":\"Rovers\"},\"team2\":{\"name\":\"United\"}}", MatchModel.class));
        MyApplication.getInstance().setSportType(MyApplication.SPORT_SOCCER);
        Bundle bundle = new Bundle();
        // "TS2" is checked later to reach the join screen unchanged.
        bundle.putString("TEAM_TYPE", "TS2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContestInviteActivity.class).putExtras(bundle);
        return Robolectric.buildActivity(ContestInviteActivity.class, intent).setup().get();
    }

    @Test
    public void aCodeOpensTheSportsJoinScreenUnderTheMatchHeader()
    {
        ContestInviteActivity activity = open();
        assertTrue(ScreenText.of(activity.findViewById(R.id.fragment_match_header)).contains("Rovers"));

        ((EditText) activity.findViewById(R.id.et_invite_code)).setText(" P1001 ");
        // The code is typed with spaces around it. The slug assertion below expects "P1001", so
        // the screen trims the text before forwarding it.
        activity.findViewById(R.id.tv_join).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The sport type is soccer, so join opens the soccer package's join screen rather than the
        // cricket one.
        assertEquals("com.app.ui.main.soccer.contest.joinprivatecontest.JoinPrivateContestActivity",
                started.getComponent().getClassName());
        assertEquals("P1001", started.getStringExtra("slug"));
        assertEquals("TS2", started.getStringExtra("TEAM_TYPE"));
    }

    @Test
    public void noCodeOpensNothingAndCreateOpensTheSportsCreateScreen()
    {
        ContestInviteActivity activity = open();
        // With the code field still empty, join starts no activity and getNextStartedActivity
        // returns null.
        activity.findViewById(R.id.tv_join).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Create needs no code and opens the soccer create screen straight away.
        activity.findViewById(R.id.tv_create_contest).performClick();
        assertEquals("com.app.ui.main.soccer.contest.fragments.createprivatecontest.CreateContestActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
