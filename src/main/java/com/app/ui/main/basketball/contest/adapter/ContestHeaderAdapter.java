/*
 * Chip strip over contest categories: the selected index is kept here and shown through each
 * chip's selected state. A tap reports the chip's position through performItemClick, and the owner
 * marks a chip by calling setSelected. Nothing here changes the selection on a tap.
 */
package com.app.ui.main.basketball.contest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestCategoryModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

/**
 * A strip of category chips; the chip picked last is marked.
 */
public class ContestHeaderAdapter extends AppBaseRecycleAdapter {
    Context context;
    List<ContestCategoryModel> list;
    /**
     * -1 marks no chip; any other index outside the list also leaves every chip unmarked.
     */
    int selected = -1;

    public ContestHeaderAdapter(Context context, List<ContestCategoryModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        // Rebinds every chip, so the old chip loses its mark and the new one gets it.
        notifyDataSetChanged();
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.basketball_item_contest_header));
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        View rl_heading;
        TextView tv_category_name;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_heading = itemView.findViewById(R.id.rl_heading);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
        }

        @Override
        public void setData(int position) {
            tv_category_name.setText(list.get(position).getName());
            // After setSelected(2), only the chip at position 2 reports isSelected true.
            rl_heading.setSelected(position == selected);
            // The position tag that onClick reads back; reset on each bind because holders are
            // recycled.
            rl_heading.setTag(position);
            rl_heading.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
