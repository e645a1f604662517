/*
 * Shows a contest's prize breakup in a dialog. initializeComponent writes the prize pool from the
 * arguments into the header and asks for the breakup of the given contest id. onWebRequestResponse
 * hands that answer to showRanks, which fills ll_ranks. showRanks is static and takes its views
 * and currency symbol as parameters, so it reads no state of the dialog. A tap on tv_close
 * dismisses it.
 */
package com.app.ui.main.kabaddi.dialogs.winnerbreakupdialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.ContestWinnerBreakUpModel;
import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.List;

/**
 * The prize breakup of a contest (DATA, its id; DATA1, its prize pool), loaded with request 11.
 */
public class WinnerBreakupDialog extends AppBaseDialogFragment
{
    TextView tv_prize_pool, tv_no_item;
    LinearLayout ll_ranks;

    public static WinnerBreakupDialog getInstance(Bundle bundle)
    {
        WinnerBreakupDialog dialog = new WinnerBreakupDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.kabaddi_winner_breakup;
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
        tv_prize_pool = getView().findViewById(R.id.tv_prize_pool);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        ll_ranks = getView().findViewById(R.id.ll_ranks);
        getView().findViewById(R.id.tv_close).setOnClickListener(this);
        // Falls back to an empty Bundle, so a dialog created without arguments reads 0 for both
        // the contest id and the prize pool instead of failing.
        Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        // Every ".00" in the formatted amount is removed, so a formatted "500.00" shows as 500
        // while "500.50" keeps its decimals.
        tv_prize_pool.setText("Prize Pool " + currency_symbol
                + new ContestWinnerBreakUpModel().getValidDecimalFormat(bundle.getDouble("DATA1", 0)).replaceAll("\\.00", ""));
        // The answer arrives later in onWebRequestResponse, so the three views must be bound above
        // before this request is sent.
        getWebRequestHelper().getContestWinnerBreakUp(bundle.getLong("DATA", 0), this);
    }

    /**
     * One row per rank: "Rank 1" and what it wins, or the answer's message when there are none.
     */
    public static void showRanks(LinearLayout ll_ranks, TextView tv_no_item, WebRequest webRequest, String currencySymbol)
    {
        PrivateContestWinningBreakupResponseModel responseModel = webRequest.getResponsePojo(PrivateContestWinningBreakupResponseModel.class);
        // An answer that cannot be parsed leaves the rows and the empty message as they were.
        if (responseModel == null)
        {
            return;
        }
        // Old rows are cleared first, so a repeated answer does not add a second copy, and the
        // error path also ends with an empty list.
        ll_ranks.removeAllViews();
        // Only the first winning breakup's pre_rank list is used. Missing data, a null breakup
        // list or an empty one all give null here.
        List<ContestWinnerBreakUpModel> ranks = responseModel.getData() == null || responseModel.getData().getWinning_breakups() == null
                || responseModel.getData().getWinning_breakups().isEmpty() ? null : responseModel.getData().getWinning_breakups().get(0).getPre_rank();
        if (responseModel.isError() || ranks == null || ranks.isEmpty())
        {
            tv_no_item.setText(responseModel.getMessage());
            tv_no_item.setVisibility(View.VISIBLE);
            return;
        }
        tv_no_item.setVisibility(View.GONE);
        for (ContestWinnerBreakUpModel rank : ranks)
        {
            // Inflated with attachToRoot false, so the row gets its layout params from ll_ranks,
            // and it is then added explicitly below.
            View row = LayoutInflater.from(ll_ranks.getContext()).inflate(R.layout.kabaddi_item_winner_rank, ll_ranks, false);
            ((TextView) row.findViewById(R.id.tv_rank)).setText("Rank " + rank.getRank());
            ((TextView) row.findViewById(R.id.tv_amount)).setText(currencySymbol + rank.getAmountText());
            ll_ranks.addView(row);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // isValidActivity drops answers that arrive after the host is gone, and answers to other
        // request ids are left to the base class.
        if (isValidActivity() && webRequest.getWebRequestId() == 11)
        {
            showRanks(ll_ranks, tv_no_item, webRequest, currency_symbol);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every click ends the dialog, and tv_close is the only view given this listener here.
        dismiss();
    }
}
