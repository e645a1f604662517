/*
 * Shows a centred dialog that asks the server to price a contest entry before the user joins. On
 * initialization it shows a loader and sends one of two pre-join requests. When the arguments hold
 * a private contest request and a team id, it sends a private contest creation with pre_join set
 * to Y. Otherwise it sends a pre-join for an existing match contest. Both replies go through
 * handleCustomerPreJoinContestResponse into setupData, which either hands a low balance to the
 * listener or fills in the amounts and, for multi-entry contests, builds a count picker whose taps
 * send the pre-join again with the chosen count.
 */
package com.app.ui.main.kabaddi.dialogs.joinconfirmdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.ContestCountModel;
import com.app.model.MatchModel;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.CreatePrivateContestRequestModel;
import com.app.model.webrequestmodel.CustomerJoinContestRequestModel;
import com.app.model.webresponsemodel.CustomerJoinContestResponseModel;
import com.app.ui.MyApplication;
import com.app.ui.main.kabaddi.dialogs.joinconfirmdialog.adapter.ContestCountAdapter;
import com.base.BaseFragment;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.tooltip.Tooltip;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.List;

public class ConfirmationJoinContestDialog extends AppBaseDialogFragment {

    LinearLayout ll_bonus_used,ll_contest_count;
    CardView cv_data;
    TextView tv_remain_balance,
            tv_entry,
            tv_cash_bonus,
            tv_pay,
            tv_join_contest,
            tv_bottom_message,tv_loader_msg;
    ImageView iv_close,iv_info;
    /**
     * The latest priced reply from the server, replaced on each successful response and null until
     * the first one arrives.
     */
    CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel;
    ConfirmationJoinContestListener confirmationJoinContestListener;
    RelativeLayout rl_dialog_wait;
    RecyclerView recycler_view_count;
    /**
     * Stays null until a multi-entry reply builds it; once set, later requests and the join button
     * use its selected count instead of 1.
     */
    ContestCountAdapter adapter;

    /**
     * Argument keys read by the getters below: DATA holds the long match contest id, DATA2 a
     * private contest request as JSON, DATA3 the team id and DATA4 the entry fee.
     */
    public static ConfirmationJoinContestDialog getInstance(Bundle bundle) {
        ConfirmationJoinContestDialog confirmJoinContestDialog = new ConfirmationJoinContestDialog();
        confirmJoinContestDialog.setArguments(bundle);
        return confirmJoinContestDialog;
    }

