/*
 * Shows ball-by-ball commentary for the match held as MyApplication's selected match. Older
 * entries load page by page as the user scrolls, and newer ones are polled while the fragment is
 * resumed. Page requests come back as response id 94: page 1 replaces the list and also captures
 * the team and player maps, while later pages append. The poll asks for entries newer than list
 * item 0 and comes back as id 97; those entries are inserted at the top and the next poll is
 * scheduled. loadingNextData, currentPages and totalPages are shared by scrolling, refresh and
 * both response handlers, so they must change together.
 */
package com.app.ui.main.cricket.mycontest.fragments;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.CommentaryModel;
import com.app.model.MatchModel;
import com.app.model.MatchPlayerModelCommentary;
import com.app.model.TeamModel;
import com.app.model.webresponsemodel.CommentaryResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.cricket.contest.contestdetail.ContestDetailActivity;
import com.app.ui.main.cricket.mycontest.MyContestActivity;
import com.app.ui.main.cricket.mycontest.adapter.CommentaryAdapter;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchCommentaryFragment extends AppBaseFragment {
    RecyclerView recycler_view;
    CommentaryAdapter adapter;
    LinearLayout ll_no_item;

    /**
     * Backing list shared by reference with the adapter. Index 0 holds the newest entry. It is
     * replaced only in initializeComponent, before the adapter is built, and after that is cleared
     * and refilled in place.
     */
    List<CommentaryModel> commentaryModels = new ArrayList<>();
    /**
     * Both maps stay null until the page 1 response fills them. The adapter reads them through its
     * overrides, so later pages and polled entries reuse the same maps.
     */
    HashMap<Integer, TeamModel> teamsMap = null;
    HashMap<Integer, MatchPlayerModelCommentary> playersMap = null;
    /**
     * totalPages starts at 1000 as an open upper bound until an empty page pins it. A currentPages
     * of 0 means nothing has been requested yet, which loadMoreData treats as a fresh start.
     */
    private int totalPages = 1000, currentPages = 0;
    private boolean loadingNextData = false;
    /**
     * Set when refreshData is called while a later page is loading. The page response is then
     * discarded and loading restarts from page 1.
     */
    private boolean pendingRefresh = false;

    Handler handler = new Handler();
    /**
     * The single poll task. It is always posted through startLatestCommentaryCron, which removes
     * any pending copy first, so at most one poll is queued.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getMatchCommentaryLatest();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        removeLatestCommentaryCron();
    }

    @Override
    public void onStop() {
        super.onStop();
        removeLatestCommentaryCron();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling resumes 2 seconds after the fragment returns to the foreground. Until the list
        // has an entry, the poll returns without sending a request.
        startLatestCommentaryCron(2000);
    }

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public void removeLatestCommentaryCron() {
        handler.removeCallbacks(runnable);
    }

    public void startLatestCommentaryCron(long timeDelay) {
        removeLatestCommentaryCron();
        // The pending poll is removed before isFinishing is checked, so a finishing screen ends
        // with nothing queued.
        if (isFinishing()) {
            return;
        }
        handler.postDelayed(runnable, timeDelay);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_match_commentary;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // With no selected match, the fragment never looks up its views, builds the adapter or
        // sends a request.
        if (getMatchModel() == null) {
            return;
        }

        ll_no_item = (LinearLayout) getView().findViewById(R.id.ll_no_item);
        updateViewVisibitity(ll_no_item, View.GONE);
        recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);
        // A fresh list is created before initializeRecyclerView so the adapter receives this same
        // instance.
        commentaryModels = new ArrayList<>();
        initializeRecyclerView();
        setupPagination();
        refreshData();
    }

    @Override
    public void onPageSelected() {
        refreshData();
    }

    private void initializeRecyclerView() {
        // The overrides read teamsMap and playersMap at call time. Maps assigned when page 1
        // arrives therefore reach rows that were bound before.
        adapter = new CommentaryAdapter(getActivity(), commentaryModels) {
            @Override
            public HashMap<Integer, TeamModel> getTeamMap() {
                return teamsMap;
            }

            @Override
            public HashMap<Integer, MatchPlayerModelCommentary> getPlayersMap() {
                return playersMap;
            }

        };
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
    }

    private void setupPagination() {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recycler_view.getLayoutManager() == null) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                // Pull-to-refresh in ContestDetailActivity is enabled only while the first fully
                // visible row is 0, or -1 when no row is fully visible. Mid-list, a downward swipe
                // scrolls the list instead of refreshing.
                int currentPosition = ((LinearLayoutManager) recycler_view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (currentPosition == 0 || currentPosition == -1) {
                    if (getActivity() instanceof ContestDetailActivity) {
                        ((ContestDetailActivity) getActivity()).updateSwipeLayoutState(true);
                    }
                } else {
                    if (getActivity() instanceof ContestDetailActivity) {
                        ((ContestDetailActivity) getActivity()).updateSwipeLayoutState(false);
                    }
                }

                int totalItemCount = recycler_view.getLayoutManager().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) recycler_view.getLayoutManager()).findLastVisibleItemPosition();
                // The next page is requested once the last visible row is within three of the end;
                // for example, 20 items with row 17 visible gives 20 <= 20. The loadingNextData
                // check stops repeated scroll events from stacking requests.
                if (loadingNextData == false && totalItemCount <= (lastVisibleItem + 3)) {
                    recycler_view.stopScroll();
                    loadMoreData();
                }
            }
        });
    }

    public void refreshData() {
        // Polling is cancelled here and restarted by the page 1 response.
        removeLatestCommentaryCron();
        // A page 1 load already in flight will bring fresh data, so this extra refresh is dropped.
        if (currentPages == 1 && loadingNextData) {
            return;
        }
        // A later page is still loading: its response is dropped and the refresh runs after it.
        if (loadingNextData) {
            pendingRefresh = true;
            return;
        }
        pendingRefresh = false;
        currentPages = 0;
        totalPages = 1000;
        loadMoreData();
    }

    public void loadMoreData() {
        // A currentPages of 0 means restart: the on-screen list is emptied before page 1 is
        // requested. Otherwise the next page is requested only while totalPages exceeds
        // currentPages. After an empty page 4, totalPages is 4 and nothing more is requested.
        if (currentPages == 0) {
            currentPages = 1;
            totalPages = 1000;
            addData(new ArrayList<CommentaryModel>());
            getMatchCommentary();
        } else if (totalPages > currentPages) {
            currentPages++;
            getMatchCommentary();
        }
    }

    /**
     * Keeps this flag and the adapter's load-more state in step.
     */
    private void setLoadingNextData(boolean loadingNextData) {
        this.loadingNextData = loadingNextData;
        if (adapter != null) {
            adapter.setLoadMore(loadingNextData);
        }
    }

    private void getMatchCommentary() {
        if (getWebRequestHelper() == null) {
            return;
        }
        if (getMatchModel() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The flag is set before the request goes out, so scrolling cannot start a second page. It
        // is cleared when the id 94 response arrives.
        setLoadingNextData(true);
        // The host's refresh indicator is shown only when this fragment is the host's selected
        // page.
        if (getActivity() instanceof MyContestActivity) {
            if (((MyContestActivity) getActivity()).getCurrentSelectedFragment() instanceof MatchCommentaryFragment) {
                ((MyContestActivity) getActivity()).showRefreshing();
            }
        } else if (getActivity() instanceof ContestDetailActivity) {
            if (((ContestDetailActivity) getActivity()).getCurrentSelectedFragment() instanceof MatchCommentaryFragment) {
                ((ContestDetailActivity) getActivity()).showRefreshing();
            }
        }
        getWebRequestHelper().getMatchCommentary(getMatchModel().getMatch_id(), String.valueOf(currentPages), this);
    }

    private void getMatchCommentaryLatest() {
        if (getWebRequestHelper() == null) {
            return;
        }
        if (getMatchModel() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // For a past match or an empty list, this returns without rescheduling, so polling stops
        // until something restarts it. Otherwise the id of entry 0, the newest, is sent as the
        // point to fetch after.
        if (getMatchModel().isPastMatch()) {
            return;
        }
        if (commentaryModels != null && commentaryModels.size() > 0) {
            getWebRequestHelper().getMatchCommentaryLatest(getMatchModel().getMatch_id(), String.valueOf(commentaryModels.get(0).getId()), this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MyContestActivity) {
            if (((MyContestActivity) getActivity()).getCurrentSelectedFragment() instanceof MatchCommentaryFragment) {
                ((MyContestActivity) getActivity()).hideRefreshing();
            }
        } else if (getActivity() instanceof ContestDetailActivity) {
            if (((ContestDetailActivity) getActivity()).getCurrentSelectedFragment() instanceof MatchCommentaryFragment) {
                ((ContestDetailActivity) getActivity()).hideRefreshing();
            }
        }

        // The loading flag is cleared for every id 94 response, before the status checks, so an
        // error or rejected response does not leave paging blocked.
        if (webRequest.getWebRequestId() == 94) {
            setLoadingNextData(false);
        }
        super.onWebRequestResponse(webRequest);
        // Responses with code 401 or 412 stop here after the base class has handled them, so their
        // body is never parsed as commentary.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        switch (webRequest.getWebRequestId()) {
            case 94:
                // A refresh requested during this page load discards the page and starts again
                // from page 1. loadingNextData is already false at this point, so refreshData goes
                // ahead.
                if (pendingRefresh) {
                    refreshData();
                    break;
                }
                handleMatchCommentaryResponse(webRequest);
                break;
            case 97:
                handleMatchCommentaryLatestResponse(webRequest);
                break;
        }
    }

    private void handleMatchCommentaryResponse(WebRequest webRequest) {
        CommentaryResponseModel matchCommentaryResponseModel = (CommentaryResponseModel) webRequest.getResponsePojo(CommentaryResponseModel.class);
        if (matchCommentaryResponseModel == null) {
            return;
        }

        if (!matchCommentaryResponseModel.isError()) {
            if (currentPages == 1) {
                matchCommentaryResponseModel.generateMapData();
                teamsMap = matchCommentaryResponseModel.getTeamsMap();
                playersMap = matchCommentaryResponseModel.getPlayersMap();
            }
            List<CommentaryModel> commentaryModels = matchCommentaryResponseModel.getData();
            // An empty page marks the end: totalPages is pinned to the current page so
            // loadMoreData requests nothing further.
            if (commentaryModels.size() == 0) {
                totalPages = currentPages;
            }
            for (CommentaryModel commentaryModel : commentaryModels) {
                commentaryModel.generateData();
            }

            // Page 1 replaces the list, updates the empty-state view and schedules the first poll
            // for 15 seconds later. Later pages are appended instead.
            if (currentPages == 1) {
                addData(commentaryModels);
                updateNoDataAvailableView();
                startLatestCommentaryCron(15000);
            } else {
                updateData(commentaryModels);
            }
        }
    }

    private void updateNoDataAvailableView() {
        if (isFinishing()) {
            return;
        }
        if (commentaryModels == null || commentaryModels.size() == 0) {
            updateViewVisibitity(ll_no_item, View.VISIBLE);
        } else {
            updateViewVisibitity(ll_no_item, View.GONE);
        }
    }

    private void handleMatchCommentaryLatestResponse(WebRequest webRequest) {
        CommentaryResponseModel matchCommentaryResponseModel = (CommentaryResponseModel) webRequest.getResponsePojo(CommentaryResponseModel.class);
        if (matchCommentaryResponseModel == null) {
            return;
        }

        if (!matchCommentaryResponseModel.isError()) {
            List<CommentaryModel> commentaryModelList = matchCommentaryResponseModel.getData();
            try {
                // Entries are prepared and inserted only while the screen is alive and the adapter
                // exists. The next poll is still scheduled 15 seconds later whenever the response
                // parses without error, even if it brought nothing new.
                if (commentaryModelList != null && commentaryModelList.size() > 0 && !isFinishing() && adapter != null) {
                    for (CommentaryModel commentaryModel : commentaryModelList) {
                        commentaryModel.generateData();
                    }
                    //updating new commentaries at top of list
                    this.commentaryModels.addAll(0, commentaryModelList);
                    adapter.notifyItemRangeInserted(0, commentaryModelList.size());

                    // The list jumps back to the top only if the user was already there, so
                    // someone reading older entries keeps their place.
                    int currentPosition = ((LinearLayoutManager) recycler_view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (currentPosition == 0 || currentPosition == -1) {
                        recycler_view.scrollToPosition(0);
                    }
                }

                startLatestCommentaryCron(15000);
            } catch (Exception e) {

            }
        }
    }

    private void addData(List<CommentaryModel> commentaryModels) {
        // Cleared in place so the adapter's reference stays valid; a null argument leaves the list
        // empty.
        this.commentaryModels.clear();
        if (commentaryModels != null) {
            this.commentaryModels.addAll(commentaryModels);
        }
        if (isFinishing() || adapter == null) {
            return;
        }
        // The recycler is hidden during the full rebind and shown again afterwards.
        updateViewVisibitity(recycler_view, View.GONE);
        adapter.notifyDataSetChanged();
        updateViewVisibitity(recycler_view, View.VISIBLE);
    }

    private void updateData(List<CommentaryModel> commentaryModels) {
        if (commentaryModels != null) {
            int prevSize = this.commentaryModels.size();
            this.commentaryModels.addAll(commentaryModels);
            int currentSize = this.commentaryModels.size();
            // Nothing is notified when no rows were added or the screen is finishing. Otherwise
            // the old last row is redrawn and the new rows are announced after it; for example, 20
            // rows plus 10 redraws row 19 and inserts rows 20 to 29.
            if (isFinishing() || adapter == null || prevSize >= currentSize) {
                return;
            }
            adapter.notifyItemChanged(prevSize - 1);
            adapter.notifyItemRangeInserted(prevSize, commentaryModels.size());
        }
    }

}
