/*
 * Lets the user pick one or more saved teams for the currently selected match and join a contest
 * with them, or create a private contest with them. The screen reads the match from the
 * application singleton and its contest settings from numbered launch extras. It then fetches the
 * user's teams into the list shared with the adapter and keeps the select-all checkbox and join
 * button in step with row selection. Joining runs in order: an optional entry-fee dialog, then the
 * confirmation dialog, then the web request. Responses arrive in onWebRequestResponse, keyed by
 * request id; success hands the contest back to the caller and finishes, and low balance detours
 * through the add-cash screen.
 */
package com.app.ui.main.basketball.myteam.chooseteam;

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
import com.app.ui.main.basketball.dialogs.chooseenteryfree.ChooseEntryFeeDialog;
import com.app.ui.main.basketball.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.basketball.myteam.chooseteam.adapter.ChooseTeamAdapter;
import com.app.ui.main.basketball.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.basketball.myteam.myteams.shareteam.ShareTeamActivity;
import com.app.ui.main.basketball.myteam.playerpreview.TeamPreviewDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * View fields are bound in initializeComponent; customerTeamModels is the single list instance
 * given to the adapter, so responses clear and refill it in place and then call
 * adapter.notifyDataSetChanged().
 */
public class ChooseTeamActivity extends AppBaseActivity {
    ToolbarFragment toolbarFragment;
    LinearLayout ll_select_all;
    CheckBox cb_select_all;
    ProgressBar pb_data;
    TextView tv_heading;
    RecyclerView recycler_view;
    LinearLayout ll_bottom_layout;
    TextView tv_create_new_team;
    TextView tv_join_contest;

    ChooseTeamAdapter adapter;
    ConfirmationJoinContestDialog confirmationJoinContestDialog;

    /**
     * Copied from launch extra DATA2 once the match is known; an empty value means a first join,
     * and it drives both the heading wording and which rows the adapter treats as already joined.
     */
    String alreadyJoinedTeams = "";
    List<CustomerTeamModel> customerTeamModels = new ArrayList<>();

