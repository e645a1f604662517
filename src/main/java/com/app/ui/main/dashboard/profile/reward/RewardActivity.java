/*
 * Shows the user's rewards as a two-column grid of cards, fetched page by page with request 98,
 * and lets the user reveal a card in a scratch dialog and claim it with request 99.
 * initializeComponent wires the toolbar, pull-to-refresh, adapter and scroll listener, then asks
 * for page 1. currentPages, totalPages, loadingNextData and pageFailed are shared by the scroll
 * listener, the refresh listener and the page handler to decide which page to ask for and when.
 * pageRequest marks the latest page request, and pendingClaims counts claim requests not yet
 * answered. All answers arrive in onWebRequestResponse, which clears the loading state first and
 * then hands the body to the list or claim handler, and those update the list and the adapter.
 */
package com.app.ui.main.dashboard.profile.reward;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.RewardModel;
import com.app.model.UserModel;
import com.app.model.webresponsemodel.RewardClaimResponseModel;
import com.app.model.webresponsemodel.RewardListResponseModel;
import com.app.ui.dialogs.ScratchViewDialog;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.dashboard.profile.reward.adapter.RewardAdapter;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RewardActivity extends AppBaseActivity
{
    ToolbarFragment toolbarFragment;
    RecyclerView recycler_view;
    RewardAdapter adapter;
    SwipeRefreshLayout swipe_layout;
    ScratchViewDialog scratchViewDialog;

    TextView tv_no_item;

    /**
     * Seconds, not milliseconds. It starts from the device clock and is replaced by server_date
     * from each successful answer, and the adapter reads it on every bind to test expiry.
     */
    long serverTime=0l;

    List<RewardModel> rewardHistoryModels = new ArrayList<>();

    /**
     * Last page that may be asked for. It stays 1000 until an empty or null page sets it to that
     * page's number, which stops loadMoreData.
     */
    private int totalPages = 1000;
    /**
     * Page number last asked for. 0 means the next load starts over at page 1 and replaces the
     * list. A failed page steps it back by one so the same page is asked for again.
     */
    private int currentPages = 0;
    private boolean loadingNextData = false;
    /**
     * Counts claim requests sent but not yet answered. The card flags are cleared only when it
     * drops back to 0.
     */
    private int pendingClaims = 0;
    /**
     * Set when a page answer fails and cleared by the next getRewardList. It keeps a failed page
     * from being retried by layout passes alone.
     */
    private boolean pageFailed = false;
    /** The page request last sent; an answer to any earlier one is dropped. */
    private WebRequest pageRequest;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_reward_history;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        // Dividing milliseconds by 1000 keeps this in the same unit as server_date until the first
        // answer arrives.
        serverTime= Calendar.getInstance().getTimeInMillis()/1000l;
        Fragment fragment = (Fragment) getFm().findFragmentById(R.id.fragment_toolbar);
        // The toolbar is set up only when the fragment is present and is an AppBaseFragment. It is
        // then cast to ToolbarFragment.
        if (fragment != null && fragment instanceof AppBaseFragment)
        {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }
        tv_no_item = findViewById(R.id.tv_no_item);
        updateViewVisibitity(tv_no_item,View.GONE);
        recycler_view = findViewById(R.id.recycler_view);
        // The swipe layout and adapter must exist before loadMoreData, because setLoadingNextData
        // touches both.
        setupSwipeLayout();
        initializeRecyclerView();
        setupPagination();
        loadMoreData();
    }

    private void setupSwipeLayout()
    {
        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipe_layout.setColorSchemeResources(R.color.colorOrange, R.color.colorPrimary);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Turning the spinner on before loading makes setLoadingNextData drive the spinner
                // instead of inserting a footer row.
                swipe_layout.setRefreshing(true);
                // A next page still loading loses its footer here; its answer is dropped.
                if (loadingNextData)
                {
                    adapter.setLoadMore(false);
                }
                // With 0, loadMoreData resets totalPages and asks for page 1 again, and addData
                // replaces the whole list. The new pageRequest makes any older page answer stale.
                currentPages = 0;
                loadMoreData();
            }
        });
    }

    private void initializeRecyclerView()
    {
        // The scroll listener casts this manager to LinearLayoutManager, so it must be one or a
        // subclass.
        recycler_view.setLayoutManager(getGridLayoutManager(2));
        adapter = new RewardAdapter(this, rewardHistoryModels)
        {
            @Override
            public int getLastItemBottomMargin()
            {
                return DeviceScreenUtil.getInstance().convertDpToPixel(10);
            }

            @Override
            public long getServerTime()
            {
                // This reads the field on every call, so a serverTime updated by an answer applies
                // from the next bind.
                return serverTime;
            }
        };
        recycler_view.setAdapter(adapter);
        // The card holder reports the clicked view, so its id tells the cover from the claim
        // button. A position with no model, such as a footer row at list.size(), throws and is
        // ignored.
        new ItemClickSupport(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener()
        {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view)
            {
                try
                {
                    RewardModel model = rewardHistoryModels.get(position);
                    if (view.getId() == R.id.reward_top_view)
                    {
                        showScratchViewDialog(model);
                    }
                    else if (view.getId() == R.id.tv_claim)
                    {
                        claimReward(model);
                    }
                }
                catch (IndexOutOfBoundsException e)
                {
                }
            }
        });
    }

    private void setupPagination()
    {
        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                if (recycler_view.getLayoutManager() == null)
                {
                    return;
                }
                // This count includes the footer row while it is shown.
                int totalItemCount = recycler_view.getLayoutManager().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) recycler_view.getLayoutManager()).findLastVisibleItemPosition();
                // This stops a second page request while one is in flight. The flag is set in
                // getRewardList and cleared when its page answer arrives. A failed page is asked
                // again only on a real scroll, not on the layout pass after its footer goes.
                if (!loadingNextData && (dy != 0 || !pageFailed))
                {
                    // load the next page once the last visible item is within 3 of the end
                    if (totalItemCount <= (lastVisibleItem + 3))
                    {
                        // Posted: this also runs while the list lays out, when the footer row of
                        // the next page cannot be inserted.
                        recyclerView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // This is checked again because two scroll events can both post
                                // before the first load sets the flag.
                                if (!loadingNextData)
                                {
                                    loadMoreData();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Example: with currentPages 3 and totalPages 1000, page 4 is asked for. After page 5 comes
     * back empty, totalPages is 5 and nothing more is asked for.
     */
    public void loadMoreData()
    {
        if (currentPages == 0)
        {
            currentPages = 1;
            totalPages = 1000;
            getRewardList();
        }
        else if (totalPages > currentPages)
        {
            currentPages = currentPages +1;
            getRewardList();
        }
    }

    /**
     * Loading shows either as the refresh spinner, while a pull-to-refresh is running, or as the
     * adapter's footer row. Once the spinner is off, later pages use the footer.
     */
    private void setLoadingNextData(boolean f)
    {
        loadingNextData = f;
        if (swipe_layout.isRefreshing())
        {
            swipe_layout.setRefreshing(f);
        }
        else
        {
            adapter.setLoadMore(f);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void getRewardList()
    {
        UserModel userModels = getUserModel();
        if (userModels == null)
        {
            return;
        }

        updateViewVisibitity(tv_no_item, View.GONE);
        pageFailed = false;
        setLoadingNextData(true);
        // Stored so that onWebRequestResponse can drop the answer to any earlier page request.
        pageRequest = getWebRequestHelper().getRewardList(currentPages, this);
    }

    private void claimReward(RewardModel model)
    {
        UserModel userModels = getUserModel();
        if (userModels == null)
        {
            return;
        }
        // A card whose claim is in flight ignores further taps or reveals until the claim answers
        // clear its flag.
        if(model.isClaimProcessing())
        {
            return;
        }
        model.setClaimProcessing(true);
        pendingClaims++;
        getWebRequestHelper().claimReward(model.getId(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // This runs before the 401/412 early return, so the spinner or footer is cleared for the
        // answer to the page last asked for. Because the footer is removed here, an appended page
        // is inserted at the true end of the list. Once every pending claim is answered, whatever
        // the answers say, their cards can be claimed again.
        if (webRequest.getWebRequestId() == 98)
        {
            // An answer that is not for the latest page request leaves the loading state and list
            // untouched.
            if (webRequest != pageRequest)
            {
                return;
            }
            setLoadingNextData(false);
        }
        else if (webRequest.getWebRequestId() == 99)
        {
            // The guard keeps the count from going below 0 if more answers arrive than were
            // counted.
            if (pendingClaims > 0)
            {
                pendingClaims--;
            }
            if (pendingClaims == 0)
            {
                // A claim answer is not matched to its card here, so all flags are cleared
                // together once nothing is pending.
                for (RewardModel model : rewardHistoryModels)
                {
                    model.setClaimProcessing(false);
                }
            }
        }
        // The base handler runs for every answer, including those that return early below.
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
        {
            return;
        }

        switch (webRequest.getWebRequestId())
        {
            // reward list request
            case 98:
            {
                handleRewardListResponse(webRequest);
                break;
            }
            // reward claim request
            case 99:
            {
                handleRewardClaimResponse(webRequest);
                break;
            }
        }
    }

    private void handleRewardListResponse(WebRequest webRequest)
    {
        RewardListResponseModel responseModel = webRequest.getResponsePojo(RewardListResponseModel.class);
        // A null body is handled like an error reply. The page is stepped back so it is asked for
        // again, but with no message and no empty-state update.
        if (responseModel == null)
        {
            currentPages = currentPages - 1;
            pageFailed = true;
            return;
        }
        if (!responseModel.isError())
        {
            serverTime= responseModel.getServer_date();
            List<RewardModel> list = responseModel.getData();
            if (list == null || list.isEmpty())
            {
                // An empty page marks the end. For example, an empty page 4 sets totalPages to 4,
                // so page 5 is never asked for.
                totalPages = currentPages;
            }
            // Page 1, from the first load or a refresh, replaces the list. Later pages are
            // appended.
            if (currentPages == 1)
            {
                addData(list);
            }
            else
            {
                updateData(list);
            }
        }
        else
        {
            currentPages = currentPages - 1;
            pageFailed = true;
            // The page is stepped back before the finishing check, so the retry state holds even
            // when no message is shown.
            if (isFinishing())
            {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
        // This also runs after an error reply, so an empty list shows the server's message as its
        // empty text.
        updateNoDataView(responseModel.getMessage());
    }

    private void handleRewardClaimResponse(WebRequest webRequest)
    {
        RewardClaimResponseModel responseModel = webRequest.getResponsePojo(RewardClaimResponseModel.class);
        if (responseModel == null)
        {
            // Nothing changes for a null body, because the card flags were already cleared before
            // this handler ran.
            return;
        }
        if (!responseModel.isError())
        {
            serverTime= responseModel.getServer_date();
            RewardClaimResponseModel.DataBean data = responseModel.getData();
            if(data!=null)
            {
                UserModel userModels = getUserModel();
                if(userModels==null)
                {
                    return;
                }
                // The card is replaced with the server's copy, then the wallet is updated and
                // saved.
                updateRewardInList(data.getReward());
                if (isFinishing())
                {
                    return;
                }
                userModels.setWallet(data.getWallet());
                updateUserInPrefs();
            }
        }
        else
        {
            if (isFinishing())
            {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }

    private void addData(List<RewardModel> list)
    {
        // The list is cleared even when the page is null, so an empty first page empties the grid.
        rewardHistoryModels.clear();
        if (list != null)
        {
            rewardHistoryModels.addAll(list);
        }
        if (!isFinishing() && adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateData(List<RewardModel> list)
    {
        if (list != null)
        {
            int position1 = rewardHistoryModels.size();
            rewardHistoryModels.addAll(list);
            int position2 = rewardHistoryModels.size();
            // The range starts at the old size. This matches the adapter only because the footer
            // row was already removed in onWebRequestResponse. An empty page notifies nothing.
            if (!isFinishing() && adapter != null && position1 < position2)
            {
                adapter.notifyItemRangeInserted(position1, list.size());
            }
        }
    }

    private void updateNoDataView(String msg)
    {
        if (!rewardHistoryModels.isEmpty())
        {
            updateViewVisibitity(tv_no_item, View.GONE);
        }
        else
        {
            // msg is the server's message from the last page answer.
            tv_no_item.setText(msg);
            updateViewVisibitity(tv_no_item,View.VISIBLE);
        }
    }

    private void closeScratchDialog()
    {
        try
        {
            // The dialog is dismissed only while it is showing. Any exception from dismissing is
            // swallowed.
            if (scratchViewDialog != null && scratchViewDialog.getDialog() != null && scratchViewDialog.getDialog().isShowing())
            {
                scratchViewDialog.dismiss();
            }
        }
        catch (Exception e)
        {
        }
    }

    private void showScratchViewDialog(RewardModel model)
    {
        // A new dialog is made for each tap, so scratchViewDialog refers only to the latest one.
        scratchViewDialog = new ScratchViewDialog();
        scratchViewDialog.setRewardModel(model);
        scratchViewDialog.setOnItemUpdateListener(new ScratchViewDialog.OnItemUpdateListener()
        {
            @Override
            public void onRevealed(RewardModel model)
            {
                // Revealing a card claims it at once. The dialog then closes itself after 3000 ms.
                claimReward(model);
                 // The no-argument Handler posts to the looper of the thread that calls
                 // onRevealed.
                 new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeScratchDialog();
                        }
                    },3000);
            }

            @Override
            public void onRevealPercentChangedListener(RewardModel model,float percent)
            {

            }
        });
        scratchViewDialog.show(getFm(), scratchViewDialog.getClass().getSimpleName());
    }
    
    private void updateRewardInList(RewardModel _rewardModel)
    {
        if(_rewardModel==null)
        {
            return;
        }
        if(rewardHistoryModels==null||rewardHistoryModels.isEmpty())
        {
            return;
        }
        // Linear search by id. Only the first match is replaced, and a reward not in the list
        // changes nothing.
        int index=-1;
        for (int i = 0; i < rewardHistoryModels.size(); i++)
        {
            if(rewardHistoryModels.get(i).getId() == _rewardModel.getId())
            {
                index=i;
                break;
            }
        }
        if(index>=0)
        {
            rewardHistoryModels.set(index,_rewardModel);
            if (!isFinishing() && adapter != null)
            {
                adapter.notifyItemChanged(index);
            }
        }
    }
}
