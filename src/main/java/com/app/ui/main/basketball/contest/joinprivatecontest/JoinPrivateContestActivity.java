/*
 * Resolves a private contest invite code, read from the "slug" extra, into its contest detail
 * screen. On start it requests the contest for the slug, the selected match id ("0" if none is
 * selected) and the team type, with a progress bar shown. A reply with no error and at least one
 * category opens ContestDetailActivity for the first contest of the first category, then closes
 * this screen. Any other reply shows an "Invalid invite code" dialog whose button closes this
 * screen. When no match was selected, the match detail from the reply becomes the app's selected
 * match.
 */
package com.app.ui.main.basketball.contest.joinprivatecontest;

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
import com.app.ui.main.basketball.contest.contestdetail.ContestDetailActivity;
import com.obvavo.retrofitwrapper.WebRequest;

public class JoinPrivateContestActivity extends AppBaseActivity {
    ToolbarFragment toolbarFragment;
    public MatchModel getMatchModel()
    {
        MatchModel matchModel= MyApplication.getInstance().getSelectedMatch();
        return matchModel;
    }
    /**
     * Returns an empty slug when the extra is absent or the intent has no extras.
     */
    private String getSlug() {
        String slug = "";
        try {
            slug = getIntent().getExtras().getString("slug", "");
        } catch (Exception e) {
        }
        return slug;
    }
    public String getTeamType()
    {
        String team_type="TS1";
        try {
            team_type = getIntent().getExtras().getString("TEAM_TYPE","TS1");
        }catch (Exception e){ }
        return team_type;
    }
    @Override
    public void initializeComponent() {
        super.initializeComponent();
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if(fragment instanceof AppBaseFragment) {
            toolbarFragment=(ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }

        callGetContestDetail();
    }
    private void callGetContestDetail() {
        MatchModel matchModel= getMatchModel();
        // "0" is sent as the match id when no match is selected, and the server's match detail
        // then fills the selection.
        String match_id="0";
        if(matchModel!=null)
        {
            match_id=matchModel.getMatch_id();
        }
        displayProgressBar(false);
        getWebRequestHelper().getMatchPrivateContestDetail(getSlug(),match_id,getTeamType(), this);
    }
    public void onWebRequestResponse(WebRequest webRequest) {
        // Dismissed before any early return, so the progress bar is hidden even on 401/412
        // replies.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);

        if (webRequest.getResponseCode() == 401
                || webRequest.getResponseCode() == 412) {
            return;
        }
        int webRequestType = webRequest.getWebRequestId();
        switch (webRequestType) {
            // Only request id 60, the contest detail request sent on start, is handled.
            case 60:
                handlePrivateContestDetail(webRequest);
                break;
        }
    }
    private void handlePrivateContestDetail(WebRequest webRequest) {
        JoinPrivateContestResponseModel responsePojo = webRequest.getResponsePojo(JoinPrivateContestResponseModel.class);
        if (responsePojo == null) {
            return;
        }
        // An error flag, null data and an empty category list are all treated the same, as an
        // invalid code.
        if (responsePojo.isError() || responsePojo.getData()==null || responsePojo.getData().isEmpty()) {
            if (isFinishing()) {
                return;
            }
            showInvalidContestDialog("Invalid invite code");
        } else {
            // An existing selected match is kept; only a missing one is replaced by the reply's
            // match detail.
            if(getMatchModel()==null)
            {
                MyApplication.getInstance().setSelectedMatch(responsePojo.getMatch_detail());
            }
            // Only the first contest of the first category is used.
            ContestCategoryModel contestCategoryModel=responsePojo.getData().get(0);
            ContestModel contestModel=contestCategoryModel.getContests().get(0);
            try {
                Bundle bundle = new Bundle();
                // DATA1 carries the contest id and DATA2 this class's simple name.
                bundle.putLong("DATA1", contestModel.getMatch_contest_id());
                bundle.putString("DATA2", JoinPrivateContestActivity.this.getClass().getSimpleName());
                goToContestDetailActivity(bundle);
                // Finishing after starting the detail screen means going back skips this screen.
                finish();
            }catch (Exception e){}
        }
    }

    private void goToContestDetailActivity(Bundle data) {
        Intent nextScreen = new Intent(this, ContestDetailActivity.class);
        if (data != null) {
            nextScreen.putExtras(data);
        }
        startActivity(nextScreen);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void showInvalidContestDialog(String msg){
        try {
            Bundle bundle = new Bundle();
            bundle.putString("message", msg);
            bundle.putString("pos_btn", "OK");
            // The negative label is empty, and the listener treats both buttons the same: dismiss,
            // then finish.
            bundle.putString("neg_btn", "");
           ConfirmationDialog invalidContestDialog = ConfirmationDialog.getInstance(bundle);
            invalidContestDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                        case DialogInterface.BUTTON_POSITIVE:
                            try {
                                dialog.dismiss();
                                JoinPrivateContestActivity.this.finish();
                            } catch (Exception e) {}
                            break;

                    }

                }
            });
            invalidContestDialog.show(getFm(), invalidContestDialog.getClass().getSimpleName());
        }catch (Exception e){
            finish();
        }
    }
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_join_private_contest;
    }
}
