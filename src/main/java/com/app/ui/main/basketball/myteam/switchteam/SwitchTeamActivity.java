/*
 * Lets the user swap one of their teams already joined in a contest for another of their teams in
 * the selected match. On start it reads the intent extras (contest id, comma-separated joined team
 * ids, the team to replace and the team type), fills the match header and requests the user's
 * teams. The reply fills customerTeamModels, which backs both the list adapter and the heading.
 * The user taps a team not yet joined, can change which joined team is replaced, then taps switch
 * to send the old and new ids. A success reply returns RESULT_OK and closes the screen. Child
 * screens opened with request code 103 trigger a reload when they return OK, and a match timer
 * listener refreshes the header while resumed.
 */
package com.app.ui.main.basketball.myteam.switchteam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.GameTypeModel;
import com.app.model.MatchModel;
import com.app.model.webrequestmodel.SwitchTeamRequestModel;
import com.app.model.webresponsemodel.CustomerTeamsResponseModel;
import com.app.model.webresponsemodel.SwitchTeamResponseModel;
import com.app.ui.MatchTimerListener;
import com.app.ui.MyApplication;
import com.app.ui.dialogs.SelectTeamDialog;
import com.app.ui.dialogs.selection.DataDialog;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.basketball.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.basketball.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.basketball.myteam.myteams.shareteam.ShareTeamActivity;
import com.app.ui.main.basketball.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.basketball.myteam.switchteam.adapter.SwitchTeamAdapter;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class SwitchTeamActivity extends AppBaseActivity implements MatchTimerListener {

    TextView tv_timer_time, tv_match_time, tv_match_date, tv_match_time_com, tv_match_date_com,
            tv_team1_name, tv_team2_name,tv_team1_name_short, tv_team2_name_short, tv_match_name_sec;

    TextView tv_match_time2, tv_match_date2,tv_win ,tv_switch_team;
    TextView tv_heading, tv_switch_team_name, tv_create_new_team;
    LinearLayout ll_option_team_name, ll_new_team,ll_match_toss,ll_switch_team;
    ImageView iv_switch_team_name, iv_team1, iv_team2;
    RecyclerView recycler_view;
    SwitchTeamAdapter adapter;
    LinearLayout rl_bottom_lay;
    ToolbarFragment toolbarFragment;
    ProgressBar pb_data;

    ConfirmationJoinContestDialog confirmationJoinContestDialog;
    /**
     * alreadyJoinedTeams holds the joined team ids as one comma-separated string from DATA2;
     * old_team_id is the joined team that a switch replaces and must parse as a long wherever it
     * is used.
     */
    String alreadyJoinedTeams = "", old_team_id = "";
    /**
     * Filled only by handleCustomerTeamsResponse (cleared, then refilled); item clicks and the
     * heading lookup index into this same list.
     */
    List<CustomerTeamModel> customerTeamModels = new ArrayList<>();

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns -1 when the extra is absent; callSwitchTeam treats -1 as "no contest" and sends
     * nothing.
     */
    public long getMatchContestId() {
        long data = -1;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            data = b.getLong("DATA1", -1);
        }
        return data;
    }

    public String getAlreadyJoinedTeams() {
        String data = "";
        Bundle b = getIntent().getExtras();
        if (b != null) {
            data = b.getString("DATA2", "");
        }
        return data;
    }

    public String getNeedToSwitchTeam() {
        String data = "";
        Bundle b = getIntent().getExtras();
        if (b != null) {
            data = b.getString("DATA3", "");
        }
        return data;
    }

    /**
     * Unlike the other getters this falls back to null, not an empty string; the value is passed
     * as-is to the teams request and the create-team bundle.
     */
    public String getTeamType() {
        String data = null;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            data = b.getString("TEAM_TYPE", null);
        }
        return data;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with removal in onPause, so onMatchTimeUpdate only redraws the
        // header while this screen is in the foreground.
        MyApplication.getInstance().addMatchTimerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_switch_team;
    }

    @Override
    public void initializeComponent() {
        // All setup depends on the selected match; without one the screen closes at once through
        // onBackPressed.
        super.initializeComponent();

        if (getMatchModel() != null) {
            alreadyJoinedTeams = getAlreadyJoinedTeams();
            old_team_id = getNeedToSwitchTeam();
            // Without an explicit team to replace, the first joined id is used; for example DATA3
            // empty and DATA2 "12,34" gives old_team_id "12".
            if (!isValidString(old_team_id)) {
                old_team_id = alreadyJoinedTeams.split(",")[0];
            }

            Fragment mFragment = getFm().findFragmentById(R.id.fragment_toolbar);
            if (mFragment instanceof AppBaseFragment) {
                toolbarFragment = (ToolbarFragment) mFragment;
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(SwitchTeamActivity.this);
            }

            tv_team1_name = (TextView) findViewById(R.id.tv_team1_name);
            tv_team2_name = (TextView) findViewById(R.id.tv_team2_name);

            iv_team1 = (ImageView) findViewById(R.id.iv_team1);
            iv_team2 = (ImageView) findViewById(R.id.iv_team2);


            tv_timer_time = (TextView) findViewById(R.id.tv_timer_time);
            tv_match_time = (TextView) findViewById(R.id.tv_match_time);
            tv_match_date = (TextView) findViewById(R.id.tv_match_date);
            tv_match_time_com = (TextView) findViewById(R.id.tv_match_time_com);
            tv_match_date_com = (TextView) findViewById(R.id.tv_match_date_com);


            tv_match_time2 = (TextView) findViewById(R.id.tv_match_time2);
            tv_match_date2 = (TextView) findViewById(R.id.tv_match_date2);
            tv_heading = (TextView) findViewById(R.id.tv_heading);
            ll_option_team_name = (LinearLayout) findViewById(R.id.ll_option_team_name);
            tv_switch_team_name = (TextView) findViewById(R.id.tv_switch_team_name);
            iv_switch_team_name = (ImageView) findViewById(R.id.iv_switch_team_name);
            rl_bottom_lay = (LinearLayout) findViewById(R.id.rl_bottom_lay);
            ll_match_toss=findViewById(R.id.ll_match_toss);

            ll_new_team = (LinearLayout) findViewById(R.id.ll_new_team);
            tv_create_new_team = (TextView) findViewById(R.id.tv_create_new_team);

            ll_switch_team=findViewById(R.id.ll_switch_team);
            tv_switch_team=findViewById(R.id.tv_switch_team);
            tv_team1_name_short=findViewById(R.id.tv_team1_name_short);
            tv_team2_name_short=findViewById(R.id.tv_team2_name_short);
            tv_win=findViewById(R.id.tv_win);
            tv_match_name_sec=findViewById(R.id.tv_match_name_sec);
            recycler_view =  findViewById(R.id.recycler_view);
            pb_data = (ProgressBar) findViewById(R.id.pb_data);


            updateViewVisibitity(pb_data, View.GONE);
            // INVISIBLE rather than GONE keeps the bottom bar's height in the layout, which
            // getLastItemBottomMargin reads before the bar is shown.
            updateViewVisibitity(rl_bottom_lay, View.INVISIBLE);

            // The team list is still empty here, so the heading first shows the placeholder
            // model's name and is set again once teams load.
            setHeading();
            setMatchData();
            initializeRecyclerView();
            getCustomerTeams();

            ll_option_team_name.setOnClickListener(this);
            ll_new_team.setOnClickListener(this);
            ll_switch_team.setOnClickListener(this);

        } else {
            onBackPressed();
        }
    }

    private void initializeRecyclerView() {
        adapter = new SwitchTeamAdapter(this, customerTeamModels) {
            @Override
            public int getLastItemBottomMargin() {
                // Pads the last row by the bottom bar's current height plus 10dp in pixels, so the
                // final team can scroll up past the bar.
                return rl_bottom_lay.getHeight() + DeviceScreenUtil.getInstance().convertDpToPixel(10.0F);
            }

            @Override
            public boolean isTeamAlreadyJoined(long customerTeamId) {
                // match whole ids from the comma separated list, not substrings
                String id = String.valueOf(customerTeamId);
                // Entries are trimmed before comparing, so "12, 34" still matches team 34; an
                // empty joined string yields one empty entry and matches nothing.
                for (String joinedTeamId : alreadyJoinedTeams.split(",")) {
                    if (joinedTeamId.trim().equals(id)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public MatchModel getSelectedMatchModel() {
                return getMatchModel();
            }


        };
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);

        ItemClickSupport itemClickSupport = new ItemClickSupport(recycler_view);
        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    // The click position indexes customerTeamModels, the list handed to the
                    // adapter.
                    CustomerTeamModel customerTeamModel = customerTeamModels.get(position);
                    switch (v.getId()) {
                        case R.id.ll_preview:
                            openTeamPreviewDialog(customerTeamModel);
                            break;
                        default:
                            // Clicks anywhere else on a row select it as the switch target, except
                            // on teams already in the contest, which stay unselectable.
                            if (!adapter.isTeamAlreadyJoined(customerTeamModel.getId())) {
                                adapter.setSelectedTeam(position);
                            }
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void setMatchData() {

        // Called again on every timer tick through onMatchTimeUpdate, which is how the
        // remaining-time text keeps counting down.
        if (getMatchModel() != null) {
            tv_match_date.setText(getMatchModel().getMatchDateText2());
            tv_match_time.setText(getMatchModel().getMatchTimeText2());
            tv_match_date_com.setText(getMatchModel().getMatchDateText2());
            tv_match_time_com.setText(getMatchModel().getMatchTimeText2());
            tv_match_date2.setText(getMatchModel().getMatchDateText2());
            tv_match_time2.setText(getMatchModel().getMatchTimeText2());

            tv_team1_name.setText(getMatchModel().getTeam1().getName());
            tv_team2_name.setText(getMatchModel().getTeam2().getName());

            tv_team1_name_short.setText(getMatchModel().getTeam1().getSort_name());
            tv_team2_name_short.setText(getMatchModel().getTeam2().getSort_name());

            String toss_message = getMatchModel().getToss_message();
            // The toss row is shown only for a non-empty message and hidden otherwise, so a
            // message that disappears later also hides the row on the next refresh.
            if (isValidString(toss_message)) {
                updateViewVisibitity(ll_match_toss, View.VISIBLE);
                tv_win.setText(toss_message);
                tv_win.setSelected(true);
            }else{
                updateViewVisibitity(ll_match_toss, View.GONE);
            }

            loadImage(this, iv_team1, null, getMatchModel().getTeam1().getImage(), R.mipmap.ic_launcher_round);
            loadImage(this, iv_team2, null, getMatchModel().getTeam2().getImage(), R.mipmap.ic_launcher_round);
            tv_timer_time.setText(getMatchModel().getRemainTimeText());

            GameTypeModel gameTypeModel=getMatchModel().getGametype();
            tv_match_name_sec.setText(gameTypeModel.getName());

        }
    }

    private void setHeading() {
        // The drop-down arrow appears only with two or more joined teams, the same condition under
        // which showTeamsDialog opens.
        if (alreadyJoinedTeams.split(",").length > 1) {
            updateViewVisibitity(iv_switch_team_name, View.VISIBLE);
        } else {
            updateViewVisibitity(iv_switch_team_name, View.GONE);
        }

        // Builds a model carrying only the id so indexOf can find the loaded team through
        // CustomerTeamModel.equals; with no match the placeholder itself is kept and its name is
        // printed.
        CustomerTeamModel customerTeamModel = new CustomerTeamModel();
        customerTeamModel.setId(Long.parseLong(old_team_id));

        int index = customerTeamModels.indexOf(customerTeamModel);
        if (index >= 0) {
            customerTeamModel = customerTeamModels.get(index);
        }

        String text = "TEAM " + customerTeamModel.getName();
        tv_switch_team_name.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_option_team_name:
                showTeamsDialog();
                break;
            case R.id.ll_new_team:
                Bundle bundle = new Bundle();
                bundle.putString("TEAM_TYPE", getTeamType());
                goToCreateTeamActivity(bundle);
                break;
            case R.id.ll_switch_team:
                // The switch button only reports an error when nothing is selected; callSwitchTeam
                // repeats the checks and also needs a valid contest id.
                if (adapter.getSelectedTeam()== null) {
                    showErrorMsg("Please select Team for switch");
                }else{
                    callSwitchTeam();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void showTeamsDialog() {
        // With a single joined team there is nothing to choose between, so the tap is ignored.
        if (alreadyJoinedTeams.split(",").length > 1) {
            hideKeyboard();

            // Only joined teams that are already loaded can be offered, so before the teams reply
            // arrives the dialog list is empty.
            final List<CustomerTeamModel> alreadySelectedTeam = new ArrayList<>();
            for(CustomerTeamModel customerTeamModel : customerTeamModels) {
                if (adapter.isTeamAlreadyJoined(customerTeamModel.getId())) {
                    alreadySelectedTeam.add(customerTeamModel);
                }
            }

            final SelectTeamDialog selectStateDialog = new SelectTeamDialog();
            selectStateDialog.setDataList(alreadySelectedTeam);
            selectStateDialog.setOnItemSelectedListeners(new DataDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelectedListener(int position) {
                    selectStateDialog.dismiss();

                    // The position indexes the filtered list built above, not customerTeamModels,
                    // and the new old_team_id is used by the next switch request.
                    old_team_id = String.valueOf(alreadySelectedTeam.get(position).getId());
                    setHeading();
                }
            });
            selectStateDialog.show(getFm(), selectStateDialog.getClass().getSimpleName());
        }
    }

    private void openTeamPreviewDialog(CustomerTeamModel customerTeamModel) {
        TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(null);
        teamPreviewDialog.setCustomerTeamModel(customerTeamModel);
        teamPreviewDialog.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel) {
                Bundle bundle = new Bundle();
                bundle.putLong("DATA1", customerTeamModel.getId());
                // The edit screen receives the team id in DATA1, the whole team as Gson JSON in
                // DATA and the team's own type, rather than this screen's TEAM_TYPE.
                bundle.putString("DATA", new Gson().toJson(customerTeamModel));
                bundle.putString("TEAM_TYPE", customerTeamModel.getTeam_type());
                goToCreateTeamActivity(bundle);
            }

            @Override
            public void needTeamShare(CustomerTeamModel customerTeamModel) {
                Bundle data=new Bundle();
                data.putString("DATA",new Gson().toJson(customerTeamModel));
                goToShareTeamActivity(data);
            }

            @Override
            public void needGoToProfile(String customer_id) {
            }
        });
        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }

    public void goToCreateTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, CreateTeamActivity.class);
        intent.putExtras(bundle);
        if (isFinishing()) {
            return;
        }
        // Request code 103 is shared with the share screen; onActivityResult reloads the teams
        // whenever either returns RESULT_OK.
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToShareTeamActivity(Bundle bundle){
        Intent intent = new Intent(this, ShareTeamActivity.class);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (isFinishing()) {
            return;
        }
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }


    private void getCustomerTeams() {
        if (getMatchModel() != null) {
            updateViewVisibitity(pb_data, View.VISIBLE);

            // The reply comes back to onWebRequestResponse with request id 13; pb_data stays
            // visible until then.
            getWebRequestHelper().getGetCustomerTeams(getMatchModel().getMatch_id(), getTeamType(), this);
        }
    }

    private void callSwitchTeam() {
        if (getMatchModel() != null) {
            long match_contest_id = getMatchContestId();
            if(match_contest_id==-1){
                return;
            }

            CustomerTeamModel selectedTeam = adapter.getSelectedTeam();
            if(selectedTeam==null){
                return;
            }

            // The switch reply has id 26, and onWebRequestResponse dismisses this progress bar
            // only for that id.
            displayProgressBar(false);
            SwitchTeamRequestModel switchTeamRequestModel = new SwitchTeamRequestModel();
            // The old id comes from old_team_id, which may have been changed through the team
            // dialog, and the new id comes from the adapter's selected team.
            switchTeamRequestModel.customer_team_id_old = Long.parseLong(old_team_id);
            switchTeamRequestModel.customer_team_id_new = selectedTeam.getId();
            switchTeamRequestModel.match_unique_id = getMatchModel().getMatch_id();
            switchTeamRequestModel.match_contest_id = match_contest_id;
            getWebRequestHelper().customerSwitchTeam(switchTeamRequestModel, this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // pb_data is hidden for every reply, including errors, before the base class runs its own
        // handling.
        updateViewVisibitity(pb_data, View.GONE);
        // 26: switch team request
        if (26 == webRequest.getWebRequestId()) {
            dismissProgressBar();
        }

        super.onWebRequestResponse(webRequest);
        // For response codes 401 and 412 only the base class handling runs; neither reply is
        // parsed here.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            return;
        }
        switch (webRequest.getWebRequestId()) {
            // 13: customer teams request
            case 13:
                handleCustomerTeamsResponse(webRequest);
                break;
            case 26:
                handleSwitchTeamResponse(webRequest);
                break;
        }
    }

    private void handleSwitchTeamResponse(WebRequest webRequest) {
        SwitchTeamResponseModel switchTeamResponseModel = webRequest.getResponsePojo(SwitchTeamResponseModel.class);
        // A body that cannot be parsed is dropped without any message to the user.
        if (switchTeamResponseModel == null) {
            return;
        }
        if (!switchTeamResponseModel.isError()) {
            if (isFinishing()) {
                return;
            }

            showCustomToast(switchTeamResponseModel.getMessage());
            // On success the caller receives RESULT_OK and this screen finishes, so the swapped
            // team is not shown here.
            setResult();
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(switchTeamResponseModel.getMessage());
        }
    }

    private void handleCustomerTeamsResponse(WebRequest webRequest) {
        CustomerTeamsResponseModel customerTeamsResponseModel = webRequest.getResponsePojo(CustomerTeamsResponseModel.class);
        if (customerTeamsResponseModel == null) {
            return;
        }
        if (!customerTeamsResponseModel.isError()) {

            List<CustomerTeamModel> customerTeamModelList = customerTeamsResponseModel.getData();

            // Clearing before adding replaces the previous list on each reload; an empty or null
            // data list leaves no teams.
            customerTeamModels.clear();
            if ((customerTeamModelList != null) && (customerTeamModelList.size() > 0)) {


                customerTeamModels.addAll(customerTeamModelList);
            }

            // The list is already updated at this point; only the view changes are skipped once
            // the screen is closing.
            if (isFinishing()) {
                return;
            }
            updateViewVisibitity(rl_bottom_lay, View.VISIBLE);

            // The label numbers the next team, for example two loaded teams give "CREATE TEAM 3".
            String text = "CREATE TEAM " + (customerTeamModels.size() + 1);
            tv_create_new_team.setText(text);
            // New teams can be created only below the match limit; with limit 3 and 3 teams the
            // option is hidden.
            if (customerTeamModels.size() < getMatchModel().getMatch_limit()) {
                updateViewVisibitity(ll_new_team, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_new_team, View.GONE);
            }

            adapter.notifyDataSetChanged();
            // The heading is refreshed here because the replaced team's name can be found only
            // after the list is filled.
            setHeading();
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(customerTeamsResponseModel.getMessage());
        }
    }

    @Override
    public void onMatchTimeUpdate() {
        setMatchData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child opened with 103 that returns OK, whether create, edit or share, reloads the
        // team list so new or edited teams appear.
        if ((requestCode == 103) && (resultCode == Activity.RESULT_OK)) {
            getCustomerTeams();
        }
    }

    /**
     * Wraps the framework setResult so that the switch-success path both sets RESULT_OK and
     * finishes with the shared-element transition.
     */
    private void setResult() {
        setResult(Activity.RESULT_OK);
        supportFinishAfterTransition();
    }
}
