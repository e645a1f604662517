/*
 * Binds each category's name into a row and marks at most one row, the one whose position equals
 * selected, through the view's activated state.
 */
package com.app.ui.main.soccer.contest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestCategoryModel;
import com.base.BaseRecycleAdapter;

import java.util.List;

/**
 * The strip of contest category names above the contest lists; the picked one is marked.
 */
public class ContestHeaderAdapter extends AppBaseRecycleAdapter
{
    Context context;
    List<ContestCategoryModel> list;
    /**
     * Starts at -1, which matches no position, so no row is marked until setSelected is called.
     */
    int selected = -1;

    public ContestHeaderAdapter(Context context, List<ContestCategoryModel> list)
    {
        this.context = context;
        this.list = list;
    }

    public void setSelected(int position)
    {
        selected = position;
        // Rebinding every row is what clears the mark from the previously picked row.
        notifyDataSetChanged();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.soccer_item_contest_header));
    }

    @Override
    public int getDataCount()
    {
        // A null list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder
    {
        TextView tv_category_name;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
        }

        @Override
        public void setData(int position)
        {
            tv_category_name.setText(list.get(position).getName());
            // Every bind sets the state both ways, so a recycled row never keeps a mark from its
            // old position.
            itemView.setActivated(position == selected);
        }
    }
}
