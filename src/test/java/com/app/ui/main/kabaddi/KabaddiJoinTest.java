package com.app.ui.main.kabaddi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.StandIn;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.RewardReceivedDialog;
import com.app.ui.dialogs.SelectTeamDialog;
import com.app.ui.main.dashboard.profile.reward.RewardActivity;
import com.app.ui.main.kabaddi.contest.ContestActivity1;
import com.app.ui.main.kabaddi.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.kabaddi.contest.contestdetail.fragments.LeaderboardFragment;
import com.app.ui.main.kabaddi.contest.fragments.ContestsFragment;
import com.app.ui.main.kabaddi.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.kabaddi.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.kabaddi.myteam.switchteam.SwitchTeamActivity;
import com.google.gson.JsonObject;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.app.ui.main.kabaddi.KabaddiScreens.MEGA;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Joining a kabaddi contest with a saved team: the team choice, the confirmation with its price,
 * the wallet, switching the joined team, and the add-cash way back.
 */
@RunWith(RobolectricTestRunner.class)
public class KabaddiJoinTest
{
    /** A second valid team of the upcoming match. */
    static final String[] OTHER_TEAM = {"4102", "4202", "4101", "4201", "4203", "4105", "4205"};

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
     * Finds the confirmation dialog's view and waits until its balance line is shown, so callers
     * read a filled-in price breakdown.
     */
    static View confirmation(Activity activity) throws Exception
    {
        final View dialog = view((androidx.fragment.app.FragmentActivity) activity, ConfirmationJoinContestDialog.class);
        waitForText(dialog, "Deposit + Winning");
        return dialog;
    }

    /** Taps join on a contest card of the lobby and joins with the user's first team. */
    static ChooseTeamActivity chooseFirstTeam(ContestActivity1 lobby, int category, int contest) throws Exception
    {
        // category picks the row of the lobby's category list, contest the card within it; only
        // that card's join area is tapped.
        click(row(KabaddiLobbyTest.contestCards(lobby, category), contest).findViewById(R.id.ll_join));
        ChooseTeamActivity choose = next(lobby);
        // Selects the first saved team, then the join button, which opens the confirmation on the
        // returned screen.
        click(row((RecyclerView) choose.findViewById(R.id.recycler_view), 0));
        click(choose.findViewById(R.id.tv_join_contest));
        return choose;
    }

    /**
     * Polls until the activity is finishing; the choose and switch screens finish after a
     * successful join or switch.
     */
    static void waitFinished(final Activity activity) throws Exception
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

    /**
     * Joining the mega contest with one team: the breakdown applies a ₹4.90 cash bonus to the ₹49
     * entry, leaving ₹44.10 to pay, and both wallets must agree afterwards.
     */
    @Test
    public void joiningWithASavedTeamChargesTheWallet() throws Exception
    {
        Activity dashboard = dashboard();
        saveTeam(dashboard, UPCOMING, TEAM);
        ContestActivity1 lobby = KabaddiLobbyTest.lobby((com.app.ui.main.dashboard.DashboardActivity) dashboard);
        ChooseTeamActivity choose = chooseFirstTeam(lobby, 0, 0);
        // Category 0, card 0 is the mega contest, the contest the team choice carries.
        assertEquals(MEGA, choose.getMatchContestId());

        View dialog = confirmation(choose);
        assertTrue(text(dialog), text(dialog).contains("Deposit + Winning = ₹150\nEntry\n₹49\nUsable cash bonus\n- ₹4.90\nTo pay\n₹44.10"));
        click(dialog.findViewById(R.id.tv_join_contest));
        waitFinished(choose);
        assertEquals(55.9, server.getWallet().get("deposit_wallet").getAsDouble(), 0.001);
        assertEquals(55.9, MyApplication.getInstance().getUserPrefs().getLoggedInUser().getWallet().getDeposit_wallet(), 0.001);
        // The finishing screen hands the contest id back as a string in "DATA".
        assertEquals(String.valueOf(MEGA), shadowOfResult(choose).getStringExtra("DATA"));

        // Passing the result back to the lobby leads to a dialog being shown, but not the reward
        // popup, since this contest carries no reward.
        returnResult(lobby, choose);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(fragment(lobby, RewardReceivedDialog.class));
    }

    /**
     * Category 2, card 0 carries a reward: after the join the lobby shows the popup with a count
     * of 1, and its now button opens rewards where the bonus card is listed with its claim button.
     */
    @Test
    public void joiningTheContestThatCarriesARewardShowsItAndTheCardIsInRewards() throws Exception
    {
        Activity dashboard = dashboard();
        saveTeam(dashboard, UPCOMING, TEAM);
        ContestActivity1 lobby = KabaddiLobbyTest.lobby((com.app.ui.main.dashboard.DashboardActivity) dashboard);
        ChooseTeamActivity choose = chooseFirstTeam(lobby, 2, 0);
        click(confirmation(choose).findViewById(R.id.tv_join_contest));
        waitFinished(choose);
        returnResult(lobby, choose);
        View popup = view(lobby, RewardReceivedDialog.class);
        assertEquals("1", ((android.widget.TextView) popup.findViewById(R.id.tv_reward_count)).getText().toString());
        click(popup.findViewById(R.id.tv_now));
        RewardActivity rewards = next(lobby);
        waitForText(rewards.findViewById(R.id.recycler_view), "Bonus cash\n₹10\nReward on contest join\nClaim");
    }

