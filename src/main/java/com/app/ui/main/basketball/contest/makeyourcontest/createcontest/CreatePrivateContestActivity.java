/*
 * Lets the user set up a private contest and join it with one team. The contest size, prize pool,
 * entry fee, name, multiple-join flag and team type come from the launching intent's extras, and
 * the screen asks the server for winner breakup options for that size and prize pool. The breakup
 * list and the selected index are shared state, and every create request is built from them, so
 * breakups must have loaded before the join path can run. Joining first checks whether the user
 * already has teams for the match, then routes through the choose-team, create-team or add-cash
 * screens. A successful join returns the new contest id to the caller as this activity's result
 * and closes the screen.
 */
package com.app.ui.main.basketball.contest.makeyourcontest.createcontest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.model.ContestCategoryModel;
import com.app.model.MatchModel;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.CreatePrivateContestRequestModel;
import com.app.model.webresponsemodel.AlreadyCreatedTeamCountResponseModel;
import com.app.model.webresponsemodel.CustomerJoinContestResponseModel;
import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;
import com.app.ui.main.basketball.contest.makeyourcontest.createcontest.adapter.CreateContestActivityAdapter;
import com.app.ui.main.basketball.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.basketball.dialogs.recommended.WinnersRecommendedDialog;
import com.app.ui.main.basketball.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.basketball.myteam.createteam.CreateTeamActivity;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

public class CreatePrivateContestActivity extends AppBaseActivity {

    ToolbarFragment toolbarFragment;
    TextView tv_contest_size;
    TextView tv_contest_prize_size;
    TextView tv_contest_entry_fee;
    TextView tv_winner_type;
    TextView tv_winner_type_recomd;
    RelativeLayout rl_choose_winner_type;
    RecyclerView recycler_view;
    /**
     * Filled only from the breakup response. It is cleared before each refill, so options from an
     * earlier response never remain.
     */
    List<PrivateContestWinningBreakupResponseModel.WinnerBreakUpData> contestWinnerBreakUpModels = new ArrayList<>();
    /**
     * Index into contestWinnerBreakUpModels. It changes only through updateWinnerBreakupData,
     * which the breakup response calls with 0 and the selection dialog calls with the picked
     * position.
     */
    int selectedWinnerBreakupPosition = 0;
    LinearLayout ll_choose_wining_breakup;
    CreateContestActivityAdapter adapter;
    /**
     * Kept so that a successful join response can dismiss the dialog if it is still showing.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;
    ContestCategoryModel contestCategoryModel;

    /**
     * The match selected in the application singleton. initializeComponent backs out when it is
     * null, and the request builder calls it without a null check.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * This getter and the ones below read the intent extras on every call and fall back to an
     * empty string, or false, when there are no extras or the key is absent.
     */
    private String getContestSize() {
        Bundle bundle = getIntent().getExtras();
        String contestSize = "";
        if (bundle != null) {
            contestSize = bundle.getString("contest_size", "");
        }
        return contestSize;
    }

    private String getContestPrizePool() {
        Bundle bundle = getIntent().getExtras();
        String prizePool = "";
        if (bundle != null) {
            prizePool = bundle.getString("prize_pool", "");
        }
        return prizePool;
    }

    private String getContestEntryFee() {
        Bundle bundle = getIntent().getExtras();
        String entryFee = "";
        if (bundle != null) {
            entryFee = bundle.getString("enter_amount", "");
        }
        return entryFee;
    }

    private String getContestCoolName() {
        Bundle bundle = getIntent().getExtras();
        String contestName = "";
        if (bundle != null) {
            contestName = bundle.getString("contest_name", "");
        }
        return contestName;
    }

    /**
     * Sent to the server as "Y" or "N" in the request's is_multiple field.
     */
    private boolean getIsMultipleJoin() {
        Bundle bundle = getIntent().getExtras();
        boolean isMultiple = false;
        if (bundle != null) {
            isMultiple = bundle.getBoolean("multiple_contest", false);
        }
        return isMultiple;
    }

