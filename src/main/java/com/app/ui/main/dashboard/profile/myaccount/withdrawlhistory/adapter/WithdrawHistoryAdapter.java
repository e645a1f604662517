/*
 * Shows each withdraw request in the shared item_history layout, with the status in the title
 * slot. The list belongs to WithdrawHistoryActivity, so its changes appear only after the activity
 * notifies this adapter.
 */
package com.app.ui.main.dashboard.profile.myaccount.withdrawlhistory.adapter;

import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.WithdrawHistoryModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

/**
 * Withdraw requests: status, date and amount.
 */
public class WithdrawHistoryAdapter extends AppBaseRecycleAdapter
{
    AppBaseActivity activity;
    /**
     * The activity's list instance; the constructor stores the reference and does not copy it.
     */
    List<WithdrawHistoryModel> list;

    public WithdrawHistoryAdapter(AppBaseActivity activity, List<WithdrawHistoryModel> list)
    {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.item_history));
    }

    @Override
    public int getDataCount()
    {
        // A null list counts as no rows.
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseViewHolder
    {
        TextView tv_title, tv_date, tv_amount;

        public ViewHolder(View view)
        {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_date = view.findViewById(R.id.tv_date);
            tv_amount = view.findViewById(R.id.tv_amount);
        }

        @Override
        public void setData(int position)
        {
            WithdrawHistoryModel model = list.get(position);
            // The status text takes the title slot of the shared row layout.
            tv_title.setText(model.getStatus());
            tv_date.setText(model.getCreatedText());
            // No sign or color is applied here; with symbol "$" and amount text "50" the row reads
            // "$50".
            tv_amount.setText(activity.currency_symbol + model.getAmountText());
        }
    }
}
