/*
 * Covers private soccer contests, all against one team saved in setUp. The first test builds a
 * contest on the create form, sets its winners, joins it through the chooser and confirmation, and
 * then follows the results back through each screen to the share dialog with its invite code. The
 * second creates a contest through SoccerFlow, enters a wrong code and then the contest's code on
 * the invite screen, and follows the join screen to its refusal or to the contest detail.
 */
package com.app.ui.main.soccer;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;


import com.R;
import com.app.StandIn;
import com.app.ui.dialogs.ConfirmationDialog;
import com.app.ui.main.contestinvite.ContestInviteActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.soccer.contest.ContestActivity1;
import com.app.ui.main.soccer.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.soccer.contest.fragments.createprivatecontest.CreateContestActivity;
import com.app.ui.main.soccer.contest.joinprivatecontest.JoinPrivateContestActivity;
import com.app.ui.main.soccer.contest.makeyourcontest.createcontest.CreatePrivateContestActivity;
import com.app.ui.main.soccer.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.soccer.dialogs.recommended.WinnersRecommendedDialog;
import com.app.ui.main.soccer.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.soccer.myteam.chooseteam.ChooseTeamActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.app.ui.main.soccer.SoccerFlow.rows;
import static com.app.ui.main.soccer.SoccerFlow.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Private soccer contests: one made from the lobby with its size, prize and winners, joined and
 * shared by its invite code; and a code entered on the invite screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SoccerPrivateContestTest
{
    StandInServer server;
    DashboardActivity dashboard;
    /**
     * The team saved in setUp. The first test picks it from the chooser; the second creates its
     * contest with it.
     */
    long team;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
        dashboard = SoccerFlow.soccerDashboard();
        team = SoccerFlow.saveTeam(dashboard, SoccerFlow.UPCOMING, SoccerJoinContestTest.SQUAD_A);
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    ContestActivity1 openLobby() throws Exception
    {
        rows(dashboard.getWindow().getDecorView(), R.id.recycler_view, 1).getChildAt(0).performClick();
        ContestActivity1 lobby = StandIn.next(dashboard);
        shows(lobby, "Mega Contest");
        return lobby;
    }

    /**
     * Polls until the activity is finishing, because each of these screens closes only after its
     * step completes.
     */
    static void finished(final Activity activity) throws Exception
    {
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void aContestIsMadeJoinedAndSharedByItsCode() throws Exception
    {
        ContestActivity1 lobby = openLobby();
        lobby.findViewById(R.id.ll_create_contest).performClick();
        CreateContestActivity form = StandIn.next(lobby);
        // The form states the allowed contest size, 2 to 100, and 4 is entered below.
        shows(form, "Min 2 - Max 100");
        ((EditText) form.findViewById(R.id.et_contest_name)).setText("Friends");
        ((EditText) form.findViewById(R.id.et_total_winning_amount)).setText("100");
        ((EditText) form.findViewById(R.id.et_contest_size)).setText("4");
        // Idling a second lets the form work out the entry fee. Four entries at ₹27.5 collect ₹110
        // against the ₹100 prize.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shows(form, "27.5");
        form.findViewById(R.id.tv_choose_wining_breakup).performClick();

        CreatePrivateContestActivity breakup = StandIn.next(form);
        shows(breakup, "Rank 1");
        // The breakup screen starts with one winner, the option the dialog marks as recommended.
        assertTrue(SoccerFlow.text(breakup).contains("1 Winners"));
        breakup.findViewById(R.id.rl_choose_winner_type).performClick();
        WinnersRecommendedDialog options = SoccerFlow.dialog(breakup.getSupportFragmentManager(), WinnersRecommendedDialog.class);
        String offered = SoccerFlow.dialogText(options);
        assertTrue(offered, offered.contains("1 Winners (Recommended)") && offered.contains("3 Winners"));
        ((android.view.ViewGroup) options.getView().findViewById(R.id.ll_options)).getChildAt(1).performClick();
        String twoWinners = shows(breakup, "Rank 2");
        assertTrue(twoWinners, twoWinners.contains("\u20B9 66.67") && twoWinners.contains("\u20B9 33.33"));
        breakup.findViewById(R.id.ll_choose_wining_breakup).performClick();

        final ChooseTeamActivity choose = StandIn.next(breakup);
        // Only the one saved team is listed; it is tapped and joined.
        rows(choose.getWindow().getDecorView(), R.id.recycler_view, 1).getChildAt(0).performClick();
        choose.findViewById(R.id.tv_join_contest).performClick();
        ConfirmationJoinContestDialog confirm = SoccerJoinContestTest.confirmation(choose);
        assertTrue(SoccerFlow.dialogText(confirm).contains("\u20B927.5"));
        confirm.getView().findViewById(R.id.tv_join_contest).performClick();
        finished(choose);
        // The expected 72.5 is what is left if the ₹27.5 fee comes out of a deposit of 100.
        assertEquals(72.5, server.getWallet().get("deposit_wallet").getAsDouble(), 0.001);
        // Results are handed back one screen at a time, from chooser to breakup to form, and each
        // screen must finish before its result goes on.
        SoccerFlow.returnResult(choose, breakup);
        finished(breakup);
        SoccerFlow.returnResult(breakup, form);
        SharePrivateContestDialog share = SoccerFlow.dialog(form.getSupportFragmentManager(), SharePrivateContestDialog.class);
        final TextView code = share.getView().findViewById(R.id.tv_info);
        // The code is filled in after the dialog is shown, so this waits for the "Invite code: P"
        // text to appear.
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return code.getText().toString().startsWith("Invite code: P");
            }
        });
    }

    @Test
    public void anInviteCodeOpensItsContestAndAWrongOneIsRefused() throws Exception
    {
        // Creates a contest through SoccerFlow with the saved team, size 3 and ₹50, and keeps the
        // code that is entered below.
        String slug = SoccerFlow.createPrivateContest(dashboard, SoccerFlow.UPCOMING, team, 3, 50);
        ContestActivity1 lobby = openLobby();
        lobby.findViewById(R.id.ll_enter_invite_code).performClick();
        ContestInviteActivity invite = StandIn.next(lobby);
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText("WRONG1");
        invite.findViewById(R.id.tv_join).performClick();
        // Even a wrong code reaches the join screen, which then shows its refusal in a
        // ConfirmationDialog.
        JoinPrivateContestActivity wrong = StandIn.next(invite);
        ConfirmationDialog refused = SoccerFlow.dialog(wrong.getSupportFragmentManager(), ConfirmationDialog.class);
        assertTrue(SoccerFlow.dialogText(refused).contains("Invalid invite code"));

        // The invite screen is opened again from the lobby for the right code.
        lobby.findViewById(R.id.ll_enter_invite_code).performClick();
        invite = StandIn.next(lobby);
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText(slug);
        invite.findViewById(R.id.tv_join).performClick();
        JoinPrivateContestActivity right = StandIn.next(invite);
        // The right code leads through the join screen to the contest detail, which shows the ₹50
        // set at creation with its prize breakup and leaderboard.
        ContestDetailActivity detail = StandIn.next(right);
        String contest = shows(detail, "\u20B950");
        assertTrue(contest, contest.contains("Prize Breakup") && contest.contains("Leaderboard"));
    }
}
