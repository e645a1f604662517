/*
 * Shows the customer's live matches in a pull-to-refresh list. initializeComponent binds the views
 * and gives the adapter the shared liveMatches list. It then starts the first load through
 * onPageSelected, which swipe-to-refresh also calls. onWebRequestResponse stops the spinner and,
 * for request 24, refills that same list in place and shows or hides the empty-state panel. A
 * tapped row is stored as the app-wide selected match before MyContestActivity is started.
 */
package com.app.ui.main.soccer.dashboard.mymatches.live;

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
import com.app.ui.main.soccer.dashboard.mymatches.live.adapters.MyLiveAdapter;
import com.app.ui.main.soccer.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The live matches the user has teams in (request 24); a tap opens the match centre.
 */
public class MyLiveFragment extends AppBaseFragment
{
    SwipeRefreshLayout swipe_layout;
    RecyclerView recycler_view;
    LinearLayout ll_no_item;
    TextView tv_no_item;
    ImageView iv_no_item;
    MyLiveAdapter adapter;
    /**
     * The adapter holds this exact list instance, so it is cleared and refilled rather than
     * reassigned, and notifyDataSetChanged then redraws it.
     */
    List<MatchModel> liveMatches = new ArrayList<>();

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.fargment_live;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        recycler_view = getView().findViewById(R.id.recycler_view);
        ll_no_item = getView().findViewById(R.id.ll_no_item);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        iv_no_item = getView().findViewById(R.id.iv_no_item);
        iv_no_item.setImageResource(R.drawable.my_teams_empty_soccer);
        // The empty panel stays hidden until a response shows the list is empty, so it does not
        // appear during the first load.
        updateViewVisibitity(ll_no_item, View.GONE);
        swipe_layout = getView().findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                onPageSelected();
            }
        });
        adapter = new MyLiveAdapter(getActivity(), liveMatches);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v)
            {
                // The position indexes liveMatches directly, which holds because the adapter was
                // built on this same list.
                MatchModel matchModel = liveMatches.get(position);
                MyApplication.getInstance().setSelectedMatch(matchModel);
                Intent intent = new Intent(getActivity(), MyContestActivity.class);
                // DATA carries the match id and DATA1 carries this class's simple name,
                // "MyLiveFragment".
                intent.putExtra("DATA", matchModel.getMatch_id());
                intent.putExtra("DATA1", MyLiveFragment.this.getClass().getSimpleName());
                startActivity(intent);
            }
        });
        // The first load runs only after swipe_layout is bound, so the guard in onPageSelected
        // lets the request through.
        onPageSelected();
    }

    @Override
    public void onPageSelected()
    {
        // Before initializeComponent has bound the views, no request is made. The load then
        // happens when initializeComponent calls this method.
        if (swipe_layout == null)
        {
            return;
        }
        swipe_layout.setRefreshing(true);
        // This fragment receives the reply in onWebRequestResponse.
        getWebRequestHelper().getCustomerLiveMatches(this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // The spinner is stopped before any filtering, so it also stops on errors and on replies
        // to other requests.
        if (swipe_layout != null)
        {
            swipe_layout.setRefreshing(false);
        }
        super.onWebRequestResponse(webRequest);
        // A 401 or 412 is left to the base handler, and replies with any request id other than 24
        // are ignored here.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 24)
        {
            return;
        }
        UpcomingMatchesResponseModel responseModel = webRequest.getResponsePojo(UpcomingMatchesResponseModel.class);
        // A body that does not parse, or a host that is finishing, leaves the current list and
        // panel unchanged.
        if (responseModel == null || isFinishing())
        {
            return;
        }
        if (responseModel.isError())
        {
            showErrorMsg(responseModel.getMessage());
            return;
        }
        MyApplication.getInstance().setServerDate(responseModel.getServer_date());
        liveMatches.clear();
        // Null data leaves the list empty, so the empty panel becomes visible.
        if (responseModel.getData() != null)
        {
            liveMatches.addAll(responseModel.getData());
        }
        adapter.notifyDataSetChanged();
        tv_no_item.setText("No Live match available");
        updateViewVisibitity(ll_no_item, liveMatches.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
