/*
 * Renders a vertical list of category cards, and each bind builds a fresh ContestAdapter for the
 * card's nested contest list. Two overridable hooks shape each card: isViewMoreEnable chooses
 * between the full and the shortened contest list, and isShowViewMoreOption can hide the "View
 * More" link. Clicks are not handled here; they are forwarded through the base adapter's
 * item-click and child-click paths.
 */
package com.app.ui.main.cricket.contest.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseRecycleAdapter;
import com.app.model.ContestCategoryModel;
import com.base.BaseRecycleAdapter;
import com.utilities.ItemClickSupport;

import java.util.List;

/**
 * One group per contest category, holding the category's contest rows (ContestAdapter). A click
 * inside a contest row reaches the list's ItemClickSupport as a child click (group, contest);
 * "View More" reaches it as a click on the group.
 */
public class ContestCategoryAdapter extends AppBaseRecycleAdapter {
    Context context;
    List<ContestCategoryModel> list;

    public ContestCategoryAdapter(Context context, List<ContestCategoryModel> list) {
        this.context = context;
        this.list = list;
    }

    /** True shows every contest of the category, false at most three. */
    public boolean isViewMoreEnable(long categoryId) {
        // Defaults to false, so every category is shortened unless a subclass overrides this for
        // some category ids.
        return false;
    }

    /**
     * Returning false hides "View More" for every category.
     */
    public boolean isShowViewMoreOption() {
        return true;
    }

    @Override
    public BaseRecycleAdapter.BaseViewHolder getViewHolder() {
        return new ViewHolder(inflateLayout(R.layout.cricket_item_contest_category_adapter));
    }

    @Override
    public int getDataCount() {
        return list == null ? 0 : list.size();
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
            // Disabled so the inner contest list scrolls with the outer list instead of on its
            // own.
            recycler_view_contests.setNestedScrollingEnabled(false);
            // Registered once per holder. A reused holder still reports the right group, because
            // getAdapterPosition is read at click time.
            ItemClickSupport.addTo(recycler_view_contests).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                    // The first argument is the group's row and the second is the contest's row
                    // within it.
                    performChildItemClick(getAdapterPosition(), position, v);
                }
            });
        }

        @Override
        public void setData(int position) {
            ContestCategoryModel model = list.get(position);
            tv_category_name.setText(model.getName());
            tv_category_desc.setText(model.getDescription());
            boolean showAll = isViewMoreEnable(model.getId());
            // Null contests count as zero, so no link appears for them.
            int count = model.getContests() == null ? 0 : model.getContests().size();
            recycler_view_contests.setAdapter(new ContestAdapter(context, model.getContests(), showAll));
            // The link shows only when it is allowed, the list is shortened, and there are more
            // than three contests: 5 contests show it, 3 do not.
            updateViewVisibitity(tv_view_more, isShowViewMoreOption() && !showAll && count > 3 ? View.VISIBLE : View.GONE);
            // The tag carries the group position to onClick, because the holder itself is the
            // click listener.
            tv_view_more.setTag(position);
            tv_view_more.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            performItemClick((Integer) v.getTag(), v);
        }
    }
}
