/*
 * Renders one row per category name and lets the caller mark one row by position. The selection
 * lives only in the selected field, and each bind compares its position against it.
 */
package com.app.ui.main.cricket.contest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestCategoryModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

/**
 * A chip per contest category; the selected chip is marked.
 */
public class ContestHeaderAdapter extends AppBaseRecycleAdapter {
    Context context;
    List<ContestCategoryModel> list;
    /**
     * -1 marks no chip, since no position equals it.
     */
    int selected = -1;

    public ContestHeaderAdapter(Context context, List<ContestCategoryModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelected(int selected) {
        this.selected = selected;
        // Rebinds every row, so the old chip is cleared and the new one marked.
        notifyDataSetChanged();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.cricket_item_contest_header_adapter));
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView tv_category_name;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
        }

        @Override
        public void setData(int position) {
            tv_category_name.setText(list.get(position).getName());
            // The view's selected state drives whatever state-based styling the item layout
            // defines.
            itemView.setSelected(position == selected);
        }
    }
}
