/*
 * Lists the user's own completed matches from the application's getMyPastMatches list. The list is
 * fetched through getCustomerPastMatches when the fragment is initialized, on pull-to-refresh and
 * when its page is selected. A response with request id 25 refills the list under the application
 * lock, then refreshes the adapter and empty state. Tapping a row opens MyContestActivity for that
 * match. The join-contest text swaps in a FixtureFragment unless one is already on top of the
 * container.
 */
package com.app.ui.main.cricket.dashboard.mymatches.result;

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
import com.app.ui.main.cricket.dashboard.homenew.fixture.FixtureFragment;
import com.app.ui.main.cricket.dashboard.mymatches.result.adapters.MyResultAdapter;
import com.app.ui.main.cricket.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.List;

public class MyResultFragment extends AppBaseFragment implements MatchTimerListener {

    /**
     * ll_no_item is the empty state; iv_no_item2 and tv_join_contest sit inside the layout and are
     * bound after the first request is sent.
     */
    private SwipeRefreshLayout swipe_layout;
    private RecyclerView recycler_view;
    private MyResultAdapter adapter;
    private LinearLayout ll_no_item;
    private ImageView iv_no_item2;
    private TextView tv_join_contest;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fargment_my_result;
    }

    // Reuse the already inflated view if there is one
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getView() != null) {
            return getView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void initializeComponent() {
        super.initializeComponent();
        recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);

        // The swipe layout is bound first because onPageSelected returns early while swipe_layout
        // is null.
        setupSwipeLayout();
        ll_no_item = (LinearLayout) getView().findViewById(R.id.ll_no_item);
        updateViewVisibitity(ll_no_item, View.GONE);
        initializeRecyclerView();
        // The request is sent before iv_no_item2 and tv_join_contest are bound. The response path
        // touches neither view; updateNoDataView only toggles ll_no_item.
        onPageSelected();
        iv_no_item2 = (ImageView) getView().findViewById(R.id.iv_no_item2);
        iv_no_item2.setImageResource(R.drawable.ic_cricket_bat);
        tv_join_contest = (TextView) getView().findViewById(R.id.tv_join_contest);
        // Clicks go to this fragment's onClick, which reacts only to tv_join_contest.
        tv_join_contest.setOnClickListener(this);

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

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_join_contest) {
            gotoFixtureFragment();
        }
    }

    private void initializeRecyclerView() {
        // The adapter shows the list that handleCustomerPastMatchesResponse clears and refills.
        adapter = new MyResultAdapter(getActivity(), MyApplication.getInstance().getMyPastMatches()) {
            @Override
            public int getViewHeight() {
                int space = recycler_view.getWidth();
                // Row height is 26% of the list width plus 30 dp. For example, a width of 1000 px
                // on a screen where 30 dp is 90 px gives 260 + 90 = 350 px.
                return Math.round(space * 0.26f) + DeviceScreenUtil.getInstance().convertDpToPixel(30.0f);
            }
        };
        recycler_view.setNestedScrollingEnabled(true);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);

        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int pos, View v) {
                try {
                    // The position indexes the shared list. Any exception, such as an out-of-range
                    // position, is swallowed and the tap is ignored.
                    MatchModel obj = MyApplication.getInstance().getMyPastMatches().get(pos);
                    if(obj != null) {
                        MyApplication.getInstance().setSelectedMatch(obj);
                        Bundle b = new Bundle();
                        b.putString("DATA", obj.getMatch_id());
                        // DATA holds the match id and DATA1 holds this fragment's simple class
                        // name.
                        b.putString("DATA1", MyResultFragment.this.getClass().getSimpleName());
                        goToMyContestActivity(b);

                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void gotoFixtureFragment() {
        // Returns early when a FixtureFragment is already the latest fragment in
        // rl_fragment_container, so repeated taps do not stack another one.
        if(getLatestFragment(R.id.rl_fragment_container) instanceof FixtureFragment){
            return;
        }
        changeFragment(new FixtureFragment(), true,true, 0, false);
    }

    /**
     * Timer ticks are received but have no effect on this page.
     */
    @Override
    public void onMatchTimeUpdate() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void goToMyContestActivity(Bundle bundle) {
        Intent newActivity = new Intent(getActivity(), MyContestActivity.class);
        if (bundle != null)
            newActivity.putExtras(bundle);
        // The activity is always started. Only the transition animation is skipped when the host
        // is finishing.
        startActivity(newActivity);
        if (isFinishing())
            return;
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onPageSelected() {
        // Until setupSwipeLayout has run there is no spinner to drive, so no request is made.
        if (swipe_layout == null) {
            return;
        }
        getCustomerPastMatches();
    }

    private void getCustomerPastMatches() {
        // Unlike the spinner, ll_no_item keeps its current visibility while this request runs.
        swipe_layout.setRefreshing(true);
        getWebRequestHelper().getCustomerPastMatches(this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The spinner is stopped for every response, including the 401 and 412 early returns.
        if (swipe_layout != null)
            swipe_layout.setRefreshing(false);

        super.onWebRequestResponse(webRequest);

        int errorCode = webRequest.getResponseCode();
        if (errorCode == 401 || errorCode == 412) {
            return;
        } else {
            // Only request id 25 is handled here; any other id is left to the base-class handling
            // above.
            switch (webRequest.getWebRequestId()) {
                case 25:
                    handleCustomerPastMatchesResponse(webRequest);
                    break;

            }
        }
    }

    private void handleCustomerPastMatchesResponse(WebRequest webRequest) {
        UpcomingMatchesResponseModel responsePojo = (UpcomingMatchesResponseModel) webRequest.getResponsePojo(UpcomingMatchesResponseModel.class);
        // An unparsed response leaves the list and the views unchanged.
        if (responsePojo == null) {
            return;
        }


        if (!responsePojo.isError()) {
            // Clearing and refilling under the application lock keeps code that synchronizes on
            // the same lock from seeing a partly filled list.
            synchronized (MyApplication.getInstance().getLock()) {
                List<MatchModel> list = responsePojo.getData();
                // Always cleared, so a null or empty data list ends with an empty list and the
                // empty state shown.
                MyApplication.getInstance().getMyPastMatches().clear();
                if (list != null && list.size() > 0) {
                    MyApplication.getInstance().getMyPastMatches().addAll(list);
                }

                // When finishing, the list is already replaced but the adapter is not notified.
                if (isFinishing())
                    return;
                adapter.notifyDataSetChanged();
                updateNoDataView();
            }
        } else {
            if (isFinishing())
                return;
            showErrorMsg(responsePojo.getMessage());
        }
    }

    private void updateNoDataView() {
        if(MyApplication.getInstance().getMyPastMatches().size() > 0 ) {
            updateViewVisibitity(ll_no_item, View.GONE);
        } else {
            updateViewVisibitity(ll_no_item, View.VISIBLE);
        }
    }

}
