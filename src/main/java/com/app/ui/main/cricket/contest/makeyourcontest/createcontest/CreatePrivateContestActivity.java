/*
 * Sets up a private contest from values in the launching intent: size, prize pool, entry fee,
 * name, multiple-join flag and team type. The user also picks one of the server's winner breakups
 * before joining with a team. On startup it fills the summary views and requests the breakup
 * options, and the first option is then selected and listed. Tapping the join row asks how many
 * teams the user already has for the match, then sends them to choose or create a team. The
 * returned team id opens a confirmation dialog that either submits the contest or detours through
 * adding cash. A success returns the match contest id to the caller.
 */
package com.app.ui.main.cricket.contest.makeyourcontest.createcontest;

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
import com.app.ui.main.cricket.contest.makeyourcontest.createcontest.adapter.CreateContestActivityAdapter;
import com.app.ui.main.cricket.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.cricket.dialogs.recommended.WinnersRecommendedDialog;
import com.app.ui.main.cricket.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.cricket.myteam.createteam.CreateTeamActivity;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

public class CreatePrivateContestActivity extends AppBaseActivity {

    /**
     * Holds the breakup options from the latest reply. The list is cleared and refilled on each
     * reply, and selectedWinnerBreakupPosition indexes into it.
     */
    List<PrivateContestWinningBreakupResponseModel.WinnerBreakUpData> contestWinnerBreakUpModels = new ArrayList<>();
    /**
     * Starts at 0, which matches the option auto-selected after the breakup reply. It changes only
     * through updateWinnerBreakupData.
     */
    int selectedWinnerBreakupPosition = 0;

    TextView tv_contest_size, tv_contest_prize_size, tv_contest_entry_fee, tv_winner_type, tv_winner_type_recomd;
    RecyclerView recycler_view;

