/*
 * Shows an invite dialog for one contest of the selected match. initializeComponent reads a
 * contest id from the DATA argument and requests that contest's details. onWebRequestResponse then
 * fills the info text and builds the share text from the first contest returned. The share button
 * stays hidden until that response succeeds, so shareText is set before it can be tapped. A tap on
 * share sends the text through the system chooser, and share and close both dismiss the dialog.
 */
package com.app.ui.main.soccer.dialogs.shareprivatecontest;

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
 * Invites friends to the contest whose id is in DATA: loads the contest (request 28) and shares
 * its invite code, or for a public contest its prize pool and fee, as text.
 */
public class SharePrivateContestDialog extends AppBaseDialogFragment
{
    TextView tv_title, tv_info, tv_share, tv_close;
    /**
     * Built in onWebRequestResponse and null until a successful response. Only onClick reads it.
     */
    String shareText;

    public static SharePrivateContestDialog getInstance(Bundle bundle)
    {
        SharePrivateContestDialog dialog = new SharePrivateContestDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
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
        tv_title.setText("Invite friends");
        tv_share.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        // Hidden until the contest has loaded, so the share action never runs without text.
        updateViewVisibitity(tv_share, View.GONE);
        // A missing bundle or key gives an empty id. That skips the request and leaves the info
        // text unset.
        String contestId = getArguments() != null ? getArguments().getString("DATA", "") : "";
        if (getMatchModel() != null && isValidString(contestId))
        {
            getWebRequestHelper().getMatchContestDetail(Long.parseLong(contestId), getMatchModel().getMatch_id(), this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // Codes 401 and 412 end here after the base class has handled them, as do replies to any
        // request other than 28.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 28)
        {
            return;
        }
        MatchContestResponseModel responseModel = webRequest.getResponsePojo(MatchContestResponseModel.class);
        if (responseModel == null || !isValidActivity())
        {
            return;
        }
        // An error, no data, or no contests in the first category all show the server's message in
        // place of contest details.
        if (responseModel.isError() || responseModel.getData() == null || responseModel.getData().isEmpty()
                || responseModel.getData().get(0).getContests().isEmpty())
        {
            tv_info.setText(responseModel.getMessage());
            return;
        }
        ContestModel contestModel = responseModel.getData().get(0).getContests().get(0);
        MatchModel matchModel = getMatchModel();
        String match = matchModel.getTeam1().getSort_name() + " vs " + matchModel.getTeam2().getSort_name();
        // A contest with a slug is shared by its invite code. Without one, the text carries the
        // prize pool and entry fee, and the share text reuses that info text.
        if (isValidString(contestModel.getSlug()))
        {
            tv_info.setText("Invite code: " + contestModel.getSlug());
            shareText = "Join my contest for " + match + " with invite code " + contestModel.getSlug();
        }
        else
        {
            tv_info.setText(match + ": prize pool " + currency_symbol + contestModel.getTotalPriceText()
                    + ", entry " + currency_symbol + contestModel.getEntryFeesText());
            shareText = "Join me in the " + responseModel.getData().get(0).getName() + " for " + match + ": " + tv_info.getText();
        }
        updateViewVisibitity(tv_share, View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_share)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(intent, "Invite friends"));
        }
        // Runs for every click, so close and share both end the dialog, share after it has started
        // the chooser.
        dismiss();
    }
}
