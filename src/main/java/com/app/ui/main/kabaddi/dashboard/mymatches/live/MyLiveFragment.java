/*
 * Loads the user's live matches into a pull-to-refresh list and opens a match's contests when it
 * is tapped. onPageSelected starts request 24, and both initializeComponent and a swipe call it.
 * onWebRequestResponse stops the spinner, refills liveMatches in place, notifies the adapter and
 * shows the empty view when nothing came back. The tap handler reads the same list, so it checks
 * the tapped position against the list's current size.
 */
package com.app.ui.main.kabaddi.dashboard.mymatches.live;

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
import com.app.ui.main.kabaddi.dashboard.homenew.fixture.FixtureFragment;
import com.app.ui.main.kabaddi.dashboard.mymatches.live.adapters.MyLiveAdapter;
import com.app.ui.main.kabaddi.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * "Live" page of My Matches: the live matches the user has teams in (request 24). A match opens
 * the match centre, like the completed ones.
 */
public class MyLiveFragment extends AppBaseFragment
{
    private SwipeRefreshLayout swipe_layout;
    private RecyclerView recycler_view;
    private MyLiveAdapter adapter;
    private LinearLayout ll_no_item;
    /**
     * Each response clears and refills this list; the adapter is given it once, in
     * initializeComponent, and is only notified after that.
     */
    private final List<MatchModel> liveMatches = new ArrayList<>();

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.fargment_my_result;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        recycler_view = getView().findViewById(R.id.recycler_view);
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
        ll_no_item = getView().findViewById(R.id.ll_no_item);
        // Stays hidden until a response shows whether the list is empty.
        updateViewVisibitity(ll_no_item, View.GONE);
        ImageView iv_no_item2 = getView().findViewById(R.id.iv_no_item2);
        iv_no_item2.setImageResource(R.drawable.img_kabbadi);
        TextView tv_join_contest = getView().findViewById(R.id.tv_join_contest);
        tv_join_contest.setOnClickListener(this);

        adapter = new MyLiveAdapter(getActivity(), liveMatches);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        ItemClickSupport.addTo(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v)
            {
                // A refresh can clear the list after a row was drawn, so an out-of-range position
                // or a finishing activity is ignored.
                if (position < 0 || position >= liveMatches.size() || isFinishing())
                {
                    return;
                }
                MatchModel matchModel = liveMatches.get(position);
                // The match is stored app-wide before the next screen starts, and the intent
                // carries only its id (DATA) and this fragment's simple class name (DATA1).
                MyApplication.getInstance().setSelectedMatch(matchModel);
                Intent intent = new Intent(getActivity(), MyContestActivity.class);
                intent.putExtra("DATA", matchModel.getMatch_id());
                intent.putExtra("DATA1", MyLiveFragment.this.getClass().getSimpleName());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
            }
        });
        onPageSelected();
    }

    @Override
    public void onClick(View v)
    {
        // Switches to fixtures only when FixtureFragment is not already the top fragment in
        // rl_fragment_container, so repeated taps don't stack copies of it.
        if (v.getId() == R.id.tv_join_contest && !(getLatestFragment(R.id.rl_fragment_container) instanceof FixtureFragment))
        {
            changeFragment(new FixtureFragment(), true, true, 0, false);
        }
    }

    @Override
    public void onPageSelected()
    {
        // The views exist only after initializeComponent, so a call before that does nothing.
        if (swipe_layout == null)
        {
            return;
        }
        swipe_layout.setRefreshing(true);
        getWebRequestHelper().getCustomerLiveMatches(this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // The spinner is stopped before any early return, so it also ends on errors and on
        // responses to other requests.
        if (swipe_layout != null)
        {
            swipe_layout.setRefreshing(false);
        }
        super.onWebRequestResponse(webRequest);
        // Responses with code 401 or 412, responses to requests other than 24, and responses that
        // arrive while the activity is finishing stop here after the base class has seen them.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412
                || webRequest.getWebRequestId() != 24 || isFinishing())
        {
            return;
        }
        UpcomingMatchesResponseModel response = webRequest.getResponsePojo(UpcomingMatchesResponseModel.class);
        if (response == null)
        {
            return;
        }
        // On an error the old list stays on screen and only the message is shown.
        if (response.isError())
        {
            showErrorMsg(response.getMessage());
            return;
        }
        MyApplication.getInstance().setServerDate(response.getServer_date());
        // The list is cleared first so a refresh replaces the rows instead of adding to them; when
        // data is null the list stays empty and the empty view appears.
        liveMatches.clear();
        if (response.getData() != null)
        {
            liveMatches.addAll(response.getData());
        }
        adapter.notifyDataSetChanged();
        updateViewVisibitity(ll_no_item, liveMatches.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
