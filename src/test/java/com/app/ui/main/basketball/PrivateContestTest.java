/*
 * Creates, pays for, shares and joins private basketball contests from the lobby, against a
 * StandInServer started for each test. makeContest fills in the create form, waits for the
 * per-team fee, takes the recommended breakup and a team, and leaves the team screen asking to
 * join. It keeps the form and breakup screens in fields, because the paying test must send results
 * back through them in order: from team choice to breakup, then from breakup to the form. The form
 * then shows the share dialog with an invite code, which joinByCode enters through the invite and
 * join screens to reach the contest's detail. The wallet is read from the server to check what
 * each path charged.
 */
package com.app.ui.main.basketball;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.appbase.ViewPagerAdapter;
import com.app.ui.dialogs.ConfirmationDialog;
import com.app.ui.main.addcash.AddCashActivity;
import com.app.ui.main.basketball.contest.ContestActivity1;
import com.app.ui.main.basketball.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.basketball.contest.fragments.createprivatecontest.CreateContestActivity;
import com.app.ui.main.basketball.contest.joinprivatecontest.JoinPrivateContestActivity;
import com.app.ui.main.basketball.contest.makeyourcontest.createcontest.CreatePrivateContestActivity;
import com.app.ui.main.basketball.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.basketball.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.basketball.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.contestinvite.ContestInviteActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Private basketball contests: made from the lobby, paid, shared by invite code and joined by it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateContestTest
{
    StandInServer server;
    ContestActivity1 lobby;
    /**
     * Page 0 of the lobby, which holds the create-contest and invite-code buttons.
     */
    Fragment contestsPage;
    /**
     * Set by makeContest; once the results reach this screen, the share dialog is found on it.
     */
    CreateContestActivity form;
    CreatePrivateContestActivity breakup;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
        lobby = Basketball.lobby();
        contestsPage = ((ViewPagerAdapter) ((ViewPager) lobby.findViewById(R.id.viewpager_match)).getAdapter()).getItem(0);
        Basketball.waitForRows(contestsPage, R.id.recycler_view);
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    /** From the lobby to the team choice of a new private contest of this size and prize pool. */
    ChooseTeamActivity makeContest(String size, String prizePool, final String fee) throws Exception
    {
        contestsPage.getView().findViewById(R.id.ll_create_contest).performClick();
        form = StandIn.next(lobby);
        ((EditText) form.findViewById(R.id.et_contest_size)).setText(size);
        ((EditText) form.findViewById(R.id.et_total_winning_amount)).setText(prizePool);
        // Lets a second pass so that the form can react to both fields before the fee is polled.
        Basketball.idleFor(1000);
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The fee is matched exactly as text: "55.0" for 2 teams and 100, and "550.0" for
                // 2 teams and 1000.
                return ((TextView) form.findViewById(R.id.tv_per_team_amount)).getText().toString().equals(fee);
            }
        });
        form.findViewById(R.id.tv_choose_wining_breakup).performClick();
        breakup = StandIn.next(form);
        // Waits for the breakup screen to show its recommended single-winner option before
        // choosing it.
        Basketball.waitForText(breakup, "1 Winners\n(Recommended)");
        breakup.findViewById(R.id.ll_choose_wining_breakup).performClick();
        ChooseTeamActivity chooseTeam = StandIn.next(breakup);
        RecyclerView teams = Basketball.waitForRows(chooseTeam, R.id.recycler_view);
        Basketball.tap(teams, Basketball.rowWith(teams, "Team 1"), 0);
        chooseTeam.findViewById(R.id.tv_join_contest).performClick();
        return chooseTeam;
    }

    @Test
    public void aPrivateContestIsPaidForSharedByItsCodeAndJoinedByIt() throws Exception
    {
        ChooseTeamActivity chooseTeam = makeContest("2", "100", "55.0");
        ConfirmationJoinContestDialog quote = JoinTest.waitForQuote(chooseTeam.getSupportFragmentManager(), "\u20B955");
        quote.getView().findViewById(R.id.tv_join_contest).performClick();
        Basketball.waitForFinish(chooseTeam);
        // Results go back one screen at a time, from team choice to breakup and from breakup to
        // the form, before the share dialog is looked up.
        Basketball.returnResult(chooseTeam, breakup);
        Basketball.returnResult(breakup, form);
        // The 55 fee comes out of the deposit wallet; the last test sees that wallet untouched at
        // 100, and 100 − 55 leaves 45.
        assertEquals(45.0, server.getWallet().get("deposit_wallet").getAsDouble(), 0.001);

        final SharePrivateContestDialog share = (SharePrivateContestDialog) form.getSupportFragmentManager()
                .findFragmentByTag("SharePrivateContestDialog");
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The code arrives after the join, so it is read only once it starts with "P".
                return ((TextView) share.getView().findViewById(R.id.tv_invite_code)).getText().toString().startsWith("P");
            }
        });
        String code = ((TextView) share.getView().findViewById(R.id.tv_invite_code)).getText().toString();

        ContestDetailActivity detail = joinByCode(code);
        Basketball.waitForText(detail, "\u20B955");
        // The joined contest's detail shows the same ₹55 fee and ₹100 prize pool it was created
        // with.
        assertTrue(Basketball.text(detail).contains("\u20B9100"));
    }

    ContestDetailActivity joinByCode(String code) throws Exception
    {
        contestsPage.getView().findViewById(R.id.ll_enter_invite_code).performClick();
        // Each screen is started by the one before it: invite, then join, then detail.
        ContestInviteActivity invite = StandIn.next(lobby);
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText(code);
        invite.findViewById(R.id.tv_join).performClick();
        JoinPrivateContestActivity join = StandIn.next(invite);
        return StandIn.next(join);
    }

    @Test
    public void aWrongInviteCodeIsShownAsInvalidAndClosesTheScreen() throws Exception
    {
        contestsPage.getView().findViewById(R.id.ll_enter_invite_code).performClick();
        ContestInviteActivity invite = StandIn.next(lobby);
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText("NOPE");
        invite.findViewById(R.id.tv_join).performClick();
        final JoinPrivateContestActivity join = StandIn.next(invite);
        final ConfirmationDialog[] dialog = new ConfirmationDialog[1];
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                dialog[0] = (ConfirmationDialog) join.getSupportFragmentManager().findFragmentByTag("ConfirmationDialog");
                return dialog[0] != null && dialog[0].getDialog() != null;
            }
        });
        // Clicking OK on the invalid-code dialog must close the join screen.
        assertTrue(ScreenText.of(dialog[0].getView()).contains("Invalid invite code"));
        dialog[0].getView().findViewById(R.id.tv_ok).performClick();
        assertTrue(join.isFinishing());
    }

    @Test
    public void aContestTheWalletCannotPayForAsksForCash() throws Exception
    {
        final ChooseTeamActivity chooseTeam = makeContest("2", "1000", "550.0");
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Peeking does not consume the started activity, so the poll can look again until
                // the started activity is AddCashActivity.
                Intent next = shadowOf(chooseTeam).peekNextStartedActivityForResult() == null ? null
                        : shadowOf(chooseTeam).peekNextStartedActivityForResult().intent;
                return next != null && AddCashActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        // Nothing is charged: the deposit stays at 100, and the team screen stays open while the
        // cash screen runs.
        assertEquals(100.0, server.getWallet().get("deposit_wallet").getAsDouble(), 0.001);
        assertTrue(!chooseTeam.isFinishing());
    }
}
