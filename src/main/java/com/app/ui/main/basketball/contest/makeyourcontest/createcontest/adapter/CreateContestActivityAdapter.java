/*
 * Binds a recycler list of prize breakup entries, one row per entry, showing its rank label and
 * its amount with the host activity's currency symbol. Both constructors end in the list-taking
 * one, which stores the list that rows are read from by position.
 */
package com.app.ui.main.basketball.contest.makeyourcontest.createcontest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestWinnerBreakUpModel;
import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;
import com.base.BaseRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Prize breakup rows, "Rank 1" and its prize: of a private contest's breakup option (none yet
 * gives no rows) or of a contest.
 */
public class CreateContestActivityAdapter extends AppBaseRecycleAdapter {
    Context context;
    List<ContestWinnerBreakUpModel> list;

    public CreateContestActivityAdapter(Context context, PrivateContestWinningBreakupResponseModel.WinnerBreakUpData item) {
        // A null option and a null pre-rank list both reach the other constructor as null.
        this(context, item == null ? null : item.getPre_rank());
    }

    public CreateContestActivityAdapter(Context context, List<ContestWinnerBreakUpModel> list) {
        this.context = context;
        // A null list is replaced by an empty one, so getDataCount returns 0 instead of failing.
        this.list = list == null ? new ArrayList<ContestWinnerBreakUpModel>() : list;
    }

    @Override
    public int getDataCount() {
        return list.size();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.basketball_item_winner_breakup));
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
            ContestWinnerBreakUpModel model = list.get(position);
            tv_rank.setText("Rank " + model.getRank());
            // The context must be an AppBaseActivity for this cast to work; a symbol "$" and
            // amount text "500" give "$500".
            tv_amount.setText(((AppBaseActivity) context).currency_symbol + model.getAmountText());
        }
    }
}
