/*
 * Draws the categories as a row of chips and tracks one selected index. setSelected stores the
 * index and redraws every row, so the highlight moves as soon as the caller reports a new
 * selection. A chip tap does not change the selection by itself; it only forwards the position as
 * an item click and leaves the selecting to the listener.
 */
package com.app.ui.main.kabaddi.contest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestCategoryModel;

import java.util.List;

/**
 * The contest categories as a row of chips; the selected one is highlighted. A tap on a chip
 * (rl_heading) reaches the list's click listener with its position.
 */
public class ContestHeaderAdapter extends AppBaseRecycleAdapter
{
    Context context;
    List<ContestCategoryModel> list;
    /**
     * The starting value, -1, matches no position, so no chip is highlighted until setSelected is
     * called.
     */
    int selected = -1;

    public ContestHeaderAdapter(Context context, List<ContestCategoryModel> list)
    {
        this.context = context;
        this.list = list;
    }

    public void setSelected(int selected)
    {
        this.selected = selected;
        // A full redraw is used because both the previously selected chip and the newly selected
        // one must change their look.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.kabaddi_item_contest_header));
    }

    @Override
    public int getDataCount()
    {
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseViewHolder
    {
        RelativeLayout rl_heading;
        TextView tv_heading_name;

        public ViewHolder(View itemView)
        {
            super(itemView);
            rl_heading = itemView.findViewById(R.id.rl_heading);
            tv_heading_name = itemView.findViewById(R.id.tv_heading_name);
        }

        @Override
        public void setData(int position)
        {
            tv_heading_name.setText(list.get(position).getName());
            // The highlight uses the view's selected state, which is true only for the chip at the
            // stored index.
            rl_heading.setSelected(position == selected);
            // The position travels in the tag so that onClick can report it.
            rl_heading.setTag(position);
            rl_heading.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            performItemClick((int) v.getTag(), v);
        }
    }
}
