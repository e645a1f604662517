/*
 * Supplies a RecyclerView with one row per pre_rank entry of a single winner breakup, showing each
 * rank and its formatted prize. getDataCount sets the row count from that list, and setData reads
 * the same list by position. The creating screen builds a new adapter each time the selection
 * changes, so the breakup held here is never swapped.
 */
package com.app.ui.main.cricket.contest.makeyourcontest.createcontest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.model.ContestWinnerBreakUpModel;
import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;
import com.base.BaseRecycleAdapter;

/**
 * The ranks of the chosen winner breakup with the prize of each; none until one is chosen.
 */
public class CreateContestActivityAdapter extends AppBaseRecycleAdapter {
    /**
     * Must be an AppBaseActivity, because setData casts it to read the currency symbol and format
     * amounts; any other Context throws ClassCastException.
     */
    Context context;
    PrivateContestWinningBreakupResponseModel.WinnerBreakUpData winnerBreakUpData;

    public CreateContestActivityAdapter(Context context, PrivateContestWinningBreakupResponseModel.WinnerBreakUpData winnerBreakUpData) {
        this.context = context;
        this.winnerBreakUpData = winnerBreakUpData;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.cricket_item_rank));
    }

    @Override
    public int getDataCount() {
        // A null breakup or null rank list gives zero rows, so setData never runs and needs no
        // null checks of its own.
        return winnerBreakUpData == null || winnerBreakUpData.getPre_rank() == null ? 0 : winnerBreakUpData.getPre_rank().size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView tv_rank, tv_amount;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_rank = itemView.findViewById(R.id.tv_rank);
            tv_amount = itemView.findViewById(R.id.tv_amount);
        }

        @Override
        public void setData(int position) {
            ContestWinnerBreakUpModel rank = winnerBreakUpData.getPre_rank().get(position);
            tv_rank.setText("Rank " + rank.getRank());
            // The symbol is joined with no space, unlike the activity's prize and fee texts, which
            // put a space between.
            tv_amount.setText(((AppBaseActivity) context).currency_symbol + ((AppBaseActivity) context).getValidDecimalFormat(rank.getAmount()));
        }
    }
}