    /**
     * The intent the activity passed to setResult, as Robolectric records it.
     */
    static Intent shadowOfResult(Activity activity)
    {
        return org.robolectric.Shadows.shadowOf(activity).getResultIntent();
    }

    /**
     * Picking the third count row makes three entries of one team; to pay becomes ₹60, ₹20 an
     * entry, and the deposit drops to 40.
     */
    @Test
    public void aMultiEntryContestIsJoinedAsManyTimesAsTheCountPicked() throws Exception
    {
        Activity dashboard = dashboard();
        saveTeam(dashboard, UPCOMING, TEAM);
        ContestActivity1 lobby = KabaddiLobbyTest.lobby((com.app.ui.main.dashboard.DashboardActivity) dashboard);
        ChooseTeamActivity choose = chooseFirstTeam(lobby, 1, 1);

        final View dialog = confirmation(choose);
        // Position 2 is the third count option, which the ₹60 total and the 17 spots left below
        // both match.
        click(row((RecyclerView) dialog.findViewById(R.id.recycler_view_count), 2));
        waitForText(dialog, "To pay\n₹60");
        click(dialog.findViewById(R.id.tv_join_contest));
        waitFinished(choose);
        assertEquals(40.0, server.getWallet().get("deposit_wallet").getAsDouble(), 0.001);

        // three entries of the one team take three of the 20 spots left
        click(row(KabaddiLobbyTest.contestCards(lobby, 1), 1));
        ContestDetailActivity detail = next(lobby);
        waitForText(detail, "17\nspots left");
        waitForText(view(detail, LeaderboardFragment.class), "All Teams (3)");
    }

    /**
     * Switching the team joined in the mega contest: picking the team already joined does not
     * finish the screen, picking the other one does, and the leaderboard then shows T2 in place of
     * T1.
     */
    @Test
    public void switchingAJoinedTeamShowsTheNewTeamOnTheLeaderboard() throws Exception
    {
        Activity dashboard = dashboard();
        long first = saveTeam(dashboard, UPCOMING, TEAM);
        saveTeam(dashboard, UPCOMING, OTHER_TEAM);
        // Joins through the helpers rather than the screens, so the leaderboard already holds the
        // first team when the detail opens.
        KabaddiScreens.joinContest(dashboard, UPCOMING, MEGA, first);
        ContestActivity1 lobby = KabaddiLobbyTest.lobby((com.app.ui.main.dashboard.DashboardActivity) dashboard);
        click(row(KabaddiLobbyTest.contestCards(lobby, 0), 0));
        ContestDetailActivity detail = next(lobby);
        View leaderboard = view(detail, LeaderboardFragment.class);
        waitForText(leaderboard, "standin_xi (T1)");
        click(leaderboard.findViewById(R.id.tv_switch));

        final SwitchTeamActivity switchTeam = next(detail);
        RecyclerView teams = switchTeam.findViewById(R.id.recycler_view);
        waitForText(row(teams, 1), "TEAM 2");
        assertTrue(text(row(teams, 0)).contains("TEAM 1\nJoined"));
        click(row(teams, 0));
        click(switchTeam.findViewById(R.id.ll_switch_team));
        // Switching to the team that is already joined must leave the screen open.
        assertFalse(switchTeam.isFinishing());
        click(row(teams, 1));
        click(switchTeam.findViewById(R.id.ll_switch_team));
        waitFinished(switchTeam);
        // The detail only reloads its leaderboard once the switch screen's result is passed back.
        returnResult(detail, switchTeam);
        waitForText(leaderboard, "standin_xi (T2)");
        assertFalse(text(leaderboard).contains("(T1)"));
    }

