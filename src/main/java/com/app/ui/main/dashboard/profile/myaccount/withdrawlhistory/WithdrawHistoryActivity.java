/*
 * Reads the boolean DATA extra once and uses it for both the toolbar title and the withdraw
 * history request. It fills the list shared with WithdrawHistoryAdapter from the response with id
 * 46. Each successful response replaces the whole list; an error keeps the old rows and shows the
 * message.
 */
package com.app.ui.main.dashboard.profile.myaccount.withdrawlhistory;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.WithdrawHistoryModel;
import com.app.model.webresponsemodel.WithdrawHistoryResponseModel;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.dashboard.profile.myaccount.withdrawlhistory.adapter.WithdrawHistoryAdapter;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's withdraw requests; boolean "DATA" true lists the affiliate ones.
 */
public class WithdrawHistoryActivity extends AppBaseActivity
{
    ToolbarFragment toolbarFragment;
    RecyclerView recycler_view;
    TextView tv_no_item;
    WithdrawHistoryAdapter adapter;
    List<WithdrawHistoryModel> list = new ArrayList<>();

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_history_list;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        // A missing extra defaults to false, which selects the non-affiliate title and history.
        boolean affiliate = getIntent().getBooleanExtra("DATA", false);
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            // Toolbar setup runs only when the toolbar container holds an AppBaseFragment.
            toolbarFragment.setLeftTitle(affiliate ? "Affiliate Withdraw History" : "Withdraw History");
        }
        recycler_view = findViewById(R.id.recycler_view);
        tv_no_item = findViewById(R.id.tv_no_item);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        adapter = new WithdrawHistoryAdapter(this, list);
        recycler_view.setAdapter(adapter);
        displayProgressBar(false);
        // The same flag decides which history the server is asked for.
        getWebRequestHelper().getWithdrawHistory(affiliate, this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // The progress bar is dismissed for every response, including responses ignored further
        // down.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        // Responses with status 401 or 412 end here, after the base class has seen them.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
        {
            return;
        }
        // Only the withdraw history response, id 46, is handled; any other response is ignored
        // here.
        if (webRequest.getWebRequestId() != 46)
        {
            return;
        }
        WithdrawHistoryResponseModel responseModel = webRequest.getResponsePojo(WithdrawHistoryResponseModel.class);
        if (responseModel == null)
        {
            return;
        }
        // On an error the earlier rows stay as they were and only the message is shown.
        if (responseModel.isError())
        {
            showErrorMsg(responseModel.getMessage());
            return;
        }
        // Clearing before adding makes a repeated response replace the list; null data leaves it
        // empty.
        list.clear();
        if (responseModel.getData() != null)
        {
            list.addAll(responseModel.getData());
        }
        adapter.notifyDataSetChanged();
        // The message is set even when hidden, so the empty view shows the latest server text
        // whenever the list is empty.
        tv_no_item.setText(responseModel.getMessage());
        updateViewVisibitity(tv_no_item, list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
