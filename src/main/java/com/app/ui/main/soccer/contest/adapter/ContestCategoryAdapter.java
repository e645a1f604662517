/*
 * Shows contest categories, each with a nested list of its contests built by a fresh
 * ContestFilterAdapter on every bind. A contest tap in a nested list reaches performChildItemClick
 * with the category's position, kept in the holder's groupPosition. A View More tap reaches
 * performItemClick with the category position. isShowViewMoreOption and isViewMoreEnable decide,
 * for each category, whether the link shows and whether all contests or only the first three are
 * listed.
 */
package com.app.ui.main.soccer.contest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestCategoryModel;
import com.app.ui.main.soccer.contest.contestfilter.adapter.ContestFilterAdapter;
import com.base.BaseRecycleAdapter;
import com.utilities.ItemClickSupport;

import java.util.List;

/**
 * Contest categories, each with its contest cards. A category shows three cards unless its view
 * more is enabled; the "View More" link shows when the host offers it and there are more. A click
 * in a card reaches the list's ItemClickSupport as a child click (category, contest, view).
 */
public class ContestCategoryAdapter extends AppBaseRecycleAdapter
{
    Context context;
    List<ContestCategoryModel> list;

    public ContestCategoryAdapter(Context context, List<ContestCategoryModel> list)
    {
        this.context = context;
        this.list = list;
    }

    public boolean isShowViewMoreOption()
    {
        return false;
    }

    public boolean isViewMoreEnable(long categoryId)
    {
        return true;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.soccer_item_contest_category));
    }

    @Override
    public int getDataCount()
    {
        // A null list shows no categories.
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder
    {
        TextView tv_category_name, tv_category_desc, tv_view_more;
        RecyclerView recycler_view_contests;
        /**
         * Updated in every setData so that the listener, attached once in the constructor, reports
         * the category the recycled holder now shows.
         */
        int groupPosition;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
            tv_category_desc = itemView.findViewById(R.id.tv_category_desc);
            tv_view_more = itemView.findViewById(R.id.tv_view_more);
            recycler_view_contests = itemView.findViewById(R.id.recycler_view_contests);
            recycler_view_contests.setLayoutManager(new LinearLayoutManager(context));
            // The inner list does not scroll on its own and leaves scrolling to the outer list.
            recycler_view_contests.setNestedScrollingEnabled(false);
            // Attached once per holder. The contest position comes from the inner list and the
            // category from groupPosition.
            ItemClickSupport.addTo(recycler_view_contests).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
            {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v)
                {
                    performChildItemClick(groupPosition, position, v);
                }
            });
        }

        @Override
        public void setData(int position)
        {
            groupPosition = position;
            final ContestCategoryModel category = list.get(position);
            // Captured once per bind and read by the inner adapter's count, so the choice holds
            // until the next bind.
            final boolean viewMoreEnable = isViewMoreEnable(category.getId());
            tv_category_name.setText(category.getName());
            tv_category_desc.setText(category.getDescription());
            int contests = category.getContests() == null ? 0 : category.getContests().size();
            // The link shows only when the option is offered, the category is not yet expanded and
            // it has more than three contests. Example: 5 contests, not expanded, gives three
            // cards and the link; 3 contests gives no link.
            updateViewVisibitity(tv_view_more, isShowViewMoreOption() && !viewMoreEnable && contests > 3 ? View.VISIBLE : View.GONE);
            tv_view_more.setTag(position);
            tv_view_more.setOnClickListener(this);
            recycler_view_contests.setAdapter(new ContestFilterAdapter(context, category.getContests())
            {
                @Override
                public int getDataCount()
                {
                    // When not expanded the count is capped, so only the first three contests
                    // show.
                    return viewMoreEnable ? super.getDataCount() : Math.min(3, super.getDataCount());
                }
            });
        }

        @Override
        public void onClick(View v)
        {
            // The tag holds the category position, so a View More tap reaches the item listener
            // with that category.
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
