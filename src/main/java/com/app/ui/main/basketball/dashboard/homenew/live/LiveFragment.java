/*
 * Loads the live basketball match list from the server, keeps it in the application-wide
 * live-match list and shows it in a pull-to-refresh list with an empty-state panel. Loading starts
 * from onPageSelected, which does nothing until initializeComponent has found the swipe layout,
 * and is repeated by each pull-to-refresh. The response comes back through onWebRequestResponse
 * and replaces the shared list in place, then notifies the adapter, which was built over that same
 * list. Tapping a row stores that match as the selected match and opens MyContestActivity with its
 * id.
 */
package com.app.ui.main.basketball.dashboard.homenew.live;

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
import com.app.ui.main.basketball.dashboard.homenew.live.adapters.LiveMatchAdapter;
import com.app.ui.main.basketball.mycontest.MyContestActivity;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.ItemClickSupport;

import java.util.List;

public class LiveFragment extends AppBaseFragment {
    private RecyclerView recycler_view;
    private SwipeRefreshLayout swipe_layout;
    private TextView tv_no_item;
    private ImageView iv_no_item;
    private LinearLayout ll_no_item;
    private LiveMatchAdapter adapter;

    /**
     * Returns the existing view when there is one, so an already built layout is reused instead of
     * inflated again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getView() != null) {
            return getView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fargment_live;
    }

    /**
     * Views are looked up first because onPageSelected at the end needs swipe_layout set,
     * otherwise it skips the first load.
     */
    @Override
    public void initializeComponent() {
        super.initializeComponent();
        recycler_view = (RecyclerView) getView().findViewById(R.id.recycler_view);
        setupSwipeLayout();

        tv_no_item = (TextView) getView().findViewById(R.id.tv_no_item);
        iv_no_item = (ImageView) getView().findViewById(R.id.iv_no_item);
        iv_no_item.setImageResource(R.drawable.img_basketball);
        ll_no_item = (LinearLayout) getView().findViewById(R.id.ll_no_item);
        updateViewVisibitity(ll_no_item, View.GONE);

        initializeRecyclerView();
        onPageSelected();
    }

    private void setupSwipeLayout() {
        swipe_layout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(
                R.color.colorOrange,
                R.color.colorPrimary);

        // Pull-to-refresh runs the same load path as selecting the page.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPageSelected();
            }
        });
    }

    private void initializeRecyclerView() {
        // The adapter is given the application's live-match list, the same list
        // handleUpcomingMatchesResponse clears and refills before calling notifyDataSetChanged.
        adapter = new LiveMatchAdapter(getActivity(), MyApplication.getInstance().getLiveMatches()) {
            @Override
            public int getViewHeight() {
                // Row height is 45% of the list width, e.g. a 1080 px wide list gives
                // Math.round(486.0) = 486 px.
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
                    // The position indexes the same shared list the adapter shows; any exception
                    // thrown here is caught and the click then does nothing.
                    MatchModel matchModel = MyApplication.getInstance().getLiveMatches().get(position);
                    if (matchModel != null) {
                        MyApplication.getInstance().setSelectedMatch(matchModel);
                        Bundle bundle = new Bundle();
                        bundle.putString("DATA", matchModel.getMatch_id());
                        // The second extra carries this fragment's simple class name,
                        // "LiveFragment".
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

    private void goToMyContestActivity(Bundle data) {
        // The finishing check runs both before and after building the intent, and the transition
        // is applied only while an activity is still attached.
        if (isFinishing())
            return;
        Intent intent = new Intent(getActivity(), MyContestActivity.class);
        if (data != null)
            intent.putExtras(data);
        if (isFinishing())
            return;
        startActivity(intent);
        if (getActivity() == null)
            return;
        getActivity().overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    @Override
    public void onPageSelected() {

        // A null swipe_layout means the views are not set up yet, so the call is ignored.
        if (swipe_layout == null)
            return;
        getUpcomingMatches();
    }

    private void getUpcomingMatches() {
        // The spinner is shown and the empty panel hidden before sending; this fragment receives
        // the response.
        swipe_layout.setRefreshing(true);
        updateViewVisibitity(ll_no_item, View.GONE);
        getWebRequestHelper().getUpcomingMatches("L", this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webReq) {
        // The spinner stops for every response, including those that end at the 401/412 return.
        if (swipe_layout != null)
            swipe_layout.setRefreshing(false);

        super.onWebRequestResponse(webReq);

        if (webReq.getResponseCode() == 401 || webReq.getResponseCode() == 412) {
            return;
        }
        // Only request id 8 is handled here; other ids stop after the base handler.
        if (webReq.getWebRequestId() == 8) {
            handleUpcomingMatchesResponse(webReq);
        }

    }

    private void handleUpcomingMatchesResponse(WebRequest webReq) {
        UpcomingMatchesResponseModel responsePojo = webReq.getResponsePojo(UpcomingMatchesResponseModel.class);
        if (responsePojo == null)
            return;

        if (!responsePojo.isError()) {
            MyApplication.getInstance().setServerDate(responsePojo.getServer_date());
            // Clearing and refilling inside the application's lock means other code that takes the
            // same lock never sees the list half replaced.
            synchronized (MyApplication.getInstance().getLock()) {
                List<MatchModel> matches = responsePojo.getData();
                // The list is cleared even when data is null or empty, so updateNoDataView then
                // shows the empty panel.
                MyApplication.getInstance().getLiveMatches().clear();
                if (matches != null && matches.size() > 0)
                    MyApplication.getInstance().getLiveMatches().addAll(matches);

                // Returning here leaves the list already replaced but the adapter not notified and
                // the timer not started.
                if (isFinishing())
                    return;
                adapter.notifyDataSetChanged();
                updateNoDataView();
                MyApplication.getInstance().startTimer();
            }
        } else {
            if (isFinishing())
                return;
            showErrorMsg(responsePojo.getMessage());
        }
    }

    /**
     * The empty panel depends only on the size of the shared live-match list.
     */
    private void updateNoDataView() {
        if (MyApplication.getInstance().getLiveMatches().size() > 0) {
            updateViewVisibitity(ll_no_item, View.GONE);
        } else {
            tv_no_item.setText("No Live match available");
            updateViewVisibitity(ll_no_item, View.VISIBLE);
        }
    }
}
