/*
 * Robolectric tests of joining cricket contests against a StandInServer that is started and
 * stopped around each test. The first join has no saved team, so it goes through the team builder
 * and captain screens. Their results are handed back up to the lobby before the confirmation
 * dialog shows the amount to pay. join() finds a contest's join button by going from the lobby's
 * first pager page, through a category row, to a contest row. confirmation() polls until the
 * confirmation dialog's data area is visible. Wallet figures are read back from the server after
 * each payment.
 */
package com.app.ui.main.cricket;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.StandIn;
import com.app.appbase.ViewPagerAdapter;
import com.app.ui.main.cricket.contest.ContestActivity1;
import com.app.ui.main.cricket.myteam.choosecapitan.ChooseCaptionActivity;
import com.app.ui.main.cricket.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.cricket.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.soccer.SoccerFlow;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.app.ui.main.cricket.CricketScreens.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CricketJoinTest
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

    /** Taps "join" on contest {@code contest} of category {@code category} in the lobby's list. */
    static void join(ContestActivity1 lobby, int category, int contest) throws Exception
    {
        // Page 0 of the lobby pager is the contest list, and its fragment must already have a
        // view.
        Fragment contests = ((ViewPagerAdapter) ((androidx.viewpager.widget.ViewPager) lobby.findViewById(R.id.viewpager_match)).getAdapter()).getItem(0);
        RecyclerView groups = contests.getView().findViewById(R.id.recycler_view);
        // The outer list is laid out first because findViewHolderForAdapterPosition returns null
        // for positions that have no bound view.
        layout(groups);
        RecyclerView rows = groups.findViewHolderForAdapterPosition(category).itemView.findViewById(R.id.recycler_view_contests);
        tapRow(rows, contest, R.id.ll_join);
    }

    /**
     * A dialog opened from a fragment lives in that fragment's child manager. When a dialog is
     * opened from an activity, callers pass the activity's support manager to the other overload.
     */
    static DialogFragment confirmation(Fragment host) throws Exception
    {
        return confirmation(host.getChildFragmentManager());
    }

    static DialogFragment confirmation(final FragmentManager fm) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Waiting for cv_data to become visible, not just for the dialog to exist, makes
                // sure the pay figures have loaded before callers read tv_pay.
                Fragment dialog = fm.findFragmentByTag("ConfirmationJoinContestDialog");
                return dialog != null && dialog.getView() != null
                        && dialog.getView().findViewById(R.id.cv_data).getVisibility() == View.VISIBLE;
            }
        });
        return (DialogFragment) fm.findFragmentByTag("ConfirmationJoinContestDialog");
    }

    @Test
    public void firstJoinBuildsATeamThenPaysFromTheWallet() throws Exception
    {
        ContestActivity1 lobby = CricketTeamTest.lobby();
        join(lobby, 0, 0);
        CreateTeamActivity builder = StandIn.next(lobby);
        waitForText(builder, "WICKET-KEEPER");
        CricketTeamTest.pickTeam(builder);
        tap(builder, R.id.tv_continue);
        final ChooseCaptionActivity caption = StandIn.next(builder);
        CricketTeamTest.saveWithCaptains(caption, "M. Sethi", "T. Rao");
        returnResult(builder, caption);
        returnResult(lobby, builder);

        Fragment contests = ((ViewPagerAdapter) ((androidx.viewpager.widget.ViewPager) lobby.findViewById(R.id.viewpager_match)).getAdapter()).getItem(0);
        DialogFragment dialog = confirmation(contests);
        // 49 entry, 10% of it from the bonus wallet, the rest from deposit
        assertEquals("\u20B944.10", ((android.widget.TextView) dialog.getView().findViewById(R.id.tv_pay)).getText().toString());
        dialog.getView().findViewById(R.id.tv_join_contest).performClick();
        waitForDialogText("You have joined the contest.");
        // The deposit, starting at 100, less 44.10 leaves 55.9; the bonus wallet is also reduced
        // by its 4.90 share.
        assertEquals(55.9, server.getWallet().get("deposit_wallet").getAsDouble(), 0.001);
        assertEquals(15.1, server.getWallet().get("bonus_wallet").getAsDouble(), 0.001);

        // with a team saved, the next join picks it from the user's teams
        waitForText(lobby, "My Matches\n(1)\nMy Teams\n(1)");
        // Category 1 this time, so this is a different contest from the first join.
        join(lobby, 1, 0);
        final ChooseTeamActivity chooser = StandIn.next(lobby);
        // The team saved in the first join is picked by its captain line.
        tapRowWithText((RecyclerView) chooser.findViewById(R.id.recycler_view), "C: M. Sethi");
        tap(chooser, R.id.tv_join_contest);
        DialogFragment chooserDialog = confirmation(chooser.getSupportFragmentManager());
        // The whole 50 entry fee is due here with no bonus share, so the deposit of 55.9 drops to
        // 5.9, as checked at the end.
        assertEquals("\u20B950", ((android.widget.TextView) chooserDialog.getView().findViewById(R.id.tv_pay)).getText().toString());
        chooserDialog.getView().findViewById(R.id.tv_join_contest).performClick();
        // The chooser closes after the join, and only then is its result handed back to the lobby,
        // which shows the success dialog.
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return chooser.isFinishing();
            }
        });
        returnResult(lobby, chooser);
        waitForDialogText("You have joined the contest.");
        assertEquals(5.9, server.getWallet().get("deposit_wallet").getAsDouble(), 0.001);
    }

    @Test
    public void joinedTeamsAreMatchedByWholeIds() throws Exception
    {
        ContestActivity1 lobby = CricketTeamTest.lobby();
        long team = SoccerFlow.saveTeam(lobby, "5101", "1101", "1102");
        Intent intent = new Intent(lobby, ChooseTeamActivity.class);
        intent.putExtra("DATA1", 10101L);
        intent.putExtra("DATA2", team + "0," + (team + 1));
        ChooseTeamActivity chooser = Robolectric.buildActivity(ChooseTeamActivity.class, intent).setup().get();
        tapRowWithText((RecyclerView) chooser.findViewById(R.id.recycler_view), "C: T. Rao");
        tap(chooser, R.id.tv_join_contest);
        confirmation(chooser.getSupportFragmentManager());
    }
}
