/*
 * Fetches the contest named by argument DATA for the app-wide selected match, then fills the
 * invite code field and builds the share text from the reply. The share button does nothing until
 * that reply has set shareText. After that, a tap opens the system chooser with plain text and
 * closes the dialog.
 */
package com.app.ui.main.basketball.dialogs.shareprivatecontest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.ContestModel;
import com.app.model.MatchModel;
import com.app.model.webresponsemodel.MatchContestResponseModel;
import com.app.ui.MyApplication;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;

/**
 * Invites friends to the contest of argument "DATA" (its id as text): loads the contest and shares
 * its invite code, or for a public contest its prize pool and fee.
 */
public class SharePrivateContestDialog extends AppBaseDialogFragment {
    TextView tv_invite_code, tv_share;
    /**
     * Null until a successful reply, which keeps the share tap inert.
     */
    String shareText;

    public static SharePrivateContestDialog getInstance(Bundle bundle) {
        SharePrivateContestDialog dialog = new SharePrivateContestDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.basketball_dialog_share_private_contest;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_invite_code = getView().findViewById(R.id.tv_invite_code);
        tv_share = getView().findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        String contestId = getArguments() == null ? null : getArguments().getString("DATA");
        // The request needs both the selected match and a contest id. Without either, the dialog
        // closes before any call is made.
        if (getMatchModel() == null || !isValidString(contestId)) {
            dismiss();
            return;
        }
        // The id arrives as text and is trimmed before it is parsed to a long.
        getWebRequestHelper().getMatchContestDetail(Long.parseLong(contestId.trim()), getMatchModel().getMatch_id(), this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_share && isValidString(shareText)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(intent, "Invite friends"));
            dismiss();
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // Only request id 28 is handled here. Codes 401 and 412 stop after the base class has seen
        // them.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 28) {
            return;
        }
        MatchContestResponseModel responseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (responseModel == null || !isValidActivity()) {
            return;
        }
        // An error, empty data or a first entry with no contests shows the server message and
        // closes the dialog.
        if (responseModel.isError() || responseModel.getData() == null || responseModel.getData().isEmpty()
                || responseModel.getData().get(0).getContests().isEmpty()) {
            displayErrorDialog(responseModel.getMessage());
            dismiss();
            return;
        }
        // Only the first contest of the first data entry is used.
        ContestModel contestModel = responseModel.getData().get(0).getContests().get(0);
        // Built from the two teams' short names, giving text such as "A vs B".
        String match = getMatchModel().getTeam1().getSort_name() + " vs " + getMatchModel().getTeam2().getSort_name();
        // A contest with a slug shares that code. Any other contest shares its prize pool and fee
        // instead, each prefixed with currency_symbol.
        if (isValidString(contestModel.getSlug())) {
            tv_invite_code.setText(contestModel.getSlug());
            shareText = "Join my contest for " + match + " with the invite code " + contestModel.getSlug();
        } else {
            tv_invite_code.setText(currency_symbol + contestModel.getTotalPriceText());
            shareText = "Join the " + currency_symbol + contestModel.getTotalPriceText() + " contest for " + match
                    + ", entry " + currency_symbol + contestModel.getEntryFeesText();
        }
    }
}
