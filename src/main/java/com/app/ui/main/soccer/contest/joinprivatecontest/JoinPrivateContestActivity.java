/*
 * Resolves a private-contest invite. On start it sends the slug from the intent, the selected
 * match id (or "0") and the team type to the server, then handles the reply routed under request
 * id 60. A successful, non-empty reply stores the returned match when none is selected, opens
 * ContestDetailActivity for the first contest of the first category, and closes this screen. An
 * error or an empty reply shows an "Invalid invite code" dialog whose button also closes the
 * screen.
 */
package com.app.ui.main.soccer.contest.joinprivatecontest;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.ContestCategoryModel;
import com.app.model.ContestModel;
import com.app.model.MatchModel;
import com.app.model.webresponsemodel.JoinPrivateContestResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.ConfirmationDialog;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.soccer.contest.contestdetail.ContestDetailActivity;
import com.obvavo.retrofitwrapper.WebRequest;

public class JoinPrivateContestActivity extends AppBaseActivity
{
    ToolbarFragment toolbarFragment;

    @Override
    public int getLayoutResourceId()
    {
        return com.R.layout.activity_join_private_contest;
    }

    public MatchModel getMatchModel()
    {
        MatchModel selectedMatch = MyApplication.getInstance().getSelectedMatch();
        return selectedMatch;
    }

    private String getSlug()
    {
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle != null)
        {
            // Defaults to an empty slug, which is still sent to the server.
            return dataBundle.getString("slug", "");
        }
        return "";
    }

    public String getTeamType()
    {
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle != null)
        {
            return dataBundle.getString("TEAM_TYPE", "TS1");
        }
        return "TS1";
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        Fragment fragment = getFm().findFragmentById(com.R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }
        callGetContestDetail();
    }

    private void callGetContestDetail()
    {
        MatchModel matchModel = getMatchModel();
        // When no match is selected, "0" is sent, and the handler takes the match from the reply's
        // match_detail instead.
        String matchId = matchModel != null ? matchModel.getMatch_id() : "0";

        // The progress bar shown here is dismissed as the first step of onWebRequestResponse,
        // whatever the outcome.
        displayProgressBar(false);
        getWebRequestHelper().getMatchPrivateContestDetail(getSlug(), matchId, getTeamType(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webReq)
    {
        // Dismisses before the 401 and 412 early returns, so the progress bar never outlives the
        // request.
        dismissProgressBar();
        super.onWebRequestResponse(webReq);
        if (webReq.getResponseCode() == 401)
        {
            return;
        }
        if (webReq.getResponseCode() == 412)
        {
            return;
        }
        int i = webReq.getWebRequestId();
        if (i == 60)
        {
            handlePrivateContestDetail(webReq);
        }

    }

    private void handlePrivateContestDetail(WebRequest webRequest)
    {
        JoinPrivateContestResponseModel responseModel = webRequest.getResponsePojo(JoinPrivateContestResponseModel.class);
        if (responseModel == null)
        {
            return;
        }
        // All three conditions must hold; a reply with no error but a null or empty data list
        // still counts as an invalid invite.
        if (responseModel.isError() == false && responseModel.getData() != null && responseModel.getData().isEmpty() == false)
        {
            // An existing selection is kept, and the returned match is stored only when nothing is
            // selected.
            if (getMatchModel() == null)
            {
                MatchModel model = responseModel.getMatch_detail();
                MyApplication.getInstance().setSelectedMatch(model);
            }
            ContestCategoryModel categoryModel = responseModel.getData().get(0);
            ContestModel contestModel = categoryModel.getContests().get(0);
            try
            {
                Bundle bundle = new Bundle();
                // DATA1 carries the contest id and DATA2 the simple name of this class.
                bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                bundle.putString("DATA2", getClass().getSimpleName());
                goToContestDetailActivity(bundle);
                // Finishing here means that pressing back on the detail screen does not return to
                // this screen.
                finish();
            }
            catch (Exception exp)
            {

            }
        }
        else
        {
            if (isFinishing())
            {
                return;
            }
            showInvalidContestDialog("Invalid invite code");
        }
    }

    private void goToContestDetailActivity(Bundle bundle)
    {
        Intent intent = new Intent(this, ContestDetailActivity.class);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(com.R.anim.enter_alpha, com.R.anim.exit_alpha);
    }

    private void showInvalidContestDialog(String msg)
    {
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("message", msg);
            bundle.putString("pos_btn", "OK");
            // The negative label is empty, but the listener below treats both buttons the same
            // way.
            bundle.putString("neg_btn", "");
            ConfirmationDialog fragment = ConfirmationDialog.getInstance(bundle);
            fragment.setOnClickListener(new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Either button dismisses the dialog and closes the activity, so the user
                    // never stays on an unresolved invite.
                    if (which == DialogInterface.BUTTON_NEGATIVE || which == DialogInterface.BUTTON_POSITIVE)
                    {
                        try
                        {
                            dialog.dismiss();
                            finish();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            });
            fragment.show(getFm(), fragment.getClass().getSimpleName());
        }
        catch (Exception exp)
        {
            // If the dialog cannot be shown, the activity closes at once instead.
            finish();
        }
    }

}
