/*
 * Shows another customer's profile, whose id arrives in the "DATA" intent extra.
 * initializeComponent binds the toolbar and views, hides the phone and state rows, then sends one
 * profile request. The response goes through onWebRequestResponse to
 * handleCustomerProfileResponse. That handler stores the model in profileModel and fills the
 * header fields and the four playing-history counters.
 */
package com.app.ui.main.dashboard.profile.followers.followingcustomer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.PlayingHistoryModel;
import com.app.model.webrequestmodel.FollowingCustomerRequestModel;
import com.app.model.webresponsemodel.CustomerProfileModel;
import com.app.model.webresponsemodel.CustomerProfileResponseModel;
import com.app.ui.main.ToolbarFragment;
import com.obvavo.retrofitwrapper.WebRequest;

public class FollowingCustomerActivity extends AppBaseActivity {

    ToolbarFragment toolbarFragment;
    private ImageView iv_user_image;
    private TextView tv_full_name;
    private TextView tv_user_name;
    private LinearLayout ll_phone;
    private TextView tv_phone;
    private LinearLayout ll_state;
    private TextView tv_state_name;
    private TextView tv_playing_contest;
    private TextView tv_playing_matches;
    private TextView tv_playing_series;
    private TextView tv_playing_wins;

    CustomerProfileModel profileModel;

    /**
     * Returns the "DATA" extra, or an empty string when the intent has no extras at all.
     * Bundle.getString gives null when extras exist but lack that key, and either value is sent
     * unchanged as customer_id.
     */
    private String getProfileUserId() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            return data.getString("DATA");
        }
        return "";
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_following_user;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        // The toolbar fragment is looked up and set up here, before the request is sent, because
        // updateDeatel later writes the customer's name into it through setLeftTitle.
        Fragment _fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (_fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) _fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }


        iv_user_image = findViewById(R.id.iv_user_image);
        tv_full_name = findViewById(R.id.tv_full_name);
        tv_user_name = findViewById(R.id.tv_user_name);
        ll_phone = findViewById(R.id.ll_phone);
        tv_phone = findViewById(R.id.tv_phone);
        ll_state = findViewById(R.id.ll_state);
        tv_state_name = findViewById(R.id.tv_state_name);

        tv_playing_contest = findViewById(R.id.tv_playing_contest);
        tv_playing_matches = findViewById(R.id.tv_playing_matches);
        tv_playing_series = findViewById(R.id.tv_playing_series);
        tv_playing_wins = findViewById(R.id.tv_playing_wins);
        // Both optional rows start hidden so no empty row shows while loading; updateDeatel makes
        // each visible again only when the response holds a value for it.
        updateViewVisibitity(ll_phone, View.GONE);
        updateViewVisibitity(ll_state, View.GONE);
        // The request goes out last, after every view field is bound, because the response handler
        // writes into all of them.
        getCustomerProfile();
    }

    private void getCustomerProfile() {
        FollowingCustomerRequestModel upcomingMatchRequestModel = new FollowingCustomerRequestModel();
        upcomingMatchRequestModel.customer_id = getProfileUserId();
        // A progress bar covers the request; onWebRequestResponse dismisses it for every response,
        // whatever its id or code.
        displayProgressBar(false);
        getWebRequestHelper().getCustomerProfile(upcomingMatchRequestModel, this);

    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        // The base class sees every response first; codes 401 and 412 stop here, and of the rest
        // only request id 62 reaches the profile handler.
        if (webRequest.getResponseCode() != 401 && webRequest.getResponseCode() != 412) {
            if (webRequest.getWebRequestId() == 62) {
                handleCustomerProfileResponse(webRequest);
            }
        }

    }

    /**
     * Returns silently when the body can't be parsed into CustomerProfileResponseModel, when data
     * is null, or when the activity is finishing, so no view is touched after finish. An error
     * flag shows the server message instead.
     */
    private void handleCustomerProfileResponse(WebRequest webRequest) {
        CustomerProfileResponseModel teamDetaillResponseModel = (CustomerProfileResponseModel) webRequest.getResponsePojo(CustomerProfileResponseModel.class);
        if (teamDetaillResponseModel == null) {
            return;
        }
        if (!teamDetaillResponseModel.isError()) {
            if (teamDetaillResponseModel.getData() == null) {
                return;
            }
            if (isFinishing()) {
                return;
            }
            profileModel = teamDetaillResponseModel.getData();
            updateDeatel(profileModel);
            updatePlayintHister(profileModel.getPlaying_history());
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(teamDetaillResponseModel.getMessage());
        }
    }

    /**
     * The full name goes to both the toolbar and tv_full_name, while tv_user_name shows the team
     * name. Each optional row has its text cleared when it is hidden, so a value from an earlier
     * response can't linger.
     */
    private void updateDeatel(CustomerProfileModel profileModel) {
        loadImage(this, iv_user_image, null, profileModel.getImage(), R.drawable.no_image);
        toolbarFragment.setLeftTitle(profileModel.getFullName());
        tv_full_name.setText(profileModel.getFullName());
        tv_user_name.setText(profileModel.getTeam_name());
        if (isValidString(profileModel.getFullMobileMockup())) {
            tv_phone.setText(profileModel.getFullMobileMockup());
            updateViewVisibitity(ll_phone, View.VISIBLE);
        } else {
            tv_phone.setText("");
            updateViewVisibitity(ll_phone, View.GONE);
        }
        if (profileModel.getState() != null) {
            tv_state_name.setText(profileModel.getState().getName());
            updateViewVisibitity(ll_state, View.VISIBLE);
        } else {
            tv_state_name.setText("");
            updateViewVisibitity(ll_state, View.GONE);
        }
    }

    /**
     * A null history shows "0" in all four counters; otherwise each count is turned into text with
     * String.valueOf, so 12 contests becomes "12".
     */
    private void updatePlayintHister(PlayingHistoryModel playing_history) {
        if (playing_history != null) {
            tv_playing_contest.setText(String.valueOf(playing_history.getContests()));
            tv_playing_matches.setText(String.valueOf(playing_history.getMatches()));
            tv_playing_series.setText(String.valueOf(playing_history.getSeries()));
            tv_playing_wins.setText(String.valueOf(playing_history.getWins()));
        } else {
            tv_playing_contest.setText("0");
            tv_playing_matches.setText("0");
            tv_playing_series.setText("0");
            tv_playing_wins.setText("0");
        }


    }


}