    CreateContestActivityAdapter adapter;
    ContestCategoryModel contestCategoryModel;
    /**
     * Kept as a field so the join-success handler and the lowBalance callback can dismiss the
     * dialog.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;

    RelativeLayout rl_choose_winner_type;
    LinearLayout ll_choose_wining_breakup;
    ToolbarFragment toolbarFragment;


    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }


    /**
     * This getter and the three after it return "" when extras or the key are missing, and that
     * empty value is what gets displayed and sent.
     */
    private String getContestSize() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("contest_size", "") : "";
    }

    private String getContestPrizePool() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("prize_pool", "") : "";
    }

    private String getContestEntryFee() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("enter_amount", "") : "";
    }

    private String getContestCoolName() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString("contest_name", "") : "";
    }


    /**
     * This is false when there are no extras or no key, and it becomes "Y" or "N" in the contest
     * request.
     */
    private boolean getIsMultipleJoin() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null && bundle.getBoolean("multiple_contest", false);
    }


    public String getTeamType() {
        Bundle intent = getIntent().getExtras();
        return intent != null ? intent.getString("TEAM_TYPE", "TS1") : "TS1";
    }


    @Override
    public void initializeComponent() {
        super.initializeComponent();

        // Without a selected match no request can be built, so the screen is left at once. The
        // return stops the rest of setup from touching unbound views.
        if (getMatchModel() == null) {
            onBackPressed();
            return;
        }

        Fragment fragment = getFm().findFragmentById(com.R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment) {
            toolbarFragment = (ToolbarFragment) fragment;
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
    }

    private void setupContestData() {
        tv_contest_size.setText(getContestSize());
        // The value is prefixed with currency_symbol and a space; for example, "$" and "500" give
        // "$ 500".
        tv_contest_prize_size.setText(currency_symbol + " " + getContestPrizePool());
        tv_contest_entry_fee.setText(currency_symbol + " " + getContestEntryFee());
        // A null breakup gives an empty adapter until the breakup reply arrives.
        setupRecyclerView(null);
    }


    private void setupRecyclerView(PrivateContestWinningBreakupResponseModel.WinnerBreakUpData responseModel) {

        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        // A new adapter is built on each call rather than updating the old one, so each selection
        // redraws the list from scratch.
        adapter = new CreateContestActivityAdapter(this, responseModel);

        recycler_view.setAdapter(adapter);


    }

    private void updateWinnerBreakupData(int position) {
        selectedWinnerBreakupPosition = position;
        // The position must be a valid index. It is 0 after a non-empty check, or a position
        // chosen in the dialog.
        PrivateContestWinningBreakupResponseModel.WinnerBreakUpData winnerBreakUpModel = contestWinnerBreakUpModels.get(position);
        tv_winner_type.setText(winnerBreakUpModel.getTotal_winners() + " Winners");

        // Only the first entry is labelled as recommended, so the server's ordering decides the
        // recommendation.
        if (position == 0)
            tv_winner_type_recomd.setText("(Recommended)");
        else
            tv_winner_type_recomd.setText("");

        setupRecyclerView(winnerBreakUpModel);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case com.R.id.rl_choose_winner_type:
                showWinnerBreakupOptionDialog();
                break;

            case com.R.id.ll_choose_wining_breakup:
                // This blocks joining until the options have loaded; with an empty list and
                // position 0, 0 <= 0 returns.
                if (contestWinnerBreakUpModels.size() <= selectedWinnerBreakupPosition)
                    return;

                getAlreadyCreatedTeamCount();
                break;
        }
    }

    private void getPrivateContestWinningBreakUp() {
        displayProgressBar(false);
        getWebRequestHelper().getPrivateContestWinningBreakUp(getContestSize(), getContestPrizePool(), this);
    }

    /**
     * The reply to this count request decides whether the user is sent to choose an existing team
     * or to create one.
     */
    private void getAlreadyCreatedTeamCount() {
        displayProgressBar(false);
        MatchModel matchModel = getMatchModel();
        if (matchModel == null)
            return;

        getWebRequestHelper().getAlreadyCreatedTeamCount(matchModel.getMatch_id(), getTeamType(), this);
    }


    @Override
    public void onWebRequestResponse(WebRequest webRequest) {

        dismissProgressBar();

        super.onWebRequestResponse(webRequest);

        // The empty branch leaves these two codes to the base class's handling alone.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
        } else {
            switch (webRequest.getWebRequestId()) {

                case 57:
                    handlePrivateContestWinningBreakupResponse(webRequest);
                    break;

                case 58:
                    handleCustomerJoinContestResponse(webRequest);
                    break;

                case 59:
                    handleAlreadyCreatedTeamCount(webRequest);
                    break;
            }
        }
    }


    private void handleCustomerJoinContestResponse(WebRequest webRequest) {

        CustomerJoinContestResponseModel responseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);

        if (responseModel == null)
            return;


        // A failure shows an error. A success shows a toast, closes the confirmation dialog,
        // refreshes the wallet and returns the contest id.
        if (responseModel.isError()) {
            if (isFinishing()) return;
            showErrorMsg(responseModel.getMessage());
        } else {
            if (isFinishing()) return;
            showCustomToast(responseModel.getMessage());

            if (confirmationJoinContestDialog != null && confirmationJoinContestDialog.getDialog() != null && confirmationJoinContestDialog.getDialog().isShowing())
                confirmationJoinContestDialog.dismiss();

            UserModel userModel = getUserModel();
            // The stored user's wallet is replaced and saved only when the reply carries a wallet
            // and a user is loaded.
            if (responseModel.getData() != null && responseModel.getData().getWallet() != null && userModel != null) {
                userModel.setWallet(responseModel.getData().getWallet());
                updateUserInPrefs();
            }

            // Finishes this screen, handing the new match contest id back to the caller.
            setResult(responseModel.getMatch_contest_id());
        }
    }


    private void handlePrivateContestWinningBreakupResponse(WebRequest webRequest) {

        PrivateContestWinningBreakupResponseModel responseModel = webRequest.getResponsePojo(PrivateContestWinningBreakupResponseModel.class);

        if (responseModel == null)
            return;


        if (responseModel.isError()) {
            if (isFinishing()) return;
            showErrorMsg(responseModel.getMessage());
        } else {
            if (responseModel.getData() != null)
                contestCategoryModel = responseModel.getData().getPrivate_contest_category();
            // The list is cleared before adding, so repeated replies do not duplicate options.
            contestWinnerBreakUpModels.clear();

            if (responseModel.getData() != null && responseModel.getData().getWinning_breakups() != null)
                contestWinnerBreakUpModels.addAll(responseModel.getData().getWinning_breakups());

            // An empty result leaves the old labels in place, and the size check in onClick blocks
            // joining.
            if (contestWinnerBreakUpModels != null && !contestWinnerBreakUpModels.isEmpty())
                updateWinnerBreakupData(0);

        }
    }

    /**
     * Reads the selected breakup, so the list must hold selectedWinnerBreakupPosition. match_id
     * comes from the model's id and match_unique_id from its match_id. team_id "0" and pre_join
     * "Y" are defaults that callers may override, and the multiple-join flag true becomes "Y".
     */
    private CreatePrivateContestRequestModel generatePrivateContestRequest() {
        PrivateContestWinningBreakupResponseModel.WinnerBreakUpData winnerBreakUpModel = contestWinnerBreakUpModels.get(selectedWinnerBreakupPosition);

        CreatePrivateContestRequestModel requestModel = new CreatePrivateContestRequestModel();
        requestModel.contest_size = this.getContestSize();
        requestModel.prize_pool = this.getContestPrizePool();
        requestModel.winning_breakup_id = winnerBreakUpModel.getId();
        requestModel.match_id = String.valueOf(getMatchModel().getId());
        requestModel.match_unique_id = String.valueOf(getMatchModel().getMatch_id());
        requestModel.team_id = String.valueOf(0);
        requestModel.is_multiple = this.getIsMultipleJoin() ? "Y" : "N";
        requestModel.pre_join = "Y";
        requestModel.team_type = this.getTeamType();

        return requestModel;
    }

    private void handleAlreadyCreatedTeamCount(WebRequest webRequest) {

        AlreadyCreatedTeamCountResponseModel responseModel = webRequest.getResponsePojo(AlreadyCreatedTeamCountResponseModel.class);

        if (responseModel == null) return;

        if (responseModel.isError()) {
            if (isFinishing()) return;
            showErrorMsg(responseModel.getMessage());
        } else {

            // The reply data is a team count. A count above 0 goes to choosing a team with the
            // pre-join request as JSON in DATA3; a count of 0 goes to creating a team.
            if (responseModel.getData() > 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("DATA1", 0);
                bundle.putString("DATA2", "");
                bundle.putString("DATA3", new Gson().toJson(generatePrivateContestRequest()));
                bundle.putBoolean("DATA9", false);
                bundle.putString("TEAM_TYPE", this.getTeamType());
                goToChooseTeamActivity(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("DATA2", 0);
                bundle.putString("TEAM_TYPE", this.getTeamType());
                goToCreateTeamActivity(bundle);
            }
        }
    }


    public void goToCreateTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, CreateTeamActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);

        if (isFinishing()) return;
        // Result code 103 is handled in onActivityResult, where the new team id opens the
        // confirmation dialog.
        startActivityForResult(intent, 103);
        overridePendingTransition(com.R.anim.enter_alpha, com.R.anim.exit_alpha);
    }


    public void goToChooseTeamActivity(Bundle bundle) {
        Intent intent = new Intent(this, ChooseTeamActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        // Result code 104 brings back a match contest id under DATA, which is passed straight on
        // as this screen's result.
        startActivityForResult(intent, 104);
        overridePendingTransition(com.R.anim.enter_alpha, com.R.anim.exit_alpha);
    }


    /*Open dialog*/
    private void showWinnerBreakupOptionDialog() {
        // No dialog opens before the breakup options have loaded.
        if (contestWinnerBreakUpModels == null || contestWinnerBreakUpModels.size() == 0)
            return;

        final WinnersRecommendedDialog recommendedDialog = WinnersRecommendedDialog.getInstance(null);
        recommendedDialog.setWinnerBreakUpModels(contestWinnerBreakUpModels);
        recommendedDialog.setPreviousSelectedPosition(selectedWinnerBreakupPosition);
        recommendedDialog.setContestCoolName(getContestCoolName());

        recommendedDialog.setWinnersRecommendedDialogListener(new WinnersRecommendedDialog.WinnersRecommendedDialogListener() {
            @Override
            public void onPositionSelected(int position) {
                // The dialog is dismissed first, then the labels and list are rebuilt for the
                // chosen option.
                recommendedDialog.dismiss();
                updateWinnerBreakupData(position);
            }
        });

        recommendedDialog.show(getFm(), recommendedDialog.getClass().getSimpleName());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 103 comes from team creation. The team id is read from DATA1, with -1 when absent,
        // and opens the confirmation dialog.
        if (requestCode == 103) {

            if (resultCode == RESULT_OK) {
                if (data == null || data.getExtras() == null)
                    return;

                Bundle bundle = data.getExtras();
                long teamId = bundle.getLong("DATA1", -1);
                openConfirmJoinContest(teamId);

            }

        } else if (requestCode == 104) {

            if (resultCode == RESULT_OK) {
                // Code 104 comes from team selection, and its DATA string becomes this activity's
                // result.
                Bundle bundle = data.getExtras();
                String match_contest_id = bundle.getString("DATA");
                setResult(match_contest_id);
            }

        } else if (requestCode == 106) {
            // Code 106 is the add-cash return requested in lowBalance. The team id kept in DATA1
            // reopens the confirmation dialog.
            if (resultCode == RESULT_OK) {
                if (data == null || data.getExtras() == null)
                    return;
                Bundle bundle = data.getExtras();

                bundle.getLong("DATA2", -1);
                long teamId = bundle.getLong("DATA1", -1);
                openConfirmJoinContest(teamId);
            }
        }
    }

    /**
     * Overloads the framework setResult. It wraps the id under DATA, sets RESULT_OK and finishes
     * with the shared-element transition.
     */
    private void setResult(String matchContestId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", matchContestId);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        supportFinishAfterTransition();
    }


    private void openConfirmJoinContest(final long teamId) {

        // The dialog gets the pre-join request (pre_join "Y") with the real team id as DATA2 JSON,
        // and the id as text in DATA3.
        CreatePrivateContestRequestModel requestModel = generatePrivateContestRequest();
        requestModel.team_id = String.valueOf(teamId);
        requestModel.team_type = this.getTeamType();
        Bundle bundle = new Bundle();
        bundle.putLong("DATA", 0);
        bundle.putString("DATA2", new Gson().toJson(requestModel));
        bundle.putString("DATA3", String.valueOf(teamId));
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int quantity) {
                // The quantity chosen in the dialog becomes multipleContestCount in the final
                // request.
                callJoinContest(teamId, quantity);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {
                // The team id is stored in DATA1, so when add-cash returns with code 106 the same
                // team is offered again.
                confirmationJoinContestDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("DATA", new Gson().toJson(preJoinedModel));
                bundle.putLong("DATA1", teamId);
                bundle.putLong("DATA2", 0);
                goToAddCashActivity(bundle, 106);
            }
        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }


    private void callJoinContest(long teamId, int multipleContestCount) {
        if (getMatchModel() == null)
            return;

        CreatePrivateContestRequestModel requestModel = generatePrivateContestRequest();
        requestModel.team_id = String.valueOf(teamId);
        requestModel.team_type = this.getTeamType();
        // The final submission differs from the dialog's request only in pre_join "N" and the
        // count from the dialog.
        requestModel.pre_join = "N";
        requestModel.multipleContestCount = multipleContestCount;
        displayProgressBar(false);
        getWebRequestHelper().createPrivateContest(requestModel, this);
    }


    @Override
    public int getLayoutResourceId() {
        return com.R.layout.activity_create_contest;
    }
}
