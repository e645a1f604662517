/*
 * Turns one winner breakup into list rows: the constructor reads the breakup's rank list once,
 * getDataCount gives the row count, and each ViewHolder fills its rank and prize text from that
 * list by position.
 */
package com.app.ui.main.kabaddi.contest.makeyourcontest.createcontest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestWinnerBreakUpModel;
import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;

import java.util.List;

/**
 * The ranks of the chosen winner breakup and what each wins; no rows without a breakup.
 */
public class CreateContestActivityAdapter extends AppBaseRecycleAdapter
{
    Context context;
    List<ContestWinnerBreakUpModel> ranks;

    public CreateContestActivityAdapter(Context context, PrivateContestWinningBreakupResponseModel.WinnerBreakUpData winnerBreakUpData)
    {
        this.context = context;
        // A null breakup leaves ranks null, and getDataCount turns that into zero rows, so no row
        // reads from it.
        this.ranks = winnerBreakUpData == null ? null : winnerBreakUpData.getPre_rank();
    }

    @Override
    public BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.kabaddi_item_winner_rank));
    }

    @Override
    public int getDataCount()
    {
        return ranks == null ? 0 : ranks.size();
    }

    private class ViewHolder extends BaseViewHolder
    {
        TextView tv_rank, tv_amount;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_rank = itemView.findViewById(R.id.tv_rank);
            tv_amount = itemView.findViewById(R.id.tv_amount);
        }

        @Override
        public void setData(int position)
        {
            ContestWinnerBreakUpModel rank = ranks.get(position);
            tv_rank.setText("Rank " + rank.getRank());
            // The context must be an AppBaseActivity, because the currency symbol is read from it;
            // the symbol is followed by the amount text with no space, and rank 2 prints "Rank 2".
            tv_amount.setText(((AppBaseActivity) context).currency_symbol + rank.getAmountText());
        }
    }
}
