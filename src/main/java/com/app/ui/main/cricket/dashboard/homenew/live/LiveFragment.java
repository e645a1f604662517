/*
 * Shows a refreshable list of matches held in the app-wide live match list, and opens the user's
 * contests for a tapped match. Setup binds the views, hides the empty-state block, builds the
 * adapter over the shared list and requests matches right away. Pull-to-refresh and page selection
 * repeat that request. Each successful reply clears and refills the shared list under the
 * application lock, refreshes the adapter and empty state, and starts the application timer. The
 * adapter and the click handler both read that same list object, which is why it is refilled in
 * place.
 */
package com.app.ui.main.cricket.dashboard.homenew.live;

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
import com.app.ui.main.cricket.dashboard.homenew.live.adapters.LiveMatchAdapter;
import com.app.ui.main.cricket.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.List;

public class LiveFragment extends AppBaseFragment {
    private LiveMatchAdapter adapter;
    private RecyclerView recycler_view;
    private SwipeRefreshLayout swipe_layout;
    private TextView tv_no_item;
    private ImageView iv_no_item;
    private LinearLayout ll_no_item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the already created view when one exists instead of inflating a new one.
        if (getView() != null) {
            return getView();
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        recycler_view = getView().findViewById(R.id.recycler_view);
        setupSwipeLayout();

        tv_no_item = getView().findViewById(R.id.tv_no_item);
        iv_no_item = getView().findViewById(R.id.iv_no_item);
        iv_no_item.setImageResource(R.drawable.ic_cricket_bat);
        ll_no_item = getView().findViewById(R.id.ll_no_item);
        updateViewVisibitity(ll_no_item, View.GONE);

        initializeRecyclerView();
        // The first load runs at the end of setup, after the swipe layout exists, so
        // onPageSelected's null guard passes.
        onPageSelected();
    }

    private void setupSwipeLayout() {
        swipe_layout = getView().findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh just repeats the request; the spinner is stopped in
                // onWebRequestResponse.
                onPageSelected();
            }
        });
    }

    private void initializeRecyclerView() {
        // The adapter holds the shared list, so clearing it, refilling it and notifying is enough
        // to show new data.
        adapter = new LiveMatchAdapter(getActivity(),
                MyApplication.getInstance().getLiveMatches()) {
            @Override
            public int getViewHeight() {
                // Row height is 45% of the list width; for example, a width of 1080 gives
                // round(486.0) = 486.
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
                    // Reads the same shared list by position. Any exception, such as an index out
                    // of range after a refill, is swallowed.
                    MatchModel m = MyApplication.getInstance().getLiveMatches().get(position);
                    if (m != null) {
                        // The match is stored app-wide before navigating. The bundle carries its
                        // match_id as DATA and this class's simple name as DATA1.
                        MyApplication.getInstance().setSelectedMatch(m);
                        Bundle bundle = new Bundle();
                        bundle.putString("DATA", m.getMatch_id());
                        bundle.putString("DATA1", LiveFragment.this.getClass().getSimpleName());

                        LiveFragment.this.goToMyContestActivity(bundle);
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

    private void goToMyContestActivity(Bundle bun) {
        // Finishing is checked again before starting, and the host activity is null-checked before
        // the transition animation.
        if (isFinishing()) return;
        Intent intent = new Intent(getActivity(), MyContestActivity.class);
        if (bun != null) {
            intent.putExtras(bun);
        }
        if (isFinishing()) return;
        startActivity(intent);
        if (getActivity() == null) return;
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fargment_live;
    }

    @Override
    public void onPageSelected() {
        // A null swipe_layout means setup has not run yet, so early page-selection calls are
        // ignored.
        if (swipe_layout == null) return;
        getUpcomingMatches();
    }

    private void getUpcomingMatches() {
        swipe_layout.setRefreshing(true);
        updateViewVisibitity(ll_no_item, View.GONE);
        getWebRequestHelper().getUpcomingMatches("L", this);
    }

    @Override
    public void onWebRequestResponse(WebRequest mWebRequest) {
        // The spinner is stopped for every reply, before the status checks.
        if (swipe_layout != null) {
            swipe_layout.setRefreshing(false);
        }
        super.onWebRequestResponse(mWebRequest);
        if (mWebRequest.getResponseCode() == 401 || mWebRequest.getResponseCode() == 412)
            return;
        // 8 is the upcoming matches request id
        if (mWebRequest.getWebRequestId() == 8) {
            handleUpcomingMatchesResponse(mWebRequest);
        }
    }

    private void handleUpcomingMatchesResponse(WebRequest mWebRequest) {
        UpcomingMatchesResponseModel response = mWebRequest
                .getResponsePojo(UpcomingMatchesResponseModel.class);
        if (response == null)
            return;
        if (response.isError() == false) {

            MyApplication.getInstance().setServerDate(response.getServer_date());
            // The lock is held while the list is cleared and refilled, so code synchronizing on
            // the same lock never sees it half updated.
            synchronized (MyApplication.getInstance().getLock()) {
                List<MatchModel> upcomingMatches = response.getData();
                MyApplication.getInstance().getLiveMatches().clear();
                if (upcomingMatches != null && upcomingMatches.size() > 0) {
                    MyApplication.getInstance().getLiveMatches().addAll(upcomingMatches);
                }
                // Returning here releases the lock with the list already updated, but the adapter
                // refresh and the timer start are skipped.
                if (isFinishing()) return;

                adapter.notifyDataSetChanged();
                updateNoDataView();
                // The timer is started after every successful load.
                MyApplication.getInstance().startTimer();
            }

        } else {
            if (isFinishing()) return;
            showErrorMsg(response.getMessage());
        }
    }

    private void updateNoDataView() {
        // The empty-state text is set and shown only when the shared list is empty.
        if (MyApplication.getInstance().getLiveMatches().size() > 0) {
            updateViewVisibitity(ll_no_item, View.GONE);
        } else {
            tv_no_item.setText("No Live match available");
            updateViewVisibitity(ll_no_item, View.VISIBLE);
        }
    }

}
