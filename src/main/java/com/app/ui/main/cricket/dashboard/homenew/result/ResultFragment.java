/*
 * Shows the list of completed matches held in the application-wide past-matches list.
 * Initialization binds the views, builds an adapter over that list and requests matches with the
 * code "R". Pull-to-refresh and page selection take the same request path. A response with request
 * id 8 refills the shared list under the application lock, refreshes the adapter and empty-state
 * view, and starts the application timer. Tapping a row stores that match as the selected match
 * and opens MyContestActivity.
 */
package com.app.ui.main.cricket.dashboard.homenew.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.MatchModel;
import com.app.model.webresponsemodel.UpcomingMatchesResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.cricket.dashboard.homenew.result.adapters.ResultMatchAdapter;
import com.app.ui.main.cricket.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.List;

public class ResultFragment extends AppBaseFragment {

    private SwipeRefreshLayout swipe_layout;
    private RecyclerView recycler_view;
    private ResultMatchAdapter adapter;

    /**
     * These three views form the empty state, which is shown only when a successful load leaves
     * the list empty.
     */
    private TextView tv_no_item;
    private ImageView iv_no_item;
    private LinearLayout ll_no_item;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fargment_home;
    }

    /**
     * When getView() already returns a view, it is handed back instead of inflating a new one, so
     * the fields bound in initializeComponent keep pointing at the views on screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getView() != null) {
            return getView();
        } else
            return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);
        // The swipe layout must be bound before onPageSelected runs, because onPageSelected does
        // nothing while swipe_layout is null.
        setupSwipeLayout();
        tv_no_item = (TextView) getView().findViewById(R.id.tv_no_item);

        iv_no_item = (ImageView) getView().findViewById(R.id.iv_no_item);
        iv_no_item.setImageResource(R.drawable.ic_cricket_bat);

        ll_no_item = (LinearLayout) getView().findViewById(R.id.ll_no_item);
        updateViewVisibitity(ll_no_item, View.GONE);

        // The adapter is created before the first request is sent, so it exists when
        // handleUpcomingMatchesResponse calls notifyDataSetChanged on it.
        initializeRecyclerView();
        onPageSelected();
    }

    private void setupSwipeLayout() {
        swipe_layout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPageSelected();
            }
        });
    }

    private void initializeRecyclerView() {

        // The adapter is built over the list that handleUpcomingMatchesResponse clears and refills
        // before it calls notifyDataSetChanged.
        adapter = new ResultMatchAdapter(getActivity(), MyApplication.getInstance().getPastMatches()) {
            @Override
            public int getViewHeight() {
                // Each row is 45% of the list width; for example, a width of 1080 px gives
                // round(486.0) = 486 px.
                return Math.round(recycler_view.getWidth() * 0.45f);
            }
        };
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);

        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    // The position indexes the same application list the adapter shows. Any
                    // exception, such as an out-of-range position, is caught and the tap is
                    // ignored.
                    MatchModel teamModel = MyApplication.getInstance().getPastMatches().get(position);
                    if (teamModel != null) {
                        MyApplication.getInstance().setSelectedMatch(teamModel);
                        Bundle bundle = new Bundle();
                        bundle.putString("DATA", teamModel.getMatch_id());
                        // DATA carries the match id and DATA1 carries this fragment's simple class
                        // name.
                        bundle.putString("DATA1", ResultFragment.this.getClass().getSimpleName());
                        goToMyContestActivity(bundle);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * isFinishing is checked both before and after the intent is built. The transition animation
     * is applied only while getActivity() is non-null.
     */
    private void goToMyContestActivity(Bundle bundle) {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(getActivity(), MyContestActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (isFinishing()) {
            return;
        }
        startActivity(intent);
        if (getActivity() == null)
            return;
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onPageSelected() {

        // Does nothing until setupSwipeLayout has run, for example when the pager selects this
        // page before initializeComponent.
        if (swipe_layout == null)
            return;

        getUpcomingMatches();
    }

    private void getUpcomingMatches() {
        // Starts the refresh spinner and hides the empty state while the request is in flight.
        swipe_layout.setRefreshing(true);
        updateViewVisibitity(ll_no_item, View.GONE);
        getWebRequestHelper().getUpcomingMatches("R", this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {

        // The spinner is stopped for every response, before the status checks, so it also stops on
        // the 401 and 412 early returns.
        if (swipe_layout != null) swipe_layout.setRefreshing(false);

        super.onWebRequestResponse(webRequest);
        // Responses with status 401 or 412 get only the base-class handling, and the list is left
        // unchanged.
        if (webRequest.getResponseCode() == 401) {
            return;
        } else if (webRequest.getResponseCode() == 412) {
            return;
        }
        // 8 is the request id of the matches list request
        if (webRequest.getWebRequestId() == 8) {
            handleUpcomingMatchesResponse(webRequest);
        }
    }

    private void handleUpcomingMatchesResponse(WebRequest webRequest) {
        UpcomingMatchesResponseModel upcomingMatchesResponseModel = webRequest.getResponsePojo(UpcomingMatchesResponseModel.class);
        // A response that cannot be parsed leaves the list and the views as they were.
        if (upcomingMatchesResponseModel == null) {
            return;
        }
        if (!upcomingMatchesResponseModel.isError()) {
            MyApplication.getInstance().setServerDate(upcomingMatchesResponseModel.getServer_date());
            // The clear and refill happen while holding the application lock object, so any code
            // that synchronizes on the same lock never sees a half-filled list.
            synchronized (MyApplication.getInstance().getLock()) {
                List<MatchModel> matchModels = upcomingMatchesResponseModel.getData();
                // The list is always cleared, so a null or empty data list leaves it empty and the
                // empty state is then shown.
                MyApplication.getInstance().getPastMatches().clear();
                if (matchModels != null && matchModels.size() > 0) {

                    MyApplication.getInstance().getPastMatches().addAll(matchModels);
                }
                // On this return the list has already been replaced, but the adapter is not
                // notified and the timer is not started.
                if (isFinishing()) {
                    return;
                }
                adapter.notifyDataSetChanged();
                updateNoDataView();
                MyApplication.getInstance().startTimer();
            }
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(upcomingMatchesResponseModel.getMessage());
        }
    }

    /**
     * Chooses the empty state from the shared list size, so it shows after a load that returned no
     * matches.
     */
    private void updateNoDataView() {
        if (MyApplication.getInstance().getPastMatches().size() > 0) {
            updateViewVisibitity(ll_no_item, View.GONE);
        } else {
            tv_no_item.setText("No Results available");
            updateViewVisibitity(ll_no_item, View.VISIBLE);
        }
    }
}
