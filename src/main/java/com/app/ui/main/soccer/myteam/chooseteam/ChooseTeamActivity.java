/*
 * Lets the user pick one or more saved teams for the selected match and either join an existing
 * contest with them or create a private contest. Settings arrive as intent extras, which the
 * getters re-read on each call, while the match itself comes from the application singleton.
 * initializeComponent wires the views, builds an adapter over customerTeamModels and requests the
 * team list; the response refills that shared list in place. Joining runs from the join button
 * through an optional entry fee dialog to a confirmation dialog, whose proceed callback sends the
 * request. Join responses either lead to the add-cash screen on low balance or finish with the
 * contest id and rewards as the result.
 */
package com.app.ui.main.soccer.myteam.chooseteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import com.app.ui.main.soccer.dialogs.chooseenteryfree.ChooseEntryFeeDialog;
import com.app.ui.main.soccer.dialogs.joinconfirmdialog.ConfirmationJoinContestDialog;
import com.app.ui.main.soccer.myteam.chooseteam.adapter.ChooseTeamAdapter;
import com.app.ui.main.soccer.myteam.createteam.CreateTeamActivity;
import com.app.ui.main.soccer.myteam.myteams.shareteam.ShareTeamActivity;
import com.app.ui.main.soccer.myteam.playerpreview.TeamPreviewDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChooseTeamActivity extends AppBaseActivity
{
    ProgressBar pb_data;
    RecyclerView recycler_view;

    LinearLayout ll_select_all,ll_bottom_layout;
    CheckBox cb_select_all;

    TextView tv_heading,tv_create_new_team,tv_join_contest;

    ChooseTeamAdapter adapter;

    ToolbarFragment toolbarFragment;

    /**
     * The adapter is built over this same list instance, so handleCustomerTeamsResponse clears and
     * refills it rather than replacing it; replacing it would leave the adapter showing the old
     * teams.
     */
    List<CustomerTeamModel> customerTeamModels = new ArrayList<>();

    /**
     * Filled from extra DATA2 in initializeComponent. When it is empty, setHeading shows
     * first-join wording; when it is not, the adapter treats the listed teams as locked.
     */
    String alreadyJoinedTeams = "";//Comma Separated

    /**
     * The match is read from the application singleton, not from the intent; a null match makes
     * initializeComponent close the screen straight away.
     */
    public MatchModel getMatchModel()
    {
        return MyApplication.getInstance().getSelectedMatch();
    }

    /**
     * Returns extra DATA1, or -1 when there are no extras or no such key. Both
     * openConfirmJoinContest and callJoinContest stop silently on -1.
     */
    public long getMatchContestId()
    {
        long id = -1;

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            id = bundle.getLong("DATA1",-1);
        }

        return id;
    }

    public String getAlreadyJoinedTeams()
    {
        //Comma Separated

        String ids = "";

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            ids = bundle.getString("DATA2","");
        }

        return ids;
    }

    /**
     * Extra DATA3 holds a CreatePrivateContestRequestModel as JSON; a non-empty value switches
     * callJoinContest to the private contest creation request.
     */
    public String getPrivateContestRequestModel()
    {
        String model = "";

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            model = bundle.getString("DATA3","");
        }

        return model;
    }

    /**
     * Returns the raw DATA4 JSON unparsed, because openChooseEntryFee forwards it to the fee
     * dialog as a string.
     */
    public String getEntryFeeSuggestString()
    {
        String string = "";

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            string = bundle.getString("DATA4","");
        }

        return string;
    }

    /**
     * Parses the same DATA4 extra as a JSON array of strings. The list stays empty when the extra
     * is missing or fails isValidString.
     */
    public List<String> getEntryFeeSuggest()
    {
        List<String> list = new ArrayList<>();

        String string = "";

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            string = bundle.getString("DATA4","");
        }

        if(isValidString(string))
        {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {}.getType();
            list = gson.fromJson(string, type);
        }

        return list;
    }

    /**
     * Only when both this DATA5 value and DATA6 pass isValidString does the join button show the
     * entry fee dialog before confirmation.
     */
    public String getEntryFee()
    {
        String fee = "";

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            fee = bundle.getString("DATA5","");
        }

        return fee;
    }

    public String getMaxEntryFee()
    {
        String fee = "";

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            fee = bundle.getString("DATA6","");
        }

        return fee;
    }

    /**
     * DATA7 and DATA8 are only forwarded to the entry fee dialog, under the keys DATA3 and DATA4.
     */
    public String getMultiplier()
    {
        String multiplier = "";

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            multiplier = bundle.getString("DATA7","");
        }

        return multiplier;
    }

    public String getMoreEntryFree()
    {
        String fee = "";

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            fee = bundle.getString("DATA8","");
        }

        return fee;
    }

    /**
     * True only when extra DATA9 is true. It decides whether the select-all row is shown and is
     * also what the adapter reports for multi-join.
     */
    public boolean isMultiJoinAllowed()
    {
        boolean isMultiJoinAllowed = false;

        boolean isContest = false;

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            isContest = bundle.getBoolean("DATA9",false);
        }

        if(isContest)
        {
            isMultiJoinAllowed = true;
        }

        return isMultiJoinAllowed;
    }

    /**
     * Falls back to TS1 when there are no extras or no TEAM_TYPE key. The value is sent with the
     * team list request and passed to the create team screen.
     */
    public String getTeamType()
    {
        String type = "TS1";

        Bundle bundle = getIntent().getExtras();

        if(bundle!=null)
        {
            type = bundle.getString("TEAM_TYPE","TS1");
        }

        return type;
    }

    /**
     * Returns null when DATA3 is empty, which selects the existing-contest path. Each call
     * deserializes a fresh object, so fields set on one result are not seen by the next call.
     */
    public CreatePrivateContestRequestModel getPrivateContestRequestModelData()
    {
        CreatePrivateContestRequestModel data = null;

        String privateContestRequestModel = getPrivateContestRequestModel();

        if(isValidString(privateContestRequestModel))
        {
            data = new Gson().fromJson(privateContestRequestModel,CreatePrivateContestRequestModel.class);
        }

        return data;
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
    public int getLayoutResourceId()
    {
        return com.R.layout.activity_choose_team;
    }

    @Override
    public void initializeComponent()
    {
        // Order matters below: alreadyJoinedTeams must be set before setHeading and the adapter
        // read it, and tv_join_contest and ll_bottom_layout must be found before setHeading and
        // the adapter margin use them.
        super.initializeComponent();

        if(getMatchModel()!=null)
        {
            alreadyJoinedTeams = getAlreadyJoinedTeams();

            Fragment fragment = getFm().findFragmentById(com.R.id.fragment_toolbar);
            // The check is against AppBaseFragment, but the cast is to ToolbarFragment.
            if(fragment instanceof AppBaseFragment)
            {
                toolbarFragment = (ToolbarFragment)fragment;
                toolbarFragment.initializeComponent();
                toolbarFragment.setToolbarView(this);
            }

            //------------------------------------------

            ll_select_all = findViewById(com.R.id.ll_select_all);
            cb_select_all = findViewById(com.R.id.cb_select_all);

            // Without multi-join the select-all row is hidden and its listeners are removed, so
            // onClick never sees those ids.
            if(isMultiJoinAllowed())
            {
                updateViewVisibitity(ll_select_all,View.VISIBLE);
                cb_select_all.setOnClickListener(this);
                ll_select_all.setOnClickListener(this);
            }
            else
            {
                updateViewVisibitity(ll_select_all,View.GONE);
                cb_select_all.setOnClickListener(null);
                ll_select_all.setOnClickListener(null);
            }

            //------------------------------------------

            tv_heading = findViewById(com.R.id.tv_heading);

            ll_bottom_layout = findViewById(com.R.id.ll_bottom_layout);
            tv_create_new_team = findViewById(com.R.id.tv_create_new_team);
            tv_join_contest = findViewById(com.R.id.tv_join_contest);

            //--------------

            recycler_view = findViewById(com.R.id.recycler_view);
            pb_data = findViewById(com.R.id.pb_data);
            // Hidden here, then shown by getCustomerTeams until any web response arrives.
            updateViewVisibitity(pb_data,View.GONE);

            // The bottom bar starts hidden, and handleCustomerTeamsResponse hides it again after
            // loading.
            updateViewVisibitity(ll_bottom_layout,View.GONE);

            //------------------------------------------

            setHeading();

            initializeRecyclerView();

            // Called after initializeRecyclerView because the teams response calls
            // notifyDataSetChanged on the adapter.
            getCustomerTeams();

            //------------

            tv_create_new_team.setOnClickListener(this);
            tv_join_contest.setOnClickListener(this);
        }
        else
        {
            // With no selected match there is nothing to load, so the screen is closed.
            onBackPressed();
        }
    }

    private void initializeRecyclerView()
    {
        // Anonymous adapter subclass that answers the adapter's questions from this activity's
        // state, shares the customerTeamModels list, and is read again by the click handlers.
        adapter = new ChooseTeamAdapter(this,customerTeamModels)
        {
            @Override
            public int getLastItemBottomMargin()
            {
                int margin = 0;

                // The last row gets enough bottom space to clear the bottom bar plus 10 dp. For
                // example, a 120 px bar on a screen where 10 dp is 30 px gives 150.
                margin = ll_bottom_layout.getHeight() + DeviceScreenUtil.getInstance().convertDpToPixel(10.0F);

                return margin;
            }

            @Override
            public boolean isTeamAlreadyJoined(long teamId)
            {
                //Match whole ids only, so that e.g. 1 is not found inside 12
                for(String id : alreadyJoinedTeams.split(","))
                {
                    // Ids are trimmed, so "3, 7" still matches team 7. An empty string splits into
                    // one empty token, which matches no id.
                    if(id.trim().equals(String.valueOf(teamId)))
                    {
                        return true;
                    }
                }

                return false;
            }

            @Override
            public boolean isMultiJoinAllowed()
            {
                return ChooseTeamActivity.this.isMultiJoinAllowed();
            }

            @Override
            public MatchModel getSelectedMatchModel()
            {
                return ChooseTeamActivity.this.getMatchModel();
            }
        };

        recycler_view.setLayoutManager(getVerticalLinearLayoutManager());
        recycler_view.setAdapter(adapter);

        //---------

        ItemClickSupport itemClickSupport = new ItemClickSupport(recycler_view);

        // A tap on the ll_preview view opens the preview. Any other tap changes the selection,
        // except on teams already joined, and the select-all box and join button then follow the
        // adapter state. Any exception while handling the click is caught and the click is
        // dropped.
        itemClickSupport.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view)
            {
                try
                {
                    CustomerTeamModel customerTeamModel = customerTeamModels.get(position);

                    if(view.getId() == com.R.id.ll_preview)
                    {
                        openTeamPreviewDialog(customerTeamModel);
                    }
                    else
                    {
                        if(!adapter.isTeamAlreadyJoined(customerTeamModel.getId()))
                        {
                            // The selection change is left to the adapter. The checkbox is then
                            // re-synced so that manual picks covering every team also show
                            // select-all as checked.
                            adapter.setSelectedTeam(position);
                            cb_select_all.setChecked(adapter.isAllTeamSelected());

                            // The join button's activated state is its only visual cue for having
                            // at least one team selected; onClick re-checks the selection anyway.
                            if(adapter.getSelectedTeams().size()>0)
                            {
                                tv_join_contest.setActivated(true);
                            }
                            else
                            {
                                tv_join_contest.setActivated(false);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                }

            }
        });

        //-----------------
    }

    /**
     * Whitespace-only alreadyJoinedTeams counts as empty, so first-join wording is used. Otherwise
     * the heading and button switch to rejoin wording.
     */
    private void setHeading()
    {
        if(alreadyJoinedTeams.trim().isEmpty())
        {
            tv_heading.setText("Choose team to join this Contest with");
            tv_join_contest.setText("Join Contest");
        }
        else
        {
            tv_heading.setText("Choose team to rejoin this Contest with");
            tv_join_contest.setText("Rejoin");
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case com.R.id.cb_select_all:
            case com.R.id.ll_select_all:
            {
                // Toggles based on the adapter's current state rather than the checkbox, so
                // tapping either the box or the row gives the same result.
                if(adapter.isAllTeamSelected())
                {
                    adapter.unSelectAll();
                    cb_select_all.setChecked(false);
                }
                else
                {
                    adapter.selectAll();
                    cb_select_all.setChecked(true);
                }

                if(adapter.getSelectedTeams().size()>0)
                {
                    tv_join_contest.setActivated(true);
                }
                else
                {
                    tv_join_contest.setActivated(false);
                }

                break;
            }

            case com.R.id.tv_create_new_team:
            {
               Bundle bundle = new Bundle();
               // Request code 103 is used, so a RESULT_OK return reloads the team list in
               // onActivityResult.
               bundle.putString("TEAM_TYPE",getTeamType());
               goToCreateTeamActivity(bundle);

                break;
            }

            case com.R.id.tv_join_contest:
            {
                List<CustomerTeamModel> selectedTeams = adapter.getSelectedTeams();
                // Guards against joining with no selection, since the activated state of the
                // button does not block the click.
                if(selectedTeams==null || selectedTeams.size()==0)
                {
                    showErrorMsg("Please select Team");
                    return;
                }

                //-----------

                String entry_fees = getEntryFee();
                String max_entry_fees = getMaxEntryFee();

                // A fee range is given only when both values are valid. Otherwise confirmation
                // opens with an empty fee, which callJoinContest then leaves off the request.
                if(isValidString(entry_fees) && isValidString(max_entry_fees))
                {
                    openChooseEntryFee();
                }
                else
                {
                    openConfirmJoinContest("");
                }

                break;
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // Fade transition, matching the one used when starting the child screens.
        overridePendingTransition(com.R.anim.enter_alpha,com.R.anim.exit_alpha);
    }

    private void openChooseEntryFee()
    {
        // Keys shift for the dialog: DATA4 goes to DATA and DATA5 to DATA1, through to DATA8 going
        // to DATA4. The confirmed fee continues to the confirmation dialog.
        Bundle bundle = new Bundle();

        bundle.putString("DATA",getEntryFeeSuggestString());
        bundle.putString("DATA1",getEntryFee());
        bundle.putString("DATA2",getMaxEntryFee());
        bundle.putString("DATA3",getMultiplier());
        bundle.putString("DATA4",getMoreEntryFree());

        ChooseEntryFeeDialog chooseEntryFeeDialog = ChooseEntryFeeDialog.getInstance(bundle);
        chooseEntryFeeDialog.setChooseEntryFeeDialogListener(new ChooseEntryFeeDialog.ChooseEntryFeeDialogListener() {
            @Override
            public void onEntryFeeConfirm(String entry_fees)
            {
                openConfirmJoinContest(entry_fees);
            }
        });
        chooseEntryFeeDialog.show(getFm(), chooseEntryFeeDialog.getClass().getSimpleName());
    }

    /**
     * Kept as a field so the join response handler can reach the dialog and its listener after it
     * is shown. Each call of openConfirmJoinContest replaces it.
     */
    ConfirmationJoinContestDialog confirmationJoinContestDialog;
    /**
     * Builds the comma-separated ids of the selected teams; for example, teams 4, 9 and 15 give
     * "4,9,15". It stops without showing anything when DATA1 was missing, even when a private
     * contest JSON is present.
     */
    private void openConfirmJoinContest(String enterFree)
    {
        List<CustomerTeamModel> selectedTeams = adapter.getSelectedTeams();

        //------------------

        String customer_team_ids = "";//Comma Separated

        for(CustomerTeamModel customerTeamModel : selectedTeams)
        {
            if(customer_team_ids.equals(""))
            {
                customer_team_ids = String.valueOf(customerTeamModel.getId());
            }
            else
            {
                customer_team_ids = customer_team_ids + "," + String.valueOf(customerTeamModel.getId());
            }
        }

        //------------------

        long match_contest_id = getMatchContestId();
        if(match_contest_id==-1)
        {
            return;
        }

        //------------------

        Bundle bundle = new Bundle();

        // The dialog gets the contest id, the private contest JSON (possibly empty), the team ids
        // and the chosen fee (possibly empty).
        bundle.putLong("DATA",match_contest_id);
        bundle.putString("DATA2",getPrivateContestRequestModel());
        bundle.putString("DATA3",customer_team_ids);
        bundle.putString("DATA4",enterFree);

        confirmationJoinContestDialog = ConfirmationJoinContestDialog.getInstance(bundle);
        confirmationJoinContestDialog.setConfirmationJoinContestListener(new ConfirmationJoinContestDialog.ConfirmationJoinContestListener() {

            @Override
            public void onProceed(int contestCount)
            {
                // callJoinContest rebuilds the team ids from the adapter's current selection
                // instead of reusing the string built above.
                callJoinContest(enterFree, contestCount);
            }

            @Override
            public void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel)
            {
                // Any failure to dismiss is ignored so that the add-cash screen still opens.
                try
                {
                    confirmationJoinContestDialog.dismiss();
                }
                catch (Exception e)
                {
                }

                //------------

                Bundle bundle = new Bundle();
                // The pre-join details and fee go to the add-cash screen under request code 106; a
                // RESULT_OK return reopens this confirmation in onActivityResult.
                bundle.putString("DATA",new Gson().toJson(preJoinedModel));
                bundle.putString("DATA3",enterFree);

                goToAddCashActivity(bundle,106);
            }
        });
        confirmationJoinContestDialog.show(getFm(), confirmationJoinContestDialog.getClass().getSimpleName());
    }

    private void openTeamPreviewDialog(CustomerTeamModel customerTeamModel)
    {
        // The preview is built with no arguments and gets its team through the setter.
        TeamPreviewDialog teamPreviewDialog = TeamPreviewDialog.getInstance(null);
        teamPreviewDialog.setCustomerTeamModel(customerTeamModel);

        teamPreviewDialog.setTeamPreviewDialogListener(new TeamPreviewDialog.TeamPreviewDialogListener() {
            @Override
            public void needTeamEdit(CustomerTeamModel customerTeamModel)
            {
                // Edit mode passes the team id as DATA1, the full team as JSON and its own team
                // type. The shared request code 103 reloads the list after a successful edit.
                Bundle bundle = new Bundle();
                bundle.putLong("DATA1",customerTeamModel.getId());
                bundle.putString("DATA",new Gson().toJson(customerTeamModel));
                bundle.putString("TEAM_TYPE",customerTeamModel.getTeam_type());

                goToCreateTeamActivity(bundle);
            }

            @Override
            public void needTeamShare(CustomerTeamModel customerTeamModel)
            {
                Bundle bundle = new Bundle();
                bundle.putString("DATA",new Gson().toJson(customerTeamModel));

                goToShareTeamActivity(bundle);
            }

            @Override
            public void needGoToProfile(String user_nick_name)
            {
            }
        });

        teamPreviewDialog.show(getFm(), teamPreviewDialog.getClass().getSimpleName());
    }

    public void goToCreateTeamActivity(Bundle bundle)
    {
        // No new screen is started while this one is finishing, for example after setOurResult.
        if(isFinishing())
        {
            return;
        }

        Intent intent = new Intent(this, CreateTeamActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent,103);

        overridePendingTransition(com.R.anim.enter_alpha,com.R.anim.exit_alpha);
    }

    public void goToShareTeamActivity(Bundle bundle)
    {
        // The intent is built first, but the isFinishing check still runs before anything starts.
        Intent intent = new Intent(this, ShareTeamActivity.class);
        if(bundle!=null)
        {
            intent.putExtras(bundle);
        }

        if(isFinishing())
        {
            return;
        }

        startActivityForResult(intent,103);

        overridePendingTransition(com.R.anim.enter_alpha,com.R.anim.exit_alpha);
    }

    /**
     * Does nothing without a match. The progress bar shown here is hidden in onWebRequestResponse
     * for any response, including errors.
     */
    private void getCustomerTeams()
    {
        if(getMatchModel()!=null)
        {
            //--------------

            updateViewVisibitity(pb_data,View.VISIBLE);

            getWebRequestHelper().getGetCustomerTeams(getMatchModel().getMatch_id(), getTeamType(), this);
        }
    }

    /**
     * Sends the private contest creation request when DATA3 held a model; otherwise sends a join
     * request for the DATA1 contest. Nothing is sent when no team is selected or the contest id is
     * -1.
     */
    private void callJoinContest(String entry_fees, int multipleContestCount)
    {
        if(getMatchModel()!=null)
        {
            String customer_team_ids = "";//Comma Separated

            for(CustomerTeamModel customerTeamModel : adapter.getSelectedTeams())
            {
                if(customer_team_ids.equals(""))
                {
                    customer_team_ids = String.valueOf(customerTeamModel.getId());
                }
                else
                {
                    customer_team_ids = customer_team_ids + "," + String.valueOf(customerTeamModel.getId());
                }
            }

            //------------

            if(!isValidString(customer_team_ids))
            {
                return;
            }

            //------------------

            CreatePrivateContestRequestModel privateContestRequestModelData = getPrivateContestRequestModelData();

            if(privateContestRequestModelData!=null)//If creating Private Match Contest
            {
                // pre_join is set to "N" and the team ids are written onto the parsed model before
                // sending.
                privateContestRequestModelData.pre_join = "N";
                privateContestRequestModelData.team_id = customer_team_ids;

                //------------

                displayProgressBar(false);
                getWebRequestHelper().createPrivateContest(privateContestRequestModelData, this);
            }
            else//Joining an existing contest
            {
                long match_contest_id = getMatchContestId();
                if(match_contest_id==-1)
                {
                    return;
                }

                //--------------

                displayProgressBar(false);

                CustomerJoinContestRequestModel customerJoinContestRequestModel = new CustomerJoinContestRequestModel();
                customerJoinContestRequestModel.customer_team_id = customer_team_ids;
                customerJoinContestRequestModel.match_unique_id = getMatchModel().getMatch_id();
                customerJoinContestRequestModel.match_contest_id = match_contest_id;
                // multipleContestCount comes from the confirmation dialog's onProceed.
                customerJoinContestRequestModel.multipleContestCount = multipleContestCount;

                // When the fee is empty, entry_fees keeps whatever the request model defaults it
                // to.
                if(isValidString(entry_fees))
                {
                    customerJoinContestRequestModel.entry_fees = entry_fees;
                }

                getWebRequestHelper().customerJoinContest(customerJoinContestRequestModel, this);
            }
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // The inline list loader is hidden for every response before dispatch, so it cannot stay
        // visible after a failure.
        updateViewVisibitity(pb_data,View.GONE);

        // Responses with ids 16 and 58 are both handled as join results, so the blocking progress
        // is dismissed for each of them.
        if (16 == webRequest.getWebRequestId())
        {
            dismissProgressBar();
        }

        if (58 == webRequest.getWebRequestId())
        {
            dismissProgressBar();
        }

        // The base class sees the response first. Codes 401 and 412 are then skipped here, leaving
        // them to that handling.
        super.onWebRequestResponse(webRequest);

        if (webRequest.getResponseCode() != 401 && webRequest.getResponseCode() != 412)
        {
            switch (webRequest.getWebRequestId())
            {
                case 16:
                case 58:
                {
                    handleCustomerJoinContestResponse(webRequest);
                    break;
                }

                case 13:
                {
                    handleCustomerTeamsResponse(webRequest);
                    break;
                }
            }
        }

        //------------------
    }

    /**
     * Once the response has no error, a positive need_pay means low balance. The wallet is updated
     * and the stored confirmation listener's lowBalance is called, which leads to add cash.
     * Otherwise the user sees a message, the dialog closes, the wallet is updated and the screen
     * finishes with its result.
     */
    private void handleCustomerJoinContestResponse(WebRequest webRequest)
    {
        CustomerJoinContestResponseModel responseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);

        if(responseModel==null)
        {
            return;
        }

        if(!responseModel.isError())
        {
            if(isFinishing())
            {
                return;
            }

            //-------------

            CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel = responseModel.getData();

            if(preJoinedModel==null)
            {
                return;
            }

            //-------------

            UserModel userModel = getUserModel();

            // For example, need_pay 50 takes the low balance branch; need_pay 0 treats the join as
            // done.
            if(preJoinedModel.getNeed_pay()>0)//Low Balance
            {
                if(preJoinedModel.getWallet()!=null && userModel!=null)
                {
                    userModel.setWallet(preJoinedModel.getWallet());
                    updateUserInPrefs();
                }

                try
                {
                    // The low balance route is taken only while the dialog still has a Dialog. If
                    // it is gone, the wallet is still updated but no add-cash screen opens.
                    if(confirmationJoinContestDialog!=null && confirmationJoinContestDialog.getDialog()!=null)
                    {
                        confirmationJoinContestDialog.getConfirmationJoinContestListener().lowBalance(preJoinedModel);
                    }
                }
                catch (Exception e)
                {
                }
            }
            else//User Has Sufficient Balance
            {
                showCustomToast(responseModel.getMessage());

                try
                {
                    if(confirmationJoinContestDialog!=null && confirmationJoinContestDialog.getDialog()!=null && confirmationJoinContestDialog.getDialog().isShowing())
                    {
                        confirmationJoinContestDialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                }

                if(responseModel.getData() != null && responseModel.getData().getWallet()!=null && userModel!=null)
                {
                    userModel.setWallet(responseModel.getData().getWallet());
                    updateUserInPrefs();
                }

                // Finishes this screen and hands the contest id and rewards back to the caller.
                setOurResult(responseModel.getMatch_contest_id(),responseModel.getContestRewards());
            }
        }
        else
        {
            if(isFinishing())
            {
                return;
            }

            showErrorMsg(responseModel.getMessage());
        }
    }

    /**
     * On success the shared list is replaced with the server teams, or emptied when the data is
     * null or empty. The create button's label and visibility are then set from the new count.
     */
    private void handleCustomerTeamsResponse(WebRequest webRequest)
    {
        CustomerTeamsResponseModel responseModel = webRequest.getResponsePojo(CustomerTeamsResponseModel.class);

        if(responseModel==null)
        {
            return;
        }

        if(!responseModel.isError())
        {
            List<CustomerTeamModel> customerTeamModels = responseModel.getData();

            //----------------

            this.customerTeamModels.clear();

            // The list is updated before the isFinishing check, so the adapter's data changes even
            // when the views are no longer updated.
            if(customerTeamModels!=null && customerTeamModels.size()>0)
            {
                this.customerTeamModels.addAll(customerTeamModels);
            }

            //------------

            if(isFinishing())
            {
                return;
            }

            //------------------

            updateViewVisibitity(ll_bottom_layout,View.GONE);

            //---------------

            tv_create_new_team.setText("Create Team "+String.valueOf(this.customerTeamModels.size()+1));

            // With a limit of 6, five teams keep the create button visible and six hide it.
            if(this.customerTeamModels.size() < getMatchModel().getMatch_limit())//Match Limit is Max no. of Teams can be created against each match
            {
                updateViewVisibitity(tv_create_new_team,View.VISIBLE);
            }
            else
            {
                updateViewVisibitity(tv_create_new_team,View.GONE);
            }

            //----------------

            adapter.notifyDataSetChanged();
        }
        else
        {
            if(isFinishing())
            {
                return;
            }

            //----------------

            showErrorMsg(responseModel.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 103 covers create, edit and share returns; code 106 is the add-cash return started
        // from lowBalance.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 103)
        {
            if(resultCode == RESULT_OK)
            {
                getCustomerTeams();
            }
        }
        else if (requestCode == 106)
        {
            if(resultCode == RESULT_OK)
            {
                // Reads the fee back from the result's DATA2 extra and reopens confirmation with
                // it; data and its extras are read without a null check.
                Bundle bundle = data.getExtras();
                String entry_fees = bundle.getString("DATA2","");

                openConfirmJoinContest(entry_fees);
            }
        }
    }

    /**
     * Result extras are DATA for the contest id, plus DATA_REWARD as JSON only when the reward
     * list is non-empty. supportFinishAfterTransition then closes the screen.
     */
    private void setOurResult(String match_contest_id,List<RewardModel> list)
    {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putString("DATA",match_contest_id);

        if (list != null && !list.isEmpty())
        {
            bundle.putString("DATA_REWARD", new Gson().toJson(list));
        }
        intent.putExtras(bundle);

        setResult(RESULT_OK,intent);

        supportFinishAfterTransition();
    }
}
