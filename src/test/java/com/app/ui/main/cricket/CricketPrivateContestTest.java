/*
 * Robolectric tests of private cricket contests against a StandInServer that is started and
 * stopped around each test. One test creates a contest through the invite screen, the create form,
 * the winnings breakup, team building and the confirmation dialog, then shares it and joins it
 * again by its invite code. Other tests check that a fee answered for figures since changed is
 * dropped, that an entry above the balance is sent to add cash and charges nothing, and that a bad
 * code is refused. Results are passed back by hand from each closing screen to the screen that
 * opened it. Wallet balances are checked on the server.
 */
package com.app.ui.main.cricket;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.ui.main.contestinvite.ContestInviteActivity;
import com.app.ui.main.addcash.AddCashActivity;
import com.app.ui.main.cricket.contest.ContestActivity1;
import com.app.ui.main.cricket.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.cricket.contest.fragments.createprivatecontest.CreateContestActivity;
import com.app.ui.main.cricket.contest.joinprivatecontest.JoinPrivateContestActivity;
import com.app.ui.main.cricket.contest.makeyourcontest.createcontest.CreatePrivateContestActivity;
import com.app.ui.main.cricket.myteam.choosecapitan.ChooseCaptionActivity;
import com.app.ui.main.cricket.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.cricket.myteam.createteam.CreateTeamActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.app.ui.main.cricket.CricketScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CricketPrivateContestTest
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

    /**
     * Waits until the tagged fragment exists and has a view, so callers can read that view at
     * once; it then looks the fragment up again to return it.
     */
    static Fragment shownDialog(final FragmentActivity activity, final String tag) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(tag);
                return dialog != null && dialog.getView() != null;
            }
        });
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Polls until the activity is finishing, for screens that close themselves after a server
     * answer.
     */
    static void waitFinished(final Activity activity) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Both the create and the enter-code lobby controls lead to the invite screen, which is
     * returned for the caller to drive.
     */
    static ContestInviteActivity inviteScreen(ContestActivity1 lobby, int viewId) throws Exception
    {
        tap(lobby, viewId);
        return StandIn.next(lobby);
    }

    @Test
    public void aFeeAnsweredForFiguresSinceChangedIsNotShown() throws Exception
    {
        ContestActivity1 lobby = CricketTeamTest.lobby();
        ContestInviteActivity invite = inviteScreen(lobby, R.id.ll_create_private_contest);
        tap(invite, R.id.tv_create_contest);
        final CreateContestActivity create = StandIn.next(invite);
        // The stand-in answers nothing while its lock is held, so the fee for 2 teams comes after
        // the size has become 1.
        synchronized (server)
        {
            ((EditText) create.findViewById(R.id.et_total_winning_amount)).setText("100");
            ((EditText) create.findViewById(R.id.et_contest_size)).setText("2");
            // Idling 1100 ms of looper time gives the form time to request a fee for the figures
            // just typed; the create test below needs the same wait before 55.0 appears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            ((EditText) create.findViewById(R.id.et_contest_size)).setText("1");
            // A second request, for size 1, is made while the answer for size 2 is still held back
            // by the lock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        // The progress view hides once the held answers have been handled.
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return create.findViewById(R.id.pb_playing).getVisibility() != android.view.View.VISIBLE;
            }
        });
        // 55.0 is the fee for 100 among 2, since 100 / 2 = 50 plus 10% gives 55. Its absence shows
        // that the late answer for the old size was not displayed.
        assertFalse(text(create).contains("55.0"));
    }

    @Test
    public void createdContestIsSharedAndJoinedByItsCode() throws Exception
    {
        ContestActivity1 lobby = CricketTeamTest.lobby();
        ContestInviteActivity invite = inviteScreen(lobby, R.id.ll_create_private_contest);
        tap(invite, R.id.tv_create_contest);
        CreateContestActivity create = StandIn.next(invite);
        ((EditText) create.findViewById(R.id.et_total_winning_amount)).setText("100");
        ((EditText) create.findViewById(R.id.et_contest_size)).setText("2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // the entry fee comes from the server: 100 among 2 plus 10% commission
        waitForText(create, "55.0");
        tap(create, R.id.tv_choose_wining_breakup);
        CreatePrivateContestActivity breakup = StandIn.next(create);
        // A contest of size 2 is offered one winner.
        waitForText(breakup, "1 Winners");
        waitForText(breakup, "Rank 1");
        // The user has no team yet, so choosing the breakup opens the team builder.
        tap(breakup, R.id.ll_choose_wining_breakup);

        CreateTeamActivity builder = StandIn.next(breakup);
        waitForText(builder, "WICKET-KEEPER");
        CricketTeamTest.pickTeam(builder);
        tap(builder, R.id.tv_continue);
        ChooseCaptionActivity caption = StandIn.next(builder);
        CricketTeamTest.saveWithCaptains(caption, "M. Sethi", "T. Rao");
        returnResult(builder, caption);
        // The builder's result goes back to the breakup screen, which then shows the confirmation
        // dialog in its own fragment manager.
        returnResult(breakup, builder);

        DialogFragment confirmation = CricketJoinTest.confirmation(breakup.getSupportFragmentManager());
        confirmation.getView().findViewById(R.id.tv_join_contest).performClick();
        waitFinished(breakup);
        // The deposit of 100 less the 55 entry fee leaves 45.
        assertEquals(45.0, server.getWallet().get("deposit_wallet").getAsDouble(), 0.001);
        // Handing the breakup's result to the create screen makes it show the share dialog with
        // the invite code.
        returnResult(create, breakup);
        final Fragment share = shownDialog(create, "SharePrivateContestDialog");
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return ScreenText.of(share.getView()).contains("Invite code: ");
            }
        });
        // Captures the run of word characters after "Invite code: ", which is then typed into a
        // new invite screen.
        Matcher code = Pattern.compile("Invite code: (\\w+)").matcher(ScreenText.of(share.getView()));
        assertTrue(code.find());

        invite = inviteScreen(lobby, R.id.ll_enter_invite_code);
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText(code.group(1));
        tap(invite, R.id.tv_join);
        JoinPrivateContestActivity join = StandIn.next(invite);
        // A valid code goes from the join screen straight on to the contest's detail, which shows
        // the 100 prize created above.
        ContestDetailActivity detail = StandIn.next(join);
        waitForText(detail, "\u20B9100");
        waitForText(detail, "Rank 1");
    }

    @Test
    public void entryAboveTheBalanceJoinsNothing() throws Exception
    {
        ContestActivity1 lobby = CricketTeamTest.lobby();
        // A team is built first, so the breakup screen later opens the team chooser instead of the
        // builder.
        tap(lobby, R.id.tv_create_new_team);
        CreateTeamActivity builder = StandIn.next(lobby);
        waitForText(builder, "WICKET-KEEPER");
        CricketTeamTest.pickTeam(builder);
        tap(builder, R.id.tv_continue);
        ChooseCaptionActivity caption = StandIn.next(builder);
        CricketTeamTest.saveWithCaptains(caption, "M. Sethi", "T. Rao");
        returnResult(builder, caption);
        returnResult(lobby, builder);

        tap(lobby, R.id.ll_create_contest);
        CreateContestActivity create = StandIn.next(lobby);
        ((EditText) create.findViewById(R.id.et_total_winning_amount)).setText("10000");
        ((EditText) create.findViewById(R.id.et_contest_size)).setText("2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // 10000 among 2 is 5000 each, plus 10% gives 5500.
        waitForText(create, "5500.0");
        tap(create, R.id.tv_choose_wining_breakup);
        CreatePrivateContestActivity breakup = StandIn.next(create);
        waitForText(breakup, "Rank 1");
        tap(breakup, R.id.ll_choose_wining_breakup);
        final ChooseTeamActivity chooser = StandIn.next(breakup);
        tapRowWithText((RecyclerView) chooser.findViewById(R.id.recycler_view), "C: M. Sethi");
        tap(chooser, R.id.tv_join_contest);
        // the pre-join finds 5500 due against 150 of cash: the confirmation closes, add cash is
        // asked for and nothing is charged
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Both conditions are needed: add cash has been started and the confirmation
                // dialog has been removed.
                return shadowOf(chooser).peekNextStartedActivity() != null
                        && chooser.getSupportFragmentManager().findFragmentByTag("ConfirmationJoinContestDialog") == null;
            }
        });
        // The chooser stays open so that it can receive the add-cash result.
        assertFalse(chooser.isFinishing());
        // The balances are unchanged, with deposit 100 and winnings 50, which is the 150 of cash
        // against the 5500 due.
        assertEquals(100.0, server.getWallet().get("deposit_wallet").getAsDouble(), 0.001);
        assertEquals(50.0, server.getWallet().get("winning_wallet").getAsDouble(), 0.001);

        // paid (test-only switch), add cash hands back 106 and the confirmation opens again
        server.paymentsPaid = true;
        // The activity the chooser started is the add-cash screen.
        final AddCashActivity addCash = StandIn.next(chooser);
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Waits for the payment options to load before tapping add cash.
                return ((ViewGroup) addCash.findViewById(R.id.rg_payment_options)).getChildCount() > 0;
            }
        });
        tap(addCash, R.id.tv_add_cash);
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return addCash.isFinishing();
            }
        });
        // Passing the add-cash result back to the chooser makes it open the confirmation dialog
        // again.
        returnResult(chooser, addCash);
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return chooser.getSupportFragmentManager().findFragmentByTag("ConfirmationJoinContestDialog") != null;
            }
        });
    }

    @Test
    public void badInviteCodeIsRefused() throws Exception
    {
        ContestActivity1 lobby = CricketTeamTest.lobby();
        ContestInviteActivity invite = inviteScreen(lobby, R.id.ll_enter_invite_code);
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText("NOPE");
        tap(invite, R.id.tv_join);
        JoinPrivateContestActivity join = StandIn.next(invite);
        // An unknown code is answered inside the join screen with a dialog rather than by opening
        // the detail screen.
        Fragment dialog = shownDialog(join, "ConfirmationDialog");
        assertTrue(ScreenText.of(dialog.getView()).contains("Invalid invite code"));
    }
}
