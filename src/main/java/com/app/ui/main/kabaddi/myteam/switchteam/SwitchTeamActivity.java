/*
 * Lets the user swap one of their teams already entered in a contest for another of their teams
 * for the same match. The match comes from the application's shared selected match, and the
 * contest id, the joined team ids and the team to replace come from the launching intent's extras.
 * On start it binds views, shows the match header, loads the user's teams for the match and lists
 * them in an adapter that blocks selecting already joined teams. Tapping switch sends the old and
 * new team ids with the match and contest ids. A successful reply finishes the screen with
 * RESULT_OK.
 */
package com.app.ui.main.kabaddi.myteam.switchteam;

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
import com.app.ui.main.kabaddi.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.kabaddi.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.kabaddi.myteam.myteams.shareteam.ShareTeamActivity;
import com.app.ui.main.kabaddi.myteam.playerpreview.TeamPreviewDialog;
import com.app.ui.main.kabaddi.myteam.switchteam.adapter.SwitchTeamAdapter;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class SwitchTeamActivity extends AppBaseActivity implements MatchTimerListener {

    ToolbarFragment toolbarFragment;

    ProgressBar pb_data;
    ImageView iv_switch_team_name, iv_team2, iv_team1;
    TextView tv_switch_team_name, tv_timer_time, tv_match_name_sec, tv_heading, tv_team1_name_short, tv_team2_name_short;
    TextView tv_team1_name, tv_team2_name, tv_match_time, tv_match_date, tv_match_time2, tv_match_date2, tv_create_new_team;
    TextView tv_switch_team, tv_win, tv_match_time_com, tv_match_date_com;
    LinearLayout ll_option_team_name, ll_switch_team, rl_bottom_lay, ll_new_team, ll_match_toss;
    RecyclerView recycler_view;
    SwitchTeamAdapter adapter;

    ConfirmationJoinContestDialog confirmationJoinContestDialog;

    /**
     * Comma separated ids of teams already in this contest, read once from the DATA2 extra; both
     * the adapter's joined check and the switch-from picker split it.
     */
    String alreadyJoinedTeams = "";
    /**
     * Id of the joined team being replaced. It is parsed with Long.parseLong in setHeading and
     * callSwitchTeam, so it must hold a numeric id.
     */
    String old_team_id = "";

    List<CustomerTeamModel> customerTeamModels = new ArrayList<>();

    /**
     * Read on every call rather than cached, so timer refreshes and handlers always see the
     * application's current selected match.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * -1 marks a missing contest id, and callSwitchTeam then sends nothing.
     */
    public long getMatchContestId() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            return b.getLong("DATA1", -1);
        }
        return -1;
    }

    public String getAlreadyJoinedTeams() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            return b.getString("DATA2", "");
        }
        return "";
    }

    public String getNeedToSwitchTeam() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            return b.getString("DATA3", "");
        }
        return "";
    }

    public String getTeamType() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            return b.getString("TEAM_TYPE", null);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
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
        super.initializeComponent();

        // Without a selected match there is nothing to show, so the else branch leaves the screen.
        if (getMatchModel() != null) {
            alreadyJoinedTeams = getAlreadyJoinedTeams();
            old_team_id = getNeedToSwitchTeam();
            // When DATA3 names no team, the first id in DATA2 is used. For example, "12,34" gives
            // 12; if both extras are empty the value stays unparseable.
            if (!isValidString(old_team_id)) {
                old_team_id = alreadyJoinedTeams.split(",")[0];
            }

            Fragment ffToolbar = getFm().findFragmentById(R.id.fragment_toolbar);
            if (ffToolbar instanceof AppBaseFragment) {
                toolbarFragment = (ToolbarFragment) ffToolbar;
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(this);
            }


            this.tv_team1_name = findViewById(R.id.tv_team1_name);
            this.tv_team2_name = findViewById(R.id.tv_team2_name);
            this.iv_team1 = findViewById(R.id.iv_team1);
            this.iv_team2 = findViewById(R.id.iv_team2);

            this.tv_timer_time = findViewById(R.id.tv_timer_time);
            this.tv_match_time = findViewById(R.id.tv_match_time);
            this.tv_match_date = findViewById(R.id.tv_match_date);

            this.tv_match_time_com = findViewById(R.id.tv_match_time_com);
            this.tv_match_date_com = findViewById(R.id.tv_match_date_com);

            this.tv_match_time2 = findViewById(R.id.tv_match_time2);
            this.tv_match_date2 = findViewById(R.id.tv_match_date2);


            tv_heading = findViewById(R.id.tv_heading);
            this.ll_option_team_name = findViewById(R.id.ll_option_team_name);
            this.tv_switch_team_name = findViewById(R.id.tv_switch_team_name);
            this.iv_switch_team_name = findViewById(R.id.iv_switch_team_name);

            rl_bottom_lay = findViewById(R.id.rl_bottom_lay);

            ll_match_toss = findViewById(R.id.ll_match_toss);

            this.ll_new_team = findViewById(R.id.ll_new_team);
            this.tv_create_new_team = findViewById(R.id.tv_create_new_team);

            this.ll_switch_team = findViewById(R.id.ll_switch_team);
            this.tv_switch_team = findViewById(R.id.tv_switch_team);

            this.tv_team1_name_short = findViewById(R.id.tv_team1_name_short);
            this.tv_team2_name_short = findViewById(R.id.tv_team2_name_short);
            this.tv_win = findViewById(R.id.tv_win);

            tv_match_name_sec = findViewById(R.id.tv_match_name_sec);

            this.recycler_view = findViewById(R.id.recycler_view);
            pb_data = findViewById(R.id.pb_data);

            updateViewVisibitity(pb_data, View.GONE);
            // INVISIBLE rather than GONE keeps the bottom bar laid out, so getLastItemBottomMargin
            // can read its height before the teams arrive.
            updateViewVisibitity(rl_bottom_lay, View.INVISIBLE);

            // The heading is set here while the team list is still empty, so it shows the
            // placeholder team's name; it is set again once the teams response fills the list.
            setHeading();
            setMatchData();
            // The adapter must exist before getCustomerTeams, because its response handler calls
            // adapter.notifyDataSetChanged.
            initializeRecyclerView();
            getCustomerTeams();

            this.ll_option_team_name.setOnClickListener(this);
            this.ll_new_team.setOnClickListener(this);
            this.ll_switch_team.setOnClickListener(this);
        } else {
            onBackPressed();
        }
    }

    private void initializeRecyclerView() {
        adapter = new SwitchTeamAdapter(this, customerTeamModels) {
            @Override
            public int getLastItemBottomMargin() {
                // Space below the last item is the bottom bar's height plus 10 dp converted to
                // pixels, so the final team can scroll past the bar.
                return (int) (rl_bottom_lay.getHeight() + (DeviceScreenUtil.getInstance().convertDpToPixel(10)));
            }

            @Override
            public boolean isTeamAlreadyJoined(long team_id) {
                // Compare whole ids from the comma separated list, not substrings
                for (String joinedTeamId : alreadyJoinedTeams.split(",")) {
                    // Each id is trimmed and compared as text with the team id. With "12, 34",
                    // team 34 matches after trimming and team 3 matches nothing.
                    if (joinedTeamId.trim().equals(String.valueOf(team_id))) {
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

        new ItemClickSupport(recycler_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    CustomerTeamModel customerTeamModel = customerTeamModels.get(position);
                    // A tap on the row's preview view opens the preview. Any other tap selects the
                    // row, except that joined teams can never become the switch target.
                    if (v.getId() == R.id.ll_preview) {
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
            if (isValidString(toss_message)) {
                updateViewVisibitity(ll_match_toss, View.VISIBLE);
                tv_win.setText(toss_message);
                tv_win.setSelected(true);
            } else {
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
        // The dropdown arrow is shown only when more than one team is joined, the same test
        // showTeamsDialog uses. "5,9" gives two parts and shows it; "5" gives one and hides it.
        if (alreadyJoinedTeams.split(",").length > 1) {
            updateViewVisibitity(iv_switch_team_name, View.VISIBLE);
        } else {
            updateViewVisibitity(iv_switch_team_name, View.GONE);
        }

        // A temporary model carrying only the id is looked up with indexOf, which relies on
        // CustomerTeamModel.equals matching this id. On a miss the text is built from the
        // placeholder's own name.
        CustomerTeamModel tmpCustomerTeamModel = new CustomerTeamModel();
        tmpCustomerTeamModel.setId(Long.parseLong(old_team_id));
        int index = customerTeamModels.indexOf(tmpCustomerTeamModel);
        if (index >= 0) {
            tmpCustomerTeamModel = customerTeamModels.get(index);
        }
        tv_switch_team_name.setText("TEAM " + tmpCustomerTeamModel.getName());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_option_team_name) {
            showTeamsDialog();
            return;
        } else if (id == R.id.ll_new_team) {
            Bundle bundle = new Bundle();
            // A new team gets only the team type, unlike the edit path in openTeamPreviewDialog,
            // which also passes the team id and its JSON.
            bundle.putString("TEAM_TYPE", getTeamType());
            goToCreateTeamActivity(bundle);
            return;
        } else if (id == R.id.ll_switch_team) {
            // The adapter keeps the selection. Without one, the user gets an error and no request
            // is sent.
            if (adapter.getSelectedTeam() == null) {
                showErrorMsg("Please select Team for switch");
                return;
            } else {
                callSwitchTeam();
            }
            return;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void showTeamsDialog() {
        // The picker only offers a choice when several teams are joined. Otherwise the tap does
        // nothing.
        if (alreadyJoinedTeams.split(",").length > 1) {
            hideKeyboard();
            final List<CustomerTeamModel> alreadySelectedTeam = new ArrayList<>();
            // Only loaded teams whose ids are in the joined list are offered, so a joined id
            // missing from the response cannot be picked.
            for (CustomerTeamModel customerTeamModel : customerTeamModels) {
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
                    // Picking a team changes which joined team will be replaced, and the heading
                    // is redrawn from the new id.
                    old_team_id = String.valueOf(alreadySelectedTeam.get(position).getId());
                    setHeading();
                }
            });
            selectStateDialog.show(getFm(), selectStateDialog.getClass().getSimpleName());
        }
    }

    private void openTeamPreviewDialog(final CustomerTeamModel customerTeamModel) {
        TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(null);
        teamPreviewDialog.setCustomerTeamModel(customerTeamModel);
        teamPreviewDialog.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel) {
                Bundle bundle = new Bundle();
                // Editing passes the team's id, its full JSON and its own team type to the create
                // screen.
                bundle.putLong("DATA1", customerTeamModel.getId());
                bundle.putString("DATA", new Gson().toJson(customerTeamModel));
                bundle.putString("TEAM_TYPE", customerTeamModel.getTeam_type());
                goToCreateTeamActivity(bundle);
            }

            @Override
            public void needTeamShare(CustomerTeamModel customerTeamModel) {
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(customerTeamModel));
                goToShareTeamActivity(bundle);
            }

            @Override
            public void needGoToProfile(String url) {

            }
        });
        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }

    public void goToCreateTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, CreateTeamActivity.class);
        intent.putExtras(bundle);
        if (isFinishing()) return;
        // Request code 103 is shared with the share screen, and onActivityResult reloads the teams
        // when either returns RESULT_OK.
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    public void goToShareTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, ShareTeamActivity.class);
        if (bundle != null) intent.putExtras(bundle);
        if (isFinishing()) return;
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    private void getCustomerTeams() {
        if (getMatchModel() != null) {

            // The inline spinner stays visible until onWebRequestResponse hides it for any
            // response.
            updateViewVisibitity(pb_data, View.VISIBLE);
            getWebRequestHelper().getGetCustomerTeams(getMatchModel().getMatch_id(), getTeamType(), this);
        }
    }

    private void callSwitchTeam() {
        if (getMatchModel() != null) {
            long contest_id = getMatchContestId();
            // Without a contest id from DATA1 the switch silently does nothing.
            if (contest_id == -1) return;

            CustomerTeamModel selectedTeamModel = adapter.getSelectedTeam();
            if (selectedTeamModel == null) return;

            // This blocking progress is dismissed in onWebRequestResponse only for request id 26,
            // the switch response.
            displayProgressBar(false);
            SwitchTeamRequestModel webRequestModel = new SwitchTeamRequestModel();
            // The old id is whichever joined team the heading currently names, including any
            // change made through the picker.
            webRequestModel.customer_team_id_old = Long.parseLong(old_team_id);
            webRequestModel.customer_team_id_new = selectedTeamModel.getId();
            webRequestModel.match_unique_id = getMatchModel().getMatch_id();
            webRequestModel.match_contest_id = contest_id;

            getWebRequestHelper().customerSwitchTeam(webRequestModel, this);

        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // Every response hides the list spinner, whichever request it answers.
        updateViewVisibitity(pb_data, View.GONE);
        if (26 == webRequest.getWebRequestId()) {
            dismissProgressBar();
        }

        // The base class sees each response first. Responses with codes 401 or 412 then go to
        // neither handler here.
        super.onWebRequestResponse(webRequest);
        // Error
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412)
            return;
        // Request id 13 is handled as the team list and 26 as the switch result; other ids are
        // left to the base class.
        switch (webRequest.getWebRequestId()) {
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
        if (switchTeamResponseModel == null) {
            return;
        }
        // On success the server message is shown and the screen closes with RESULT_OK; on error
        // the message is shown and the screen stays open.
        if (!switchTeamResponseModel.isError()) {
            if (isFinishing()) return;
            showCustomToast(switchTeamResponseModel.getMessage());
            setResult();
        } else {
            if (isFinishing()) return;
            showErrorMsg(switchTeamResponseModel.getMessage());
        }

    }

    private void handleCustomerTeamsResponse(WebRequest webRequest) {
        CustomerTeamsResponseModel customerTeamsResponseModel = webRequest.getResponsePojo(CustomerTeamsResponseModel.class);
        if (customerTeamsResponseModel == null) {
            return;
        }
        if (!customerTeamsResponseModel.isError()) {

            List<CustomerTeamModel> team = customerTeamsResponseModel.getData();
            // The list is cleared and refilled in place because the adapter holds this same list
            // instance. A null or empty reply leaves it empty.
            customerTeamModels.clear();
            if (team != null && team.size() > 0) {
                customerTeamModels.addAll(team);
            }

            // The list is already updated, but if the activity is finishing no views are touched.
            if (isFinishing()) return;

            updateViewVisibitity(rl_bottom_lay, View.VISIBLE);
            // The label numbers the next team: with 3 teams it reads "CREATE TEAM 4".
            tv_create_new_team.setText("CREATE TEAM " + String.valueOf(customerTeamModels.size() + 1));
            // Creating is offered only while the count is below the match's team limit. With a
            // limit of 6, five teams show the option and six hide it.
            if (customerTeamModels.size() < getMatchModel().getMatch_limit()) {
                updateViewVisibitity(ll_new_team, View.VISIBLE);

            } else {
                updateViewVisibitity(ll_new_team, View.GONE);
            }

            adapter.notifyDataSetChanged();
            // The heading is refreshed now that the list can resolve old_team_id to a real team
            // name.
            setHeading();
        } else {
            if (isFinishing()) return;
            showErrorMsg(customerTeamsResponseModel.getMessage());
        }
    }

    @Override
    public void onMatchTimeUpdate() {
        // Called through the listener registered in onResume and removed in onPause, so the
        // remaining time refreshes only while the screen is in the foreground.
        setMatchData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A team created, edited or shared elsewhere may change the list, so it is fetched again.
        if (requestCode == 103 && resultCode == RESULT_OK) {
            getCustomerTeams();
        }
    }

    private void setResult() {
        // RESULT_OK tells the launching screen that the switch went through before this screen
        // closes.
        setResult(RESULT_OK);
        supportFinishAfterTransition();
    }
}
