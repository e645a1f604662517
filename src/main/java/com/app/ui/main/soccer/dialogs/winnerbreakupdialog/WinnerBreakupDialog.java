/*
 * Shows a contest's prize breakup. The prize pool passed in as argument DATA1 is shown at once,
 * while the breakup for the contest id in DATA is fetched. When the reply arrives, the breakup is
 * handed to CreateContestActivityAdapter. It reuses the shared list layout, hides its share button
 * and dismisses on close.
 */
package com.app.ui.main.soccer.dialogs.winnerbreakupdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;
import com.app.ui.main.soccer.contest.makeyourcontest.createcontest.adapter.CreateContestActivityAdapter;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;

/**
 * The prize breakup of the contest in DATA (its prize pool in DATA1), loaded with request 11.
 */
public class WinnerBreakupDialog extends AppBaseDialogFragment
{
    TextView tv_title, tv_info, tv_share, tv_close;
    RecyclerView recycler_view;

    public static WinnerBreakupDialog getInstance(Bundle bundle)
    {
        WinnerBreakupDialog dialog = new WinnerBreakupDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.soccer_dialog_list;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment)
    {
        return 0;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        tv_title = getView().findViewById(R.id.tv_title);
        tv_info = getView().findViewById(R.id.tv_info);
        tv_share = getView().findViewById(R.id.tv_share);
        tv_close = getView().findViewById(R.id.tv_close);
        recycler_view = getView().findViewById(R.id.recycler_view);
        // A one-column grid, so each breakup row takes the full width.
        recycler_view.setLayoutManager(getGridLayoutManager(1));
        updateViewVisibitity(tv_share, View.GONE);
        tv_close.setOnClickListener(this);
        tv_title.setText("Winnings");
        // The double is concatenated as it is, so a pool of 500 shows as "Prize pool " + symbol +
        // "500.0". A missing DATA1 reads as 0.0.
        tv_info.setText("Prize pool " + currency_symbol + getArguments().getDouble("DATA1"));
        getWebRequestHelper().getContestWinnerBreakUp(getArguments().getLong("DATA"), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // Only request 11 is handled. Codes 401 and 412 stop here after the base class has seen
        // them.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 11)
        {
            return;
        }
        PrivateContestWinningBreakupResponseModel responseModel = webRequest.getResponsePojo(PrivateContestWinningBreakupResponseModel.class);
        if (responseModel == null || !isValidActivity())
        {
            return;
        }
        // An error or a missing breakup list shows the server message in an error dialog and
        // leaves the list empty.
        if (responseModel.isError() || responseModel.getData() == null || responseModel.getData().getWinning_breakups() == null)
        {
            displayErrorDialog(responseModel.getMessage());
            return;
        }
        // Only the first breakup in the returned list is displayed.
        recycler_view.setAdapter(new CreateContestActivityAdapter(getActivity(), responseModel.getData().getWinning_breakups().get(0)));
    }

    @Override
    public void onClick(View v)
    {
        // Only the close button has this listener, so any click here closes the dialog.
        dismiss();
    }
}
