/*
 * Shows a contest's prize pool straight away from the arguments. It then fetches the contest for
 * the app-wide selected match and lists its winner breakup with the create-contest adapter. The
 * reply is matched to the request by request id 28.
 */
package com.app.ui.main.basketball.dialogs.winnerbreakupdialog;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.MatchModel;
import com.app.model.webresponsemodel.MatchContestResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.basketball.contest.makeyourcontest.createcontest.adapter.CreateContestActivityAdapter;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;

/**
 * The prize breakup of the contest of argument "DATA" (its id); "DATA1" is its prize pool.
 */
public class WinnerBreakupDialog extends AppBaseDialogFragment {
    TextView tv_total_price;
    RecyclerView recycler_view;

    public static WinnerBreakupDialog getInstance(Bundle bundle) {
        WinnerBreakupDialog dialog = new WinnerBreakupDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.basketball_dialog_winner_breakup;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_total_price = getView().findViewById(R.id.tv_total_price);
        recycler_view = getView().findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(getBaseActivity().getVerticalLinearLayoutManager());
        // Both the arguments and a selected match are required. Otherwise the dialog closes
        // without making a request.
        if (getArguments() == null || getMatchModel() == null) {
            dismiss();
            return;
        }
        tv_total_price.setText("Prize Pool " + currency_symbol
                + getBaseActivity().getValidDecimalFormat(getArguments().getDouble("DATA1")).replaceAll("\\.00", ""));
        // DATA must be stored as a long, and Bundle.getLong returns 0 for a missing key.
        getWebRequestHelper().getMatchContestDetail(getArguments().getLong("DATA"), getMatchModel().getMatch_id(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // Codes 401 and 412 are left to the base class, and replies to other requests are ignored.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 28) {
            return;
        }
        MatchContestResponseModel responseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (responseModel == null || !isValidActivity()) {
            return;
        }
        // An error, empty data or no contests in the first entry shows the message and closes the
        // dialog.
        if (responseModel.isError() || responseModel.getData() == null || responseModel.getData().isEmpty()
                || responseModel.getData().get(0).getContests().isEmpty()) {
            displayErrorDialog(responseModel.getMessage());
            dismiss();
            return;
        }
        // A new adapter is built from the first contest's breakup on each reply, so each reply
        // replaces the list shown.
        recycler_view.setAdapter(new CreateContestActivityAdapter(getActivity(),
                responseModel.getData().get(0).getContests().get(0).getWinner_breakup()));
    }
}
