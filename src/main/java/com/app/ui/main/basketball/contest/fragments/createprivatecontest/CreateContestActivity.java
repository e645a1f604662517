/*
 * Lets the user set a private contest's prize pool, size and optional name, then fetches the
 * per-team entry fee from the server and passes everything on to the next creation screen. On
 * start it requests the contest limits and shows the maximum size and prize pool. Edits to the
 * pool or size fields share one delayed runnable that re-reads both fields and asks for the fee.
 * The winning-breakup button becomes clickable only when a fee reply matches the current field
 * text. Clicking it opens CreatePrivateContestActivity for request code 109, and an OK result
 * opens the share dialog with the returned extras.
 */
package com.app.ui.main.basketball.contest.fragments.createprivatecontest;

import android.app.Activity;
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
import com.app.ui.main.basketball.contest.makeyourcontest.createcontest.CreatePrivateContestActivity;
import com.app.ui.main.basketball.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.obvavo.retrofitwrapper.WebRequest;

public class CreateContestActivity extends AppBaseActivity {
    ToolbarFragment toolbarFragment;
    /**
     * Shared between the delayed lookup, the fee response handler and CallCreateContest; entry_fee
     * stays empty until a matching fee reply arrives, and CallCreateContest returns early while it
     * is empty.
     */
    private String total_winning_amount="", total_contest_size="", entry_fee="";
    private EditText et_contest_name,et_total_winning_amount,et_contest_size;
    private TextView tv_choose_wining_breakup;
    private Switch switch_btn;
    ProgressBar pb_playing;
    private TextView tv_min_contest,tv_max_pool_amount,tv_per_team_amount;
    public MatchModel getMatchModel()
    {
        MatchModel matchModel= MyApplication.getInstance().getSelectedMatch();
        return matchModel;
    }
    /**
     * Returns "TS1" when the extra is absent, and also when the intent has no extras, because the
     * resulting exception is swallowed.
     */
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
        // The toolbar is wired only when the fragment found is an AppBaseFragment; it is then cast
        // to ToolbarFragment.
        if(fragment instanceof AppBaseFragment) {
            toolbarFragment=(ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
        }
        et_contest_name=(EditText)findViewById(R.id.et_contest_name);
        et_total_winning_amount=(EditText)findViewById(R.id.et_total_winning_amount);
        et_contest_size=(EditText)findViewById(R.id.et_contest_size);
        tv_choose_wining_breakup=(TextView)findViewById(R.id.tv_choose_wining_breakup);
        tv_choose_wining_breakup.setOnClickListener(this);
        switch_btn=(Switch)findViewById(R.id.switch_btn);
        tv_min_contest=(TextView)findViewById(R.id.tv_min_contest);
        tv_per_team_amount=(TextView)findViewById(R.id.tv_per_team_amount);
        pb_playing=(ProgressBar)findViewById(R.id.pb_playing);
        tv_max_pool_amount=(TextView) findViewById(R.id.tv_max_pool_amount);
        // The limits request goes out before the text listeners are attached, so the min/max
        // labels fill in independently of any fee lookup.
        getPrivateContestSettings();
        et_total_winning_amount.addTextChangedListener(winning_amount);
        et_contest_size.addTextChangedListener(contest_size);
        updateViewVisibitity(pb_playing,View.GONE);
        // The button starts unclickable; only a successful fee reply for the current inputs
        // enables it.
        tv_choose_wining_breakup.setClickable(false);
    }

