/*
 * Lets the user pick one or more saved teams for the selected match and join a contest with them,
 * or create a private contest with them. initializeComponent reads the intent extras, wires the
 * toolbar and views, builds the adapter over the shared customerTeamModels list and requests the
 * user's teams; the teams response refills that list and refreshes the adapter. Tapping rows
 * changes the selection, and the join button opens a confirmation dialog whose proceed callback
 * sends either a private-contest creation or a join request, depending on whether DATA3 holds a
 * request model. A join response either routes to add-cash when payment is still due, or returns
 * the contest id and rewards as this activity's result. Screens started with request code 103
 * reload the teams on RESULT_OK, and add-cash (106) reopens the confirmation with the entry fee it
 * returns.
 */
package com.app.ui.main.cricket.myteam.chooseteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.RewardModel;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.CreatePrivateContestRequestModel;
import com.app.model.webrequestmodel.CustomerJoinContestRequestModel;
import com.app.model.webresponsemodel.CustomerJoinContestResponseModel;
import com.app.model.webresponsemodel.CustomerTeamsResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.cricket.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.cricket.myteam.chooseteam.adapter.ChooseTeamAdapter;
import com.app.ui.main.cricket.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.cricket.myteam.myteams.shareteam.ShareTeamActivity;
import com.app.ui.main.cricket.myteam.playerpreview.TeamPreviewDialog;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself as the click listener for its views and as the callback for every web request it
 * sends, so onClick and onWebRequestResponse receive those events.
 */
public class ChooseTeamActivity extends AppBaseActivity {

