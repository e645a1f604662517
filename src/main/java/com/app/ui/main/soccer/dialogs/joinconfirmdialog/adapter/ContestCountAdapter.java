/*
 * Shows each ContestCountModel count as a row and keeps one row selected, highlighted with a red
 * stroke while the others get a gray one. updateSelectedPosition moves the selection and rebinds
 * only the two affected rows, and getSelectedCount reads the model at the current selection.
 */
package com.app.ui.main.soccer.dialogs.joinconfirmdialog.adapter;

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
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    int selectedPosition = 0;
    List<ContestCountModel> multipleContestList;

    public ContestCountAdapter(Context context, List<ContestCountModel> multipleContestList) {
        this.context = context;
        this.multipleContestList = multipleContestList;
    }

    public void updateSelectedPosition(int newSelectedPosition) {
        int oldSelectedPosition = selectedPosition;
        // Returning early skips needless rebinds; otherwise notifying both old and new positions,
        // for example moving 2 to 5, rebinds only rows 2 and 5.
        if (oldSelectedPosition == newSelectedPosition) return;
        selectedPosition = newSelectedPosition;
        notifyItemChanged(oldSelectedPosition);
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
        // A null list is reported as zero rows rather than failing.
        return multipleContestList == null ? 0 : multipleContestList.size();
    }

    public View getView(int position) {
        if (getRecyclerView() != null) {
            // Returns null when the row is not currently laid out, for example when it is scrolled
            // off screen.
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
        public void setData(int position) {

            ContestCountModel contestCountModel = multipleContestList.get(position);
            tv_count.setText(String.valueOf(contestCountModel.getCount()));
            // Both branches set the background, so a recycled row never keeps the highlight from
            // its previous position.
            if (position == selectedPosition) {
                ll_data_lay.setBackground(context.getResources().getDrawable(R.drawable.bg_white_80radius_stroke1red));

            } else {
                ll_data_lay.setBackground(context.getResources().getDrawable(R.drawable.bg_white_80radius_stroke1gray));
            }
        }
    }
}
