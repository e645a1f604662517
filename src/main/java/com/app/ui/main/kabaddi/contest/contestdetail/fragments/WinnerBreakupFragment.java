/*
 * Fetches a contest's rank-wise winnings when its page is shown and passes the response to
 * WinnerBreakupDialog.showRanks, which fills the rank list. The page reuses that dialog's
 * rendering, with the close and prize-pool views hidden.
 */
package com.app.ui.main.kabaddi.contest.contestdetail.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseFragment;
import com.app.ui.main.kabaddi.dialogs.winnerbreakupdialog.WinnerBreakupDialog;
import com.obvavo.retrofitwrapper.WebRequest;

/**
 * "Prize Breakup" page of a contest's detail (DATA1, the contest id): what each rank wins
 * (request 11).
 */
public class WinnerBreakupFragment extends AppBaseFragment
{
    LinearLayout ll_ranks;
    TextView tv_no_item;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.kabaddi_winner_breakup;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        ll_ranks = getView().findViewById(R.id.ll_ranks);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        updateViewVisibitity(getView().findViewById(R.id.tv_close), View.GONE);
        updateViewVisibitity(getView().findViewById(R.id.tv_prize_pool), View.GONE);
        // The first load happens here, without waiting for a page change.
        onPageSelected();
    }

    @Override
    public void onPageSelected()
    {
        // The rank list is null until views are bound, and without arguments there is no contest
        // id, so either case skips the request.
        if (ll_ranks != null && getArguments() != null)
        {
            getWebRequestHelper().getContestWinnerBreakUp(getArguments().getLong("DATA1"), this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // After the base handling, other request ids and late responses while finishing are
        // ignored.
        if (!isFinishing() && webRequest.getWebRequestId() == 11)
        {
            WinnerBreakupDialog.showRanks(ll_ranks, tv_no_item, webRequest, currency_symbol);
        }
    }
}
