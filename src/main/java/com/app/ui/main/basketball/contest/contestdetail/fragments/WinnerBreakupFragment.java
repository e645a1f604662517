/*
 * Shows the prize breakup of the contest already held by the host's contest category model,
 * without making a network request. initializeComponent sets up the list and calls onPageSelected.
 * Each page selection then reads the first contest of that category and attaches a new
 * CreateContestActivityAdapter over its winner breakup. A missing category, contest or breakup
 * shows the no-prizes text instead.
 */
package com.app.ui.main.basketball.contest.contestdetail.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.ContestCategoryModel;
import com.app.model.ContestModel;
import com.app.ui.main.basketball.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.basketball.contest.makeyourcontest.createcontest.adapter.CreateContestActivityAdapter;

/**
 * Prize breakup tab of the contest detail: the ranks and prizes of the contest the detail screen
 * has loaded.
 */
public class WinnerBreakupFragment extends AppBaseFragment {
    RecyclerView recycler_view;
    TextView tv_no_item;

    @Override
    public int getLayoutResourceId() {
        return R.layout.basketball_fragment_list;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        recycler_view = getView().findViewById(R.id.recycler_view);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        onPageSelected();
    }

    @Override
    public void onPageSelected() {
        // Skips work until the views exist and while the host is not a ContestDetailActivity,
        // since the cast below needs it.
        if (recycler_view == null || !(getActivity() instanceof ContestDetailActivity)) {
            return;
        }
        ContestCategoryModel categoryModel = ((ContestDetailActivity) getActivity()).getContestCategoryModel();
        // Only the first contest of the category is read.
        ContestModel contestModel = categoryModel == null ? null : categoryModel.getContests().get(0);
        boolean empty = contestModel == null || contestModel.getWinner_breakup() == null || contestModel.getWinner_breakup().isEmpty();
        tv_no_item.setText("No prizes in this contest");
        updateViewVisibitity(tv_no_item, empty ? View.VISIBLE : View.GONE);
        // In the empty case the adapter gets null instead of the breakup list, and only the
        // no-prizes text is visible.
        recycler_view.setAdapter(new CreateContestActivityAdapter(getActivity(), empty ? null : contestModel.getWinner_breakup()));
    }
}