    /**
     * With two joined teams given in the extras, tapping the team option opens the dialog to pick
     * which team to switch out.
     */
    @Test
    public void withTwoTeamsJoinedTheOneToSwitchOutCanBeChosen() throws Exception
    {
        Activity dashboard = dashboard();
        long first = saveTeam(dashboard, UPCOMING, TEAM);
        long second = saveTeam(dashboard, UPCOMING, OTHER_TEAM);
        // The selected match is set from the lobby's match model before the activity is built
        // directly.
        MyApplication.getInstance().setSelectedMatch(KabaddiLobbyTest.lobby((com.app.ui.main.dashboard.DashboardActivity) dashboard).getMatchModel());
        Intent intent = new Intent(dashboard, SwitchTeamActivity.class);
        intent.putExtra("DATA1", MEGA);
        // DATA2 lists the joined team ids joined by commas; DATA3 is the team currently in play.
        intent.putExtra("DATA2", first + "," + second);
        intent.putExtra("DATA3", String.valueOf(first));
        SwitchTeamActivity switchTeam = Robolectric.buildActivity(SwitchTeamActivity.class, intent).setup().get();
        waitForText(row((RecyclerView) switchTeam.findViewById(R.id.recycler_view), 1), "TEAM 2");
        click(switchTeam.findViewById(R.id.ll_option_team_name));
        assertTrue(fragment(switchTeam, SelectTeamDialog.class) != null);
    }

    /**
     * Simulates the add-cash screen returning: request 106 with the head-to-head contest and the
     * team must reopen the confirmation for that contest, ₹50 entry, with that team selected.
     */
    @Test
    public void addCashResultReopensTheConfirmationForTheContestAndTeam() throws Exception
    {
        Activity dashboard = dashboard();
        long team = saveTeam(dashboard, UPCOMING, TEAM);
        ContestActivity1 lobby = KabaddiLobbyTest.lobby((com.app.ui.main.dashboard.DashboardActivity) dashboard);
        Intent result = new Intent();
        result.putExtra("DATA", KabaddiScreens.HEAD_TO_HEAD);
        result.putExtra("DATA1", team);
        // An empty DATA2 means no teams joined yet.
        result.putExtra("DATA2", "");
        fragment(lobby, ContestsFragment.class).onActivityResult(106, Activity.RESULT_OK, result);
        KabaddiScreens.idle();
        View dialog = confirmation(lobby);
        assertTrue(text(dialog).contains("Entry\n₹50\n"));
        assertEquals(String.valueOf(team), fragment(lobby, ConfirmationJoinContestDialog.class).getSelectedTeamId());
    }

    /**
     * Joined ids must equal a team's id as a whole, not as a substring or prefix.
     */
    @Test
    public void joinedTeamsAreMatchedByWholeIds() throws Exception
    {
        Activity dashboard = dashboard();
        long team = saveTeam(dashboard, UPCOMING, TEAM);
        MyApplication.getInstance().setSelectedMatch(KabaddiLobbyTest.lobby((com.app.ui.main.dashboard.DashboardActivity) dashboard).getMatchModel());
        Intent intent = new Intent(dashboard, ChooseTeamActivity.class);
        intent.putExtra("DATA1", MEGA);
        // For team 7 this gives "70,8"; neither id is 7, so the team's row must not read Joined
        // and can still be checked.
        intent.putExtra("DATA2", team + "0," + (team + 1));
        ChooseTeamActivity choose = Robolectric.buildActivity(ChooseTeamActivity.class, intent).setup().get();
        RecyclerView teams = choose.findViewById(R.id.recycler_view);
        View row = row(teams, 0);
        assertFalse(text(row).contains("Joined"));
        click(row);
        assertTrue(((android.widget.CheckBox) row(teams, 0).findViewById(R.id.cb_select)).isChecked());
    }

    /**
     * After three mega joins and a fourth team saved, the winning wallet stands at 17.7; joining
     * the category 1, card 0 contest with that fourth team does not go through, the confirmation
     * closes, the choose screen stays open and the wallet is unchanged.
     */
    @Test
    public void shortBalanceLeavesTheWalletAndClosesTheConfirmation() throws Exception
    {
        Activity dashboard = dashboard();
        for (int i = 0; i < 3; i++)
        {
            KabaddiScreens.joinContest(dashboard, UPCOMING, MEGA, saveTeam(dashboard, UPCOMING, TEAM));
        }
        saveTeam(dashboard, UPCOMING, OTHER_TEAM);
        assertEquals(17.7, server.getWallet().get("winning_wallet").getAsDouble(), 0.001);
        ContestActivity1 lobby = KabaddiLobbyTest.lobby((com.app.ui.main.dashboard.DashboardActivity) dashboard);
        click(row(KabaddiLobbyTest.contestCards(lobby, 1), 0).findViewById(R.id.ll_join));
        ChooseTeamActivity choose = next(lobby);
        // Row 3 is the fourth saved team, the one not yet joined to anything.
        click(row((RecyclerView) choose.findViewById(R.id.recycler_view), 3));
        click(choose.findViewById(R.id.tv_join_contest));
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return fragment(choose, ConfirmationJoinContestDialog.class) == null;
            }
        });
        assertFalse(choose.isFinishing());
        assertEquals(17.7, server.getWallet().get("winning_wallet").getAsDouble(), 0.001);
        // The prefs copy of the deposit must stay at 0, matching the unchanged server wallet.
        assertEquals(0, MyApplication.getInstance().getUserPrefs().getLoggedInUser().getWallet().getDeposit_wallet(), 0.001);
    }
}
