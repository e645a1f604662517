/*
 * Shows a contest's prize pool in the title and fetches its rank-wise winnings. These are laid out
 * in ll_rows through the static helpers of WinnerBreakupFragment. The prize pool comes from the
 * DATA1 double argument and the contest id from the DATA long argument. Without arguments, the
 * title is not set and no request is sent. Every click handled here dismisses the dialog.
 */
package com.app.ui.main.cricket.dialogs.winnerbreakupdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;
import com.app.ui.main.cricket.contest.contestdetail.fragments.WinnerBreakupFragment;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;

/**
 * The prize pool (DATA1) of contest DATA and what each rank wins (request 11).
 */
public class WinnerBreakupDialog extends AppBaseDialogFragment {

    TextView tv_title, tv_close;
    LinearLayout ll_rows;

    public static WinnerBreakupDialog getInstance(Bundle bundle) {
        WinnerBreakupDialog dialog = new WinnerBreakupDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.cricket_dialog_rows;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_title = getView().findViewById(R.id.tv_title);
        tv_close = getView().findViewById(R.id.tv_close);
        ll_rows = getView().findViewById(R.id.ll_rows);
        tv_close.setOnClickListener(this);
        if (getArguments() == null) {
            return;
        }
        // getDouble yields 0.0 when DATA1 is missing, so the title then shows the formatted zero.
        tv_title.setText("Prize Pool " + currency_symbol + getBaseActivity().getValidDecimalFormat(getArguments().getDouble("DATA1")));
        // A missing DATA sends -1 as the contest id.
        getWebRequestHelper().getContestWinnerBreakUp(getArguments().getLong("DATA", -1), this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // Only request 11 is handled, and only while the activity is still valid.
        if (webRequest.getWebRequestId() != 11 || !isValidActivity()) {
            return;
        }
        PrivateContestWinningBreakupResponseModel response = webRequest.getResponsePojo(PrivateContestWinningBreakupResponseModel.class);
        if (response != null) {
            // getRanks turns the parsed response into the ranks that showRanks places into
            // ll_rows. A response that does not parse leaves the rows empty.
            WinnerBreakupFragment.showRanks(getActivity(), ll_rows, WinnerBreakupFragment.getRanks(response), currency_symbol);
        }
    }
}
