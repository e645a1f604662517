/*
 * Turns the pre_rank entries of a winning breakup into list rows: getDataCount sets how many rows
 * the base adapter requests, getViewHolder builds each row's views, and setData fills them by
 * position from that same pre_rank list.
 */
package com.app.ui.main.soccer.contest.makeyourcontest.createcontest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestWinnerBreakUpModel;
import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;
import com.base.BaseRecycleAdapter;

/**
 * The rank and prize rows of one prize breakup; no rows without one.
 */
public class CreateContestActivityAdapter extends AppBaseRecycleAdapter
{
    Context context;
    PrivateContestWinningBreakupResponseModel.WinnerBreakUpData winnerBreakUpData;

    public CreateContestActivityAdapter(Context context, PrivateContestWinningBreakupResponseModel.WinnerBreakUpData winnerBreakUpData)
    {
        this.context = context;
        this.winnerBreakUpData = winnerBreakUpData;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.soccer_item_rank_prize));
    }

    @Override
    public int getDataCount()
    {
        // A null breakup and a null pre_rank list both count as zero rows; a list of 3 entries
        // gives 3 rows, positions 0 to 2.
        return winnerBreakUpData == null || winnerBreakUpData.getPre_rank() == null ? 0 : winnerBreakUpData.getPre_rank().size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder
    {
        TextView tv_rank, tv_prize;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_rank = itemView.findViewById(R.id.tv_rank);
            tv_prize = itemView.findViewById(R.id.tv_prize);
        }

        @Override
        public void setData(int position)
        {
            // This relies on position staying below the size getDataCount reported, which also
            // means the list is non-null here.
            ContestWinnerBreakUpModel preRank = winnerBreakUpData.getPre_rank().get(position);
            tv_rank.setText("Rank " + preRank.getRank());
            // The amount text follows the app-wide currency symbol and a space; rank 2 shows as
            // "Rank 2".
            tv_prize.setText(AppBaseActivity.CURRENCY_SYMBOL + " " + preRank.getAmountText());
        }
    }
}