    // Debounced entry fee lookup, run one second after the last edit
    private Handler handler=new Handler();
        /**
         * Reads both fields when it fires rather than when it was scheduled, so the lookup always
         * uses the latest text.
         */
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                try {
                    total_winning_amount = et_total_winning_amount.getText().toString();
                    total_contest_size = et_contest_size.getText().toString();
                    getPrivateContestEntryFee();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    private TextWatcher winning_amount=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit disables the button, cancels any pending lookup and reschedules it. For
            // example, typing "5", "50", "500" within a second sends one request, for "500".
            tv_choose_wining_breakup.setClickable(false);
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable,1000);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher contest_size=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same runnable as the prize pool watcher, so an edit to either field
                // restarts the same one-second timer.
                tv_choose_wining_breakup.setClickable(false);
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable,1000);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_choose_wining_breakup)
        {
            CallCreateContest();
        }
    }

    private void getPrivateContestSettings() {
        getWebRequestHelper().getPrivateContestSettings(this);
    }
    private void CallCreateContest() {
        // These values are trimmed, while the delayed lookup and the response check use the
        // untrimmed text.
        String contest_name=et_contest_name.getText().toString().trim();
        total_winning_amount=et_total_winning_amount.getText().toString().trim();
        total_contest_size=et_contest_size.getText().toString().trim();
        boolean multiple_contest=switch_btn.isChecked();
        // If any of the three values fails isValidString, the method returns without opening the
        // next screen.
        if (!isValidString(total_winning_amount)){
            return;
        }else if(!isValidString(total_contest_size)) {
            return;
        }else if (!isValidString(entry_fee)){
            return;
        }
        // The keys written here are what CreatePrivateContestActivity receives as extras, together
        // with TEAM_TYPE added later.
        Bundle bundle=new Bundle();
        bundle.putString("contest_size",total_contest_size);
        bundle.putString("prize_pool",total_winning_amount);
        bundle.putString("enter_amount",entry_fee);
        bundle.putString("contest_name",contest_name);
        bundle.putBoolean("multiple_contest",multiple_contest);
        goToCreatePrivateContestActivity(bundle);
    }

    private void getPrivateContestEntryFee() {
        // Clears the previous fee and disables the button first, so a fee computed for older
        // inputs cannot be submitted.
        tv_per_team_amount.setText("");
        entry_fee="";
        tv_choose_wining_breakup.setClickable(false);
        if (total_contest_size.isEmpty()){
            return;
        }
        if (total_winning_amount.isEmpty()){
            return;
        }
        // Only the exact strings "0" and "1" are skipped here; the limits label shows a minimum
        // size of 2.
        if (total_contest_size.equalsIgnoreCase("0") || total_contest_size.equalsIgnoreCase("1")){
            return;
        }
        // The spinner is hidden again in the fee response handler, or in onWebRequestResponse on a
        // 401/412 reply to the fee request.
        updateViewVisibitity(pb_playing,View.VISIBLE);
        getWebRequestHelper().getPrivateContestEntryFee(total_contest_size,total_winning_amount,this);
    }
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // On these codes neither handler runs; only the fee request (id 56) hides its spinner.
        if (webRequest.getResponseCode() == 401
                || webRequest.getResponseCode() == 412) {
            if (webRequest.getWebRequestId() == 56) {
                updateViewVisibitity(pb_playing,View.GONE);
            }
            return;
        }
        int webRequestType = webRequest.getWebRequestId();
        // Id 55 is the settings request made on start, and 56 is the fee request made by the
        // delayed lookup.
        switch (webRequestType) {
            case 55:
                handleContestSettingResponse(webRequest);
                break;
            case 56:
                handleContestEnertFreeResponse(webRequest);
                break;
        }
    }

    private void handleContestSettingResponse(WebRequest webRequest) {
        PrivateContestSettingResponseModel responsePojo = webRequest.getResponsePojo(PrivateContestSettingResponseModel.class);
        if (responsePojo == null) {
            return;
        }
        if (responsePojo.isError()) {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responsePojo.getMessage());
        } else {
            // The minimum of 2 is fixed text; only the maximums come from the server data.
            tv_min_contest.setText("Min 2 - Max "+responsePojo.getData().getPRIVATE_CONTEST_MAX_CONTEST_SIZE());
            tv_max_pool_amount.setText("Max "+responsePojo.getData().getPRIVATE_CONTEST_MAX_PRIZE_POOL());

        }
    }

    private void handleContestEnertFreeResponse(WebRequest webRequest) {
        PrivateContestFreeResponseModel responsePojo = webRequest.getResponsePojo(PrivateContestFreeResponseModel.class);
        // The spinner is hidden before the null check, so an empty response does not leave it
        // spinning.
        updateViewVisibitity(pb_playing,View.GONE);
        if (responsePojo == null) {
            return;
        }
        if (responsePojo.isError()) {
            if (isFinishing()) {
                return;
            }
            // An error reply clears any fee and keeps the button disabled before showing the
            // server message.
            tv_choose_wining_breakup.setClickable(false);
            entry_fee="";
            tv_per_team_amount.setText("");
            showErrorMsg(responsePojo.getMessage());
        } else {
            // Drops a reply whose sent prize_pool or contest_size no longer equals the field text.
            // For example, a request for size 10 answered after the user typed 12 is ignored; the
            // pending lookup for 12 supplies the fee.
            if (!et_total_winning_amount.getText().toString().equals(webRequest.getParams().get("prize_pool"))
                    || !et_contest_size.getText().toString().equals(webRequest.getParams().get("contest_size"))) {
                return;
            }
            tv_choose_wining_breakup.setClickable(true);
            entry_fee=responsePojo.getData().getEntry_fees();
            tv_per_team_amount.setText(entry_fee);
        }
    }
    @Override
    public void onDestroy() {
        // Cancels any pending lookup so it cannot fire and touch views after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void goToCreatePrivateContestActivity(Bundle data) {
        data.putString("TEAM_TYPE",getTeamType());
        Intent nextScreen = new Intent(this,CreatePrivateContestActivity.class);
        if (data != null) {
            nextScreen.putExtras(data);
        }
        // Request code 109 is matched in onActivityResult to open the share dialog.
        startActivityForResult(nextScreen,109);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 109:
                // Only RESULT_OK leads to the share dialog; the returned intent's extras are
                // handed to it.
                if (resultCode== Activity.RESULT_OK)
                {
                    goToSharePrivateContestDialog(data.getExtras());
                }
                break;
        }
    }

    public void goToSharePrivateContestDialog(Bundle data) {
        SharePrivateContestDialog shareDialog = SharePrivateContestDialog.getInstance(data);
        // The dialog is created first but not shown if the activity is finishing.
        if (isFinishing()) {
            return;
        }
        shareDialog.show(getFm(), shareDialog.getClass().getSimpleName());
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_create_private_contest;
    }
}