    /**
     * Comes from the application-wide selected match, not from the arguments; callPreJoinContest
     * sends nothing while it is null.
     */
    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    public long getMatchContestId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // -1 marks a missing id, and callPreJoinContest dismisses the dialog on it.
            return bundle.getLong("DATA", -1);
        }
        return -1;
    }
    public String getSelectedTeamId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("DATA3", "");
        }
        return "";
    }

    /**
     * Parses DATA2 again on every call, so the pre_join, team and count fields set in
     * callPreJoinContest start from the stored JSON each time; an empty string gives null and
     * selects the match contest path.
     */
    public CreatePrivateContestRequestModel getPrivateContestRequestModel() {
        String requestModel = getArguments().getString("DATA2", "");
        if (isValidString(requestModel)) {
            final Gson gson = new Gson();
            return gson.fromJson(requestModel, CreatePrivateContestRequestModel.class);
        }
        return null;
    }

    /**
     * The fee is only copied into the match contest request when it passes isValidString.
     */
    public String getEntryFee() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getString("DATA4", "");
        }
        return "";
    }

    public ConfirmationJoinContestListener getConfirmationJoinContestListener() {
        return confirmationJoinContestListener;
    }

    public void setConfirmationJoinContestListener(ConfirmationJoinContestListener confirmationJoinContestListener) {
        this.confirmationJoinContestListener = confirmationJoinContestListener;
    }

    /**
     * To Setup Dialog Setting
     *
     * @param dialog Dialog
     * @param style  Style
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        //get the Window Reference
        Window window = dialog.getWindow();
        // set the LayoutGravity
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The dialog is centred at 90% of the screen width, with its height wrapping the content
        // and the background dimmed to 0.80.
        wlp.gravity = Gravity.CENTER;
        // Height and Width
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.width = DeviceScreenUtil.getInstance().getWidth(0.90f);
        wlp.dimAmount = 0.80f;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_confirm_join_contest;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    /**
     * To Initialize All UI Components
     */
    @Override
    public void initializeComponent() {
        super.initializeComponent();

        ll_bonus_used = (LinearLayout) getView().findViewById(R.id.ll_bonus_used);
        // The bonus row, count picker and amounts card stay hidden until a reply arrives; the card
        // is INVISIBLE rather than GONE, so it keeps its space in the layout.
        updateViewVisibitity(ll_bonus_used, View.GONE);

        recycler_view_count= (RecyclerView) getView().findViewById(R.id.recycler_view_count);
        ll_contest_count= (LinearLayout) getView().findViewById(R.id.ll_contest_count);
        updateViewVisibitity(ll_contest_count, View.GONE);
        cv_data = (CardView) getView().findViewById(R.id.cv_data);
        updateViewVisibitity(cv_data, View.INVISIBLE);

        iv_close = (ImageView) getView().findViewById(R.id.iv_close);
        iv_info = (ImageView) getView().findViewById(R.id.iv_info);
        tv_remain_balance = (TextView) getView().findViewById(R.id.tv_remain_balance);
        tv_entry = (TextView) getView().findViewById(R.id.tv_entry);
        tv_cash_bonus = (TextView) getView().findViewById(R.id.tv_cash_bonus);
        tv_pay = (TextView) getView().findViewById(R.id.tv_pay);
        tv_join_contest = (TextView) getView().findViewById(R.id.tv_join_contest);
        tv_bottom_message = (TextView) getView().findViewById(R.id.tv_bottom_message);
        rl_dialog_wait = (RelativeLayout) getView().findViewById(R.id.rl_dialog_wait);
        tv_loader_msg = (TextView) getView().findViewById(R.id.tv_loader_msg);
        // The loader shows with a blank message from the start, and only a successful
        // non-low-balance reply in setupData hides it again.
        tv_loader_msg.setText("");
        updateViewVisibitity(rl_dialog_wait, View.VISIBLE);

        iv_close.setOnClickListener(this);
        iv_info.setOnClickListener(this);
        tv_join_contest.setOnClickListener(this);
        updateBottomMessage();

        // The request goes out after the click listeners are attached, so the dialog is
        // interactive while it waits.
        callPreJoinContest();
    }

    /**
     * Uses the join message from the user's settings, or blank text when there is no user or no
     * settings.
     */
    private void updateBottomMessage() {
        UserModel userModel = getUserModel();
        if (userModel != null && userModel.getSettings() != null) {
            tv_bottom_message.setText(userModel.getSettings().getJOIN_CONTEST_MESSAGE());
        } else {
            tv_bottom_message.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if(id == R.id.iv_info){
            showCashBonusToolTip();
        }else if (id == R.id.tv_join_contest) {
            // The dialog does not dismiss itself on join; the listener gets the picker's selected
            // count, or 1 when no picker was built.
            if(confirmationJoinContestListener != null){
                if (adapter != null){
                    confirmationJoinContestListener.onProceed(adapter.getSelectedCount().getCount());
                }
                else {
                    confirmationJoinContestListener.onProceed(1);
                }
            }
        }
    }

    /**
     * Anchors a tooltip under the info icon, capped at 70% of the screen width and dismissed by
     * tapping.
     */
    private void showCashBonusToolTip(){

        new Tooltip.Builder(iv_info)
                .setMaxWidth(DeviceScreenUtil.getInstance().getWidth(0.7f))
                .setGravity(Gravity.BOTTOM)
                .setArrowEnabled(true)
                .setText("Money that you can use to join any public contests")
                .setTextColor(getContext().getResources().getColor(R.color.colorWhite))
                .setBackgroundColor(getContext().getResources().getColor(R.color.colorPrimaryDark))
                .setCancelable(true)
                .setPadding(getResources().getDimensionPixelSize(R.dimen.dp3))
                .setCornerRadius(getResources().getDimension(R.dimen.dp3))
                .show();
    }

    private void setupData() {
        if (preJoinedModel != null) {
            UserModel userModel = getUserModel();
            // The low-balance path runs only for single-entry contests that still need payment.
            // For example, need_pay 20 saves the returned wallet to the user prefs and calls
            // lowBalance, while the loader stays visible and the card stays hidden.
            if (!preJoinedModel.isMultiContestAllowed() && preJoinedModel.getNeed_pay() > 0) {
                if (preJoinedModel.getWallet() != null && userModel != null) {
                    userModel.setWallet(preJoinedModel.getWallet());
                    updateUserInPrefs();
                }
                confirmationJoinContestListener.lowBalance(preJoinedModel);
            } else {
                // Affiliate users see the affiliate balance named in the label; the amount text
                // comes from the server either way.
                if (userModel.isAffiliate()) {
                    tv_remain_balance.setText("Deposit + Winning + Affiliate = " +currency_symbol+ preJoinedModel.getRemainBalancetext());
                }else {
                    tv_remain_balance.setText("Deposit + Winning = " +currency_symbol+ preJoinedModel.getRemainBalancetext());
                }
                tv_entry.setText(currency_symbol + preJoinedModel.getEnteryFeesSingletext());
                tv_cash_bonus.setText("- " + currency_symbol + preJoinedModel.getUsedBonusText());
                tv_pay.setText(currency_symbol + preJoinedModel.getToPayText());
                // The picker is built only on the first multi-entry reply; replies sent after a
                // count tap only refresh the amounts and keep the current selection.
                if(preJoinedModel.isMultiContestAllowed() && adapter == null){
                    updateViewVisibitity(ll_contest_count, View.VISIBLE);
                    initializeRecyclerView(preJoinedModel.getMultipleContestList());
                }
                updateViewVisibitity(cv_data, View.VISIBLE);
                updateViewVisibitity(rl_dialog_wait, View.GONE);
                // A used bonus of 0 hides the bonus row; any other value shows it, which also
                // covers rows hidden by an earlier reply.
                if (preJoinedModel.getUsed_bonus() == 0) {
                    updateViewVisibitity(ll_bonus_used, View.GONE);
                } else {
                    updateViewVisibitity(ll_bonus_used, View.VISIBLE);
                }
            }

        } else {
            // A successful reply without data closes the dialog.
            dismiss();
        }
    }

    /**
     * Sends the private contest request when the arguments carry both a parsable request and a
     * team id; otherwise it needs a match contest id and dismisses without one.
     */
    private void callPreJoinContest() {
        if (getMatchModel() == null) {
            return;
        }
        CreatePrivateContestRequestModel requestModel = getPrivateContestRequestModel();
        // A private request without a valid team id falls through to the match contest path.
        if(requestModel != null && isValidString(getSelectedTeamId())){
                requestModel.pre_join = "Y";
                requestModel.team_id = getSelectedTeamId();
                // After a tap, the server prices the chosen number of entries here too.
                if(adapter != null)
                    requestModel.multipleContestCount = adapter.getSelectedCount().getCount();
                getWebRequestHelper().createPrivateContest(requestModel, this);
            return;
        }else {
            long matchContestId = getMatchContestId();
            // Without a contest id there is nothing to price, so the dialog closes instead of
            // waiting with the loader.
            if (matchContestId == -1) {
                dismiss();
                return;
            }

            CustomerJoinContestRequestModel joinContestRequestModel = new CustomerJoinContestRequestModel();
            joinContestRequestModel.match_unique_id = getMatchModel().getMatch_id();
            joinContestRequestModel.match_contest_id = matchContestId;
            joinContestRequestModel.customer_team_ids = getSelectedTeamId();
            if(adapter != null)
                joinContestRequestModel.multipleContestCount = adapter.getSelectedCount().getCount();
            if(isValidString(getEntryFee()))
                joinContestRequestModel.entry_fees = getEntryFee();
            getWebRequestHelper().customerPreJoinContest(joinContestRequestModel, this);
        }
    }

    /**
     * Replies with code 401 or 412 close the dialog before any parsing. Ids 37 and 58 share one
     * handler, and any other id gets only the base handling.
     */
    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // private contest responses skip the base handling
        if(webRequest.getWebRequestId() != 58)
            super.onWebRequestResponse(webRequest);
        if (webRequest.getResponseCode() == 401 ||
                webRequest.getResponseCode() == 412) {
            dismiss();
            return;
        }
        switch (webRequest.getWebRequestId()) {
            case 37:
                handleCustomerPreJoinContestResponse(webRequest);
                break;
            case 58:
                handleCustomerPreJoinContestResponse(webRequest);
                break;
        }
    }

    /**
     * A reply that does not parse returns without changes, leaving the loader showing. An error
     * reply shows its message and closes the dialog, and both branches act only while
     * isValidActivity holds.
     */
    private void handleCustomerPreJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel responseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        if (responseModel == null)
            return;
        if (!responseModel.isError()) {
            if (isValidActivity()) {
                this.preJoinedModel = responseModel.getData();
                setupData();
            }
        } else {
            if (isValidActivity()) {
                displayErrorDialog(responseModel.getMessage());
                dismiss();
            }
        }
    }

    /**
     * Lays the counts out in four columns; a tap moves the selection, shows the loader again and
     * sends a new pre-join so the server prices the chosen number of entries.
     */
    private void initializeRecyclerView(List<ContestCountModel> multipleContestList) {
        adapter = new ContestCountAdapter(getActivity(),multipleContestList);
        recycler_view_count.setLayoutManager(getGridLayoutManager(4));
        recycler_view_count.setAdapter(adapter);
        ItemClickSupport.addTo(recycler_view_count).setOnItemClickListener(
                new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        adapter.updateSelectedPosition(position);
                        updateViewVisibitity(rl_dialog_wait, View.VISIBLE);
                        callPreJoinContest();
                    }
                }
        );
    }

    /**
     * onProceed receives the number of entries the user confirmed; lowBalance receives the reply
     * that needs payment and is called without a null check.
     */
    public interface ConfirmationJoinContestListener {
        void onProceed(int selectedCount);

        void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel);
    }
}
