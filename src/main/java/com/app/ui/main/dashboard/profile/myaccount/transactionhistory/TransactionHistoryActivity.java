/*
 * Fetches the wallet history once at start-up. When the response with id 30 arrives, it replaces
 * the whole list shared with TransactionHistoryAdapter and shows the server message if nothing is
 * listed. There is no paging: each successful response refills the list from scratch.
 */
package com.app.ui.main.dashboard.profile.myaccount.transactionhistory;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.WalletHistoryModel;
import com.app.model.webresponsemodel.WalletHistoryResponseModel;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.dashboard.profile.myaccount.transactionhistory.adapter.TransactionHistoryAdapter;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet's transactions: deposits, joins, rewards and withdraws, newest first.
 */
public class TransactionHistoryActivity extends AppBaseActivity
{
    ToolbarFragment toolbarFragment;
    RecyclerView recycler_view;
    TextView tv_no_item;
    TransactionHistoryAdapter adapter;
    List<WalletHistoryModel> list = new ArrayList<>();

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_history_list;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Transactions");
        }
        recycler_view = findViewById(R.id.recycler_view);
        tv_no_item = findViewById(R.id.tv_no_item);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        adapter = new TransactionHistoryAdapter(this, list);
        recycler_view.setAdapter(adapter);
        displayProgressBar(false);
        // This is the screen's only request; its response id, 30, is the only one handled below.
        getWebRequestHelper().getWalletHistory(this);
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
        if (webRequest.getWebRequestId() != 30)
        {
            return;
        }
        WalletHistoryResponseModel responseModel = webRequest.getResponsePojo(WalletHistoryResponseModel.class);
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
        // Clearing before adding makes a repeated response replace the list rather than append to
        // it; null data leaves the list empty.
        list.clear();
        if (responseModel.getData() != null)
        {
            list.addAll(responseModel.getData());
        }
        adapter.notifyDataSetChanged();
        // The message is set even when the view is hidden, so tv_no_item holds the latest message
        // whenever it becomes visible.
        tv_no_item.setText(responseModel.getMessage());
        updateViewVisibitity(tv_no_item, list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
