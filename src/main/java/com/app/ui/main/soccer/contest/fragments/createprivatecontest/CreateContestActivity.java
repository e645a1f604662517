/*
 * Lets the user enter a prize pool and contest size, waits one second after the last edit in
 * either field, then asks the server for the per-team entry fee and enables the winning-breakup
 * button only when a fee for the current inputs arrives. A settings request sent during
 * initialisation fills the max-size and max-pool labels. Responses come back through
 * onWebRequestResponse and are routed by request id: 55 goes to the settings handler and 56 to the
 * fee handler. Clicking the enabled button packs the values into a bundle and starts
 * CreatePrivateContestActivity for result 109. An OK result opens the share dialog with the
 * returned extras.
 */
package com.app.ui.main.soccer.contest.fragments.createprivatecontest;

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

import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.MatchModel;
import com.app.model.webresponsemodel.PrivateContestFreeResponseModel;
import com.app.model.webresponsemodel.PrivateContestSettingResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.soccer.contest.makeyourcontest.createcontest.CreatePrivateContestActivity;
import com.app.ui.main.soccer.dialogs.shareprivatecontest.SharePrivateContestDialog;
import com.obvavo.retrofitwrapper.WebRequest;

public class CreateContestActivity extends AppBaseActivity
{
    ToolbarFragment toolbarFragment;
    private EditText et_contest_name, et_total_winning_amount, et_contest_size;
    private Switch switch_btn;
    private TextView tv_min_contest, tv_max_pool_amount, tv_per_team_amount, tv_choose_wining_breakup;
    /**
     * Snapshots of the two inputs, refreshed by the debounce runnable and again, trimmed, by
     * CallCreateContest.
     */
    private String total_winning_amount = "";
    private String total_contest_size = "";
    ProgressBar pb_playing;
    /**
     * Stays empty until a fee response matching the current inputs succeeds, and it is cleared
     * whenever a new fee request starts.
     */
    private String entry_fee = "";

    @Override
    public int getLayoutResourceId()
    {
        return com.R.layout.activity_create_private_contest;
    }

    public MatchModel getMatchModel()
    {
        MatchModel selectedMatch = MyApplication.getInstance().getSelectedMatch();
        return selectedMatch;
    }

    public String getTeamType()
    {
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle != null)
        {
            // Falls back to "TS1" when there are no extras or the key is absent; the value is
            // forwarded to the next activity.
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
        et_contest_name = findViewById(com.R.id.et_contest_name);
        et_total_winning_amount = findViewById(com.R.id.et_total_winning_amount);
        et_contest_size = findViewById(com.R.id.et_contest_size);

        tv_choose_wining_breakup = findViewById(com.R.id.tv_choose_wining_breakup);
        tv_choose_wining_breakup.setOnClickListener(this);
        switch_btn = findViewById(com.R.id.switch_btn);
        tv_min_contest = findViewById(com.R.id.tv_min_contest);
        tv_per_team_amount = findViewById(com.R.id.tv_per_team_amount);
        pb_playing = findViewById(com.R.id.pb_playing);
        tv_max_pool_amount = findViewById(com.R.id.tv_max_pool_amount);

        // The reply arrives later in onWebRequestResponse under request id 55.
        getPrivateContestSettings();

        et_total_winning_amount.addTextChangedListener(winning_amount);
        et_contest_size.addTextChangedListener(contest_size);
        updateViewVisibitity(pb_playing, View.GONE);
        // The button starts disabled and only handleContestEnertFreeResponse can enable it.
        tv_choose_wining_breakup.setClickable(false);


    }

