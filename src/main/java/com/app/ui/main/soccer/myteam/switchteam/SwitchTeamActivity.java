/*
 * Lets the user replace one of their teams already entered in a contest with another of their
 * teams for the selected match. The intent supplies the contest id, the comma-separated ids of
 * joined teams, an optional team to switch out and a team type, while the match itself comes from
 * the application's selected match. On start the screen draws the match header and requests the
 * user's teams; the response refills a list shared with the adapter and resolves the heading's
 * team name. Selecting a team that is not already joined and pressing switch sends the old and new
 * team ids with the match and contest ids, and a successful reply closes the screen with
 * RESULT_OK. Creating, editing or sharing a team returns with request code 103, which reloads the
 * list.
 */
package com.app.ui.main.soccer.myteam.switchteam;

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
import com.app.ui.main.soccer.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.soccer.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.soccer.myteam.myteams.shareteam.ShareTeamActivity;
import com.app.ui.main.soccer.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.soccer.myteam.switchteam.adapter.SwitchTeamAdapter;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class SwitchTeamActivity extends AppBaseActivity implements MatchTimerListener {

    ToolbarFragment toolbarFragment;

    TextView tv_team1_name;
    TextView tv_team2_name;

    ImageView iv_team1;
    ImageView iv_team2;

    TextView tv_timer_time;

    TextView tv_match_date;
    TextView tv_match_time;

    TextView tv_match_date_com;
    TextView tv_match_time_com;

    TextView tv_match_date2;
    TextView tv_match_time2;

    TextView tv_heading;


    LinearLayout ll_option_team_name;
    TextView tv_switch_team_name;
    ImageView iv_switch_team_name;

    LinearLayout ll_match_toss;
    TextView tv_win;
    TextView tv_match_name_sec;


    RecyclerView recycler_view;
    SwitchTeamAdapter adapter;

    LinearLayout rl_bottom_lay;

    LinearLayout ll_new_team;
    TextView tv_create_new_team;


    LinearLayout ll_switch_team;
    TextView tv_switch_team;

    TextView tv_team1_name_short;
    TextView tv_team2_name_short;


    ProgressBar pb_data;


    /**
     * Comma-separated ids of the teams already in this contest, possibly with spaces; it decides
     * which rows are locked and whether the joined-team picker is offered.
     */
    String alreadyJoinedTeams="";
    /**
     * Id, as text, of the joined team that will be replaced; both setHeading and callSwitchTeam
     * parse it with Long.parseLong.
     */
    String old_team_id="";


    /**
     * The adapter receives this same list instance, so responses clear and refill it in place
     * instead of assigning a new list.
     */
    List<CustomerTeamModel> customerTeamModels = new ArrayList<>();
    ConfirmationJoinContestDialog confirmationJoinContestDialog;


    /**
     * Read from the application on every call rather than cached, so header redraws always use the
     * current selected match.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns -1 when the bundle or the DATA1 extra is absent; callSwitchTeam treats -1 as no
     * contest and sends nothing.
     */
    public long getMatchContestId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            long market_id = bundle.getLong("DATA1", -1);
            return market_id;
        }
        return -1;
    }
    public String getAlreadyJoinedTeams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA2", "");
        }
        return "";
    }
    /**
     * Optional team to switch out; an empty result makes initializeComponent fall back to the
     * first joined id.
     */
    public String getNeedToSwitchTeam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("DATA3", "");
        }
        return "";
    }

    public String getTeamType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("TEAM_TYPE", null);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer listener is registered only while the screen is in the foreground and removed
        // again in onPause, so timer ticks never redraw a paused screen.
        MyApplication.getInstance().addMatchTimerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MyApplication.getInstance().removeMatchTimerListener(this);
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        // Without a selected match nothing can be shown, so the else branch closes the screen
        // through onBackPressed.
        if (getMatchModel() != null) {

            alreadyJoinedTeams = getAlreadyJoinedTeams();

            old_team_id = getNeedToSwitchTeam();
            // When no team to switch out was passed, the first joined id is used, e.g. "12,15"
            // gives "12".
            if(!isValidString(old_team_id)){
                String[] teams = alreadyJoinedTeams.split(",");
                old_team_id = teams[0];
            }

            Fragment fragment_match_header = getFm().findFragmentById(R.id.fragment_toolbar);
            if (fragment_match_header instanceof AppBaseFragment) {
                toolbarFragment = (ToolbarFragment) fragment_match_header;
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(this);
            }



            tv_team1_name = findViewById(R.id.tv_team1_name);
            tv_team2_name = findViewById(R.id.tv_team2_name);

            iv_team1 = findViewById(R.id.iv_team1);
            iv_team2 = findViewById(R.id.iv_team2);

            tv_timer_time = findViewById(R.id.tv_timer_time);
            tv_match_time = findViewById(R.id.tv_match_time);
            tv_match_date = findViewById(R.id.tv_match_date);
            tv_match_time_com = findViewById(R.id.tv_match_time_com);
            tv_match_date_com = findViewById(R.id.tv_match_date_com);
            tv_match_time2 = findViewById(R.id.tv_match_time2);
            tv_match_date2 = findViewById(R.id.tv_match_date2);
            tv_heading = findViewById(R.id.tv_heading);


            ll_option_team_name = findViewById(R.id.ll_option_team_name);
            tv_switch_team_name = findViewById(R.id.tv_switch_team_name);
            iv_switch_team_name = findViewById(R.id.iv_switch_team_name);


            rl_bottom_lay = findViewById(R.id.rl_bottom_lay);

            ll_match_toss = findViewById(R.id.ll_match_toss);
            ll_new_team = findViewById(R.id.ll_new_team);
            tv_create_new_team = findViewById(R.id.tv_create_new_team);


            ll_switch_team = findViewById(R.id.ll_switch_team);
            tv_switch_team = findViewById(R.id.tv_switch_team);

            tv_team1_name_short = findViewById(R.id.tv_team1_name_short);
            tv_team2_name_short = findViewById(R.id.tv_team2_name_short);

            tv_win = findViewById(R.id.tv_win);
            tv_match_name_sec = findViewById(R.id.tv_match_name_sec);

            recycler_view = findViewById(R.id.recycler_view);

            pb_data = findViewById(R.id.pb_data);
            // The bottom bar is made INVISIBLE rather than GONE until teams load, so it keeps its
            // measured height, which the adapter reads for the last row's margin.
            updateViewVisibitity(pb_data, View.GONE);
            updateViewVisibitity(rl_bottom_lay, View.INVISIBLE);


            // At this point no team has loaded yet, so setHeading can only find a model carrying
            // the id; it runs again once the list arrives.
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
                // The last row gets the bar's height plus 10dp in pixels, so it can scroll clear
                // of the bar; e.g. a 150 px bar at density 2 gives 170 px.
                int marginBottom = (int) rl_bottom_lay.getHeight() + DeviceScreenUtil.getInstance().convertDpToPixel(10.0f);
                return marginBottom;
            }

            @Override
            public boolean isTeamAlreadyJoined(long customerTeamId) {
                // Wrapping both sides in commas and dropping spaces makes each id match whole:
                // "12, 15" becomes ",12,15,", which contains ",15," but not ",1,", so id 1 is
                // never taken as part of 12 or 15.
                return ("," + alreadyJoinedTeams.replace(" ", "") + ",").contains("," + customerTeamId + ",");
            }

            @Override
            public MatchModel getSelectedMatchModel() {
                return SwitchTeamActivity.this.getMatchModel();
            }
        };


        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);
        new ItemClickSupport(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    CustomerTeamModel customerTeamModel = customerTeamModels.get(position);
                    int vId = v.getId();
                    // A tap on the preview area opens the team preview; any other tap selects the
                    // row, but teams already in the contest are skipped because they can't be the
                    // switch target.
                    if (vId == R.id.ll_preview) {
                        openTeamPreviewDialog(customerTeamModel);
                    } else {
                        if (!adapter.isTeamAlreadyJoined(customerTeamModel.getId())) {
                            adapter.setSelectedTeam(position);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private void setMatchData() {
        // Also runs on every timer tick through onMatchTimeUpdate, so the whole header, including
        // the remaining-time text, is rewritten each time.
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

            String winner = getMatchModel().getToss_message();

            // The toss row appears only when the match carries a toss message and is hidden
            // otherwise.
            if(isValidString(winner)){
                updateViewVisibitity(ll_match_toss, View.VISIBLE);
                tv_win.setText(winner);
                tv_win.setSelected(true);
            }else{
                updateViewVisibitity(ll_match_toss, View.GONE);
            }


            loadImage(this, iv_team1, null, getMatchModel().getTeam1().getImage(), R.mipmap.ic_launcher_round);
            loadImage(this, iv_team2, null, getMatchModel().getTeam2().getImage(), R.mipmap.ic_launcher_round);

            tv_timer_time.setText(getMatchModel().getRemainTimeText());
            GameTypeModel gameTypeModel = getMatchModel().getGametype();
            tv_match_name_sec.setText(gameTypeModel.getName());
        }
    }

    private void setHeading() {

        String[] teams = alreadyJoinedTeams.split(",");

        // The picker arrow shows only when more than one team is joined, e.g. "12,15" splits into
        // two; a single id hides it, matching showTeamsDialog, which does nothing in that case.
        if(teams.length>1){
            updateViewVisibitity(iv_switch_team_name, View.VISIBLE);
        }else{
            updateViewVisibitity(iv_switch_team_name, View.GONE);
        }
        // A model holding only the id is looked up in the loaded list; the full team is found only
        // if CustomerTeamModel equality matches on id. When not found, as before the first load,
        // the heading uses this bare model's name.
        CustomerTeamModel customerTeamModel1 = new CustomerTeamModel();
        customerTeamModel1.setId(Long.parseLong(old_team_id));
        int index = customerTeamModels.indexOf(customerTeamModel1);
        if(index>=0){
            customerTeamModel1 = customerTeamModels.get(index);
        }
        tv_switch_team_name.setText("TEAM " + customerTeamModel1.getName());
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ll_option_team_name) {
            showTeamsDialog();
        } else if (vId == R.id.ll_new_team) {
            Bundle bundle = new Bundle();
            // A new team is created with the same team type the list was requested with.
            bundle.putString("TEAM_TYPE", getTeamType());
            goToCreateTeamActivity(bundle);
        } else if (vId == R.id.ll_switch_team) {
            // The switch needs a chosen target row; otherwise only an error message is shown.
            if (adapter.getSelectedTeam() == null) {
                showErrorMsg("Please select Team for switch");
            } else {
                callSwitchTeam();
            }
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Every exit, including the automatic one when no match is selected, uses the fade
        // transition.
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void showTeamsDialog() {

        String[] teams = alreadyJoinedTeams.split(",");

        // With one joined team or none there is nothing to choose between, so no dialog opens.
        if(teams.length>1){

            hideKeyboard();

            List<CustomerTeamModel> alreadySelectedTeam = new ArrayList<>();

            // Only joined teams present in the loaded list are offered, so a joined id missing
            // from the response can't be picked.
            for (CustomerTeamModel customerTeamModel:customerTeamModels) {
                if(adapter.isTeamAlreadyJoined(customerTeamModel.getId())){
                    alreadySelectedTeam.add(customerTeamModel);
                }
            }

            SelectTeamDialog selectStateDialog = new SelectTeamDialog();
            selectStateDialog.setDataList(alreadySelectedTeam);
            selectStateDialog.setOnItemSelectedListeners(new DataDialog.OnItemSelectedListener() {
                @Override
                public void onItemSelectedListener(int position) {
                    selectStateDialog.dismiss();
                    CustomerTeamModel customerTeamModel = alreadySelectedTeam.get(position);
                    // The choice changes which joined team gets replaced; setHeading then
                    // refreshes the heading from the list.
                    old_team_id = String.valueOf(customerTeamModel.getId());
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
            public void needTeamShare(CustomerTeamModel customerTeamModel) {
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(customerTeamModel));
                goToShareTeamActivity(bundle);
            }

            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel) {
                Bundle bundle = new Bundle();
                // Edit passes the team id in DATA1 and the team as JSON, with the team's own type
                // rather than this screen's type.
                bundle.putLong("DATA1", customerTeamModel.getId());
                bundle.putString("DATA", new Gson().toJson(customerTeamModel));
                bundle.putString("TEAM_TYPE", customerTeamModel.getTeam_type());
                goToCreateTeamActivity(bundle);
            }

            @Override
            public void needGoToProfile(String user_id) {

            }
        });
        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }

    public void goToCreateTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, CreateTeamActivity.class);
        intent.putExtras(bundle);
        // Nothing starts while the activity is closing; the result comes back to onActivityResult
        // under request code 103.
        if (isFinishing()) {
            return;
        }
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToShareTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, ShareTeamActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (isFinishing()) {
            return;
        }
        // Sharing uses the same request code 103 as creating, so a RESULT_OK from the share screen
        // also reloads the teams.
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void getCustomerTeams() {
        if (getMatchModel() != null) {
            // The list spinner stays visible until any response arrives, since
            // onWebRequestResponse hides it first thing.
            updateViewVisibitity(pb_data, View.VISIBLE);
            getWebRequestHelper().getGetCustomerTeams(getMatchModel().getMatch_id(), getTeamType(), this);
        }
    }



    private void callSwitchTeam() {
        if (getMatchModel() != null) {

            long match_contest_id = getMatchContestId();
            // With no contest id there is nothing to switch within, so the click silently does
            // nothing.
            if(match_contest_id==-1){
                return ;
            }

            CustomerTeamModel team_selected = adapter.getSelectedTeam();
            if (team_selected == null) {
                return;
            }

            // The progress shown here is dismissed in onWebRequestResponse only when request 26
            // responds.
            displayProgressBar(false);
            SwitchTeamRequestModel switchTeamRequestModel = new SwitchTeamRequestModel();
            // The replaced team is the heading's team; the new one is the adapter's current
            // selection.
            switchTeamRequestModel.customer_team_id_old=Long.parseLong(old_team_id);
            switchTeamRequestModel.customer_team_id_new=team_selected.getId();
            switchTeamRequestModel.match_unique_id=getMatchModel().getMatch_id();
            switchTeamRequestModel.match_contest_id=match_contest_id;
            getWebRequestHelper().customerSwitchTeam(switchTeamRequestModel, this);
        }
    }


    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The list spinner is hidden for every response, errors included, before the base class
        // handles it.
        updateViewVisibitity(pb_data, View.GONE);
        // request 26 is the team switch
        if(26 ==  webRequest.getWebRequestId()){
            dismissProgressBar();
        }
        super.onWebRequestResponse(webRequest);
        // For 401 and 412 only the base class handling in super runs; neither handler below is
        // called.
        if (webRequest.getResponseCode() == 401) {
            return;
        }
        if (webRequest.getResponseCode() == 412) {
            return;
        }


        int requestId = webRequest.getWebRequestId();
        // Request 13 is handled as the team list and 26 as the switch result; other ids are left
        // to the base class.
        switch (requestId) {
            case 13: {
                handleCustomerTeamsResponse(webRequest);
                break;
            }
            case 26: {
                handleSwitchTeamResponse(webRequest);
                break;
            }
        }
    }


    private void handleSwitchTeamResponse(WebRequest webRequest) {
        SwitchTeamResponseModel responseModel = webRequest.getResponsePojo(SwitchTeamResponseModel.class);
        // An unparsed response is ignored, leaving the screen open with no message.
        if (responseModel == null) {
            return;
        }

        if (!responseModel.isError()) {
            if (isFinishing()) {
                return;
            }

            // On success the message is shown and the screen closes with RESULT_OK, so whoever
            // opened it can refresh.
            showCustomToast(responseModel.getMessage());
            setResult();

        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }


    private void handleCustomerTeamsResponse(WebRequest webRequest) {
        CustomerTeamsResponseModel responseModel = webRequest.getResponsePojo(CustomerTeamsResponseModel.class);
        if (responseModel == null) {
            return;
        }

        if (!responseModel.isError()) {
            List<CustomerTeamModel> customerTeamModelList = responseModel.getData();
            // Clearing before refilling keeps a reload after creating a team from duplicating
            // rows; null or empty data leaves the list empty.
            customerTeamModels.clear();
            if (customerTeamModelList != null && customerTeamModelList.size() > 0) {
                customerTeamModels.addAll(customerTeamModelList);
            }

            // The list is already updated at this point; only the view changes are skipped when
            // closing.
            if (isFinishing()) {
                return;
            }


            updateViewVisibitity(rl_bottom_lay, View.VISIBLE);
            // The label offers the next team number, e.g. three teams give "CREATE TEAM 4".
            tv_create_new_team.setText("CREATE TEAM " + (customerTeamModels.size() + 1));

            // The new-team option disappears once the count reaches the match limit, e.g. a limit
            // of 6 with 6 teams hides it.
            if (customerTeamModels.size() < getMatchModel().getMatch_limit()) {
                updateViewVisibitity(ll_new_team, View.VISIBLE);
            } else {
                updateViewVisibitity(ll_new_team, View.GONE);
            }

            // Because the adapter shares this list, notifying is enough to show the refreshed
            // rows.
            adapter.notifyDataSetChanged();
            // Now that the list is loaded, the heading can show the full replaced team instead of
            // the id-only model.
            setHeading();

        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }


    @Override
    public void onMatchTimeUpdate() {
        setMatchData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from create, edit or share reloads the teams; cancelled screens leave
        // the list as it is.
        if (requestCode == 103) {
            if (Activity.RESULT_OK == resultCode) {
                getCustomerTeams();
            }
        }
    }

    /**
     * Used after a successful switch: marks the result OK, then finishes through
     * supportFinishAfterTransition.
     */
    private void setResult() {
        setResult(Activity.RESULT_OK);
        supportFinishAfterTransition();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_switch_team;
    }
}
