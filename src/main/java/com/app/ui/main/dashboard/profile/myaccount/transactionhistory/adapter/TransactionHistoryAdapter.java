/*
 * Binds wallet history entries to item_history rows, reading the list owned by
 * TransactionHistoryActivity. The activity's notify calls are therefore what refresh the rows. The
 * currency symbol is read from the activity each time a row is bound.
 */
package com.app.ui.main.dashboard.profile.myaccount.transactionhistory.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.WalletHistoryModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

/**
 * Wallet transactions: what, when, and the amount in red with "-" when it left the wallet.
 */
public class TransactionHistoryAdapter extends AppBaseRecycleAdapter
{
    AppBaseActivity activity;
    /**
     * The same list instance the activity fills; the constructor stores the reference and does not
     * copy it.
     */
    List<WalletHistoryModel> list;

    public TransactionHistoryAdapter(AppBaseActivity activity, List<WalletHistoryModel> list)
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
            WalletHistoryModel model = list.get(position);
            tv_title.setText(model.getTitle());
            tv_date.setText(model.getCreatedText());
            // With symbol "$" and amount text "50", a debit reads "- $50" and a credit reads "+
            // $50".
            tv_amount.setText((model.isDebit() ? "- " : "+ ") + activity.currency_symbol + model.getAmountText());
            // The color follows the same debit test: colorButton for a debit, colorActivateGreen
            // otherwise, so a recycled row always gets the color of its current entry.
            tv_amount.setTextColor(ContextCompat.getColor(activity,
                    model.isDebit() ? R.color.colorButton : R.color.colorActivateGreen));
        }
    }
}
