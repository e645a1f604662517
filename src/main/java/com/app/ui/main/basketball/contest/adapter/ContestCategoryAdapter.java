/*
 * Outer list of contest categories: each bound row builds a new ContestFilterAdapter for its
 * contests. It also sets a click listener on the inner list that reports back through
 * performChildItemClick with the row position. Two overridable hooks decide collapsing,
 * isViewMoreEnable for each category and isShowViewMoreOption for the label. Here isViewMoreEnable
 * returns true for every category, so no row is cut to three and the label stays hidden. Returning
 * false from isViewMoreEnable and true from isShowViewMoreOption gives the collapsed form with its
 * label.
 */
package com.app.ui.main.basketball.contest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestCategoryModel;
import com.app.model.ContestModel;
import com.app.ui.main.basketball.contest.contestfilter.adapter.ContestFilterAdapter;
import com.base.BaseRecycleAdapter;
import com.utilities.ItemClickSupport;

import java.util.List;

/**
 * One row per contest category with its contest cards. A category shows its first three contests
 * unless view-more is enabled for it; "View more" then opens the whole category. A tap on a card,
 * or on a view inside it, reaches the list's ItemClickSupport as a child click (category, contest);
 * "View more" as a click on the category row.
 */
public class ContestCategoryAdapter extends AppBaseRecycleAdapter {
    /**
     * Number of contest cards a collapsed category shows.
     */
    static final int COLLAPSED_CONTESTS = 3;
    Context context;
    /**
     * Held by reference, not copied, so changes to the caller's list appear on the next rebind.
     */
    List<ContestCategoryModel> list;

    public ContestCategoryAdapter(Context context, List<ContestCategoryModel> list) {
        this.context = context;
        this.list = list;
    }

    public boolean isShowViewMoreOption() {
        return false;
    }

    public boolean isViewMoreEnable(long categoryId) {
        return true;
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.basketball_item_contest_category));
    }

    private class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        TextView tv_category_name, tv_category_desc, tv_view_more;
        RecyclerView recycler_view_contests;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
            tv_category_desc = itemView.findViewById(R.id.tv_category_desc);
            tv_view_more = itemView.findViewById(R.id.tv_view_more);
            recycler_view_contests = itemView.findViewById(R.id.recycler_view_contests);
            recycler_view_contests.setLayoutManager(new LinearLayoutManager(context));
            recycler_view_contests.setNestedScrollingEnabled(false);
        }

        @Override
        public void setData(final int position) {
            ContestCategoryModel categoryModel = list.get(position);
            tv_category_name.setText(categoryModel.getName());
            tv_category_desc.setText(categoryModel.getDescription());
            List<ContestModel> contests = categoryModel.getContests();
            // Collapsed only when there are more than three contests and view-more is off: 5
            // contests show the first 3, and exactly 3 are never cut. A null contest list goes to
            // the inner adapter as it is.
            boolean collapsed = contests != null && contests.size() > COLLAPSED_CONTESTS && !isViewMoreEnable(categoryModel.getId());
            // The list can be cut while the label stays hidden, whenever isShowViewMoreOption
            // returns false.
            updateViewVisibitity(tv_view_more, collapsed && isShowViewMoreOption() ? View.VISIBLE : View.GONE);
            // The tag carries the row position that onClick reads back; it is set on every bind
            // because holders are recycled.
            tv_view_more.setTag(position);
            tv_view_more.setOnClickListener(this);
            // subList is a view backed by the category's own list, not a copy of its first three
            // items.
            recycler_view_contests.setAdapter(new ContestFilterAdapter(context, collapsed ? contests.subList(0, COLLAPSED_CONTESTS) : contests));
            // The listener captures this bind's position, so it is set again on each bind of a
            // recycled holder.
            ItemClickSupport.addTo(recycler_view_contests).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int childPosition, View v) {
                    performChildItemClick(position, childPosition, v);
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Only the view-more label is wired to this handler, so its tag is always the Integer
            // row position.
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