    LinearLayout ll_select_all, ll_bottom_layout;
    CheckBox cb_select_all;
    TextView tv_heading, tv_create_new_team,
            tv_join_contest;
    ProgressBar pb_data;
    RecyclerView recycler_view;
    ToolbarFragment toolbarFragment;
    ChooseTeamAdapter adapter;
    /**
     * Copied from DATA2 in initializeComponent; an empty value means a first join, and it drives
     * both the heading wording and which rows ignore taps.
     */
    String alreadyJoinedTeams = "";
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place;
     * click positions index straight into it.
     */
    List<CustomerTeamModel> customerTeamModels = new ArrayList<>();
    /**
     * Reassigned on each openConfirmJoinContest call and kept so the join-response handler can
     * reach its listener and dismiss it.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;

    /**
     * Taken from the application-wide selection rather than the intent; if it is null,
     * initializeComponent backs out of the screen.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns -1 when there are no extras or no DATA1; openConfirmJoinContest and callJoinContest
     * both stop without a message on -1.
     */
    public long getMatchContestId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            return bundle.getLong("DATA1", -1);
        else
            return -1;
    }

    public String getAlreadyJoinedTeams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            return bundle.getString("DATA2", "");
        else
            return "";
    }

    /**
     * Raw JSON of a private-contest request; an empty value means an ordinary join of an existing
     * contest.
     */
    public String getPrivateContestRequestModel() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            return bundle.getString("DATA3", "");
        else
            return "";
    }

    public boolean isMultiJoinAllowed() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getBoolean("DATA9", false);
        } else
            return false;
    }

    /**
     * Falls back to "TS1" when absent; the value is forwarded to the team-list request and to team
     * creation.
     */
    public String getTeamType() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            return bundle.getString("TEAM_TYPE", "TS1");
        else
            return "TS1";
    }

    /**
     * A null result sends callJoinContest down the normal join path, while a parsed model makes it
     * create a private contest instead.
     */
    public CreatePrivateContestRequestModel getPrivateContestRequestModelData() {
        String data = getPrivateContestRequestModel();
        if (isValidString(data))
            return new Gson().fromJson(data, CreatePrivateContestRequestModel.class);
        else
            return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_choose_team;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        // Without a selected match the screen closes at once, so none of the view fields below are
        // assigned.
        if (getMatchModel() != null) {
            alreadyJoinedTeams = getAlreadyJoinedTeams();
            Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
            if (fragment instanceof AppBaseFragment) {
                toolbarFragment = (ToolbarFragment) fragment;
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(this);
            }

            ll_select_all = (LinearLayout) findViewById(R.id.ll_select_all);
            cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);

            // The select-all row works only for multi-join contests; otherwise its listeners are
            // cleared, so the select-all case in onClick cannot fire.
            if (isMultiJoinAllowed()) {
                updateViewVisibitity(ll_select_all, View.VISIBLE);
                cb_select_all.setOnClickListener(this);
                ll_select_all.setOnClickListener(this);
            } else {
                updateViewVisibitity(ll_select_all, View.GONE);
                cb_select_all.setOnClickListener(null);
                ll_select_all.setOnClickListener(null);
            }

            tv_heading = (TextView) findViewById(R.id.tv_heading);
            ll_bottom_layout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
            tv_create_new_team = (TextView) findViewById(R.id.tv_create_new_team);
            tv_join_contest = (TextView) findViewById(R.id.tv_join_contest);
            recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
            pb_data = (ProgressBar) findViewById(R.id.pb_data);
            updateViewVisibitity(pb_data, View.GONE);
            updateViewVisibitity(ll_bottom_layout, View.GONE);

            // Must run after alreadyJoinedTeams is set and after tv_heading and tv_join_contest
            // are found, since it reads and writes them.
            setHeading();
            initializeRecyclerView();

            // Sent only after the adapter exists, because the teams response calls
            // adapter.notifyDataSetChanged.
            getCustomerTeams();
            tv_create_new_team.setOnClickListener(this);
            tv_join_contest.setOnClickListener(this);
        } else {
            onBackPressed();
        }
    }

    /**
     * The anonymous adapter subclass feeds the adapter the screen's state: bottom spacing, the
     * already-joined ids, the multi-join flag and the selected match.
     */
    private void initializeRecyclerView() {
        adapter = new ChooseTeamAdapter(this, customerTeamModels) {
            @Override
            public int getLastItemBottomMargin() {
                // Bottom spacing for the last row is the bar's height plus 10dp converted to
                // pixels, so the last card can scroll clear of the bottom bar.
                return ll_bottom_layout.getHeight() + DeviceScreenUtil.getInstance().convertDpToPixel(10);
            }

            @Override
            public boolean isTeamAlreadyJoined(long teamId) {
                // The id is matched as a whole entry of the comma-joined DATA2 string; for example,
                // id 12 is found in "5,12".
                return ("," + alreadyJoinedTeams.replace(" ", "") + ",").contains("," + teamId + ",");
            }

            @Override
            public boolean isMultiJoinAllowed() {
                return ChooseTeamActivity.this.isMultiJoinAllowed();
            }

            @Override
            public MatchModel getSelectedMatchModel() {
                return ChooseTeamActivity.this.getMatchModel();
            }
        };
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);

        // Each click arrives with the row position and the clicked view; the view id decides
        // between preview and selection.
        ItemClickSupport itemClickSupport = new ItemClickSupport(recycler_view);
        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    // Any exception raised while handling the click is caught and dropped by the
                    // empty catch below.
                    CustomerTeamModel customerTeamModel = customerTeamModels.get(position);
                    switch (v.getId()) {
                        case R.id.ll_preview:
                            openTeamPreviewDialog(customerTeamModel);
                            return;
                        default:
                            // Taps on rows whose id is already joined are ignored. Otherwise the
                            // position goes to the adapter, the checkbox mirrors whether every
                            // team is now selected, and the join button is activated only while at
                            // least one team is selected.
                            if (!adapter.isTeamAlreadyJoined(customerTeamModel.getId())) {
                                adapter.setSelectedTeam(position);
                                cb_select_all.setChecked(adapter.isAllTeamSelected());
                                if (adapter.getSelectedTeams().size() > 0)
                                    tv_join_contest.setActivated(true);
                                else
                                    tv_join_contest.setActivated(false);
                            }
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A whitespace-only DATA2 such as " " trims to empty, so it still shows the first-join
     * wording.
     */
    private void setHeading() {
        if (alreadyJoinedTeams.trim().isEmpty()) {
            tv_heading.setText("Choose team to join this Contest with");
            tv_join_contest.setText("Join Contest");
        } else {
            tv_heading.setText("Choose team to rejoin this Contest with");
            tv_join_contest.setText("Rejoin");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_select_all:
            case R.id.ll_select_all:
                // The checkbox is set explicitly from the action rather than left to its own
                // toggle, so clicks on the box and on the row end in the same state.
                if (adapter.isAllTeamSelected()) {
                    adapter.unSelectAll();
                    cb_select_all.setChecked(false);
                } else {
                    adapter.selectAll();
                    cb_select_all.setChecked(true);
                }
                if (adapter.getSelectedTeams().size() > 0)
                    tv_join_contest.setActivated(true);
                else
                    tv_join_contest.setActivated(false);
                break;

            case R.id.tv_create_new_team:
                // A new team gets only the team type and no DATA1 id, unlike the edit path in the
                // preview dialog.
                Bundle bundle = new Bundle();
                bundle.putString("TEAM_TYPE",getTeamType());
                goToCreateTeamActivity(bundle);
                break;

            case R.id.tv_join_contest:

                // An empty selection stops here with an error, before any dialog opens.
                List<CustomerTeamModel> selectedTeams = adapter.getSelectedTeams();
                if (selectedTeams == null || selectedTeams.size() == 0) {

                    showErrorMsg("Please select Team");
                    return;
                }
                // No cricket screen sends an entry-fee range (DATA5/DATA6), so the join goes
                // straight to the confirmation.
                openConfirmJoinContest("");
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Joins the selected ids in adapter order, for example ids 7 and 9 give "7,9". The dialog
     * bundle carries the contest id (DATA), the raw private-contest JSON (DATA2), the ids (DATA3)
     * and the entry fee (DATA4). enterFree is captured by both callbacks, so proceeding and
     * topping up carry the same fee.
     */
    private void openConfirmJoinContest(final String enterFree) {
        String team_ids = "";
        for (CustomerTeamModel customerTeamModel : adapter.getSelectedTeams()) {
            if (team_ids.equals(""))
                team_ids = String.valueOf(customerTeamModel.getId());
            else
                team_ids = team_ids + "," + String.valueOf(customerTeamModel.getId());
        }

        final long match_contest_id = getMatchContestId();
        if (match_contest_id == -1)
            return;

        Bundle confirmationJoinContestDialogBundle = new Bundle();
        confirmationJoinContestDialogBundle.putLong("DATA", match_contest_id);
        confirmationJoinContestDialogBundle.putString("DATA2", getPrivateContestRequestModel());
        confirmationJoinContestDialogBundle.putString("DATA3", team_ids);
        confirmationJoinContestDialogBundle.putString("DATA4", enterFree);

        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(confirmationJoinContestDialogBundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int multipleContestCount) {
                // The count chosen in the dialog is passed through unchanged and is used only on
                // the ordinary join path.
                callJoinContest(enterFree, multipleContestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                try {
                    confirmationJoinContestDialog.dismiss();
                } catch (Exception e) {

                }
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(preJoinedModel));
                bundle.putString("DATA3", enterFree);
                goToAddCashActivity(bundle, 106);
            }
        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    private void openTeamPreviewDialog(CustomerTeamModel customerTeamModel) {
        // Created with no arguments; the team is handed to it directly before it is shown.
        TeamPreviewDialog dialog = TeamPreviewDialog.getInstance(null);
        dialog.setCustomerTeamModel(customerTeamModel);
        dialog.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel) {
                // Editing passes the team id as DATA1 along with its JSON, and uses the team's own
                // type rather than this screen's.
                Bundle bundle = new Bundle();
                bundle.putLong("DATA1", customerTeamModel.getId());
                bundle.putString("DATA", new Gson().toJson(customerTeamModel));
                bundle.putString("TEAM_TYPE",customerTeamModel.getTeam_type());
                goToCreateTeamActivity(bundle);
            }

            @Override
            public void needTeamShare(CustomerTeamModel customerTeamModel) {
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(customerTeamModel));
                goToShareTeamActivity(bundle);
            }

            @Override
            public void needGoToProfile(String user_id) {

            }
        });
        dialog.show(getFm(), dialog.getClass().getSimpleName());
    }

    /**
     * Request code 103 makes a RESULT_OK return reload the team list; nothing is started once the
     * activity is finishing.
     */
    public void goToCreateTeamActivity(Bundle bundle) {
        if (isFinishing())
            return;
        Intent subAct = new Intent(this, CreateTeamActivity.class);
        subAct.putExtras(bundle);
        startActivityForResult(subAct, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * Shares request code 103 with team creation, so a RESULT_OK return from sharing also reloads
     * the teams.
     */
    public void goToShareTeamActivity(Bundle bundle) {
        Intent subAct = new Intent(this, ShareTeamActivity.class);
        if (bundle != null)
            subAct.putExtras(bundle);
        if (isFinishing())
            return;
        startActivityForResult(subAct, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The list progress bar shown here is hidden at the start of onWebRequestResponse, whatever
     * response arrives.
     */
    private void getCustomerTeams() {
        if (getMatchModel() != null) {
            updateViewVisibitity(pb_data, View.VISIBLE);
            getWebRequestHelper().getGetCustomerTeams(getMatchModel().getMatch_id(), getTeamType(), this);
        }
    }

    /**
     * Rebuilds the id list from the current selection instead of reusing the one sent to the
     * dialog. With private-contest data present it sets pre_join to "N" and the team ids and
     * creates the contest; otherwise it sends a join carrying the contest id, multipleContestCount
     * and, only when non-empty, the entry fee.
     */
    private void callJoinContest(final String entry_fees, int multipleContestCount) {
        if (getMatchModel() != null) {
            String team_ids = "";
            for (CustomerTeamModel customerTeamModel : adapter.getSelectedTeams()) {
                if (team_ids.equals(""))
                    team_ids = String.valueOf(customerTeamModel.getId());
                else
                    team_ids = team_ids + "," + String.valueOf(customerTeamModel.getId());
            }
            if (!isValidString(team_ids))
                return;

            CreatePrivateContestRequestModel privateContestRequestModel;
            privateContestRequestModel = getPrivateContestRequestModelData();
            if (privateContestRequestModel != null) {
                privateContestRequestModel.pre_join = "N";
                privateContestRequestModel.team_id = team_ids;
                displayProgressBar(false);
                getWebRequestHelper().createPrivateContest(privateContestRequestModel, this);

            } else {
                long match_contest_id = getMatchContestId();
                if (match_contest_id == -1)
                    return;

                displayProgressBar(false);
                CustomerJoinContestRequestModel model = new CustomerJoinContestRequestModel();
                model.customer_team_id = team_ids;
                model.match_unique_id = getMatchModel().getMatch_id();
                model.match_contest_id = match_contest_id;
                model.multipleContestCount = multipleContestCount;
                if (isValidString(entry_fees))
                    model.entry_fees = entry_fees;
                getWebRequestHelper().customerJoinContest(model, this);
            }
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest request) {
        updateViewVisibitity(pb_data, View.GONE);

        // Requests 16 and 58 also dismiss the blocking progress bar before the base class handles
        // the response.
        if (16 == request.getWebRequestId()) {
            dismissProgressBar();
        }
        if (58 == request.getWebRequestId()) {
            dismissProgressBar();
        }

        super.onWebRequestResponse(request);

        // Responses with code 401 or 412 stop after the base-class handling, so neither handler
        // below runs for them.
        if (request.getResponseCode() == 401 || request.getResponseCode() == 412)
            return;

        // Id 13 is parsed as a team list; ids 16 and 58 are both parsed as a join result.
        switch (request.getWebRequestId()) {
            case 13:
                handleCustomerTeamsResponse(request);
                break;

            case 58:
            case 16:
                handleCustomerJoinContestResponse(request);
                break;
        }
    }

    private void handleCustomerJoinContestResponse(WebRequest request) {
        CustomerJoinContestResponseModel responsePojo = request.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (responsePojo == null)
            return;

        // A successful response either continues to payment or completes the join; an error
        // response only shows its message.
        if (!responsePojo.isError()) {
            if (isFinishing())
                return;

            CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel = responsePojo.getData();
            if (preJoinedModel == null)
                return;

            UserModel userModel = getUserModel();
            // For example, need_pay 50 stores the returned wallet and hands off to add-cash
            // without finishing, while need_pay 0 falls through to complete the join.
            if (preJoinedModel.getNeed_pay() > 0) {
                if (preJoinedModel.getWallet() != null && userModel != null) {
                    userModel.setWallet(preJoinedModel.getWallet());
                    updateUserInPrefs();
                }
                try {
                    // lowBalance is invoked only while the dialog still holds a Dialog; otherwise
                    // the response ends here with no visible change.
                    if (confirmationJoinContestDialog != null
                            && confirmationJoinContestDialog.getDialog() != null) {
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(preJoinedModel);
                    }
                } catch (Exception e) {
                }
                return;
            }

            showCustomToast(responsePojo.getMessage());
            try {
                if (confirmationJoinContestDialog != null
                        && confirmationJoinContestDialog.getDialog() != null
                        && confirmationJoinContestDialog.getDialog().isShowing()) {
                    confirmationJoinContestDialog.dismiss();
                }
            } catch (Exception e) {
            }

            if (responsePojo.getData() != null && responsePojo.getData().getWallet() != null && userModel != null) {
                userModel.setWallet(responsePojo.getData().getWallet());
                updateUserInPrefs();
            }
            // Completing the join ends this screen with the contest id and any rewards as the
            // result.
            setOurResult(responsePojo.getMatch_contest_id(), responsePojo.getContestRewards());
        } else {
            if (isFinishing())
                return;
            showErrorMsg(responsePojo.getMessage());
        }
    }

    private void handleCustomerTeamsResponse(WebRequest request) {
        CustomerTeamsResponseModel responsePojo = request.getResponsePojo(CustomerTeamsResponseModel.class);
        if (responsePojo == null)
            return;

        if (!responsePojo.isError()) {
            List<CustomerTeamModel> customerTeamModelList = responsePojo.getData();
            // The list is cleared before refilling, so null or empty data leaves the screen with
            // no teams.
            customerTeamModels.clear();
            if (customerTeamModelList != null && customerTeamModelList.size() > 0)
                customerTeamModels.addAll(customerTeamModelList);

            // Checked only after the shared list was changed, so the data is updated even when the
            // views are not.
            if (isFinishing())
                return;

            updateViewVisibitity(ll_bottom_layout, View.GONE);
            // The label numbers the next team as count plus one, for example two teams give
            // "Create Team 3".
            tv_create_new_team.setText("Create Team " + String.valueOf(customerTeamModels.size() + 1));
            // The create button hides once the count reaches the match limit; with a limit of 6
            // and 6 teams it is gone.
            if (customerTeamModels.size() < getMatchModel().getMatch_limit())
                updateViewVisibitity(tv_create_new_team, View.VISIBLE);
            else
                updateViewVisibitity(tv_create_new_team, View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            if (isFinishing())
                return;
            showErrorMsg(responsePojo.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                getCustomerTeams();
            }
        } else if (requestCode == 106) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // Add-cash returns the entry fee in DATA2, and that fee is fed back into a fresh
                // confirmation dialog.
                String entry_fees = bundle.getString("DATA2", "");
                openConfirmJoinContest(entry_fees);
            }
        }
    }

    /**
     * Puts the contest id in DATA and the reward list as JSON in DATA_REWARD, adding the rewards
     * only when the list is non-empty, then finishes with RESULT_OK.
     */
    private void setOurResult(String match_contest_id, List<RewardModel> contestRewards) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", match_contest_id);
        if (contestRewards != null && !contestRewards.isEmpty())
            bundle.putString("DATA_REWARD", new Gson().toJson(contestRewards));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        supportFinishAfterTransition();
    }

}
