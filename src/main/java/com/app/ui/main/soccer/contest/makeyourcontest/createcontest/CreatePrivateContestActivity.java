/*
 * Lets the user finish a private contest for the match that MyApplication holds as selected, then
 * pick or create a team and join the contest. Contest size, prize pool, entry fee, name,
 * multi-join flag and team type come from the launching intent's extras and are reread on each
 * use. On start the screen shows these values and asks the server for winning-breakup options,
 * then selects the first one and lists its rows. Tapping the breakup row fetches the user's team
 * count, which decides between choosing an existing team and creating one. The team id that comes
 * back opens a confirmation dialog whose proceed action sends the create-contest request, and a
 * successful reply returns the new match contest id as this activity's result.
 */
package com.app.ui.main.soccer.contest.makeyourcontest.createcontest;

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
import com.app.ui.main.soccer.contest.makeyourcontest.createcontest.adapter.CreateContestActivityAdapter;
import com.app.ui.main.soccer.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.soccer.dialogs.recommended.WinnersRecommendedDialog;
import com.app.ui.main.soccer.myteam.chooseteam.ChooseTeamActivity;
import com.app.ui.main.soccer.myteam.createteam.CreateTeamActivity;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.ArrayList;
import java.util.List;

public class CreatePrivateContestActivity extends AppBaseActivity {
    /**
     * Stays null unless the toolbar container holds a fragment when the screen starts.
     */
    ToolbarFragment toolbarFragment;

    TextView tv_contest_size, tv_contest_prize_size, tv_contest_entry_fee, tv_winner_type, tv_winner_type_recomd;
    RecyclerView recycler_view;
    RelativeLayout rl_choose_winner_type;
    LinearLayout ll_choose_wining_breakup;

    /**
     * Category from the last successful breakup response that carried data; null until then.
     */
    ContestCategoryModel contestCategoryModel;
    /**
     * Cleared and refilled on each successful breakup response, so its indices match the positions
     * the winners dialog reports back.
     */
    List<PrivateContestWinningBreakupResponseModel.WinnerBreakUpData> contestWinnerBreakUpModels = new ArrayList<>();
    /**
     * Index into contestWinnerBreakUpModels. It starts at 0, which is also the option marked as
     * recommended. onClick checks it against the list size before any request is built from it.
     */
    int selectedWinnerBreakupPosition = 0;
    CreateContestActivityAdapter adapter;

