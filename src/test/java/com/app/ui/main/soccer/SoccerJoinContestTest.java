/*
 * Drives the soccer join flow through real activities against a server each test starts for
 * itself, then checks both the screens and the wallet the server reports. The join tests first
 * build their data through SoccerFlow (saved teams, contests entered directly), then open the
 * lobby from the dashboard's first upcoming row and follow each started activity with
 * StandIn.next. The confirmation dialog is the hinge: its quoted price is read before its Join is
 * tapped, and the wallet is read from the server afterwards. The add-cash branch is covered twice,
 * once by watching the activities the chooser starts and once by handing the lobby fragment a
 * result directly. The entry-fee dialog is shown on its own with a bundle and a listener.
 */
package com.app.ui.main.soccer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.addcash.AddCashActivity;
import com.app.ui.main.soccer.contest.ContestActivity1;
import com.app.ui.main.soccer.contest.fragments.ContestsFragment;
import com.app.ui.main.soccer.dialogs.chooseenteryfree.ChooseEntryFeeDialog;
import com.app.ui.main.soccer.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.soccer.myteam.chooseteam.ChooseTeamActivity;
import com.google.gson.JsonObject;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.app.ui.main.soccer.SoccerFlow.rows;
import static com.app.ui.main.soccer.SoccerFlow.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining a soccer contest from the lobby: the teams chosen, the confirmation with its price, the
 * wallet charged, and the branches the join rests on (low balance, the add-cash result).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SoccerJoinContestTest
{
    /**
     * Contest id of the Mega contest, passed to SoccerFlow.joinContest and compared with the
     * chooser's result extra and the reopened dialog's contest id.
     */
    static final long MEGA = 20101;
    /**
     * Two eleven-player lists that differ in some players, so saving both gives the chooser two
     * distinct teams; the lobby and private-contest tests reuse SQUAD_A.
     */
    static final String[] SQUAD_A = {"2102", "2101", "2103", "2202", "2203", "2105", "2106", "2205", "2207", "2108", "2208"};
    static final String[] SQUAD_B = {"2202", "2201", "2102", "2103", "2104", "2205", "2206", "2105", "2106", "2208", "2108"};

    /**
     * Set in setUp and stopped in tearDown, so each test reads the wallet of its own server.
     */
    StandInServer server;
    DashboardActivity dashboard;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
        dashboard = SoccerFlow.soccerDashboard();
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    /**
     * Waits for the "Mega Contest" card so that joinMega finds the contest rows already bound.
     */
    ContestActivity1 openLobby() throws Exception
    {
        rows(dashboard.getWindow().getDecorView(), R.id.recycler_view, 1).getChildAt(0).performClick();
        ContestActivity1 lobby = StandIn.next(dashboard);
        shows(lobby, "Mega Contest");
        return lobby;
    }

    /** Taps Join on the Mega contest card of the lobby and follows to the team chooser. */
    ChooseTeamActivity joinMega(ContestActivity1 lobby) throws Exception
    {
        // The lobby's list is nested: each category row holds its own contest list, and the first
        // contest card is the one whose id comes back as MEGA.
        RecyclerView categories = rows(lobby.getWindow().getDecorView(), R.id.recycler_view, 1);
        RecyclerView contests = rows(categories.getChildAt(0), R.id.recycler_view_contests, 1);
        contests.getChildAt(0).findViewById(R.id.ll_join).performClick();
        ChooseTeamActivity choose = StandIn.next(lobby);
        // Both callers pass two rows. In the low-balance test four teams exist, but two are
        // already entered in MEGA.
        rows(choose.getWindow().getDecorView(), R.id.recycler_view, 2);
        // Select-all puts every listed team into the one join, so the confirmation prices one
        // entry per team.
        choose.findViewById(R.id.cb_select_all).performClick();
        choose.findViewById(R.id.tv_join_contest).performClick();
        return choose;
    }

    static ConfirmationJoinContestDialog confirmation(Activity activity) throws Exception
    {
        // The cast exposes the support fragment manager the dialog is added to.
        final ConfirmationJoinContestDialog dialog = SoccerFlow.dialog(((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager(), ConfirmationJoinContestDialog.class);
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Done either when the dialog has been dismissed or when its price card is shown.
                // The isAdded check comes first so that getView is never read from a dialog that
                // is no longer added.
                return !dialog.isAdded() || dialog.getView().findViewById(R.id.cv_data).getVisibility() == View.VISIBLE;
            }
        });
        return dialog;
    }

    @Test
    public void joiningWithTwoTeamsChargesTheWalletForTwoEntries() throws Exception
    {
        SoccerFlow.saveTeam(dashboard, SoccerFlow.UPCOMING, SQUAD_A);
        SoccerFlow.saveTeam(dashboard, SoccerFlow.UPCOMING, SQUAD_B);
        ContestActivity1 lobby = openLobby();
        final ChooseTeamActivity choose = joinMega(lobby);
        ConfirmationJoinContestDialog dialog = confirmation(choose);
        String quote = SoccerFlow.dialogText(dialog);
        // The quote is passed as the failure message. With two teams it must name ₹88.2, twice the
        // ₹44.1 quoted for one team in the add-cash result test, and a deduction of ₹9.8.
        assertTrue(quote, quote.contains("\u20B988.2") && quote.contains("- \u20B99.8"));
        dialog.getView().findViewById(R.id.tv_join_contest).performClick();
        // The chooser finishes only after the join goes through, so this is polled rather than
        // checked once.
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return choose.isFinishing();
            }
        });
        JsonObject wallet = server.getWallet();
        // Both wallets are read from the server, so they show what was charged rather than what
        // the screen displays.
        assertEquals(11.8, wallet.get("deposit_wallet").getAsDouble(), 0.001);
        assertEquals(10.2, wallet.get("bonus_wallet").getAsDouble(), 0.001);
        // The contest id comes back as a string in the DATA extra of the chooser's result.
        assertEquals(String.valueOf(MEGA), shadowOf(choose).getResultIntent().getStringExtra("DATA"));
        // Handing the result to the lobby is what brings up the congratulations dialog and the
        // refreshed count checked next.
        SoccerFlow.returnResult(choose, lobby);
        assertTrue(ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Congratulations!"));
        // "(2)" counts the two entries just made.
        shows(lobby, "(2)");
    }

    @Test
    public void aJoinTheWalletCannotCoverGoesToAddCashAndJoinsNothing() throws Exception
    {
        // Two teams enter MEGA straight through the server before the lobby opens. Two more are
        // then saved for the chooser to list.
        long first = SoccerFlow.saveTeam(dashboard, SoccerFlow.UPCOMING, SQUAD_A);
        long second = SoccerFlow.saveTeam(dashboard, SoccerFlow.UPCOMING, SQUAD_B);
        SoccerFlow.joinContest(dashboard, SoccerFlow.UPCOMING, MEGA, first);
        SoccerFlow.joinContest(dashboard, SoccerFlow.UPCOMING, MEGA, second);
        SoccerFlow.saveTeam(dashboard, SoccerFlow.UPCOMING, SQUAD_A);
        SoccerFlow.saveTeam(dashboard, SoccerFlow.UPCOMING, SQUAD_B);
        // Taken before the attempt so that the whole JSON object can be compared for equality
        // afterwards.
        JsonObject before = server.getWallet();
        ContestActivity1 lobby = openLobby();
        final ChooseTeamActivity choose = joinMega(lobby);
        // A one-element array, because the anonymous Callable can only capture effectively final
        // locals.
        final boolean[] addCash = new boolean[1];
        SoccerFlow.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                ShadowActivity.IntentForResult started;
                // Each call removes the activity it returns, so the queue is drained on every
                // poll. The |= keeps the flag set once AddCashActivity has been seen.
                while ((started = shadowOf(choose).getNextStartedActivityForResult()) != null)
                {
                    addCash[0] |= AddCashActivity.class.getName().equals(started.intent.getComponent().getClassName());
                }
                // Done only when add-cash was started and no confirmation dialog is left in the
                // chooser.
                return addCash[0] && SoccerFlow.find(choose.getSupportFragmentManager(), ConfirmationJoinContestDialog.class) == null;
            }
        });
        // An unchanged wallet and a chooser still open show that nothing was joined.
        assertEquals(before, server.getWallet());
        assertFalse(choose.isFinishing());
    }

    @Test
    public void theAddCashResultReopensTheConfirmationForItsContestAndTeam() throws Exception
    {
        long team = SoccerFlow.saveTeam(dashboard, SoccerFlow.UPCOMING, SQUAD_A);
        ContestActivity1 lobby = openLobby();
        // Checked empty first, so the dialog found afterwards can only come from the result handed
        // in below.
        ContestsFragment contests = (ContestsFragment) SoccerFlow.find(lobby.getSupportFragmentManager(), ContestsFragment.class);
        assertNull(SoccerFlow.find(contests.getChildFragmentManager(), ConfirmationJoinContestDialog.class));
        // The extras carry the contest id, the team id and an empty DATA2, and are passed with
        // request code 106 as an add-cash result.
        Intent result = new Intent().putExtra("DATA", MEGA).putExtra("DATA1", team).putExtra("DATA2", "");
        contests.onActivityResult(106, Activity.RESULT_OK, result);
        ConfirmationJoinContestDialog dialog = confirmation(lobby);
        // The reopened dialog must hold the same contest, and the team id as a string.
        assertEquals(MEGA, dialog.getMatchContestId());
        assertEquals(String.valueOf(team), dialog.getSelectedTeamId());
        // ₹44.1 is the price of the single entry.
        assertTrue(SoccerFlow.dialogText(dialog).contains("\u20B944.1"));
    }

    @Test
    public void theChosenFeeMustBeANumberFromTheContestsFeeUp() throws Exception
    {
        // DATA1 and DATA2 are passed as strings. Only the lower value, 10, is probed by the inputs
        // below.
        Bundle bundle = new Bundle();
        bundle.putString("DATA1", "10");
        bundle.putString("DATA2", "100");
        // A one-element array the listener can write to. It stays null until a fee is accepted.
        final String[] confirmed = new String[1];
        ChooseEntryFeeDialog dialog = ChooseEntryFeeDialog.getInstance(bundle);
        dialog.setChooseEntryFeeDialogListener(new ChooseEntryFeeDialog.ChooseEntryFeeDialogListener()
        {
            @Override
            public void onEntryFeeConfirm(String entry_fees)
            {
                confirmed[0] = entry_fees;
            }
        });
        dialog.show(dashboard.getSupportFragmentManager(), "fee");
        // Idling the main looper lets the dialog create its view before getView is read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText fee = dialog.getView().findViewById(R.id.et_entry_fee);
        // "." is not a number and 5 is below the 10 in DATA1, so confirming either leaves the
        // listener uncalled.
        for (String refused : new String[]{".", "5"})
        {
            fee.setText(refused);
            dialog.getView().findViewById(R.id.tv_confirm).performClick();
            assertNull(confirmed[0]);
        }
        fee.setText("20");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        // 20 lies between 10 and 100, so it reaches the listener unchanged as the string "20".
        assertEquals("20", confirmed[0]);
    }
}
