/*
 * Shows the user's past (completed) matches in a pull-to-refresh list backed by the app-wide
 * past-matches list in MyApplication. onPageSelected and each swipe send a past-matches web
 * request. The response handler replaces the shared list's contents under the application's lock,
 * then refreshes the adapter and the empty-state view. Tapping a row stores that match as the
 * selected match and opens MyContestActivity with its id, and the join-contest link switches to
 * FixtureFragment.
 */
package com.app.ui.main.soccer.dashboard.mymatches.result;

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
import com.app.ui.main.soccer.dashboard.homenew.fixture.FixtureFragment;
import com.app.ui.main.soccer.dashboard.mymatches.result.adapters.MyResultAdapter;
import com.app.ui.main.soccer.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.List;

public class MyResultFragment extends AppBaseFragment implements MatchTimerListener {
    private RecyclerView recycler_view;
    private SwipeRefreshLayout swipe_layout;
    private LinearLayout ll_no_item;
    private MyResultAdapter adapter;
    private ImageView iv_no_item2;
    private TextView tv_join_contest;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fargment_my_result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the existing view keeps the layout from being inflated again when the view is
        // requested a second time.
        if (getView() != null) {
            return getView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void initializeComponent() {
        super.initializeComponent();
        recycler_view = getView().findViewById(R.id.recycler_view);
        setupSwipeLayout();
        ll_no_item = getView().findViewById(R.id.ll_no_item);
        // The empty-state view stays hidden until a response says the list is empty.
        updateViewVisibitity(ll_no_item, View.GONE);
        initializeRecyclerView();
        // Called after setupSwipeLayout so swipe_layout is set and the request is actually sent,
        // since onPageSelected does nothing while it is null.
        onPageSelected();
        iv_no_item2 = getView().findViewById(R.id.iv_no_item2);
        iv_no_item2.setImageResource(R.drawable.img_completed_soccer);
        tv_join_contest = getView().findViewById(R.id.tv_join_contest);
        tv_join_contest.setOnClickListener(this);
    }

    private void setupSwipeLayout() {
        swipe_layout = getView().findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        //Add listener on SwipeRefreshLayout
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        adapter = new MyResultAdapter(getActivity(), MyApplication.getInstance().getMyPastMatches()) {
            @Override
            public int getViewHeight() {
                // Rows are about a quarter of the list's width plus 30dp; for example a 1000px
                // wide list gives round(260) = 260px plus the pixel value of 30dp.
                return Math.round((recycler_view.getWidth() * 0.26f)) + DeviceScreenUtil.getInstance().convertDpToPixel(30);
            }
        };
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());

        recycler_view.setAdapter(adapter);

        ItemClickSupport.addTo(recycler_view).setOnItemClickListener
                (new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                        try {
                            // Reads from the same shared list the adapter shows, so the position
                            // maps to the tapped row; any exception here, such as an out-of-range
                            // index, is ignored and the tap does nothing.
                            MatchModel matchModel = MyApplication.getInstance().getMyPastMatches().get(position);
                            if (matchModel != null) {
                                MyApplication.getInstance().setSelectedMatch(matchModel);

                                Bundle bundle = new Bundle();
                                // The receiver gets the match id under "DATA" and this fragment's
                                // simple class name under "DATA1".
                                bundle.putString("DATA", matchModel.getMatch_id());
                                bundle.putString("DATA1", MyResultFragment.this.getClass().getSimpleName());
                                goToMyContestActivity(bundle);
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
    }

    public void gotoFixtureFragment() {

        //Check Current
        if (getLatestFragment(R.id.rl_fragment_container) instanceof FixtureFragment) {
            return;
        }

        changeFragment(new FixtureFragment(), true, true, 0, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void goToMyContestActivity(Bundle bundle) {
        Intent myIntent = new Intent(getActivity(), MyContestActivity.class);
        if (bundle != null) {
            myIntent.putExtras(bundle);
        }
        startActivity(myIntent);
        if (isFinishing()) {
            return;
        }
        // Set right after startActivity so Android applies the fade animations to this transition;
        // it is skipped when the host is finishing.
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onMatchTimeUpdate() {
    }

    @Override
    public void onPageSelected() {
        // Before initializeComponent runs there is no swipe layout, so early page-selection calls
        // are ignored.
        if (swipe_layout == null) {
            return;
        }
        getCustomerPastMatches();
    }

    private void getCustomerPastMatches() {
        swipe_layout.setRefreshing(true);
        getWebRequestHelper().getCustomerPastMatches(this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The spinner stops for every response, including other request ids and failed ones.
        if (swipe_layout != null) {
            swipe_layout.setRefreshing(false);
        }
        super.onWebRequestResponse(webRequest);
        // 25 is the past matches request
        if (webRequest.getResponseCode() != 401 && webRequest.getResponseCode() != 412
                && webRequest.getWebRequestId() == 25) {
            handleCustomerPastMatchesResponse(webRequest);
        }
    }

    private void handleCustomerPastMatchesResponse(WebRequest webRequest) {
        UpcomingMatchesResponseModel response = webRequest.getResponsePojo(UpcomingMatchesResponseModel.class);

        if (response == null) {
            return;
        }
        if (!response.isError()) {
            // The past-matches list is shared across the app, so the clear and refill happen under
            // the application's lock to keep other holders of the lock from seeing a half-filled
            // list.
            synchronized (MyApplication.getInstance().getLock()) {

                List<MatchModel> list = response.getData();
                MyApplication.getInstance().getMyPastMatches().clear();
                // A null or empty data list leaves the shared list empty, which updateNoDataView
                // then shows as the empty state.
                if (list != null && list.size() > 0) {
                    MyApplication.getInstance().getMyPastMatches().addAll(list);
                }
                // The data is stored even when the host is finishing; only the UI updates are
                // skipped.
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
            // An error response leaves the current list and rows unchanged and only shows the
            // server message.
            showErrorMsg(response.getMessage());
        }
    }

    private void updateNoDataView() {
        // Reads the shared list after it has been refilled, so it reflects the latest response.
        if (MyApplication.getInstance().getMyPastMatches().size() > 0) {
            updateViewVisibitity(ll_no_item, View.GONE);
        } else {
            updateViewVisibitity(ll_no_item, View.VISIBLE);
        }
    }
}