    /**
     * Kept so a successful join can close the dialog and the low-balance path can dismiss it
     * before leaving for the add-cash screen.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;

    /**
     * Reads the shared selected match on every call; a null here makes initializeComponent leave
     * the screen.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }


    /**
     * Each extras getter rereads the intent. With no extras or no such key it returns "" (false
     * for the multi-join flag), so an empty amount shows as just the currency symbol.
     */
    private String getContestSize() {
        String contestSize = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contestSize = bundle.getString("contest_size", "");
        }
        return contestSize;
    }


    private String getContestPrizePool() {
        String prizePool = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            prizePool = bundle.getString("prize_pool", "");
        }
        return prizePool;
    }

    private String getContestEntryFee() {
        String entryFee = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            entryFee = bundle.getString("enter_amount", "");
        }
        return entryFee;
    }


    private String getContestCoolName() {
        String coolName = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            coolName = bundle.getString("contest_name", "");
        }
        return coolName;
    }


    private boolean getIsMultipleJoin() {
        boolean isMultipleJoin = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isMultipleJoin = bundle.getBoolean("multiple_contest", false);
        }
        return isMultipleJoin;
    }


    /**
     * Defaults to "TS1" both when there are no extras and when the key is missing. The value is
     * passed to the team-count request, both team screens and every contest request.
     */
    public String getTeamType() {
        String teamType = "TS1";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            teamType = bundle.getString("TEAM_TYPE", "TS1");
        }
        return teamType;
    }

    @Override
    public int getLayoutResourceId() {
        return com.R.layout.activity_create_contest;
    }

    @Override
    public void initializeComponent() {
        // The base setup runs first, so the layout exists before any view lookups below.
        super.initializeComponent();

        // Without a selected match the screen backs out at once, so no views are bound and no
        // request is sent.
        if (getMatchModel() != null) {

            Fragment fragment = getFm().findFragmentById(com.R.id.fragment_toolbar);
            // The toolbar fragment is initialized before it is bound to this activity.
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

            // Both rows send their taps to onClick, which tells them apart by view id.
            rl_choose_winner_type.setOnClickListener(this);
            ll_choose_wining_breakup.setOnClickListener(this);


            // The views are filled before the breakup request goes out, so the list shows an empty
            // adapter while the options load.
            setupContestData();

            getPrivateContestWinningBreakUp();

        } else onBackPressed();

    }

    private void setupContestData() {

        tv_contest_size.setText(getContestSize());
        // Amounts get the base class's currency symbol and a space in front of them; for example,
        // a prize pool extra "500" shows as the symbol followed by " 500".
        tv_contest_prize_size.setText(currency_symbol + " " + getContestPrizePool());
        tv_contest_entry_fee.setText(currency_symbol + " " + getContestEntryFee());

        // Passing null builds an adapter with no breakup data until the server's options arrive.
        setupRecyclerView(null);

    }


    /**
     * Creates a new layout manager and adapter on each call, replacing the old list contents
     * instead of updating them.
     */
    private void setupRecyclerView(PrivateContestWinningBreakupResponseModel.WinnerBreakUpData winnerBreakUpData) {

        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());

        adapter = new CreateContestActivityAdapter(this, winnerBreakUpData);
        recycler_view.setAdapter(adapter);

    }

    /**
     * Precondition: position must be below the list size, or get throws. For example, position 2
     * whose option has 5 total winners shows "5 Winners" with an empty recommended label, while
     * position 0 adds "(Recommended)".
     */
    private void updateWinnerBreakupData(int position) {
        selectedWinnerBreakupPosition = position;

        PrivateContestWinningBreakupResponseModel.WinnerBreakUpData winnerBreakUpData = contestWinnerBreakUpModels.get(position);
        tv_winner_type.setText(winnerBreakUpData.getTotal_winners() + " Winners");

        if (position == 0){
            tv_winner_type_recomd.setText("(Recommended)");
        } else tv_winner_type_recomd.setText("");

        setupRecyclerView(winnerBreakUpData);


    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == com.R.id.rl_choose_winner_type) {
            showWinnerBreakupOptionDialog();

        } else if (i == com.R.id.ll_choose_wining_breakup) {
            // An empty list or a stale index returns early. For example, size 0 with position 0
            // stops here, so generatePrivateContestRequest never indexes past the end.
            if (contestWinnerBreakUpModels.size() <= selectedWinnerBreakupPosition)
                return;
            getAlreadyCreatedTeamCount();

        }

    }


    /**
     * Sends the chosen size and prize pool; the reply comes back through onWebRequestResponse,
     * which hides the progress bar.
     */
    private void getPrivateContestWinningBreakUp() {
        displayProgressBar(false);
        getWebRequestHelper().getPrivateContestWinningBreakUp(getContestSize(), getContestPrizePool(), this
        );
    }

    /**
     * Counts the user's teams for this match and team type; handleAlreadyCreatedTeamCount then
     * picks the team flow.
     */
    private void getAlreadyCreatedTeamCount() {
        displayProgressBar(false);
        MatchModel selectedMatch = getMatchModel();
        if (null == selectedMatch)
            return;
        getWebRequestHelper().getAlreadyCreatedTeamCount(selectedMatch.getMatch_id(), getTeamType(), this);
    }




    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // The progress bar is hidden for every reply, and the base class handles each reply before
        // the 401 and 412 codes stop handling here.
        dismissProgressBar();
        super.onWebRequestResponse(webRequest);

        // unauthorized or precondition failed
        if (webRequest.getResponseCode()==401||webRequest.getResponseCode()==412)
            return;

        // Each request id goes to its own handler; any other id is ignored.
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


    private void handleCustomerJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel responsePojo = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        // A reply that can't be parsed is dropped silently. The isFinishing checks skip all UI
        // work once the screen is closing.
        if (responsePojo == null)
            return;
        else if (responsePojo.isError()) {
            if (isFinishing()) return;

            showErrorMsg(responsePojo.getMessage());
        } else {
            if (isFinishing()) return;
            showCustomToast(responsePojo.getMessage());

            if (confirmationJoinContestDialog!=null){
                if (confirmationJoinContestDialog.getDialog()!=null &&confirmationJoinContestDialog.getDialog().isShowing())
                    confirmationJoinContestDialog.dismiss();
            }

            UserModel userModel = getUserModel();
            // The wallet is copied and saved to prefs only when the data, the wallet and the user
            // are all present.
            if (responsePojo.getData()!=null && responsePojo.getData().getWallet()!=null && userModel!=null) {
                userModel.setWallet(responsePojo.getData().getWallet());
                updateUserInPrefs();
            }

            // Finishes the screen, returning the new match contest id to the caller.
            setResult(responsePojo.getMatch_contest_id());

        }
    }


    private void handlePrivateContestWinningBreakupResponse(WebRequest webRequest) {
        PrivateContestWinningBreakupResponseModel responsePojo = webRequest.getResponsePojo(PrivateContestWinningBreakupResponseModel.class);
        // A null or error reply leaves the current options and selection as they are.
        if (responsePojo == null)
            return;
        else if (responsePojo.isError()) {
            if (isFinishing()) return;

            showErrorMsg(responsePojo.getMessage());
        } else {
            if (responsePojo.getData() != null)
                this.contestCategoryModel = responsePojo.getData().getPrivate_contest_category();
            // The list is cleared even when no breakups come back. In that case
            // selectedWinnerBreakupPosition and the labels keep their old values, while onClick's
            // size check blocks the breakup row.
            contestWinnerBreakUpModels.clear();
            if (responsePojo.getData() != null && responsePojo.getData().getWinning_breakups() != null)
                contestWinnerBreakUpModels.addAll(responsePojo.getData().getWinning_breakups());

            // The first option is selected automatically, which is also the one labelled
            // recommended.
            if (contestWinnerBreakUpModels != null && !contestWinnerBreakUpModels.isEmpty())
                updateWinnerBreakupData(0);

        }
    }


    /**
     * Builds the base request from the current selection. It needs a non-empty list, a valid index
     * and a selected match. team_id "0" and pre_join "Y" are defaults that the callers overwrite
     * when a real team or a final join is involved.
     */
    private CreatePrivateContestRequestModel generatePrivateContestRequest() {
        PrivateContestWinningBreakupResponseModel.WinnerBreakUpData winnerBreakUpData = contestWinnerBreakUpModels.get(selectedWinnerBreakupPosition);

        CreatePrivateContestRequestModel request = new CreatePrivateContestRequestModel();
        request.contest_size = getContestSize();
        request.prize_pool = getContestPrizePool();
        request.winning_breakup_id = winnerBreakUpData.getId();
        // Two different match ids are sent: getId as match_id and getMatch_id as match_unique_id.
        request.match_id = String.valueOf(getMatchModel().getId());
        request.match_unique_id = String.valueOf(getMatchModel().getMatch_id());
        request.team_id = String.valueOf(0);
        // For example, a multiple_contest extra of true sends "Y", and a missing extra sends "N".
        request.is_multiple = getIsMultipleJoin() ? "Y" : "N";
        request.pre_join = "Y";
        request.team_type = getTeamType();

        return request;
    }

    private void handleAlreadyCreatedTeamCount(WebRequest webRequest) {
        AlreadyCreatedTeamCountResponseModel responsePojo = webRequest.getResponsePojo(AlreadyCreatedTeamCountResponseModel.class);
        if (responsePojo == null)
            return;
        else if (responsePojo.isError()) {
            if (isFinishing()) return;

            showErrorMsg(responsePojo.getMessage());
        } else {

            // A count above zero lets the user pick an existing team; zero or less sends them to
            // create one.
            if (responsePojo.getData() > 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("DATA1", 0);
                bundle.putString("DATA2", "");
                // The choose-team screen receives the whole pre-join request as JSON. It returns a
                // match contest id directly, which the 104 result branch passes on.
                bundle.putString("DATA3", new Gson().toJson(generatePrivateContestRequest()));
                bundle.putBoolean("DATA9", false);
                bundle.putString("TEAM_TYPE", getTeamType());

                goToChooseTeamActivity(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("DATA2", 0);
                bundle.putString("TEAM_TYPE", getTeamType());

                goToCreateTeamActivity(bundle);
            }

        }
    }




    /**
     * Result code 103 routes the created team back to onActivityResult. The intent is not started
     * once the activity is finishing.
     */
    public void goToCreateTeamActivity(Bundle bundle) {

        Intent intent = new Intent(CreatePrivateContestActivity.this, CreateTeamActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        if (isFinishing())
            return;
        startActivityForResult(intent, 103);
        overridePendingTransition(com.R.anim.enter_alpha, com.R.anim.exit_alpha);
    }

    /**
     * Uses result code 104; unlike the create path, this one has no isFinishing check.
     */
    public void goToChooseTeamActivity(Bundle bundle) {

        Intent intent = new Intent(CreatePrivateContestActivity.this, ChooseTeamActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, 104);
        overridePendingTransition(com.R.anim.enter_alpha, com.R.anim.exit_alpha);

    }


    private void showWinnerBreakupOptionDialog() {
        // With no options loaded yet there is nothing to choose, so no dialog opens.
        if (contestWinnerBreakUpModels == null || contestWinnerBreakUpModels.size() == 0)
            return;

        final WinnersRecommendedDialog recommendedDialog = WinnersRecommendedDialog.getInstance(null);
        recommendedDialog.setWinnerBreakUpModels(contestWinnerBreakUpModels);
        // The dialog opens with the current option preselected.
        recommendedDialog.setPreviousSelectedPosition(selectedWinnerBreakupPosition);
        recommendedDialog.setContestCoolName(getContestCoolName());
        recommendedDialog.setWinnersRecommendedDialogListener(new WinnersRecommendedDialog.WinnersRecommendedDialogListener() {
            @Override
            public void onPositionSelected(int position) {
                // The dialog is dismissed first, then the chosen option is applied, which rebuilds
                // the list adapter.
                recommendedDialog.dismiss();
                updateWinnerBreakupData(position);
            }
        });
        recommendedDialog.show(getFm(), recommendedDialog.getClass().getSimpleName());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A created team comes back as a team id under DATA1, which defaults to -1 when absent,
        // and goes on to the confirmation dialog.
        if (requestCode == 103) {     //come from CreateTeamActivity
            if (resultCode == RESULT_OK) {
                Bundle extras = null;
                if (data != null) extras = data.getExtras();
                if (null == extras)
                    return;

                long teamId = extras.getLong("DATA1", -1);

                openConfirmJoinContest(teamId);

            }
        }
        else if (requestCode == 104){     //come from ChooseTeamActivity
            if (resultCode == RESULT_OK) {
                // The choose-team screen has already produced a match contest id, so this screen
                // returns it without opening its own confirmation.
                String matchContestId = data.getExtras().getString("DATA");
                setResult(matchContestId);
            }
        } else if (requestCode == 106) {     //come from AddCashActivity
            if (resultCode == RESULT_OK) {
                Bundle extras = null;
                if (data != null) extras = data.getExtras();
                if (null == extras)
                    return;

                // After cash is added, the confirmation reopens with the team id read from DATA1,
                // the key lowBalance also used for it.
                long teamIdAdd = extras.getLong("DATA2", -1);

                long teamIdConfirm = extras.getLong("DATA1", -1);

                openConfirmJoinContest(teamIdConfirm);
            }
        }
    }


    /**
     * Puts the id under DATA with RESULT_OK, then finishes through the shared-element exit
     * transition.
     */
    private void setResult(String matchContestId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", matchContestId);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        supportFinishAfterTransition();
    }


    private void openConfirmJoinContest(long teamId) {

        // The dialog gets the request with pre_join still "Y" and the real team id, both as JSON
        // and as a separate string.
        final CreatePrivateContestRequestModel request = generatePrivateContestRequest();
        request.team_id = String.valueOf(teamId);
        request.team_type = getTeamType();

        Bundle bundle = new Bundle();
        bundle.putLong("DATA", 0);
        bundle.putString("DATA2", new Gson().toJson(request));
        bundle.putString("DATA3", String.valueOf(teamId));
        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {
            @Override
            public void onProceed(int contestCount) {
                // contestCount comes from the dialog and becomes multipleContestCount in the final
                // request.
                callJoinContest(teamId,contestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel) {

                // On low balance the dialog closes and the add-cash screen opens with result code
                // 106. The pre-join model is passed as JSON and the team id under DATA1.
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

    /**
     * Sends the final request with pre_join "N"; the reply arrives through onWebRequestResponse.
     * Nothing is sent if the selected match has been cleared.
     */
    private void callJoinContest(long teamId, int contestCount) {
        if (getMatchModel() != null) {
            final CreatePrivateContestRequestModel request = generatePrivateContestRequest();
            request.team_id = String.valueOf(teamId);
            request.team_type = getTeamType();
            request.pre_join = "N";
            request.multipleContestCount = contestCount;

            displayProgressBar(false);
            getWebRequestHelper().createPrivateContest(request, this);

        }
    }



}
