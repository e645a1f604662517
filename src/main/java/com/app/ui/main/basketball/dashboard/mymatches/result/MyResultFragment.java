/*
 * Lists the user's past basketball matches from a list kept in MyApplication and refreshes that
 * list from the server. initializeComponent finds the views, builds an adapter over the shared
 * list and starts the first fetch; a swipe-to-refresh gesture starts the same fetch again. The
 * response with request id 25 replaces the list's contents under the application lock, then
 * notifies the adapter and toggles the empty view. Tapping a row records the selected match and
 * opens MyContestActivity, and the empty-state button switches to FixtureFragment.
 */
package com.app.ui.main.basketball.dashboard.mymatches.result;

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
import com.app.ui.MatchTimerListener;
import com.app.ui.MyApplication;
import com.app.ui.main.basketball.dashboard.homenew.fixture.FixtureFragment;
import com.app.ui.main.basketball.dashboard.mymatches.result.adapters.MyResultAdapter;
import com.app.ui.main.basketball.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.List;

public class MyResultFragment extends AppBaseFragment implements MatchTimerListener {
    private RecyclerView recycler_view;
    private MyResultAdapter adapter;
    private LinearLayout ll_no_item;
    private SwipeRefreshLayout swipe_layout;
    private ImageView iv_no_item2;
    private TextView tv_join_contest;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fargment_my_result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // When the fragment already has a view, that view is returned as is instead of inflating a
        // new layout.
        if (getView() != null) {
            return getView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        recycler_view = getView().findViewById(R.id.recycler_view);
        setupSwipeLayout();
        ll_no_item = getView().findViewById(R.id.ll_no_item);
        // The empty view stays hidden until a response shows whether there are any matches.
        updateViewVisibitity(ll_no_item, View.GONE);
        initializeRecyclerView();
        // This starts the first fetch, and it needs swipe_layout to be set already, so
        // setupSwipeLayout must run before it.
        onPageSelected();
        iv_no_item2 = getView().findViewById(R.id.iv_no_item2);
        iv_no_item2.setImageResource(R.drawable.img_basketball);
        tv_join_contest = getView().findViewById(R.id.tv_join_contest);
        tv_join_contest.setOnClickListener(this);
    }


    private void setupSwipeLayout() {
        swipe_layout = getView().findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPageSelected();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_join_contest) {
            gotoFixtureFragment();
        }
    }

    private void initializeRecyclerView() {
        // The adapter wraps the shared list itself, so the clear and addAll in the response
        // handler change what it shows. Row height is 26% of the recycler width plus 30dp in
        // pixels; for example, a width of 1000px gives 260px, and if 30dp converts to 90px the
        // result is 350px.
        adapter = new MyResultAdapter(getActivity(), MyApplication.getInstance().getMyPastMatches()) {
            @Override
            public int getViewHeight() {
                return Math.round(recycler_view.getWidth() * .26f) + DeviceScreenUtil.getInstance().convertDpToPixel(30f);
            }
        };
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position indexes the same shared list; any exception, such as an index past
                // a list cleared by a refresh, is swallowed, so the tap does nothing.
                try {
                    MatchModel item = MyApplication.getInstance().getMyPastMatches().get(position);
                    if (item != null) {
                        MyApplication.getInstance().setSelectedMatch(item);
                        Bundle bundle = new Bundle();
                        // The match id goes under "DATA" and this class's simple name under
                        // "DATA1".
                        bundle.putString("DATA", item.getMatch_id());
                        bundle.putString("DATA1", MyResultFragment.this.getClass().getSimpleName());
                        goToMyContestActivity(bundle);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void gotoFixtureFragment() {
        // If a FixtureFragment is already the latest fragment in the container, a second one is
        // not added.
        if (getLatestFragment(R.id.rl_fragment_container) instanceof FixtureFragment) {
            return;
        }
        FixtureFragment fragment = new FixtureFragment();
        changeFragment(fragment, true, true, 0, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    private void goToMyContestActivity(Bundle bundle) {
        Intent intent = new Intent(getActivity(), MyContestActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // The transition is skipped when the screen is finishing.
        if (isFinishing()) {
            return;
        }
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onPageSelected() {
        // swipe_layout is null until initializeComponent has run, so earlier calls do nothing.
        if (swipe_layout == null) {
            return;
        }
        getCustomerPastMatches();
    }

    @Override
    public void onMatchTimeUpdate() {

    }

    private void getCustomerPastMatches() {
        // The spinner is turned off in onWebRequestResponse when the reply arrives.
        swipe_layout.setRefreshing(true);
        getWebRequestHelper().getCustomerPastMatches(this);
    }

    @Override
    public void onWebRequestResponse(WebRequest mWebRequest) {
        // The spinner is stopped before the response codes are checked, so 401 and 412 replies
        // also end it.
        if (swipe_layout != null) {
            swipe_layout.setRefreshing(false);
        }
        super.onWebRequestResponse(mWebRequest);
        // For 401 and 412 replies, only the base class handling runs.
        if (mWebRequest.getResponseCode() == 401) {
            return;
        }
        if (mWebRequest.getResponseCode() == 412) {
            return;
        }
        switch (mWebRequest.getWebRequestId()) {
            // past matches request
            case 25:
                handleCustomerPastMatchesResponse(mWebRequest);
        }
    }

    private void handleCustomerPastMatchesResponse(WebRequest mWebRequest) {
        UpcomingMatchesResponseModel response = mWebRequest.getResponsePojo(UpcomingMatchesResponseModel.class);
        if (response == null) {
            return;
        }
        if (!response.isError()) {
            // The list is cleared before refilling, so null or empty data leaves it empty, and
            // updateNoDataView then shows the no-item view.
            synchronized (MyApplication.getInstance().getLock()) {
                List<MatchModel> my_Matches = response.getData();
                MyApplication.getInstance().getMyPastMatches().clear();
                if (my_Matches != null && my_Matches.size() > 0){
                    MyApplication.getInstance().getMyPastMatches().addAll(my_Matches);
                }
                // The shared list is updated even when the screen is finishing; only the view
                // updates are skipped.
                if (isFinishing()) {
                    return;
                }
                adapter.notifyDataSetChanged();
                updateNoDataView();
            }
        } else {
            if (isFinishing()) {
                return;
            }
            // On an error flag, the server's message is shown and the current list is left
            // unchanged.
            showErrorMsg(response.getMessage());
        }
    }
    private void updateNoDataView() {
        // The empty view follows the size of the shared list, not the adapter's own count.
        if (MyApplication.getInstance().getMyPastMatches().size() > 0) {
            updateViewVisibitity(ll_no_item, View.GONE);
        } else {
            updateViewVisibitity(ll_no_item, View.VISIBLE);
        }
    }

}
