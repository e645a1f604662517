/*
 * Parses the contest id from the arguments, asks the server for its share data with request 61,
 * and shows the code and a message when the data arrives. The share button stays hidden until a
 * successful response has stored shareText, which onClick then sends.
 */
package com.app.ui.main.kabaddi.dialogs.shareprivatecontest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.webresponsemodel.ShareContestResponseModel;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;

/**
 * The invite code of a private contest (DATA, the contest id as text), loaded with request 61,
 * and a button that shares it through the system's share sheet.
 */
public class SharePrivateContestDialog extends AppBaseDialogFragment
{
    TextView tv_invite_code, tv_message, tv_share;
    /**
     * Stays empty until a successful response; only the share button reads it, and that button is
     * hidden until then.
     */
    String shareText = "";

    public static SharePrivateContestDialog getInstance(Bundle bundle)
    {
        SharePrivateContestDialog dialog = new SharePrivateContestDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.kabaddi_dialog_share_contest;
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
        tv_invite_code = getView().findViewById(R.id.tv_invite_code);
        tv_message = getView().findViewById(R.id.tv_message);
        tv_share = getView().findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        getView().findViewById(R.id.tv_close).setOnClickListener(this);
        // Hidden so nothing can be shared before the code has loaded.
        updateViewVisibitity(tv_share, View.GONE);
        String contestId = getArguments() == null ? "" : getArguments().getString("DATA", "");
        // An empty or non-numeric id leaves this at 0, which is still sent.
        long matchContestId = 0;
        try
        {
            matchContestId = Long.parseLong(contestId.trim());
        }
        catch (NumberFormatException ignored)
        {
        }
        getWebRequestHelper().shareContest(matchContestId, this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        super.onWebRequestResponse(webRequest);
        // Responses to other requests, and responses that arrive after the activity is no longer
        // valid, are ignored.
        if (!isValidActivity() || webRequest.getWebRequestId() != 61)
        {
            return;
        }
        ShareContestResponseModel responseModel = webRequest.getResponsePojo(ShareContestResponseModel.class);
        if (responseModel == null)
        {
            return;
        }
        // On an error or missing data the server's message is shown and sharing stays hidden.
        if (responseModel.isError() || responseModel.getData() == null)
        {
            tv_message.setText(responseModel.getMessage());
            return;
        }
        tv_invite_code.setText(responseModel.getData().getSlug());
        shareText = responseModel.getData().getShare_text();
        tv_message.setText("Share this code with your friends so they can join your contest.");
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
            // The chooser lets the user pick an app, and the text sent is the server's share_text,
            // not one built here.
            startActivity(Intent.createChooser(intent, "Share contest"));
        }
        // Both share and close end by dismissing the dialog; for share, the share sheet is started
        // first.
        dismiss();
    }
}
