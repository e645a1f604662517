/*
 * Shows live soccer matches in a pull-to-refresh list backed by the live-match list held in
 * MyApplication. initializeComponent finds the views, sets up the adapter and tap handling, then
 * calls onPageSelected, which requests matches of type "L" once the swipe layout exists. The
 * response replaces the shared list under the application's lock, refreshes the adapter, toggles
 * the empty-state panel and starts the application timer. Tapping a row stores that match as
 * selected and opens MyContestActivity with the match id and this fragment's class name.
 */
package com.app.ui.main.soccer.dashboard.homenew.live;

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
import com.app.ui.main.soccer.dashboard.homenew.live.adapters.LiveMatchAdapter;
import com.app.ui.main.soccer.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.List;

public class LiveFragment extends AppBaseFragment {
    private SwipeRefreshLayout swipe_layout;
    private RecyclerView recycler_view;
    private LiveMatchAdapter adapter;
    private TextView tv_no_item;
    private LinearLayout ll_no_item;
    private ImageView iv_no_item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the existing view when there is one, so the base class inflates the layout only
        // on the first call.
        if (getView() == null)
            return super.onCreateView(inflater, container, savedInstanceState);
        return getView();
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);

        setupSwipeLayout();

        tv_no_item = (TextView) getView().findViewById(R.id.tv_no_item);
        iv_no_item = (ImageView) getView().findViewById(R.id.iv_no_item);
        iv_no_item.setImageResource(R.drawable.my_teams_empty_soccer);
        ll_no_item = (LinearLayout) getView().findViewById(R.id.ll_no_item);
        // The empty-state panel stays hidden until a response produces an empty list.
        updateViewVisibitity(ll_no_item, View.GONE);

        initializeRecyclerView();

        // The first load runs last, after swipe_layout has been assigned, so the null guard in
        // onPageSelected lets it through.
        onPageSelected();
    }

    private void setupSwipeLayout() {
        swipe_layout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(
                R.color.colorOrange,
                R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh sends the same request as the first load.
                onPageSelected();
            }
        });

    }

    private void initializeRecyclerView() {
        // The adapter gets the same list object that handleUpcomingMatchesResponse clears and
        // refills, which is why a notifyDataSetChanged call is enough to show new data.
        adapter = new LiveMatchAdapter(getActivity(), MyApplication.getInstance().getLiveMatches()) {
            @Override
            public int getViewHeight() {
                // Each row is 45% of the list width, e.g. a 1080 px wide list gives round(486.0) =
                // 486 px rows; before layout the width is 0, so the height is 0.
                int width = recycler_view.getWidth();
                float height = width * 0.45f;
                return Math.round(height);
            }
        };
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);

        ItemClickSupport.addTo(recycler_view)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        try {
                            // The tapped position indexes the shared list; if that throws (for
                            // example a stale index after a refresh), the exception is swallowed
                            // and the tap does nothing.
                            MatchModel match = ((MatchModel) MyApplication.getInstance().getLiveMatches().get(position));
                            if (match != null) {
                                MyApplication.getInstance().setSelectedMatch(match);

                                Bundle bundle = new Bundle();
                                // "DATA" carries the match id and "DATA1" the simple class name
                                // "LiveFragment", telling the next screen where it was opened
                                // from.
                                bundle.putString("DATA", match.getMatch_id());
                                bundle.putString("DATA1", LiveFragment.this.getClass().getSimpleName());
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

    private void goToMyContestActivity(Bundle bundle) {
        // isFinishing is checked both before building the intent and again before starting it.
        if (isFinishing())
            return;

        Intent intent = new Intent(getActivity(), MyContestActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        if (isFinishing())
            return;

        startActivity(intent);
        // The activity may already be detached after startActivity, in which case the fade
        // transition is skipped.
        if (getActivity() == null)
            return;

        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fargment_live;
    }

    @Override
    public void onPageSelected() {
        // Calls made before initializeComponent find swipe_layout null and send no request.
        if (swipe_layout == null) return;
        getUpcomingMatches();
    }

    private void getUpcomingMatches() {
        // The spinner started here is stopped in onWebRequestResponse, whatever the response.
        swipe_layout.setRefreshing(true);
        updateViewVisibitity(ll_no_item, View.GONE);
        getWebRequestHelper().getUpcomingMatches("L", this);
    }

    @Override
    public void onWebRequestResponse(WebRequest request) {
        if (swipe_layout != null)
            swipe_layout.setRefreshing(false);

        super.onWebRequestResponse(request);

        // 401 and 412 responses go through the base handler only and never touch the list.
        if (request.getResponseCode() == 401 || request.getResponseCode() == 412)
            return;

        // 8: upcoming matches request
        if (request.getWebRequestId() == 8)
            handleUpcomingMatchesResponse(request);
    }

    private void handleUpcomingMatchesResponse(WebRequest request) {
        UpcomingMatchesResponseModel responsePojo = (UpcomingMatchesResponseModel) request.getResponsePojo(UpcomingMatchesResponseModel.class);
        // An unparsable response leaves the list and the views as they were.
        if (responsePojo == null)
            return;

        if (responsePojo.isError()) {
            if (isFinishing())
                return;

            showErrorMsg(responsePojo.getMessage());
            return;
        }

        MyApplication.getInstance().setServerDate(responsePojo.getServer_date());
        // Clearing and refilling happen while holding the application's lock, so other code
        // synchronizing on it never sees the list half-filled.
        synchronized (MyApplication.getInstance().getLock()) {
            List<MatchModel> matches = responsePojo.getData();
            MyApplication.getInstance().getLiveMatches().clear();
            if (matches != null && matches.size() > 0) {
                MyApplication.getInstance().getLiveMatches().addAll(matches);
            }
            // When finishing, the list is already replaced but the adapter is not notified and the
            // timer is not started.
            if (isFinishing())
                return;

            adapter.notifyDataSetChanged();
            updateNoDataView();
            MyApplication.getInstance().startTimer();
        }
    }

    private void updateNoDataView() {
        // The empty-state text and panel appear only when the shared list has no matches.
        if (MyApplication.getInstance().getLiveMatches().size() > 0) {
            updateViewVisibitity(ll_no_item, View.GONE);
            return;
        }

        tv_no_item.setText("No Live match available");
        updateViewVisibitity(ll_no_item, View.VISIBLE);
    }
}
