/*
 * A form for creating a private contest, with a name, a total prize pool, a contest size and a
 * multiple-entry switch. On start it requests the private-contest limits and shows them as hints.
 * Edits to the prize pool or the size are debounced through one shared Handler and Runnable; after
 * one second without further typing, the server is asked for the per-team entry fee. The "choose
 * winning breakup" button stays unclickable until a successful fee response arrives that matches
 * the current field text. Tapping it opens CreatePrivateContestActivity with the form values, and
 * a RESULT_OK from that screen opens the share dialog with the extras it returns.
 */
package com.app.ui.main.cricket.contest.fragments.createprivatecontest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.MatchModel;
import com.app.model.webresponsemodel.PrivateContestFreeResponseModel;
import com.app.model.webresponsemodel.PrivateContestSettingResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.cricket.contest.makeyourcontest.createcontest.CreatePrivateContestActivity;
import com.app.ui.main.cricket.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.obvavo.retrofitwrapper.WebRequest;

public class CreateContestActivity extends AppBaseActivity {
    ToolbarFragment toolbarFragment;

    private EditText et_contest_name;
    private EditText et_total_winning_amount;
    private EditText et_contest_size;

    private TextView tv_choose_wining_breakup;

    private Switch switch_btn;

    private TextView tv_min_contest,tv_per_team_amount,tv_max_pool_amount;
    /**
     * entry_fee stays empty until a successful fee response. CallCreateContest checks it with
     * isValidString before going on.
     */
    private String total_winning_amount="",total_contest_size="",entry_fee="";
    ProgressBar pb_playing;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_create_private_contest;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        // The toolbar is set up only when the toolbar container holds a fragment of a matching
        // type.
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }

        et_contest_name = findViewById(R.id.et_contest_name);
        et_total_winning_amount = findViewById(R.id.et_total_winning_amount);
        et_contest_size = findViewById(R.id.et_contest_size);

        tv_choose_wining_breakup = findViewById(R.id.tv_choose_wining_breakup);
        tv_choose_wining_breakup.setOnClickListener(this);

        switch_btn = findViewById(R.id.switch_btn);

        tv_min_contest = findViewById(R.id.tv_min_contest);
        tv_per_team_amount = findViewById(R.id.tv_per_team_amount);

        pb_playing = findViewById(R.id.pb_playing);

        tv_max_pool_amount = findViewById(R.id.tv_max_pool_amount);

        // The settings request goes out before the text watchers are attached, so the limit hints
        // do not depend on user input.
        getPrivateContestSettings();

        et_total_winning_amount.addTextChangedListener(winning_amount);
        et_contest_size.addTextChangedListener(contest_size);

        // The progress bar starts hidden and is shown only while an entry-fee request is in
        // flight.
        updateViewVisibitity(pb_playing,View.GONE);

        // The breakup button starts unclickable because no entry fee has been fetched yet.
        tv_choose_wining_breakup.setClickable(false);
    }
    // Fetches the entry fee once the user has stopped typing
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try{
                // The raw, untrimmed text is stored here. handleContestEnertFreeResponse compares
                // the fields against exactly the values sent, so the comparison is between like
                // values.
                total_winning_amount = et_total_winning_amount.getText().toString();
                total_contest_size = et_contest_size.getText().toString();
                getPrivateContestEntryFee();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * runnable runs on that same thread.
     */
    private Handler handler = new Handler();

    private TextWatcher winning_amount = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is disabled at once so a fee fetched for earlier input cannot be used
            // while the user is still typing.
            tv_choose_wining_breakup.setClickable(false);
            // Removing the pending runnable before reposting gives a debounce: if "5", "50" and
            // "500" are typed less than a second apart, only one fee request is made, one second
            // after the last keystroke.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000 /*delay*/);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher contest_size = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This watcher applies the same disable-and-debounce steps to the contest-size field,
            // sharing the same runnable with the prize-pool field.
            tv_choose_wining_breakup.setClickable(false);
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000 /*delay*/);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_choose_wining_breakup){
            CallCreateContest();
        }
    }
    private void getPrivateContestSettings(){
        getWebRequestHelper().getPrivateContestSettings(this);
    }
    /**
     * The values are read again and trimmed here, and entry_fee comes from the last accepted fee
     * response.
     */
    private void CallCreateContest(){
        String contest_name = et_contest_name.getText().toString().trim();
        total_winning_amount = et_total_winning_amount.getText().toString().trim();
        total_contest_size = et_contest_size.getText().toString().trim();

        boolean multiple_contest = switch_btn.isChecked();

        // If any of the three values fails isValidString, the click does nothing, with no message.
        if(!isValidString(total_winning_amount)){
            return;
        }
        if(!isValidString(total_contest_size)){
            return;
        }
        if(!isValidString(entry_fee)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("contest_size",total_contest_size);
        bundle.putString("prize_pool",total_winning_amount);
        bundle.putString("enter_amount",entry_fee);
        bundle.putString("contest_name",contest_name);
        bundle.putBoolean("multiple_contest",multiple_contest);
        goToCreatePrivateContestActivity(bundle);
    }
    private void getPrivateContestEntryFee(){
        // The previous fee is cleared first, so every early return below leaves the button
        // disabled with no fee shown.
        tv_per_team_amount.setText("");
        entry_fee = "";
        tv_choose_wining_breakup.setClickable(false);
        if(total_contest_size.isEmpty()){
            return;
        }
        if(total_winning_amount.isEmpty()){
            return;
        }
        // Sizes of exactly "0" or "1" send no request, in line with the "Min 2" hint built from
        // the settings response.
        if(total_contest_size.equalsIgnoreCase("0") || total_contest_size.equalsIgnoreCase("1")){
            return;
        }
        updateViewVisibitity(pb_playing,View.VISIBLE);
        getWebRequestHelper().getPrivateContestEntryFee(total_contest_size,total_winning_amount,this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // For these two codes a fee request's spinner is still hidden, so it cannot stay visible;
        // after that, handling stops.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            if (webRequest.getWebRequestId() == 56) {
                updateViewVisibitity(pb_playing,View.GONE);
            }
            return;
        }
        int id = webRequest.getWebRequestId();
        switch (id) {
            // Request id 55 is the settings call, and id 56 is the entry-fee call started in
            // getPrivateContestEntryFee.
            case 55:
                handleContestSettingResponse(webRequest);
                break;
            case 56:
                handleContestEnertFreeResponse(webRequest);
                break;
        }
    }
    private void handleContestSettingResponse(WebRequest webRequest){
        PrivateContestSettingResponseModel responseParser = webRequest.getResponsePojo(PrivateContestSettingResponseModel.class);
        if (responseParser == null) {
            return;
        }
        if (!responseParser.isError()) {
            // The hints come from the settings data: a fixed minimum of 2 and the server's maximum
            // size and maximum prize pool.
            tv_min_contest.setText("Min 2 - Max "+responseParser.getData().getPRIVATE_CONTEST_MAX_CONTEST_SIZE());
            tv_max_pool_amount.setText("Max "+responseParser.getData().getPRIVATE_CONTEST_MAX_PRIZE_POOL());
        } else {
            if (isFinishing()) {
                return;
            }
            String msg = responseParser.getMessage();
            showErrorMsg(msg);
        }
    }
    private void handleContestEnertFreeResponse(WebRequest webRequest){
        PrivateContestFreeResponseModel responseParser = webRequest.getResponsePojo(PrivateContestFreeResponseModel.class);
        // The spinner is hidden before any of the early returns below.
        updateViewVisibitity(pb_playing,View.GONE);
        if (responseParser == null) {
            return;
        }
        // A stale response is dropped here. For example, if the fee was requested for "500" but
        // the field now reads "5000", this response is ignored because a newer request is already
        // pending.
        if (!et_total_winning_amount.getText().toString().equals(webRequest.getParams().get("prize_pool"))
                || !et_contest_size.getText().toString().equals(webRequest.getParams().get("contest_size"))) {
            return;
        }
        if (!responseParser.isError()) {
            // A matching successful response is the only place where the button becomes clickable.
            tv_choose_wining_breakup.setClickable(true);
            entry_fee = responseParser.getData().getEntry_fees();
            tv_per_team_amount.setText(entry_fee);
        } else {
            if (isFinishing()) {
                return;
            }
            // On an error the fee is cleared, so CallCreateContest cannot go on with a fee from
            // earlier.
            tv_choose_wining_breakup.setClickable(false);
            entry_fee = "";
            tv_per_team_amount.setText("");
            String msg = responseParser.getMessage();
            showErrorMsg(msg);
        }
    }

    @Override
    public void onDestroy() {
        // The pending runnable is removed so no fee request is started after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void goToCreatePrivateContestActivity(Bundle data) {
        // The team type is forwarded from this screen's own intent, defaulting to "TS1".
        data.putString("TEAM_TYPE", getTeamType());
        Intent intent = new Intent(this, CreatePrivateContestActivity.class);
        if (data != null)
            intent.putExtras(data);
        // Request code 109 is the same code checked in onActivityResult to tell this screen's
        // result apart.
        startActivityForResult(intent,109);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 109 && resultCode == RESULT_OK) {
            // The extras returned by the created-contest screen become the share dialog's
            // arguments.
            goToSharePrivateContestDialog(data.getExtras());
        }
    }

    public void goToSharePrivateContestDialog(Bundle data) {
        SharePrivateContestDialog dialog = SharePrivateContestDialog.getInstance(data);
        // The dialog is not shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        dialog.show(getFm(), dialog.getClass().getSimpleName());
    }

    public MatchModel getMatchModel(){
        return MyApplication.getInstance().getSelectedMatch();
    }
    public String getTeamType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // "TS1" is returned both when the intent has no extras and when the TEAM_TYPE key is
            // absent.
            String team_type = bundle.getString("TEAM_TYPE", "TS1");
            return team_type;
        }
        return "TS1";
    }
}
