/*
 * Shows a list of contest counts as selectable rows, outlining the selected row in red and every
 * other row in gray. The adapter holds the selected index; updateSelectedPosition moves it and
 * redraws only the affected rows, and getSelectedCount returns the model at that index.
 */
package com.app.ui.main.cricket.dialogs.joinconfirmdialog.adapter;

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
    List<ContestCountModel> multipleContestList;
    /**
     * Starts at 0, so the first row is selected before any call, and getSelectedCount needs a
     * non-empty list.
     */
    int selectedPosition = 0;

    public ContestCountAdapter(Context context, List<ContestCountModel> multipleContestList) {
        this.context = context;
        this.multipleContestList = multipleContestList;
    }

    public void updateSelectedPosition(int position){
        // Tapping the already selected row changes nothing, so no redraw is needed.
        if(selectedPosition==position)return;
        int oldPosition = selectedPosition;
        selectedPosition = position;
        // Both rows are refreshed so setData repaints the old one gray and the new one red; moving
        // from 0 to 2 redraws rows 0 and 2 only.
        notifyItemChanged(oldPosition);
        notifyItemChanged(position);
    }
    public ContestCountModel getSelectedCount(){
        return multipleContestList.get(selectedPosition );
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.item_contest_count_adapter));
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty.
        return multipleContestList == null ? 0 : multipleContestList.size();
    }

    private class ViewHolder extends BaseViewHolder {

        TextView tv_count;
        LinearLayout ll_data_lay;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_data_lay = itemView.findViewById(R.id.ll_data_lay);
            tv_count = itemView.findViewById(R.id.tv_count);
        }

        @Override
        public void setData(int position) {
            ContestCountModel model = multipleContestList.get(position);
            tv_count.setText(String.valueOf(model.getCount()));
            if(position == selectedPosition){
                ll_data_lay.setBackground(context.getResources().getDrawable(R.drawable.bg_white_80radius_stroke1red));
            }else {
                ll_data_lay.setBackground(context.getResources().getDrawable(R.drawable.bg_white_80radius_stroke1gray));
            }


        }
    }

    public View getView(int index) {
        if (getRecyclerView() == null) {
            return null;
        }
        // Yields null for a row that is not currently bound to a holder, such as one scrolled off
        // screen.
        ViewHolder itemHolder = (ViewHolder) getRecyclerView().findViewHolderForAdapterPosition(index);
        if (itemHolder != null) {
            return itemHolder.itemView;
        }
        return null;
    }
}
