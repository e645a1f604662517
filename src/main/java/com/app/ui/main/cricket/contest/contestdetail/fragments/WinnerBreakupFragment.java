/*
 * Fetches one contest's winning breakup and writes one row per rank into ll_rows. getRanks and
 * showRanks are public and static, so another screen holding the same response can build the same
 * rows in its own container. Each page selection fetches again, and each response redraws the rows
 * from scratch.
 */
package com.app.ui.main.cricket.contest.contestdetail.fragments;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.ContestWinnerBreakUpModel;
import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.List;

/**
 * "Prize Breakup" page of the contest detail: the prize of each rank (request 11) of contest
 * DATA1.
 */
public class WinnerBreakupFragment extends AppBaseFragment {

    /**
     * Rows are plain TextViews added by showRanks, not a recycler.
     */
    LinearLayout ll_rows;
    TextView tv_no_item;

    @Override
    public int getLayoutResourceId() {
        return R.layout.cricket_fragment_rows;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        ll_rows = getView().findViewById(R.id.ll_rows);
        tv_no_item = getView().findViewById(R.id.tv_no_item);
        // The first fetch, made once the views exist.
        onPageSelected();
    }

    @Override
    public void onPageSelected() {
        // Skips the fetch before the views are set or when there are no arguments.
        if (ll_rows == null || getArguments() == null) {
            return;
        }
        // A missing "DATA1" is sent as -1.
        getWebRequestHelper().getContestWinnerBreakUp(getArguments().getLong("DATA1", -1), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412
                || webRequest.getWebRequestId() != 11 || isFinishing()) {
            return;
        }
        PrivateContestWinningBreakupResponseModel response = webRequest.getResponsePojo(PrivateContestWinningBreakupResponseModel.class);
        if (response == null) {
            return;
        }
        List<ContestWinnerBreakUpModel> ranks = getRanks(response);
        showRanks(getActivity(), ll_rows, ranks, currency_symbol);
        tv_no_item.setText(response.getMessage());
        // The server message shows when there are no ranks, which includes error responses, since
        // getRanks then returns null.
        updateViewVisibitity(tv_no_item, ranks == null || ranks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the pre_rank list of the first breakup only. An error, missing data or an empty
     * breakup list gives null.
     */
    public static List<ContestWinnerBreakUpModel> getRanks(PrivateContestWinningBreakupResponseModel response) {
        if (response.isError() || response.getData() == null || response.getData().getWinning_breakups() == null
                || response.getData().getWinning_breakups().isEmpty()) {
            return null;
        }
        return response.getData().getWinning_breakups().get(0).getPre_rank();
    }

    /** One "Rank 1   ₹2000" row per rank. */
    public static void showRanks(Context context, LinearLayout ll_rows, List<ContestWinnerBreakUpModel> ranks, String currency) {
        // Cleared before the null check, so a null list still removes the old rows.
        ll_rows.removeAllViews();
        if (ranks == null) {
            return;
        }
        for (ContestWinnerBreakUpModel rank : ranks) {
            TextView row = new TextView(context);
            row.setPadding(0, 8, 0, 8);
            // The context must be an AppBaseActivity because the amount is formatted through it.
            // Each row is "Rank ", the rank, four spaces, the currency symbol and the formatted
            // amount.
            row.setText("Rank " + rank.getRank() + "    " + currency + ((AppBaseActivity) context).getValidDecimalFormat(rank.getAmount()));
            ll_rows.addView(row);
        }
    }
}
