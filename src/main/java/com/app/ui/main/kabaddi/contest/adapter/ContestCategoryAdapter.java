/*
 * Renders each contest category as a header plus a nested vertical list of ContestFilterAdapter
 * cards, with a new nested adapter created on every bind. Two public methods shape each row:
 * isViewMoreEnable decides whether a category shows all its cards, and isShowViewMoreOption
 * decides whether the link appears when the cards were cut to three. As written, the first returns
 * true and the second false, so every card shows and the link stays hidden. Card taps are
 * forwarded through performChildItemClick with the category position captured at bind time.
 */
package com.app.ui.main.kabaddi.contest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestCategoryModel;
import com.app.model.ContestModel;
import com.app.ui.main.kabaddi.contest.contestfilter.adapter.ContestFilterAdapter;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per contest category with its contest cards. Unless view-more is enabled for the
 * category, at most three cards show, and with the view-more option a "View all" row leads to the
 * whole category. A tap in a card reaches the list's ItemClickSupport as onChildItemClicked(
 * category position, contest position, view); a tap on tv_view_more as an item click.
 */
public class ContestCategoryAdapter extends AppBaseRecycleAdapter
{
    /**
     * The number of cards kept when a category may not show everything; a category with this many
     * cards or fewer always shows them all.
     */
    static final int CARDS_WITHOUT_VIEW_MORE = 3;

    Context context;
    List<ContestCategoryModel> list;

    public ContestCategoryAdapter(Context context, List<ContestCategoryModel> list)
    {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns false here, so the view-more link shows only when a subclass returns true.
     */
    public boolean isShowViewMoreOption()
    {
        return false;
    }

    /**
     * Returns true for every category here, so no card list is cut unless a subclass returns
     * false.
     */
    public boolean isViewMoreEnable(long categoryId)
    {
        return true;
    }

    @Override
    public BaseViewHolder getViewHolder()
    {
        return new ViewHolder(inflateLayout(R.layout.kabaddi_item_contest_category));
    }

    @Override
    public int getDataCount()
    {
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends BaseViewHolder
    {
        TextView tv_category_name, tv_category_des, tv_view_more;
        RecyclerView recycler_view_contests;

        public ViewHolder(View itemView)
        {
            super(itemView);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
            tv_category_des = itemView.findViewById(R.id.tv_category_des);
            tv_view_more = itemView.findViewById(R.id.tv_view_more);
            recycler_view_contests = itemView.findViewById(R.id.recycler_view_contests);
            // Each view holder creates its nested list's layout manager once; nested scrolling is
            // off so that the outer list does the scrolling.
            recycler_view_contests.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            recycler_view_contests.setNestedScrollingEnabled(false);
        }

        @Override
        public void setData(final int position)
        {
            ContestCategoryModel categoryModel = list.get(position);
            tv_category_name.setText(categoryModel.getName());
            tv_category_des.setText(categoryModel.getDescription());
            updateViewVisibitity(tv_category_des, isValidString(categoryModel.getDescription()) ? View.VISIBLE : View.GONE);

            // A null contest list is treated as empty, which gives a category with no cards.
            List<ContestModel> contests = categoryModel.getContests() == null
                    ? new ArrayList<ContestModel>() : categoryModel.getContests();
            // Example: with isViewMoreEnable false and 5 contests, showAll is false and the nested
            // list gets the first 3; with 3 or fewer contests all of them show either way.
            boolean showAll = isViewMoreEnable(categoryModel.getId()) || contests.size() <= CARDS_WITHOUT_VIEW_MORE;
            // subList returns a view over the category's own list, not a separate copy.
            recycler_view_contests.setAdapter(new ContestFilterAdapter(context,
                    showAll ? contests : contests.subList(0, CARDS_WITHOUT_VIEW_MORE)));
            // A listener is attached on each bind and captures this bind's position, so a card tap
            // reports the category currently in this row.
            ItemClickSupport.addTo(recycler_view_contests).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
            {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int childPosition, View v)
                {
                    performChildItemClick(position, childPosition, v);
                }
            });

            // The link needs both the option turned on and a card list that was actually cut.
            // Otherwise its listener is removed as well, so a recycled row keeps no stale click.
            if (isShowViewMoreOption() && !showAll)
            {
                tv_view_more.setText("View all " + contests.size() + " contests");
                // The category position is stored as the tag because onClick reads it back to
                // report the item click.
                tv_view_more.setTag(position);
                tv_view_more.setOnClickListener(this);
                updateViewVisibitity(tv_view_more, View.VISIBLE);
            }
            else
            {
                tv_view_more.setOnClickListener(null);
                updateViewVisibitity(tv_view_more, View.GONE);
            }
        }

        @Override
        public void onClick(View v)
        {
            // The tag is set whenever the link is clickable, so the cast reads the category
            // position stored during bind.
            performItemClick((int) v.getTag(), v);
        }
    }
}
