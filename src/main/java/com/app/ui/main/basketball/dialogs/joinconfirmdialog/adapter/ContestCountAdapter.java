/*
 * Shows contest counts as a row list where one position at a time is highlighted with a
 * red-stroked background and the rest gray. Callers move the highlight with
 * updateSelectedPosition, which redraws only the old and new rows, and read the chosen model back
 * with getSelectedCount.
 */
package com.app.ui.main.basketball.dialogs.joinconfirmdialog.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestCountModel;

import java.util.List;

public class ContestCountAdapter extends AppBaseRecycleAdapter {

    /**
     * Starts at the first item, so getSelectedCount returns index 0 until changed; with an empty
     * list that get throws.
     */
    int selectedPosition = 0;
    Context context;
    List<ContestCountModel> multipleContestList;

    public ContestCountAdapter(Context context, List<ContestCountModel> multipleContestList) {
        this.context = context;
        this.multipleContestList = multipleContestList;
    }

    public void updateSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        // The old index is notified before being overwritten so that row rebinds gray; moving from
        // 0 to 2 redraws rows 0 and 2 only.
        notifyItemChanged(this.selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public ContestCountModel getSelectedCount() {
        return multipleContestList.get(selectedPosition);
    }

    @Override
    public BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.item_contest_count_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, giving no rows instead of failing.
        return multipleContestList == null ? 0 : multipleContestList.size();
    }

    /**
     * Returns null for positions not currently laid out, such as off-screen rows.
     */
    public View getView(int position) {
        if (getRecyclerView() != null) {
            ViewHolder viewHolder = (ViewHolder) getRecyclerView().findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                return viewHolder.itemView;
            }
        }
        return null;
    }

    private class ViewHolder extends BaseViewHolder {
        LinearLayout ll_data_lay;
        TextView tv_count;

        public ViewHolder(View v) {
            super(v);

            ll_data_lay = v.findViewById(R.id.ll_data_lay);
            tv_count = v.findViewById(R.id.tv_count);
        }

        @Override
        public void setData(int pos) {

            ContestCountModel contestCountModel = multipleContestList.get(pos);

            tv_count.setText(String.valueOf(contestCountModel.getCount()));
            // The background is chosen on every bind, so recycled rows never keep a stale
            // highlight.
            if (pos == selectedPosition) {
                ll_data_lay.setBackground(context.getResources().getDrawable(R.drawable.bg_white_80radius_stroke1red));
            } else {
                ll_data_lay.setBackground(context.getResources().getDrawable(R.drawable.bg_white_80radius_stroke1gray));
            }
        }
    }
}
