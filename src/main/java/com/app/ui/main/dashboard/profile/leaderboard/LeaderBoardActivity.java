/*
 * Loads the series list first, selects the first series, and then fetches that series' leaderboard
 * one page at a time. Scrolling near the end calls loadMoreData, which advances currentPage and
 * sends one request; onWebRequestResponse passes the page to handleLeaderboardResponse, which
 * appends it. currentPage, lastPageLoaded and loadingNextData hold the paging state. selectSeries
 * resets the first two, and each leaderboard response clears the third. Because loadMoreData
 * refuses to run while loadingNextData is set, at most one page request is pending at a time.
 */
package com.app.ui.main.dashboard.profile.leaderboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.SelfModel;
import com.app.model.SeriesModel;
import com.app.model.webresponsemodel.SeriesLeaderboardResponseModel;
import com.app.model.webresponsemodel.SeriesResponseModel;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.dashboard.profile.followers.followingcustomer.FollowingCustomerActivity;
import com.app.ui.main.dashboard.profile.leaderboard.adapter.LeaderBoardAdapter;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * A series leaderboard, page by page as the list is scrolled. The series name on top opens the
 * choice of series; a player's picture opens that player's profile.
 */
public class LeaderBoardActivity extends AppBaseActivity {

    ToolbarFragment toolbarFragment;
    private TextView tv_series;
    private RecyclerView recycler_view;
    private TextView tv_no_item;
    LeaderBoardAdapter adapter;
    /**
     * Series from the series response, kept in the same order the chooser dialog lists their
     * names.
     */
    List<SeriesModel> seriesModels = new ArrayList<>();
    /**
     * Leaderboard rows; the adapter holds this same list instance, so it is changed in place and
     * each change is followed by a notify call.
     */
    List<SelfModel> selfModels = new ArrayList<>();
    SeriesModel selectedSeries;
    /**
     * Last page requested; it is 0 before any request, so the first call to loadMoreData asks for
     * page 1.
     */
    int currentPage = 0;
    /**
     * Set when a page comes back empty; it stops further requests until selectSeries picks a
     * series again.
     */
    boolean lastPageLoaded = false;
    /**
     * True while a leaderboard page request is pending; it blocks both paging and the series
     * chooser.
     */
    boolean loadingNextData = false;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_leaderboard;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // Toolbar setup runs only when the toolbar container holds an AppBaseFragment.
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Leaderboard");
        }
        tv_series = findViewById(R.id.tv_series);
        tv_no_item = findViewById(R.id.tv_no_item);
        recycler_view = findViewById(R.id.recycler_view);
        tv_series.setOnClickListener(this);
        // The adapter must exist before the series request goes out, because the series response
        // ends in selectSeries, which notifies the adapter.
        initializeRecyclerView();
        displayProgressBar(false);
        // Start of the chain: series response, then selectSeries, then the first leaderboard page.
        getWebRequestHelper().getSeries(this);
    }

    private void initializeRecyclerView() {
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        adapter = new LeaderBoardAdapter(this, selfModels);
        recycler_view.setAdapter(adapter);
        new ItemClickSupport(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                // Only taps on the player picture open a profile; the size check skips the
                // load-more row, which sits past the last data position.
                if (view.getId() == R.id.iv_player_image && position < selfModels.size()) {
                    openProfile(selfModels.get(position));
                }
            }
        });
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items and the last visible row at position 17, 20 <= 17 + 3
                // holds and a load starts; loadMoreData's guards keep continued scrolling from
                // sending more requests.
                int totalItemCount = recycler_view.getLayoutManager().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) recycler_view.getLayoutManager()).findLastVisibleItemPosition();
                // the next page once the last visible row is within 3 of the end
                if (totalItemCount > 0 && totalItemCount <= lastVisibleItem + 3) {
                    loadMoreData();
                }
            }
        });
    }

    private void openProfile(SelfModel selfModel) {
        // A row without user detail has no id to open, so the tap does nothing.
        if (selfModel.getUser_detail() == null) return;
        Bundle bundle = new Bundle();
        // The profile screen receives the user id under the key DATA.
        bundle.putString("DATA", selfModel.getUser_detail().getId());
        startActivity(FollowingCustomerActivity.class, bundle, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_series) {
            showSeriesChooser();
        }
    }

    private void showSeriesChooser() {
        // While a page is pending, loadMoreData would refuse the new series' first page, and the
        // pending page of the old series would be appended to the new series' rows.
        if (seriesModels.isEmpty() || loadingNextData) return;
        String[] names = new String[seriesModels.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = seriesModels.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle("Select series")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is an index into names, which was built in seriesModels order, so
                        // it selects the matching series.
                        selectSeries(seriesModels.get(which));
                    }
                })
                .show();
    }

    private void selectSeries(SeriesModel seriesModel) {
        selectedSeries = seriesModel;
        tv_series.setText(seriesModel.getName());
        // The old series' rows are dropped and the adapter is told before paging restarts at page
        // 1.
        selfModels.clear();
        adapter.notifyDataSetChanged();
        currentPage = 0;
        lastPageLoaded = false;
        loadMoreData();
    }

    private void loadMoreData() {
        // There are no requests before a series is chosen, none while one is pending, and none
        // after an empty page.
        if (selectedSeries == null || loadingNextData || lastPageLoaded) return;
        // The page number is advanced before sending; a failed or unreadable response steps it
        // back so the same page is asked again.
        currentPage = currentPage + 1;
        setLoadingNextData(true);
        getWebRequestHelper().getSeriesLeaderboard(selectedSeries.getId(), currentPage, this);
    }

    /**
     * The adapter's load-more row shows while a page is on its way.
     */
    private void setLoadingNextData(boolean loading) {
        // An unchanged value returns early, so the adapter's load-more row is toggled only on a
        // real change.
        if (loadingNextData == loading) return;
        loadingNextData = loading;
        adapter.setLoadMore(loading);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        dismissProgressBar();
        // The flag for a leaderboard response is cleared before the 401/412 check, so even a
        // response that stops there lets a later scroll ask again.
        if (webRequest.getWebRequestId() == 73) {
            setLoadingNextData(false);
        }
        super.onWebRequestResponse(webRequest);
        // Responses with status 401 or 412 end here, after the base class has seen them.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        switch (webRequest.getWebRequestId()) {
            case 72:
                handleSeriesResponse(webRequest);
                break;
            case 73:
                handleLeaderboardResponse(webRequest);
                break;
        }
    }

    private void handleSeriesResponse(WebRequest webRequest) {
        SeriesResponseModel responseModel = webRequest.getResponsePojo(SeriesResponseModel.class);
        if (responseModel == null) return;
        // Nothing is changed once the activity is finishing.
        if (isFinishing()) return;
        if (!responseModel.isError() && responseModel.getData() != null && !responseModel.getData().isEmpty()) {
            seriesModels.clear();
            seriesModels.addAll(responseModel.getData());
            // The first series is shown by default, and selecting it starts the leaderboard
            // paging.
            selectSeries(seriesModels.get(0));
        } else {
            // On an error or an empty series list, the message fills the empty view and no
            // leaderboard is loaded.
            updateNoDataView(responseModel.getMessage());
        }
    }

    private void handleLeaderboardResponse(WebRequest webRequest) {
        SeriesLeaderboardResponseModel responseModel = webRequest.getResponsePojo(SeriesLeaderboardResponseModel.class);
        if (responseModel == null || responseModel.isError()) {
            // the same page is asked again on the next scroll
            currentPage = currentPage - 1;
        }
        if (responseModel == null) return;
        if (isFinishing()) return;
        if (!responseModel.isError()) {
            List<SelfModel> list = responseModel.getData();
            // A missing or empty page marks the end of the leaderboard; the rows already shown
            // stay.
            if (list == null || list.isEmpty()) {
                lastPageLoaded = true;
            } else {
                // The insertion is reported as a range starting at the old size; for example, 20
                // rows plus a page of 10 inserts positions 20 to 29.
                int start = selfModels.size();
                selfModels.addAll(list);
                adapter.notifyItemRangeInserted(start, list.size());
            }
        } else {
            showErrorMsg(responseModel.getMessage());
        }
        // This runs for every response that could be read, so the server message shows only while
        // no rows are listed.
        updateNoDataView(responseModel.getMessage());
    }

    private void updateNoDataView(String msg) {
        // The empty view is hidden as soon as there is at least one row, whatever the message.
        if (!selfModels.isEmpty()) {
            updateViewVisibitity(tv_no_item, View.GONE);
        } else {
            tv_no_item.setText(msg);
            updateViewVisibitity(tv_no_item, View.VISIBLE);
        }
    }
}