    /**
     * Read fresh from the application singleton on every call; when it is null,
     * initializeComponent backs out of the screen and getCustomerTeams and callJoinContest do
     * nothing.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns -1 when there are no extras or no DATA1; openConfirmJoinContest and callJoinContest
     * both stop without any message on that value.
     */
    public long getMatchContestId() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getLong("DATA1", -1) : -1;
    }

    public String getAlreadyJoinedTeams() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA2", "") : "";
    }

    /**
     * Raw JSON text; a non-empty value switches the join into the private-contest path, is
     * forwarded unchanged to the confirmation dialog and is parsed by
     * getPrivateContestRequestModelData.
     */
    public String getPrivateContestRequestModel() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA3", "") : "";
    }

    public String getEntryFeeSuggestString() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA4", "") : "";
    }

    /**
     * Parses DATA4 as a JSON array of strings; the TypeToken subclass is needed because a
     * List<String> class literal cannot carry its element type. A missing or empty extra gives an
     * empty list rather than null.
     */
    public List<String> getEntryFeeSuggest() {
        Bundle bundle = getIntent().getExtras();
        String entryFeeSuggest = "";
        if (bundle != null) {
            entryFeeSuggest = bundle.getString("DATA4", "");
        }
        if (isValidString(entryFeeSuggest)) {
            return new Gson().fromJson(entryFeeSuggest, new TypeToken<List<String>>() {
            }.getType());
        }
        return new ArrayList<>();
    }

    /**
     * The entry-fee chooser is offered only when both this value and getMaxEntryFee are non-empty.
     */
    public String getEntryFee() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA5", "") : "";
    }

    public String getMaxEntryFee() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA6", "") : "";
    }

    public String getMultiplier() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA7", "") : "";
    }

    public String getMoreEntryFree() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("DATA8", "") : "";
    }

    /**
     * False when there are no extras; controls the select-all row and is also forwarded to the
     * adapter.
     */
    public boolean isMultiJoinAllowed() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null && bundle.getBoolean("DATA9", false);
    }

    /**
     * Falls back to "TS1" when absent; the same value is used to fetch teams and to create a new
     * team, so both stay on one team type.
     */
    public String getTeamType() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("TEAM_TYPE", "TS1") : "TS1";
    }

    /**
     * Returns null when DATA3 is empty, which callJoinContest takes as an ordinary contest join
     * rather than a private contest creation.
     */
    public CreatePrivateContestRequestModel getPrivateContestRequestModelData() {
        String model = getPrivateContestRequestModel();
        if (isValidString(model)) {
            return new Gson().fromJson(model, CreatePrivateContestRequestModel.class);
        }
        return null;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_choose_team;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Views must be bound before setHeading and initializeRecyclerView run, since both use
     * tv_join_contest, ll_bottom_layout and recycler_view; with no selected match the screen
     * closes instead.
     */
    @Override
    public void initializeComponent() {
        super.initializeComponent();

        if (getMatchModel() != null) {
            alreadyJoinedTeams = getAlreadyJoinedTeams();

            // The toolbar is set up only when the container actually holds a fragment of the base
            // type.
            Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
            if (fragment instanceof AppBaseFragment) {
                toolbarFragment = (ToolbarFragment) fragment;
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(this);
            }

            ll_select_all = findViewById(R.id.ll_select_all);
            cb_select_all = findViewById(R.id.cb_select_all);
            // When multi-join is off, the listeners are also removed, so select-all cannot be
            // toggled through either view.
            if (isMultiJoinAllowed()) {
                updateViewVisibitity(ll_select_all, View.VISIBLE);
                cb_select_all.setOnClickListener(this);
                ll_select_all.setOnClickListener(this);
            } else {
                updateViewVisibitity(ll_select_all, View.GONE);
                cb_select_all.setOnClickListener(null);
                ll_select_all.setOnClickListener(null);
            }


            tv_heading = findViewById(R.id.tv_heading);
            ll_bottom_layout = findViewById(R.id.ll_bottom_layout);
            tv_create_new_team = findViewById(R.id.tv_create_new_team);
            tv_join_contest = findViewById(R.id.tv_join_contest);
            recycler_view = findViewById(R.id.recycler_view);
            pb_data = findViewById(R.id.pb_data);

            // Both start hidden; getCustomerTeams shows pb_data and every web response hides it
            // again.
            updateViewVisibitity(pb_data, View.GONE);
            updateViewVisibitity(ll_bottom_layout, View.GONE);

            setHeading();
            initializeRecyclerView();
            // The fetch is asynchronous, so the list stays empty until handleCustomerTeamsResponse
            // fills it.
            getCustomerTeams();

            tv_create_new_team.setOnClickListener(this);
            tv_join_contest.setOnClickListener(this);
        } else {
            onBackPressed();
        }
    }


    /**
     * The anonymous adapter subclass reads activity state at call time, so its answers follow the
     * current alreadyJoinedTeams, multi-join flag and selected match.
     */
    private void initializeRecyclerView() {
        adapter = new ChooseTeamAdapter(this, customerTeamModels) {
            @Override
            public int getLastItemBottomMargin() {
                // Pads the last row by the bottom bar's height plus 10dp so it can scroll clear of
                // the bar; the height is 0 until the bar has been laid out.
                return ll_bottom_layout.getHeight() + DeviceScreenUtil.getInstance().convertDpToPixel(10);
            }

            // Wrapping both sides in commas stops partial matches. For example, "12, 34" becomes
            // ",12,34,"; team 34 matches ",34,", while team 3 looks for ",3," and does not match.
            @Override
            public boolean isTeamAlreadyJoined(long team_id) {
                // A team counts as joined when its id is one of the comma-separated ids passed
                // as DATA2.
                return ("," + alreadyJoinedTeams.replace(" ", "") + ",").contains("," + team_id + ",");
            }

            @Override
            public boolean isMultiJoinAllowed() {
                return ChooseTeamActivity.this.isMultiJoinAllowed();
            }

            @Override
            public MatchModel getSelectedMatchModel() {
                return getMatchModel();
            }
        };
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);

        // The position indexes customerTeamModels directly. A click on the ll_preview child opens
        // the preview, and any other click toggles selection unless the team is already joined.
        // Exceptions, such as a stale position, are caught and ignored.
        ItemClickSupport itemClickSupport = new ItemClickSupport(recycler_view);
        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                try {
                    CustomerTeamModel customerTeamModel = customerTeamModels.get(position);
                    if (v.getId() == R.id.ll_preview) {
                        openTeamPreviewDialog(customerTeamModel);
                    } else {
                        if (!adapter.isTeamAlreadyJoined(customerTeamModel.getId())) {
                            adapter.setSelectedTeam(position);
                            // Keeps the select-all box in step with per-row toggles; the activated
                            // state of the join button is only visual, because onClick checks the
                            // selection again.
                            cb_select_all.setChecked(adapter.isAllTeamSelected());

                            if (adapter.getSelectedTeams().size() > 0) {
                                tv_join_contest.setActivated(true);
                            } else {
                                tv_join_contest.setActivated(false);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A blank joined-teams string gives the join wording; any other value gives the rejoin wording
     * for both heading and button.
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
                // A partial selection counts as not all selected, so a tap then selects
                // everything; only a full selection is cleared.
                if (adapter.isAllTeamSelected()) {
                    adapter.unSelectAll();
                    cb_select_all.setChecked(false);
                } else {
                    adapter.selectAll();
                    cb_select_all.setChecked(true);
                }

                if (adapter.getSelectedTeams().size() > 0) {
                    tv_join_contest.setActivated(true);
                } else {
                    tv_join_contest.setActivated(false);
                }
                break;
            // Creates a team of the same type; request code 103 makes onActivityResult refetch the
            // list on success.
            case R.id.tv_create_new_team:
                Bundle bundle = new Bundle();
                bundle.putString("TEAM_TYPE", getTeamType());
                goToCreateTeamActivity(bundle);
                break;
            case R.id.tv_join_contest:
                // Checked again here because the button stays clickable even when it is not
                // activated.
                List<CustomerTeamModel> selectedTeams = adapter.getSelectedTeams();
                if (selectedTeams == null || selectedTeams.size() == 0) {
                    showErrorMsg("Please select Team");
                    return;
                }

                String entry_fee = getEntryFee();
                String max_entry_fee = getMaxEntryFee();
                // Without both fee bounds, confirmation opens with an empty fee, which
                // callJoinContest leaves out of the request.
                if (isValidString(entry_fee) && isValidString(max_entry_fee)) {
                    openChooseEntryFee();
                } else {
                    openConfirmJoinContest("");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default close animation with a fade; goToCreateTeamActivity and
        // goToShareTeamActivity use the same fade pair.
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /*************
     * Open Dialog
     ***************/
    private void openChooseEntryFee() {
        // Launch extras DATA4 to DATA8 are renamed DATA to DATA4 for the dialog; the fee the user
        // confirms then flows into openConfirmJoinContest.
        Bundle mBundle = new Bundle();
        mBundle.putString("DATA", getEntryFeeSuggestString());
        mBundle.putString("DATA1", getEntryFee());
        mBundle.putString("DATA2", getMaxEntryFee());
        mBundle.putString("DATA3", getMultiplier());
        mBundle.putString("DATA4", getMoreEntryFree());

        ChooseEntryFeeDialog chooseEntryFeeDialog = ChooseEntryFeeDialog.getInstance(mBundle);
        chooseEntryFeeDialog.setChooseEntryFeeDialogListener(new ChooseEntryFeeDialog.ChooseEntryFeeDialogListener() {
            @Override
            public void onEntryFeeConfirm(String entryFee) {
                openConfirmJoinContest(entryFee);
            }
        });
        chooseEntryFeeDialog.show(getFm(), chooseEntryFeeDialog.getClass().getSimpleName());
    }

    /**
     * Joins the selected ids with commas; for example, teams 5 then 9 give "5,9". The string is
     * only shown to the confirmation dialog, and callJoinContest rebuilds it from the selection at
     * proceed time.
     */
    private void openConfirmJoinContest(final String enterFree) {
        String team_id = "";
        for (CustomerTeamModel teamModel : adapter.getSelectedTeams()) {
            if (team_id.equals("")) {
                team_id = String.valueOf(teamModel.getId());
            } else {
                team_id += "," + String.valueOf(teamModel.getId());
            }
        }

        long match_contest_id = getMatchContestId();
        // This check applies to the private-contest path as well, so that path also needs a DATA1
        // contest id.
        if (match_contest_id == -1) {
            return;
        }

        Bundle mBundle = new Bundle();
        mBundle.putLong("DATA", match_contest_id);
        mBundle.putString("DATA2", getPrivateContestRequestModel());
        mBundle.putString("DATA3", team_id);
        mBundle.putString("DATA4", enterFree);

        // Kept in a field so handleCustomerJoinContestResponse can dismiss the dialog or call its
        // low-balance listener later.
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(mBundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int selectedContests) {
                // The dialog supplies the contest count, which only the ordinary join request
                // carries.
                callJoinContest(enterFree, selectedContests);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel prejoinedModel) {
                try {
                    // Dismissing can throw if the screen's state is already saved; that failure is
                    // ignored so the add-cash step still runs.
                    confirmationJoinContestDialog.dismiss();
                } catch (Exception e) {
                }

                Bundle mBundle = new Bundle();
                mBundle.putString("DATA", new Gson().toJson(prejoinedModel));
                mBundle.putString("DATA3", enterFree);
                // The fee travels with the add-cash request; on RESULT_OK for 106,
                // onActivityResult reopens confirmation with the DATA2 string from the result.
                goToAddCashActivity(mBundle, 106);
            }
        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    /**
     * Edit reopens CreateTeamActivity with the team id in DATA1, the team as JSON and its own team
     * type; share opens ShareTeamActivity; the profile callback does nothing.
     */
    private void openTeamPreviewDialog(CustomerTeamModel team) {
        TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(null);
        teamPreviewDialog.setCustomerTeamModel(team);
        teamPreviewDialog.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needTeamEdit(CustomerTeamModel selectedTeam) {
                Bundle bundle = new Bundle();
                bundle.putLong("DATA1", selectedTeam.getId());
                bundle.putString("DATA", new Gson().toJson(selectedTeam));
                bundle.putString("TEAM_TYPE", selectedTeam.getTeam_type());
                goToCreateTeamActivity(bundle);
            }

            @Override
            public void needTeamShare(CustomerTeamModel selectedTeam) {
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(selectedTeam));
                goToShareTeamActivity(bundle);
            }

            @Override
            public void needGoToProfile(String customer_id) {

            }
        });
        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }

    /*************
     * INTENT
     ***************/
    public void goToCreateTeamActivity(Bundle bundle) {
        // Nothing is started while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, CreateTeamActivity.class);
        intent.putExtras(bundle);
        // Create and share both use 103, so a successful return from either refetches the team
        // list.
        startActivityForResult(intent, 103);
        overridePendingTransition(R.anim.enter_alpha, R.anim.exit_alpha);
    }

    /**
     * The bundle may be null here; the intent is built before the finishing check, so a finishing
     * screen just drops it.
     */
    public void goToShareTeamActivity(Bundle bundle) {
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

    /*************
     * API CALLING
     ***************/
    private void getCustomerTeams() {
        // The answer returns as request id 13 through onWebRequestResponse, which hides pb_data
        // for any response.
        if (getMatchModel() != null) {
            updateViewVisibitity(pb_data, View.VISIBLE);
            getWebRequestHelper().getGetCustomerTeams(getMatchModel().getMatch_id(), getTeamType(), this);
        }
    }

    /**
     * Team ids are rebuilt from the current selection; with nothing selected it returns without a
     * request.
     */
    private void callJoinContest(String entry_fees, int multipleContestCount) {
        if (getMatchModel() != null) {
            String team_id = "";
            for (CustomerTeamModel teamModel : adapter.getSelectedTeams()) {
                if (team_id.equals("")) {
                    team_id = String.valueOf(teamModel.getId());
                } else {
                    team_id += "," + String.valueOf(teamModel.getId());
                }
            }
            if (!isValidString(team_id)) {
                return;
            }

            CreatePrivateContestRequestModel createPrivateContestRequestModel = getPrivateContestRequestModelData();
            // For a private contest the parsed launch model gets pre_join "N" and the team ids,
            // and only the create request is sent; the early return keeps the join request from
            // also being sent.
            if (createPrivateContestRequestModel != null) {
                createPrivateContestRequestModel.pre_join = "N";
                createPrivateContestRequestModel.team_id = team_id;
                // The blocking progress shown here is dismissed in onWebRequestResponse for
                // request ids 16 and 58.
                displayProgressBar(false);
                getWebRequestHelper().createPrivateContest(createPrivateContestRequestModel, this);
                return;
            }

            long match_contest_id = getMatchContestId();
            if (match_contest_id == -1) {
                return;
            }

            displayProgressBar(false);
            CustomerJoinContestRequestModel model = new CustomerJoinContestRequestModel();
            model.customer_team_id = team_id;
            model.match_unique_id = getMatchModel().getMatch_id();
            model.match_contest_id = match_contest_id;
            model.multipleContestCount = multipleContestCount;
            // An empty fee leaves entry_fees unset on the request model.
            if (isValidString(entry_fees)) {
                model.entry_fees = entry_fees;
            }
            getWebRequestHelper().customerJoinContest(model, this);
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The list spinner is hidden for every response, before the base class runs; responses
        // with code 401 or 412 skip this screen's own handling.
        updateViewVisibitity(pb_data, View.GONE);
        if (16 == webRequest.getWebRequestId()) {
            dismissProgressBar();
        }
        if (58 == webRequest.getWebRequestId()) {
            dismissProgressBar();
        }
        super.onWebRequestResponse(webRequest);

        if (webRequest.getResponseCode() != 401 && webRequest.getResponseCode() != 412) {
            switch (webRequest.getWebRequestId()) {
                case 58:
                case 16:
                    handleCustomerJoinContestResponse(webRequest);
                    break;
                case 13:
                    handleCustomerTeamsResponse(webRequest);
                    break;
            }
        }
    }

    /**
     * A null parsed body is ignored. With need_pay above zero, the wallet is updated and the
     * confirmation dialog's low-balance path runs, but only while that dialog still has its
     * Dialog. Otherwise the screen shows the message, updates the wallet and returns the result.
     */
    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel customerJoinContestResponseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (customerJoinContestResponseModel == null) {
            return;
        }

        if (!customerJoinContestResponseModel.isError()) {
            if (isFinishing()) {
                return;
            }

            CustomerJoinContestResponseModel.PreJoinedModel prejoinedModel = customerJoinContestResponseModel.getData();
            if (prejoinedModel == null) {
                return;
            }

            UserModel userModel = getUserModel();
            if (prejoinedModel.getNeed_pay() > 0) {
                if (prejoinedModel.getWallet() != null && userModel != null) {
                    userModel.setWallet(prejoinedModel.getWallet());
                    updateUserInPrefs();
                }

                try {
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null) {
                        // Calls the listener directly so a server low-balance answer takes the
                        // same add-cash route the dialog itself uses.
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(prejoinedModel);
                    }
                } catch (Exception e) {
                }
            } else {
                showCustomToast(customerJoinContestResponseModel.getMessage());

                try {
                    if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null &&
                            confirmationJoinContestDialog.getDialog().isShowing()) {
                        confirmationJoinContestDialog.dismiss();
                    }
                } catch (Exception e) {
                }

                if (customerJoinContestResponseModel.getData() != null
                        && customerJoinContestResponseModel.getData().getWallet() != null && userModel != null) {
                    userModel.setWallet(customerJoinContestResponseModel.getData().getWallet());
                    updateUserInPrefs();
                }

                // Finishes the screen, so nothing after a successful join runs on it.
                setOurResult(customerJoinContestResponseModel.getMatch_contest_id(), customerJoinContestResponseModel.getContestRewards());
            }
        } else {
            if (isFinishing()) {
                return;
            }

            showErrorMsg(customerJoinContestResponseModel.getMessage());
        }
    }

    /**
     * The list is refilled even while finishing, but views are only touched when the screen is
     * alive.
     */
    private void handleCustomerTeamsResponse(WebRequest webRequest) {
        CustomerTeamsResponseModel customerTeamsResponseModel = webRequest.getResponsePojo(CustomerTeamsResponseModel.class);
        if (customerTeamsResponseModel == null) {
            return;
        }

        if (!customerTeamsResponseModel.isError()) {
            List<CustomerTeamModel> data = customerTeamsResponseModel.getData();
            customerTeamModels.clear();
            if (data != null && data.size() > 0) {
                customerTeamModels.addAll(data);
            }

            if (isFinishing()) {
                return;
            }

            updateViewVisibitity(ll_bottom_layout, View.GONE);
            // The label counts the next team; for example, with 2 teams it reads "Create Team 3".
            tv_create_new_team.setText("Create Team " + String.valueOf(customerTeamModels.size() + 1));
            // The create option hides once the count reaches the match limit; for example, 2 teams
            // against a limit of 2 hides it.
            if (customerTeamModels.size() < getMatchModel().getMatch_limit()) {
                updateViewVisibitity(tv_create_new_team, View.VISIBLE);
            } else {
                updateViewVisibitity(tv_create_new_team, View.GONE);
            }
            adapter.notifyDataSetChanged();
        } else {
            if (isFinishing()) {
                return;
            }

            showErrorMsg(customerTeamsResponseModel.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 results refetch teams so created or edited teams show; a 106 result reopens
        // confirmation with the fee returned as DATA2.
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                getCustomerTeams();
            }
        } else if (requestCode == 106) {
            if (resultCode == RESULT_OK) {
                openConfirmJoinContest(data.getExtras().getString("DATA2", ""));
            }
        }
    }

    // Return the joined contest and its rewards to the calling screen
    private void setOurResult(String match_contest_id, List<RewardModel> contestRewards) {
        // DATA carries the contest id; DATA_REWARD is added as JSON only for a non-empty reward
        // list; supportFinishAfterTransition then closes this screen.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", match_contest_id);
        if (contestRewards != null && !contestRewards.isEmpty()) {
            bundle.putString("DATA_REWARD", new Gson().toJson(contestRewards));
        }

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        supportFinishAfterTransition();
    }
}
