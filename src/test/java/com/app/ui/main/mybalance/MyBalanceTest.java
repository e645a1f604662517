/*
 * Checks the wallet screens under Robolectric against a StandIn server that is started fresh for
 * each test. They cover the balance fragment on the dashboard, add cash when the payment fails and
 * when it is paid, withdrawing, and the transaction and withdraw histories. Every test signs in
 * from the splash screen. The screens fill from web answers after they appear, so the helpers poll
 * through StandIn.waitUntil for text, list rows, toasts or a finishing activity. After a deposit
 * or a withdraw, amounts are checked both in the app's user model and in the server's wallet.
 */
package com.app.ui.main.mybalance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.model.UserModel;
import com.app.ui.main.addcash.AddCashActivity;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.main.dashboard.profile.myaccount.transactionhistory.TransactionHistoryActivity;
import com.app.ui.main.dashboard.profile.myaccount.withdrawlhistory.WithdrawHistoryActivity;
import com.app.ui.main.mybalance.fragment.MyBalanceFragment;
import com.app.ui.main.withdrawoption.WithdrawOptionActivity;
import com.app.ui.splash.SplashActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My balance on the dashboard, add cash (the unpaid and the test-only paid deposit), withdraw and
 * the histories, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MyBalanceTest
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
     * Builds the splash screen through its full lifecycle and returns the dashboard it goes on to
     * start.
     */
    DashboardActivity signIn() throws Exception
    {
        return StandIn.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Taps "My balance" and waits for the wallet detail (33). */
    MyBalanceFragment openBalance(DashboardActivity dashboard) throws Exception
    {
        dashboard.findViewById(R.id.tv_my_balance).performClick();
        // Runs pending main-looper work so the fragment placed by the click is attached before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        MyBalanceFragment fragment = (MyBalanceFragment) dashboard.getLatestFragment(R.id.rl_fragment_container);
        final TextView tv_total_balance = fragment.getView().findViewById(R.id.tv_total_balance);
        // The total stays empty until the wallet answer arrives, so non-empty text marks the
        // fragment as filled.
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return tv_total_balance.getText().length() > 0;
            }
        });
        return fragment;
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
     * next start in order.
     */
    static String startedClass(Activity activity)
    {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The count is met only for a RecyclerView, counted by adapter items, or a RadioGroup, counted
     * by children; any other view never satisfies the wait.
     */
    static void waitForChildren(final View view, final int count) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return view instanceof RecyclerView && ((RecyclerView) view).getAdapter().getItemCount() >= count
                        || view instanceof RadioGroup && ((RadioGroup) view).getChildCount() >= count;
            }
        });
    }

    static void waitForToast(final String part) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The latest toast text is null until a toast has shown; the part may match
                // anywhere in the text.
                return ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part);
            }
        });
    }

    static void waitForFinish(final Activity activity) throws Exception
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

    @Test
    public void balanceIsShownFromTheWalletDetailAndEachButtonOpensItsScreen() throws Exception
    {
        DashboardActivity dashboard = signIn();
        MyBalanceFragment fragment = openBalance(dashboard);
        View view = fragment.getView();

        String text = ScreenText.of(view);
        // The total of ₹170.00 is the deposited 100, the winnings 50 and the cash bonus 20 added
        // up; a user who is not an affiliate sees no affiliate rows.
        assertTrue(text, text.contains("Total balance\n\u20B9170.00"));
        assertTrue(text, text.contains("Deposited\n\u20B9100.00\nWinnings\n\u20B950.00\nCash bonus\n\u20B920.00"));
        assertFalse(text, text.contains("Affiliate"));

        // Each tap must start its own screen, and startedClass consumes one intent per check, so
        // taps and checks must alternate in this order.
        view.findViewById(R.id.rl_add_cash).performClick();
        assertEquals(AddCashActivity.class.getName(), startedClass(dashboard));
        view.findViewById(R.id.rl_withdraw).performClick();
        assertEquals(WithdrawOptionActivity.class.getName(), startedClass(dashboard));
        view.findViewById(R.id.ll_recent_transaction).performClick();
        assertEquals(TransactionHistoryActivity.class.getName(), startedClass(dashboard));
        view.findViewById(R.id.ll_withdraw_history).performClick();
        assertEquals(WithdrawHistoryActivity.class.getName(), startedClass(dashboard));
    }

    @Test
    public void anAffiliateSeesTheAffiliateRowsAndTheFetchedWalletIsStored() throws Exception
    {
        DashboardActivity dashboard = signIn();
        Gson gson = new Gson();
        // The signed-in user is copied through JSON, marked as an affiliate, stripped of its
        // wallet and stored again, so the balance screen has to fetch the wallet itself.
        JsonObject user = gson.toJsonTree(dashboard.getUserModel()).getAsJsonObject();
        user.addProperty("affiliate", "Y");
        user.remove("wallet");
        dashboard.getUserPrefs().updateLoggedInUser(gson.fromJson(user, UserModel.class));

        View view = openBalance(dashboard).getView();

        String text = ScreenText.of(view);
        assertTrue(text, text.contains("Affiliate withdraw history"));
        // The affiliate balance reads ₹0.00 here.
        assertTrue(text, text.contains("Affiliate balance\n\u20B90.00\nWithdraw Affiliate"));
        view.findViewById(R.id.rl_withdraw_aff).performClick();
        Intent affiliateWithdraw = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(WithdrawOptionActivity.class.getName(), affiliateWithdraw.getComponent().getClassName());
        // Both affiliate buttons pass true under the DATA extra; the withdraw test below opens the
        // withdraw history the same way to get its affiliate list.
        assertTrue(affiliateWithdraw.getBooleanExtra("DATA", false));
        view.findViewById(R.id.ll_withdraw_history_aff).performClick();
        assertTrue(shadowOf(dashboard).getNextStartedActivity().getBooleanExtra("DATA", false));
        // The stored user is read straight from the prefs_user preferences, which shows that the
        // fetched wallet, with its total of 170.00, was written back.
        UserModel stored = new Gson().fromJson(dashboard.getSharedPreferences("prefs_user", 0)
                .getString("logged_in_user", null), UserModel.class);
        assertEquals("170.00", stored.getWallet().getTotalWalletBalanceText());
    }

    @Test
    public void aDepositIsRefusedAsUnpaidAndTheWalletStays() throws Exception
    {
        DashboardActivity dashboard = signIn();
        openBalance(dashboard).getView().findViewById(R.id.rl_add_cash).performClick();
        AddCashActivity addCash = StandIn.next(dashboard);
        RecyclerView promos = addCash.findViewById(R.id.recycler_view_promo);
        // The promo list and the payment options both come from web answers, so each wait needs
        // two entries before the screen text is read.
        waitForChildren(promos, 2);
        waitForChildren(addCash.findViewById(R.id.rg_payment_options), 2);
        shadowOf(Looper.getMainLooper()).idle();
        String text = ScreenText.of(addCash.getWindow().getDecorView());
        assertTrue(text, text.contains("FIRST50\nGet 50% Cash Back"));
        assertTrue(text, text.contains("Cards, UPI and net banking"));

        // Tapping the first promo fills in its code, and 200 is entered as the amount.
        promos.getChildAt(0).findViewById(R.id.rl_promo_list).performClick();
        assertEquals("Promo code FIRST50 applied", ((TextView) addCash.findViewById(R.id.tv_promo_code)).getText().toString());
        ((EditText) addCash.findViewById(R.id.et_amount)).setText("200");
        addCash.findViewById(R.id.tv_add_cash).performClick();
        // With paymentsPaid not set, the deposit fails: the screen stays open, and both the
        // server's deposit and the app's copy stay at 100.
        waitForToast("Payment failed");

        assertFalse(addCash.isFinishing());
        assertEquals(100, server.getWallet().get("deposit_wallet").getAsDouble(), 0);
        assertEquals("100.00", addCash.getUserModel().getWallet().getDeposit_walletText());
    }

    @Test
    public void aPaidDepositAddsToTheWalletAndAnswers106UnderTheKeysTheJoinFlowsRead() throws Exception
    {
        // Set before sign-in so that this test's deposit is answered as paid.
        server.paymentsPaid = true;
        DashboardActivity dashboard = signIn();
        // Need_pay of 25.5 is shown as 25.50 in the amount field; the three other values must come
        // back in the result.
        Bundle bundle = new Bundle();
        bundle.putString("DATA", "{\"need_pay\":25.5}");
        bundle.putLong("DATA1", 7L);
        bundle.putLong("DATA2", 510301L);
        bundle.putString("DATA3", "30");
        dashboard.goToAddCashActivity(bundle, 106);
        final AddCashActivity addCash = StandIn.next(dashboard);
        assertEquals("25.50", ((EditText) addCash.findViewById(R.id.et_amount)).getText().toString());
        waitForChildren(addCash.findViewById(R.id.rg_payment_options), 2);
        addCash.findViewById(R.id.tv_add_cash).performClick();
        waitForFinish(addCash);

        // On success the screen finishes with RESULT_OK and puts the values under other keys:
        // DATA2 comes back as DATA, DATA1 stays DATA1, and DATA3 comes back as DATA2. The deposit
        // grows from 100.00 to 125.50.
        ShadowActivity shadow = shadowOf(addCash);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(510301L, result.getLongExtra("DATA", -1));
        assertEquals(7L, result.getLongExtra("DATA1", -1));
        assertEquals("30", result.getStringExtra("DATA2"));
        assertEquals("125.50", dashboard.getUserModel().getWallet().getDeposit_walletText());
    }

    @Test
    public void aWithdrawIsRecordedAndListedInTheHistories() throws Exception
    {
        DashboardActivity dashboard = signIn();
        View balance = openBalance(dashboard).getView();
        balance.findViewById(R.id.rl_withdraw).performClick();
        WithdrawOptionActivity withdraw = StandIn.next(dashboard);
        // The withdrawable amount shown equals the ₹50.00 of winnings.
        assertTrue(ScreenText.of(withdraw.getWindow().getDecorView()).contains("Withdrawable \u20B950.00"));
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText("20");
        // Withdrawing 20 takes the winnings from 50 to 30, both on the server and in the app's
        // copy.
        withdraw.findViewById(R.id.tv_withdraw).performClick();
        waitForFinish(withdraw);
        assertEquals(30, server.getWallet().get("winning_wallet").getAsDouble(), 0);
        assertEquals("30.00", dashboard.getUserModel().getWallet().getWinning_walletText());

        balance.findViewById(R.id.ll_withdraw_history).performClick();
        WithdrawHistoryActivity history = StandIn.next(dashboard);
        // The new withdraw request is listed as a pending ₹20.00 row.
        waitForChildren(history.findViewById(R.id.recycler_view), 1);
        shadowOf(Looper.getMainLooper()).idle();
        String text = ScreenText.of(history.getWindow().getDecorView());
        assertTrue(text, text.contains("Pending"));
        assertTrue(text, text.contains("\u20B920.00"));

        // The affiliate history is built directly with DATA set to true and shows its empty-list
        // view, since the withdraw above was not an affiliate one.
        Intent affiliate = new Intent(dashboard, WithdrawHistoryActivity.class).putExtra("DATA", true);
        final WithdrawHistoryActivity affiliateHistory = Robolectric.buildActivity(WithdrawHistoryActivity.class, affiliate).setup().get();
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return affiliateHistory.findViewById(R.id.tv_no_item).getVisibility() == View.VISIBLE;
            }
        });

        balance.findViewById(R.id.ll_recent_transaction).performClick();
        TransactionHistoryActivity transactions = StandIn.next(dashboard);
        waitForChildren(transactions.findViewById(R.id.recycler_view), 1);
        shadowOf(Looper.getMainLooper()).idle();
        text = ScreenText.of(transactions.getWindow().getDecorView());
        // The transaction history lists the withdraw as a debit, with a minus sign before ₹20.00.
        assertTrue(text, text.contains("Withdraw\n"));
        assertTrue(text, text.contains("- \u20B920.00"));
    }
}