    // Update wining amount
    private TextWatcher winning_amount = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            // Each keystroke disables the button and restarts the one-second timer, so typing
            // "500" quickly sends one fee request for "500" rather than three.
            tv_choose_wining_breakup.setClickable(false);
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };
    // Update contest Size
    private TextWatcher contest_size = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            // Both watchers post the same runnable, so an edit in either field resets the single
            // shared timer.
            tv_choose_wining_breakup.setClickable(false);
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };

    /**
     * The no-argument Handler runs posted work on the looper of the thread that created it, which
     * here is the activity's thread, so the runnable may touch views.
     */
    private Handler handler = new Handler();
    Runnable runnable = new Runnable()
    {
        public void run()
        {
            try
            {
                // The untrimmed field text is stored; the fee handler later compares the fields
                // against the parameters that were sent.
                total_winning_amount = et_total_winning_amount.getText()
                        .toString();
                total_contest_size = et_contest_size.getText().toString();
                getPrivateContestEntryFee();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == com.R.id.tv_choose_wining_breakup)
        {
            CallCreateContest();
        }
    }


    // private contest setting
    private void getPrivateContestSettings()
    {
        getWebRequestHelper().getPrivateContestSettings(this);
    }

    // call contest createContest
    private void CallCreateContest()
    {

        String contest_name = et_contest_name.getText().toString().trim();
        total_winning_amount = et_total_winning_amount.getText().toString()
                .trim();
        total_contest_size = et_contest_size.getText().toString().trim();

        // The switch state is sent onward as multiple_contest.
        boolean isTrue = switch_btn.isChecked();
        // Returns silently when isValidString rejects any value; because entry_fee is blank until
        // a fee succeeds, this path cannot continue before the server has priced the inputs.
        if (isValidString(total_winning_amount) == false)
        {
            return;
        }
        if (isValidString(total_contest_size) == false)
        {
            return;
        }
        if (isValidString(entry_fee) == false)
        {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("contest_size", total_contest_size);
        bundle.putString("prize_pool", total_winning_amount);
        bundle.putString("enter_amount", entry_fee);
        bundle.putString("contest_name", contest_name);
        bundle.putBoolean("multiple_contest", isTrue);
        goToCreatePrivateContestActivity(bundle);
    }

    private void getPrivateContestEntryFee()
    {
        // Clears the old fee first, so a value from earlier inputs cannot be used while the new
        // request is pending.
        tv_per_team_amount.setText("");
        entry_fee = "";
        tv_choose_wining_breakup.setClickable(false);

        if (total_contest_size.isEmpty())
        {
            return;
        }
        if (total_winning_amount.isEmpty())
        {
            return;
        }
        // Sizes "0" and "1" are rejected locally, matching the "Min 2" label; other strings, such
        // as "01", are left for the server to judge.
        if (total_contest_size.equalsIgnoreCase("0") || total_contest_size.equalsIgnoreCase("1"))
        {
            return;
        }
        // The progress bar is shown only when a request is actually sent, and it is hidden in the
        // fee handler or on the 412 branch.
        updateViewVisibitity(pb_playing, View.VISIBLE);
        getWebRequestHelper().getPrivateContestEntryFee(total_contest_size, total_winning_amount, this);
    }

    // Handle response
    @Override
    public void onWebRequestResponse(WebRequest webReq)
    {
        super.onWebRequestResponse(webReq);

        // The base class has already seen the response, so this early return only skips the local
        // handlers.
        if (webReq.getResponseCode() == 401)
        {
            return;
        }
        // For a 412, only the fee request (id 56) hides its spinner; a failed settings request
        // leaves the labels unchanged.
        if (webReq.getResponseCode() == 412)
        {
            if (webReq.getWebRequestId() == 56)
            {
                updateViewVisibitity(pb_playing, View.GONE);
            }
            return;
        }

        int i = webReq.getWebRequestId();
        if (i == 55)
        {
            handleContestSettingResponse(webReq);
        }
        else if (i == 56)
        {
            handleContestEnertFreeResponse(webReq);
        }
    }

    private void handleContestSettingResponse(WebRequest webRequest)
    {
        PrivateContestSettingResponseModel responseModel = webRequest.getResponsePojo(PrivateContestSettingResponseModel.class);
        if (responseModel == null)
        {
            return;
        }
        if (responseModel.isError() == false)
        {
            // The minimum of 2 is fixed text, while the maximum values come from the server's
            // settings data.
            tv_min_contest.setText("Min 2 - Max "
                    + responseModel.getData()
                    .getPRIVATE_CONTEST_MAX_CONTEST_SIZE());
            tv_max_pool_amount.setText("Max "
                    + responseModel.getData().getPRIVATE_CONTEST_MAX_PRIZE_POOL());
        }
        else
        {
            // No error message is shown if the activity is already finishing.
            if (isFinishing())
            {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }

    private void handleContestEnertFreeResponse(WebRequest webRequest)
    {
        PrivateContestFreeResponseModel responseModel = webRequest.getResponsePojo(PrivateContestFreeResponseModel.class);
        // Hides the spinner before any early return, so it cannot stay visible after a reply.
        updateViewVisibitity(pb_playing, View.GONE);
        if (responseModel == null)
        {
            return;
        }
        // Drops replies for outdated inputs. For example, a request sent with prize_pool "1000" is
        // ignored once the user has typed "10000", and the newer pending request decides instead.
        if (!et_total_winning_amount.getText().toString().equals(webRequest.getParams().get("prize_pool"))
                || !et_contest_size.getText().toString().equals(webRequest.getParams().get("contest_size")))
        {
            return;
        }
        if (responseModel.isError() == false)
        {
            tv_choose_wining_breakup.setClickable(true);
            // This is the only place that fills entry_fee with a usable value, which unblocks
            // CallCreateContest.
            entry_fee = responseModel.getData().getEntry_fees();
            tv_per_team_amount.setText(entry_fee);
        }
        else
        {
            if (isFinishing())
            {
                return;
            }
            // An error response resets the button, the fee and its label to the same state as a
            // fresh request.
            tv_choose_wining_breakup.setClickable(false);
            entry_fee = "";
            tv_per_team_amount.setText("");
            showErrorMsg(responseModel.getMessage());
        }
    }

    @Override
    public void onDestroy()
    {
        // Removes any pending debounce so it cannot read views or send a request after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void goToCreatePrivateContestActivity(Bundle bundle)
    {
        // Adds TEAM_TYPE to the caller's bundle, so the next screen receives the same value this
        // activity was started with.
        bundle.putString("TEAM_TYPE", getTeamType());

        Intent intent = new Intent(this, CreatePrivateContestActivity.class);
        if (bundle != null)
        {
            intent.putExtras(bundle);
        }
        // Request code 109 is matched in onActivityResult.
        startActivityForResult(intent, 109);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 109 && resultCode == RESULT_OK)
        {
            // The extras returned by CreatePrivateContestActivity are passed unchanged to the
            // share dialog.
            Bundle bundle = data.getExtras();
            goToSharePrivateContestDialog(bundle);
        }
    }

    public void goToSharePrivateContestDialog(Bundle bundle)
    {
        SharePrivateContestDialog fragment = SharePrivateContestDialog.getInstance(bundle);
        // The dialog is created first, but it is not shown when the activity is finishing.
        if (isFinishing())
        {
            return;
        }
        fragment.show(getFm(), fragment.getClass().getSimpleName());
    }
}
