/*
 * Checks CashPromoAdapter's card for one promo parsed from JSON. It covers the valid-till text
 * with day ordinal and short month, and the deposit range with a rupee sign. It also checks
 * getDayOfMonthSuffix over sample days and its rejection of 32.
 */
package com.app.ui.main.addcash.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.model.PromoCodesModel;
import com.app.ui.main.dashboard.DashboardActivity;
import com.base.BaseRecycleAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CashPromoAdapterTest
{
    @Test
    public void theCardSaysValidTillTheDayWithItsSuffixAndTheMonth()
    {
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Calendar lastDay = Calendar.getInstance();
        // set() leaves the milliseconds of the current time in place; dividing by 1000 drops them,
        // since promo_last_date is given in seconds.
        lastDay.set(2030, Calendar.JANUARY, 5, 12, 0, 0);
        List<PromoCodesModel> list = new ArrayList<>();
        list.add(new Gson().fromJson("{\"code\":\"FIRST50\",\"recharge_amount\":50,\"max_recharge_amount\":500,"
                + "\"promo_last_date\":" + lastDay.getTimeInMillis() / 1000 + "}", PromoCodesModel.class));
        CashPromoAdapter adapter = new CashPromoAdapter(activity, list);
        RecyclerView recyclerView = new RecyclerView(activity);
        // onCreateViewHolder needs a parent, here a RecyclerView with a horizontal layout manager
        // from the activity.
        recyclerView.setLayoutManager(activity.getHorizentalLinearLayoutManager());
        BaseRecycleAdapter.BaseViewHolder holder = adapter.onCreateViewHolder(recyclerView, 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals("Valid till 5th Jan", ((TextView) holder.itemView.findViewById(R.id.tv_valid)).getText().toString());
        assertEquals("Deposit \u20B950 - 500", ((TextView) holder.itemView.findViewById(R.id.tv_deposit)).getText().toString());

        // 11, 12 and 13 take th, while 21 to 23 and 31 follow their last digit.
        String[] suffixes = {"st", "nd", "rd", "th", "th", "th", "th", "st", "nd", "rd", "st"};
        int[] days = {1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 31};
        for (int i = 0; i < days.length; i++)
        {
            assertEquals("day " + days[i], suffixes[i], adapter.getDayOfMonthSuffix(days[i]));
        }
        // Day 32 must throw IllegalArgumentException; a return value fails the test.
        try
        {
            adapter.getDayOfMonthSuffix(32);
            fail("day 32 accepted");
        }
        catch (IllegalArgumentException expected)
        {
        }
    }
}
