/*
 * Loads the signed-in user's live matches into a list owned by this fragment and shows them, with
 * an empty-state panel when there are none. initializeComponent binds the views, adapter and tap
 * handler, then calls onPageSelected, which starts the spinner and sends the request.
 * onWebRequestResponse stops the spinner, lets the base class run, then refills the list and the
 * empty-state panel. Tapping a row stores the match as selected and opens MyContestActivity with
 * the match id and this class's simple name.
 */
package com.app.ui.main.cricket.dashboard.mymatches.live;

import android.content.Intent;
import android.view.View;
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
import com.app.ui.main.cricket.dashboard.mymatches.live.adapters.MyLiveAdapter;
import com.app.ui.main.cricket.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's live matches (request 24); a tap opens the match centre, like the live list.
 */
public class MyLiveFragment extends AppBaseFragment {

    /**
     * The adapter holds this same object, so responses clear and refill it in place and
     * notifyDataSetChanged is enough; it must never be replaced.
     */
    private final List<MatchModel> myLiveMatches = new ArrayList<>();
    private MyLiveAdapter adapter;
    private RecyclerView recycler_view;
    private SwipeRefreshLayout swipe_layout;
    private LinearLayout ll_no_item;
    private TextView tv_no_item;
    private ImageView iv_no_item;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fargment_live;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        recycler_view = getView().findViewById(R.id.recycler_view);
        swipe_layout = getView().findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPageSelected();
            }
        });
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        iv_no_item = getView().findViewById(R.id.iv_no_item);
        iv_no_item.setImageResource(R.drawable.ic_cricket_bat);
        ll_no_item = getView().findViewById(R.id.ll_no_item);
        updateViewVisibitity(ll_no_item, View.GONE);

        adapter = new MyLiveAdapter(getActivity(), myLiveMatches);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // A stale position past the refilled list, or a finishing host, makes the tap do
                // nothing instead of throwing.
                if (position >= myLiveMatches.size() || isFinishing()) {
                    return;
                }
                MatchModel m = myLiveMatches.get(position);
                MyApplication.getInstance().setSelectedMatch(m);
                Intent intent = new Intent(getActivity(), MyContestActivity.class);
                intent.putExtra("DATA", m.getMatch_id());
                intent.putExtra("DATA1", MyLiveFragment.this.getClass().getSimpleName());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
            }
        });
        // Must come last, because the response handler uses adapter, tv_no_item and ll_no_item set
        // above.
        onPageSelected();
    }

    @Override
    public void onPageSelected() {
        // swipe_layout is null until initializeComponent runs, so a page selection before then
        // sends no request.
        if (swipe_layout == null) {
            return;
        }
        swipe_layout.setRefreshing(true);
        updateViewVisibitity(ll_no_item, View.GONE);
        getWebRequestHelper().getCustomerLiveMatches(this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The spinner stops before any early return, so 401, 412 and unrelated replies also end
        // the refresh.
        if (swipe_layout != null) {
            swipe_layout.setRefreshing(false);
        }
        super.onWebRequestResponse(webRequest);
        // Only replies with request id 24 are parsed; if the host is finishing, the list is left
        // untouched.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412
                || webRequest.getWebRequestId() != 24 || isFinishing()) {
            return;
        }
        UpcomingMatchesResponseModel response = webRequest.getResponsePojo(UpcomingMatchesResponseModel.class);
        if (response == null) {
            return;
        }
        if (response.isError()) {
            showErrorMsg(response.getMessage());
            return;
        }
        MyApplication.getInstance().setServerDate(response.getServer_date());
        myLiveMatches.clear();
        // Null data leaves the list empty, so the empty-state panel shows.
        if (response.getData() != null) {
            myLiveMatches.addAll(response.getData());
        }
        adapter.notifyDataSetChanged();
        // The text is set on every success, and the list size alone decides whether the panel
        // shows.
        tv_no_item.setText("You have not joined any live match");
        updateViewVisibitity(ll_no_item, myLiveMatches.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
