/*
 * The prize table loads in one request: onPageSelected asks for the breakup of the contest id in
 * DATA1. The request 11 response fills tv_info with a winners line or the server message, and sets
 * a fresh adapter over the first breakup.
 */
package com.app.ui.main.soccer.contest.contestdetail.fragments;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;
import com.app.ui.main.soccer.contest.makeyourcontest.createcontest.adapter.CreateContestActivityAdapter;
import com.obvavo.retrofitwrapper.WebRequest;

/**
 * The "Prize Breakup" tab of a contest: the prize of each rank of the contest in DATA1, loaded
 * with request 11 when the tab shows.
 */
public class WinnerBreakupFragment extends AppBaseFragment
{
    TextView tv_info;
    RecyclerView recycler_view;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.soccer_fragment_list;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        tv_info = getView().findViewById(R.id.tv_info);
        recycler_view = getView().findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        // Called after both views are bound, since onPageSelected skips the request while tv_info
        // is null.
        onPageSelected();
    }

    @Override
    public void onPageSelected()
    {
        if (tv_info != null && getArguments() != null)
        {
            // getLong without a default returns 0 when DATA1 is absent.
            getWebRequestHelper().getContestWinnerBreakUp(getArguments().getLong("DATA1"), this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // Only request 11 is handled; 401 and 412 end after the base handler.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 11)
        {
            return;
        }
        PrivateContestWinningBreakupResponseModel responseModel = webRequest.getResponsePojo(PrivateContestWinningBreakupResponseModel.class);
        if (responseModel == null || isFinishing())
        {
            return;
        }
        // An error, or missing data or breakups, shows the server message and leaves the list
        // unchanged.
        if (responseModel.isError() || responseModel.getData() == null || responseModel.getData().getWinning_breakups() == null)
        {
            tv_info.setText(responseModel.getMessage());
            return;
        }
        PrivateContestWinningBreakupResponseModel.WinnerBreakUpData breakup = responseModel.getData().getWinning_breakups().get(0);
        // A breakup with 3 winners shows "3 Winners"; 0 shows the no-prizes text.
        tv_info.setText(breakup.getTotal_winners() > 0 ? breakup.getTotal_winners() + " Winners" : "No prizes in this contest");
        // Each response sets a new adapter, replacing any earlier one.
        recycler_view.setAdapter(new CreateContestActivityAdapter(getActivity(), breakup));
    }
}
