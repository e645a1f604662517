/*
 * Looks up a private contest by an invite slug and opens its detail screen. On start it shows
 * progress and requests the contest by slug, the selected match id ("0" when none) and team type.
 * A successful reply with at least one category opens the first contest of the first category in
 * ContestDetailActivity and closes this screen. An error or empty reply shows an "Invalid invite
 * code" dialog whose button closes the activity.
 */
package com.app.ui.main.kabaddi.contest.joinprivatecontest;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.ContestCategoryModel;
import com.app.model.ContestModel;
import com.app.model.MatchModel;
import com.app.model.webresponsemodel.JoinPrivateContestResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.ConfirmationDialog;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.kabaddi.contest.contestdetail.ContestDetailActivity;
import com.obvavo.retrofitwrapper.WebRequest;

public class JoinPrivateContestActivity extends AppBaseActivity {
    ToolbarFragment toolbarFragment;

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }
        callGetContestDetail();
    }
    private void callGetContestDetail() {
        MatchModel matchDetail = getMatchModel();
        // "0" is sent when no match is selected app-wide.
        String match_id = "0";
        if (matchDetail != null) {
            match_id = matchDetail.getMatch_id();
        }
        displayProgressBar(false);
        getWebRequestHelper().getMatchPrivateContestDetail(getSlug(), match_id, getTeamType(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // Progress is dismissed before anything else, so it closes for 401 and 412 replies and for
        // every request id.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        int id = webRequest.getWebRequestId();
        switch (id) {
            // Only request id 60, the contest lookup, is handled.
            case 60:
                handlePrivateContestDetail(webRequest);
                break;
        }
    }

    private void handlePrivateContestDetail(WebRequest webRequest) {
        JoinPrivateContestResponseModel responseParser = webRequest.getResponsePojo(JoinPrivateContestResponseModel.class);
        if (responseParser == null) {
            return;
        }
        // Needs a non-error reply with at least one category; anything else, including empty data,
        // shows the invalid code dialog.
        if (!responseParser.isError() && responseParser.getData() != null && !responseParser.getData().isEmpty()) {
            // The reply's match is stored only when none is selected, so an existing selection is
            // kept.
            if (getMatchModel() == null) {
                MyApplication.getInstance().setSelectedMatch(responseParser.getMatch_detail());
            }
            // The first contest of the first category is the one opened.
            ContestModel contestModel = (ContestModel) ((ContestCategoryModel) responseParser.getData().get(0)).getContests().get(0);
            try {
                Bundle bundle = new Bundle();
                // Passes the contest id as DATA1 and this class's simple name as DATA2.
                bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                bundle.putString("DATA2", getClass().getSimpleName());
                goToContestDetailActivity(bundle);
                // Finishing after the start removes this screen from the back stack.
                finish();
            } catch (Exception e) {
            }
        } else {
            if (isFinishing()) {
                return;
            }
            showInvalidContestDialog("Invalid invite code");
        }
    }
    private void goToContestDetailActivity(Bundle data) {
        Intent intent = new Intent(this, ContestDetailActivity.class);
        if (data != null)
            intent.putExtras(data);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void showInvalidContestDialog(String msg) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("message", msg);
            bundle.putString("pos_btn", "OK");
            // The negative button text is empty and the positive one is "OK".
            bundle.putString("neg_btn", "");
            ConfirmationDialog dialog = ConfirmationDialog.getInstance(bundle);
            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int buttonId) {
                    // Either button dismisses the dialog and closes the activity.
                    if (buttonId == DialogInterface.BUTTON_NEGATIVE || buttonId == DialogInterface.BUTTON_POSITIVE) {
                        try {
                            dialog.dismiss();
                            finish();
                        } catch (Exception e) {
                        }
                    }
                }
            });
            dialog.show(getFm(), dialog.getClass().getSimpleName());
        } catch (Exception e) {
            // If the dialog cannot be shown, the activity closes.
            finish();
        }
    }
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_join_private_contest;
    }

    public MatchModel getMatchModel(){
        return MyApplication.getInstance().getSelectedMatch();
    }
    private String getSlug(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // An empty slug is used when the key or the extras are missing.
            String slug = bundle.getString("slug", "");
            return slug;
        }
        return "";
    }
    public String getTeamType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String team_type = bundle.getString("TEAM_TYPE", "TS1");
            return team_type;
        }
        return "TS1";
    }
}
