/*
 * Backs the grid of selectable entry counts in the join confirmation dialog and keeps a single
 * selected position, which starts at the first item. updateSelectedPosition moves that position
 * and redraws only the old and new cells. The ViewHolder draws the selected cell with a red stroke
 * and every other cell with a gray one. getSelectedCount returns the model at that position for
 * the dialog's requests and its join button.
 */
package com.app.ui.main.kabaddi.dialogs.joinconfirmdialog.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestCountModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

public class ContestCountAdapter extends AppBaseRecycleAdapter {
    Context context;

    /**
     * Selectable contest counts
     */
    List<ContestCountModel> multipleContestList;

    /**
     * It starts at 0, so getSelectedCount needs a list with at least one item.
     */
    int selectedPosition = 0;

    public ContestCountAdapter(Context context, List<ContestCountModel> multipleContestList) {
        this.context = context;
        this.multipleContestList = multipleContestList;
    }

    /**
     * Tapping the current cell returns without a redraw; moving from 0 to 2 rebinds only cells 0
     * and 2.
     */
    public void updateSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        int tempPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(tempPosition);
        notifyItemChanged(selectedPosition);
    }

    public ContestCountModel getSelectedCount() {
        return multipleContestList.get(selectedPosition);
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.item_contest_count_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list shows an empty grid instead of failing.
        return multipleContestList == null ? 0 : multipleContestList.size();
    }

    /**
     * Returns the item view only while that position has a bound holder in the attached
     * RecyclerView, and null otherwise.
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

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        LinearLayout ll_data_lay;
        TextView tv_count;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_data_lay = (LinearLayout) itemView.findViewById(R.id.ll_data_lay);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void setData(int i) {
            ContestCountModel contestCountModel = multipleContestList.get(i);
            tv_count.setText(String.valueOf(contestCountModel.getCount()));
            if (i == selectedPosition) {
                ll_data_lay.setBackground(context.getResources().getDrawable(R.drawable.bg_white_80radius_stroke1red));
            } else {
                ll_data_lay.setBackground(context.getResources().getDrawable(R.drawable.bg_white_80radius_stroke1gray));
            }
        }
    }
}