    /**
     * Defaults to "TS1" when there are no extras or the key is missing. The value is forwarded to
     * the team screens and set on every create request.
     */
    public String getTeamType() {
        String data = "TS1";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = bundle.getString("TEAM_TYPE", "TS1");
        }
        return data;
    }

    /**
     * Views and listeners are bound before the breakup request is sent, because its response
     * handler writes to tv_winner_type and recycler_view. Without a selected match nothing is
     * bound and the screen closes at once.
     */
    @Override
    public void initializeComponent() {
        super.initializeComponent();
        if (getMatchModel() != null) {
            Fragment fragmentToolbar = getFm().findFragmentById(com.R.id.fragment_toolbar);
            if (fragmentToolbar instanceof AppBaseFragment) {
                toolbarFragment = (ToolbarFragment) fragmentToolbar;
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(this);
            }

            tv_contest_size = findViewById(com.R.id.tv_contest_size);
            tv_contest_prize_size = findViewById(com.R.id.tv_contest_prize_size);
            tv_contest_entry_fee = findViewById(com.R.id.tv_contest_entry_fee);
            tv_winner_type = findViewById(com.R.id.tv_winner_type);
            tv_winner_type_recomd = findViewById(com.R.id.tv_winner_type_recomd);
            recycler_view = findViewById(com.R.id.recycler_view);
            ll_choose_wining_breakup = findViewById(com.R.id.ll_choose_wining_breakup);
            rl_choose_winner_type = findViewById(com.R.id.rl_choose_winner_type);
            rl_choose_winner_type.setOnClickListener(this);
            ll_choose_wining_breakup.setOnClickListener(this);
            setupContestData();
            getPrivateContestWinningBreakUp();
        } else {
            //empty model.
            onBackPressed();
        }
    }

    /**
     * The prize pool and entry fee get the base class currency_symbol and a space in front; for
     * example, "$" and "500" show as "$ 500". The list starts with a null breakup until the server
     * responds.
     */
    private void setupContestData() {
        tv_contest_size.setText(getContestSize());
        tv_contest_prize_size.setText(currency_symbol + " " + getContestPrizePool());
        tv_contest_entry_fee.setText(currency_symbol + " " + getContestEntryFee());
        setupRecyclerView(null);
    }

    /**
     * Creates a new layout manager and adapter on every call instead of updating the existing
     * adapter. It runs once with null and again on each breakup selection.
     */
    private void setupRecyclerView(PrivateContestWinningBreakupResponseModel.WinnerBreakUpData item) {
        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        adapter = new CreateContestActivityAdapter(this, item);
        recycler_view.setAdapter(adapter);
    }

    /**
     * For example, position 0 with total_winners 3 shows "3 Winners (Recommended)", while position
     * 2 with 10 winners shows "10 Winners" and clears the tag. The position must be a valid index
     * into the loaded list.
     */
    private void updateWinnerBreakupData(int position) {
        selectedWinnerBreakupPosition = position;
        PrivateContestWinningBreakupResponseModel.WinnerBreakUpData item = contestWinnerBreakUpModels.get(position);
        tv_winner_type.setText(item.getTotal_winners() + " Winners");
        if (position == 0) {
            tv_winner_type_recomd.setText("(Recommended)");
        } else {
            tv_winner_type_recomd.setText("");
        }
        setupRecyclerView(item);
    }

    /**
     * The winner-type row opens the breakup picker, and the breakup area starts the join path.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.R.id.rl_choose_winner_type) {
            showWinnerBreakupOptionDialog();
        } else if (id == com.R.id.ll_choose_wining_breakup) {
            // Stops the join path while no breakup is loaded (empty list, index 0), because
            // generatePrivateContestRequest indexes the list directly.
            if (contestWinnerBreakUpModels.size() <= selectedWinnerBreakupPosition) {
                return;
            }
            getAlreadyCreatedTeamCount();
        }
    }

    /**
     * The progress bar shown here is dismissed in onWebRequestResponse, where this request is
     * dispatched as id 57.
     */
    private void getPrivateContestWinningBreakUp() {
        displayProgressBar(false);
        getWebRequestHelper().getPrivateContestWinningBreakUp(getContestSize(), getContestPrizePool(), this);
    }

    /**
     * Looks up the user's team count for this match and team type, and the reply is dispatched as
     * id 59.
     */
    private void getAlreadyCreatedTeamCount() {
        displayProgressBar(false);
        MatchModel matchModel = getMatchModel();
        if (matchModel == null) {
            return;
        }
        getWebRequestHelper().getAlreadyCreatedTeamCount(matchModel.getMatch_id(), getTeamType(), this);
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);
        switch (webRequest.getResponseCode()) {
            case 401:
            case 412:
                return;
        }
        switch (webRequest.getWebRequestId()) {
            case 59:
                handleAlreadyCreatedTeamCount(webRequest);
                break;
            case 57:
                handlePrivateContestWinningBreakupResponse(webRequest);
                break;
            case 58:
                handleCustomerJoinContestResponse(webRequest);
                break;
        }
    }

    /**
     * A null pojo is ignored. On success the code shows a toast, dismisses the confirmation
     * dialog, stores the returned wallet and finishes with match_contest_id. The isFinishing
     * checks skip UI work on an activity that is already closing.
     */
    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel responseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (responseModel == null) {
            return;
        }
        if (!responseModel.isError()) {
            if (isFinishing()) {
                return;
            }
            showCustomToast(responseModel.getMessage());
            if (confirmationJoinContestDialog != null) {
                if (confirmationJoinContestDialog.getDialog() != null && confirmationJoinContestDialog.getDialog().isShowing()) {
                    confirmationJoinContestDialog.dismiss();
                }
            }
            UserModel userModel = getUserModel();
            // The stored wallet is replaced only when response data, its wallet and the current
            // user are all present, and then it is persisted to prefs.
            if (responseModel.getData() != null && responseModel.getData().getWallet() != null && userModel != null) {
                userModel.setWallet(responseModel.getData().getWallet());
                updateUserInPrefs();
            }
            setResult(responseModel.getMatch_contest_id());
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }

    /**
     * The list is cleared even when the data is null. An error-free empty response then leaves
     * nothing selectable, and the onClick and dialog guards return early.
     */
    private void handlePrivateContestWinningBreakupResponse(WebRequest webRequest) {
        PrivateContestWinningBreakupResponseModel responseModel = webRequest.getResponsePojo(PrivateContestWinningBreakupResponseModel.class);
        if (responseModel == null) {
            return;
        }
        if (!responseModel.isError()) {
            if (responseModel.getData() != null) {
                contestCategoryModel = responseModel.getData().getPrivate_contest_category();
            }
            contestWinnerBreakUpModels.clear();
            if (responseModel.getData() != null && responseModel.getData().getWinning_breakups() != null) {
                contestWinnerBreakUpModels.addAll(responseModel.getData().getWinning_breakups());
            }
            // Selects the first option automatically, which updateWinnerBreakupData labels as
            // recommended.
            if (contestWinnerBreakUpModels != null && !contestWinnerBreakUpModels.isEmpty()) {
                updateWinnerBreakupData(0);
            }
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());
        }
    }

    /**
     * Requires a loaded breakup at the selected index and a non-null match, since both are
     * dereferenced directly. team_id "0" and pre_join "Y" are defaults: callers overwrite team_id,
     * and callJoinContest switches pre_join to "N".
     */
    private CreatePrivateContestRequestModel generatePrivateContestRequest() {
        PrivateContestWinningBreakupResponseModel.WinnerBreakUpData contestWinnerBreakUpModel = contestWinnerBreakUpModels.get(selectedWinnerBreakupPosition);
        CreatePrivateContestRequestModel requestModel = new CreatePrivateContestRequestModel();
        requestModel.contest_size = getContestSize();
        requestModel.prize_pool = getContestPrizePool();
        requestModel.winning_breakup_id = contestWinnerBreakUpModel.getId();
        requestModel.match_id = String.valueOf(getMatchModel().getId());
        requestModel.match_unique_id = String.valueOf(getMatchModel().getMatch_id());
        requestModel.team_id = String.valueOf(0);
        requestModel.is_multiple = getIsMultipleJoin() ? "Y" : "N";
        requestModel.pre_join = "Y";
        requestModel.team_type = getTeamType();
        return requestModel;
    }

    private void handleAlreadyCreatedTeamCount(WebRequest webRequest) {
        AlreadyCreatedTeamCountResponseModel responseModel = webRequest.getResponsePojo(AlreadyCreatedTeamCountResponseModel.class);
        if (responseModel == null) {
            return;
        }
        if (!responseModel.isError()) {
            // With existing teams the user picks one, otherwise a new team is created first
            if (responseModel.getData() > 0) {
                // The request is serialized with Gson so that the choose-team screen can complete
                // the join. Its result returns under request code 104 with a contest id.
                Bundle bundle = new Bundle();
                bundle.putLong("DATA1", 0);
                bundle.putString("DATA2", "");
                bundle.putString("DATA3", new Gson().toJson(generatePrivateContestRequest()));
                bundle.putBoolean("DATA9", false);
                bundle.putString("TEAM_TYPE", getTeamType());
                goToChooseTeamActivity(bundle);
            } else {
                // The create-team screen returns the new team id under request code 103, which
                // leads to the confirmation dialog.
                Bundle bundle = new Bundle();
                bundle.putLong("DATA2", 0);
                bundle.putString("TEAM_TYPE", getTeamType());
                goToCreateTeamActivity(bundle);
            }
        } else {
            if (isFinishing()) {
                return;
            }
            showErrorMsg(responseModel.getMessage());

        }
    }

    /**
     * Extras are attached only when the bundle is non-null, and nothing starts if this activity is
     * finishing. Both launchers use the same fade animations.
     */
    public void goToCreateTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, CreateTeamActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (isFinishing()) {
            return;
        }
        startActivityForResult(intent, 103);
        overridePendingTransition(com.R.anim.enter_alpha, com.R.anim.exit_alpha);
    }

    /**
     * Unlike goToCreateTeamActivity, this launcher does not check isFinishing.
     */
    public void goToChooseTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, ChooseTeamActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 104);
        overridePendingTransition(com.R.anim.enter_alpha, com.R.anim.exit_alpha);
    }


    /**
     * Returns without showing anything when no breakups have loaded. The dialog receives the list,
     * the current index and the contest name, and a pick dismisses it and applies that breakup.
     */
    private void showWinnerBreakupOptionDialog() {

        if (contestWinnerBreakUpModels == null || contestWinnerBreakUpModels.size() == 0) {
            return;
        }


        WinnersRecommendedDialog recommendedDialog = WinnersRecommendedDialog.getInstance(null);
        recommendedDialog.setWinnerBreakUpModels(contestWinnerBreakUpModels);
        recommendedDialog.setPreviousSelectedPosition(selectedWinnerBreakupPosition);
        recommendedDialog.setContestCoolName(getContestCoolName());
        recommendedDialog.setWinnersRecommendedDialogListener(new WinnersRecommendedDialog.WinnersRecommendedDialogListener() {
            @Override
            public void onPositionSelected(int position) {
                recommendedDialog.dismiss();
                updateWinnerBreakupData(position);
            }
        });
        recommendedDialog.show(getFm(), recommendedDialog.getClass().getSimpleName());
    }

    /**
     * Results from create-team (103) and add-cash (106) carry a team id under "DATA1", defaulting
     * to -1, and reopen the confirmation. Choose-team (104) already carries a contest id under
     * "DATA" and finishes with it. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 103:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        long teamId = bundle.getLong("DATA1", -1);
                        openConfirmJoinContest(teamId);
                    }
                }
                break;
            case 104:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    setResult(bundle.getString("DATA"));
                }
                break;
            case 106:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        long teamId = bundle.getLong("DATA1", -1);
                        openConfirmJoinContest(teamId);
                    }
                }
                break;
        }
    }

    /**
     * Wraps the contest id under the key "DATA" for the caller, then closes this screen.
     */
    private void setResult(String contestId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", contestId);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        supportFinishAfterTransition();
    }

    /**
     * The dialog gets the pre-join request as JSON along with the team id. Choosing proceed sends
     * the real join. On low balance the add-cash screen opens with request code 106, and its
     * result reopens this dialog for the same team.
     */
    private void openConfirmJoinContest(long team_id) {
        CreatePrivateContestRequestModel requestModel = generatePrivateContestRequest();
        requestModel.team_id = String.valueOf(team_id);
        requestModel.team_type = getTeamType();
        Bundle bundle = new Bundle();
        bundle.putLong("DATA", 0);
        bundle.putString("DATA2", new Gson().toJson(requestModel));
        bundle.putString("DATA3", String.valueOf(team_id));
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int multipleContestCount) {
                callJoinContest(team_id, multipleContestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel data) {
                // Dismissed before leaving, because the add-cash result creates a new dialog
                // instance.
                confirmationJoinContestDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(data));
                bundle.putLong("DATA1", team_id);
                bundle.putLong("DATA2", 0);
                goToAddCashActivity(bundle, 106);
            }
        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    /**
     * Rebuilds the request from the current selection with pre_join "N" and the chosen count,
     * which makes it the actual join. The response arrives as id 58, and nothing is sent if the
     * match has gone.
     */
    private void callJoinContest(long team_id, int multipleCount) {
        if (getMatchModel() != null) {
            CreatePrivateContestRequestModel requestModel = generatePrivateContestRequest();
            requestModel.team_id = String.valueOf(team_id);
            requestModel.team_type = getTeamType();
            requestModel.pre_join = "N";
            requestModel.multipleContestCount = multipleCount;
            displayProgressBar(false);
            getWebRequestHelper().createPrivateContest(requestModel, this);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return com.R.layout.activity_create_contest;
    }
}
