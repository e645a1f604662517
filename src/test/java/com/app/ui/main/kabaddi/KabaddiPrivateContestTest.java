/*
 * Robolectric tests for kabaddi private contests. One test creates a contest through the lobby's
 * create screens, joins it with a saved team and reads its share code. The others enter an invite
 * code on the invite screen. Teams and contests that a test does not build through screens are
 * made with KabaddiScreens helpers that call the web layer directly. Results of finished screens
 * are handed back by hand with returnResult, and finished polls until a screen is closing.
 */
package com.app.ui.main.kabaddi;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.StandIn;
import com.app.ui.dialogs.ConfirmationDialog;
import com.app.ui.main.contestinvite.ContestInviteActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.kabaddi.contest.ContestActivity1;
import com.app.ui.main.kabaddi.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.kabaddi.contest.fragments.ContestsFragment;
import com.app.ui.main.kabaddi.contest.fragments.createprivatecontest.CreateContestActivity;
import com.app.ui.main.kabaddi.contest.joinprivatecontest.JoinPrivateContestActivity;
import com.app.ui.main.kabaddi.contest.makeyourcontest.createcontest.CreatePrivateContestActivity;
import com.app.ui.main.kabaddi.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.app.ui.main.kabaddi.myteam.chooseteam.ChooseTeamActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import static com.app.ui.main.kabaddi.KabaddiScreens.TEAM;
import static com.app.ui.main.kabaddi.KabaddiScreens.UPCOMING;
import static com.app.ui.main.kabaddi.KabaddiScreens.click;
import static com.app.ui.main.kabaddi.KabaddiScreens.dashboard;
import static com.app.ui.main.kabaddi.KabaddiScreens.fragment;
import static com.app.ui.main.kabaddi.KabaddiScreens.next;
import static com.app.ui.main.kabaddi.KabaddiScreens.returnResult;
import static com.app.ui.main.kabaddi.KabaddiScreens.row;
import static com.app.ui.main.kabaddi.KabaddiScreens.saveTeam;
import static com.app.ui.main.kabaddi.KabaddiScreens.text;
import static com.app.ui.main.kabaddi.KabaddiScreens.view;
import static com.app.ui.main.kabaddi.KabaddiScreens.waitFor;
import static com.app.ui.main.kabaddi.KabaddiScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Private kabaddi contests: created from the lobby with size, prizes and a winner breakup, joined
 * with a saved team and shared by invite code; joined by code through the invite screen.
 */
@RunWith(RobolectricTestRunner.class)
public class KabaddiPrivateContestTest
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
     * Polls until the activity is finishing, since screens close only after their asynchronous
     * reply; waitFor raises an AssertionError if that never happens.
     */
    static void finished(final android.app.Activity activity) throws Exception
    {
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void privateContestIsCreatedJoinedAndSharedByItsCode() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        // The team is saved first, so the choose-team list below has a row 0 to pick.
        saveTeam(dashboard, UPCOMING, TEAM);
        ContestActivity1 lobby = KabaddiLobbyTest.lobby(dashboard);
        click(view(lobby, ContestsFragment.class).findViewById(R.id.ll_create_contest));
        CreateContestActivity create = next(lobby);
        // The size hint confirms that the create screen has loaded before its fields are filled.
        waitForText(create, "Min 2 - Max 100");
        ((EditText) create.findViewById(R.id.et_contest_name)).setText("Friends");
        ((EditText) create.findViewById(R.id.et_total_winning_amount)).setText("100");
        ((EditText) create.findViewById(R.id.et_contest_size)).setText("2");
        // The entry fee is recomputed after typing, so the looper is advanced one second before
        // 55.0 is expected for a prize pool of 100 and a size of 2.
        shadowOf(create.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForText(create, "55.0");
        click(create.findViewById(R.id.tv_choose_wining_breakup));

        CreatePrivateContestActivity breakup = next(create);
        // With a size of 2, the suggested breakup has one winner, whose rank 1 takes the full
        // ₹100.
        waitForText(breakup, "1 Winners\n(Recommended)");
        waitForText(row((RecyclerView) breakup.findViewById(R.id.recycler_view), 0), "Rank 1\n₹100");
        click(breakup.findViewById(R.id.ll_choose_wining_breakup));
        ChooseTeamActivity choose = next(breakup);
        click(row((RecyclerView) choose.findViewById(R.id.recycler_view), 0));
        click(choose.findViewById(R.id.tv_join_contest));
        // Joining asks for confirmation first, and the dialog shows the ₹55 entry before it is
        // accepted.
        View confirmation = KabaddiJoinTest.confirmation(choose);
        assertTrue(text(confirmation).contains("Entry\n₹55\n"));
        click(confirmation.findViewById(R.id.tv_join_contest));
        finished(choose);
        // The join is charged to the server's deposit_wallet, which must be left at 45.
        assertEquals(45, server.getWallet().get("deposit_wallet").getAsDouble(), 0.001);

        // Robolectric does not deliver activity results by itself, so each finished screen's
        // result is passed back by hand, innermost first: choose to breakup, then breakup to
        // create.
        returnResult(breakup, choose);
        finished(breakup);
        returnResult(create, breakup);
        // The result returned to create brings up the share dialog, whose code sits on its own
        // line as P followed by digits.
        View share = view(create, SharePrivateContestDialog.class);
        waitForText(share, "Share this code");
        assertTrue(text(share), text(share).matches("(?s).*\nP\\d+\n.*"));
    }

    static ContestInviteActivity inviteScreen(DashboardActivity dashboard) throws Exception
    {
        ContestActivity1 lobby = KabaddiLobbyTest.lobby(dashboard);
        click(view(lobby, ContestsFragment.class).findViewById(R.id.ll_enter_invite_code));
        return next(lobby);
    }

    @Test
    public void inviteCodeOpensThePrivateContest() throws Exception
    {
        DashboardActivity dashboard = dashboard();
        // The contest is made through the web layer with a saved team, so the code is known
        // without going through the create screens.
        String code = KabaddiScreens.createPrivateContest(dashboard, saveTeam(dashboard, UPCOMING, TEAM));
        ContestInviteActivity invite = inviteScreen(dashboard);
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText(code);
        click(invite.findViewById(R.id.tv_join));
        JoinPrivateContestActivity join = next(invite);
        // The join screen looks the code up, starts the contest detail and finishes itself.
        ContestDetailActivity detail = next(join);
        assertTrue(join.isFinishing());
        // The code is P followed by the contest id, so dropping its first character gives the id
        // held by the detail screen.
        assertEquals(Long.parseLong(code.substring(1)), detail.getMatchContestId());
        // Prize ₹100, entry ₹55, and 1 of 2 spots left because the creator's team has already
        // joined.
        waitForText(detail, "₹100\n₹55\n1\nspots left\n2\nspots");
    }

    @Test
    public void unknownInviteCodeIsRefused() throws Exception
    {
        ContestInviteActivity invite = inviteScreen(dashboard());
        ((EditText) invite.findViewById(R.id.et_invite_code)).setText("NOPE");
        click(invite.findViewById(R.id.tv_join));
        JoinPrivateContestActivity join = next(invite);
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The refusal appears as a dialog fragment, so its presence is polled before its
                // view is read.
                return fragment(join, ConfirmationDialog.class) != null;
            }
        });
        View dialog = view(join, ConfirmationDialog.class);
        assertTrue(text(dialog).contains("Invalid invite code"));
        click(dialog.findViewById(R.id.tv_ok));
        // Dismissing the dialog with OK closes the join screen.
        assertTrue(join.isFinishing());
    }
}
