/*
 * Tests the basketball contest lobby under Robolectric, with a StandInServer started before each
 * test and stopped after it. The tests follow the join path from a contest row, through team
 * choice and the pre-join quote, to the wallet charge. setUp opens the lobby and waits for its
 * contests list to load, so every test starts from there. The first test moves through the screens
 * by taps. The second feeds activity results straight into the contests page and checks that each
 * result reopens the quote with the contest and team it carried.
 */
package com.app.ui.main.basketball;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.appbase.ViewPagerAdapter;
import com.app.ui.main.basketball.contest.ContestActivity1;
import com.app.ui.main.basketball.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.basketball.myteam.chooseteam.ChooseTeamActivity;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Joining a basketball contest: team choice, the pre-join quote and the join, and the results that
 * bring the user back to the quote.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinTest
{
    /**
     * Contest ids that the second test puts into result intents; the quote dialog must report back
     * the one it was given.
     */
    static final long MEGA = 30101, HEAD_TO_HEAD = 30102;

    StandInServer server;
    ContestActivity1 lobby;
    RecyclerView contests;

    @Before
    public void setUp() throws Exception
    {
        server = StandIn.start();
        lobby = Basketball.lobby();
        contests = Basketball.waitForRows(contestsPage(), R.id.recycler_view);
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    Fragment contestsPage()
    {
        return ((ViewPagerAdapter) ((ViewPager) lobby.findViewById(R.id.viewpager_match)).getAdapter()).getItem(0);
    }

    /** Waits for the join quote in {@code fragmentManager} to show {@code text}. */
    static ConfirmationJoinContestDialog waitForQuote(final FragmentManager fragmentManager, final String text) throws Exception
    {
        // A one-slot array, because the anonymous Callable cannot assign a local; it carries the
        // last dialog found out of the poll.
        final ConfirmationJoinContestDialog[] dialog = new ConfirmationJoinContestDialog[1];
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                dialog[0] = (ConfirmationJoinContestDialog) fragmentManager.findFragmentByTag("ConfirmationJoinContestDialog");
                // The poll succeeds only when the dialog is attached, has a view and shows the
                // text. If an earlier dialog under the same tag shows other text, the poll keeps
                // going.
                return dialog[0] != null && dialog[0].getView() != null && ScreenText.of(dialog[0].getView()).contains(text);
            }
        });
        return dialog[0];
    }

    @Test
    public void joiningAContestWithAChosenTeamTakesTheFeeFromTheWallet() throws Exception
    {
        Basketball.tapContest(contests, 1, 0, R.id.ll_join);
        ChooseTeamActivity chooseTeam = StandIn.next(lobby);
        RecyclerView teams = Basketball.waitForRows(chooseTeam, R.id.recycler_view);
        Basketball.tap(teams, Basketball.rowWith(teams, "Team 2"), 0);
        chooseTeam.findViewById(R.id.tv_join_contest).performClick();

        // "To pay" marks the quote as filled in before its amounts are read.
        ConfirmationJoinContestDialog quote = waitForQuote(chooseTeam.getSupportFragmentManager(), "To pay");
        assertTrue(ScreenText.of(quote.getView()).contains("Deposit + Winning = \u20B9150"));
        quote.getView().findViewById(R.id.tv_join_contest).performClick();
        // Confirming finishes the team screen, and its result must then reach the lobby before the
        // wallet and the success dialog can be checked.
        Basketball.waitForFinish(chooseTeam);
        Basketball.returnResult(chooseTeam, lobby);

        assertEquals(50.0, server.getWallet().get("deposit_wallet").getAsDouble(), 0.001);
        assertTrue(ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("You have joined the contest."));
    }

    @Test
    public void theCaptainAndAddCashResultsBringBackTheQuoteForTheirContestAndTeam() throws Exception
    {
        // The id of the user's team "2" for match 5301, read from the server so that both intents
        // carry a real team.
        long team = Basketball.teamId(server, "5301", "2");
        Fragment page = contestsPage();

        Intent captain = new Intent();
        captain.putExtra("DATA1", team);
        captain.putExtra("DATA2", MEGA);
        // Request code 103 with DATA1 as the team and DATA2 as the contest; the quote for MEGA
        // shows ₹49.
        page.onActivityResult(103, Activity.RESULT_OK, captain);
        ConfirmationJoinContestDialog quote = waitForQuote(page.getChildFragmentManager(), "\u20B949");
        assertEquals(MEGA, quote.getMatchContestId());
        // Both quotes use the same fragment tag, so the first is dismissed so that the next lookup
        // finds the new one.
        quote.dismiss();

        Intent addCash = new Intent();
        addCash.putExtra("DATA", HEAD_TO_HEAD);
        addCash.putExtra("DATA1", team);
        // Request code 106 carries the contest under DATA and an empty DATA2; the quote must still
        // keep the team, as a string id.
        addCash.putExtra("DATA2", "");
        page.onActivityResult(106, Activity.RESULT_OK, addCash);
        quote = waitForQuote(page.getChildFragmentManager(), "\u20B950");
        assertEquals(HEAD_TO_HEAD, quote.getMatchContestId());
        assertEquals(String.valueOf(team), quote.getSelectedTeamId());
    }
}
