/*
 * Builds an invite dialog. On open it requests the detail of the contest whose id is the DATA
 * argument string, for the selected match. Once a response with at least one contest arrives, it
 * adds one row and shows the Share button. If the contest has an invite slug, the row and the
 * shared text use it; otherwise they use the prize pool. Tapping Share sends shareText to the
 * system share chooser and closes the dialog; close, or Share before any text exists, only closes
 * it. Without arguments or a selected match, no request is sent and the dialog stays empty.
 */
package com.app.ui.main.cricket.dialogs.shareprivatecontest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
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
 * Shares contest DATA: loads it (request 28) and offers its invite code to the share sheet.
 */
public class SharePrivateContestDialog extends AppBaseDialogFragment {

    TextView tv_title, tv_close, tv_action;
    LinearLayout ll_rows;
    /**
     * Stays null until a usable response arrives. onClick checks it, so an early Share tap only
     * closes the dialog.
     */
    String shareText;

    public static SharePrivateContestDialog getInstance(Bundle bundle) {
        SharePrivateContestDialog dialog = new SharePrivateContestDialog();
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
        tv_action = getView().findViewById(R.id.tv_action);
        ll_rows = getView().findViewById(R.id.ll_rows);
        tv_close.setOnClickListener(this);
        tv_action.setOnClickListener(this);
        tv_action.setText("Share");
        tv_title.setText("Invite your friends");
        MatchModel matchModel = MyApplication.getInstance().getSelectedMatch();
        if (getArguments() == null || matchModel == null) {
            return;
        }
        // DATA holds the id as a string. parseLong turns it into the long the request needs, and
        // "-1" is parsed when the key is absent.
        long contestId = Long.parseLong(getArguments().getString("DATA", "-1"));
        getWebRequestHelper().getMatchContestDetail(contestId, matchModel.getMatch_id(), this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_action && shareText != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(intent, "Share contest"));
        }
        // Dismissal follows both paths, so the dialog also closes after the chooser is launched.
        dismiss();
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // Responses for other request ids are ignored, as are responses that arrive after the
        // activity is gone.
        if (webRequest.getWebRequestId() != 28 || !isValidActivity()) {
            return;
        }
        MatchContestResponseModel response = webRequest.getResponsePojo(MatchContestResponseModel.class);
        // Only the first contest of the first data entry is used. An error response, or an empty
        // list at either level, stops here with nothing shown.
        if (response == null || response.isError() || response.getData() == null || response.getData().isEmpty()
                || response.getData().get(0).getContests().isEmpty()) {
            return;
        }
        ContestModel contestModel = response.getData().get(0).getContests().get(0);
        MatchModel matchModel = MyApplication.getInstance().getSelectedMatch();
        // The match label joins the two short team names, for example "AAA vs BBB".
        String match = matchModel.getTeam1().getSort_name() + " vs " + matchModel.getTeam2().getSort_name();
        TextView row = new TextView(getActivity());
        // A non-empty slug is preferred as the invite code. Without one, the currency symbol and
        // prize pool describe the contest instead.
        if (isValidString(contestModel.getSlug())) {
            row.setText("Invite code: " + contestModel.getSlug());
            shareText = "Join my contest for " + match + " with the invite code " + contestModel.getSlug();
        } else {
            row.setText("Prize pool " + currency_symbol + contestModel.getTotalPriceText());
            shareText = "Join the " + currency_symbol + contestModel.getTotalPriceText() + " contest for " + match;
        }
        ll_rows.addView(row);
        updateViewVisibitity(tv_action, View.VISIBLE);
    }
}
