/*
 * Works out the price of joining a contest before the join is committed. On start it shows a
 * loader and sends a pre-join request, either createPrivateContest with pre_join "Y" when the
 * arguments hold private-contest JSON and a team id, or customerPreJoinContest keyed by the
 * contest id. Responses with id 37 or 58 fill preJoinedModel, and setupData then either passes a
 * low balance to the listener or shows the cost breakdown. When several entries are allowed, it
 * also shows a grid for picking the count, and each pick sends the pre-join again with that count.
 * The join button hands the chosen count to the listener's onProceed, and the listener must be set
 * before a response arrives because lowBalance is called on it directly.
 */
package com.app.ui.main.basketball.dialogs.joinconfirmdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.app.ui.main.basketball.dialogs.joinconfirmdialog.adapter.ContestCountAdapter;
import com.base.BaseFragment;
import com.google.gson.Gson;
import com.obvavo.retrofitwrapper.WebRequest;
import com.tooltip.Tooltip;
import com.utilities.DeviceScreenUtil;
import com.utilities.ItemClickSupport;

import java.util.List;

public class ConfirmationJoinContestDialog extends AppBaseDialogFragment {
    ImageView iv_close, iv_info;
    TextView tv_remain_balance, tv_entry, tv_cash_bonus, tv_pay, tv_join_contest, tv_bottom_message,tv_loader_msg;
    CardView cv_data;
    RelativeLayout rl_dialog_wait;
    RecyclerView recycler_view_count;
    /**
     * Stays null until a response allows several entries; once set, its selected count goes into
     * every later request and setupData stops building the grid again.
     */
    ContestCountAdapter adapter;
    /**
     * The latest pricing from the server, replaced by each successful response.
     */
    CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel;
    ConfirmationJoinContestListener confirmationJoinContestListener;
    LinearLayout ll_bonus_used, ll_contest_count;

    /**
     * Arguments are read by key: DATA holds the contest id as a long, DATA2 the private-contest
     * JSON, DATA3 the team id, and DATA4 the entry fee.
     */
    public static ConfirmationJoinContestDialog getInstance(Bundle bundle) {
        ConfirmationJoinContestDialog confirmationJoinContestDialog = new ConfirmationJoinContestDialog();
        confirmationJoinContestDialog.setArguments(bundle);
        return confirmationJoinContestDialog;
    }

    public MatchModel getMatchModel() {
        // Comes from the app-wide selected match; when it is null, callPreJoinContest sends
        // nothing.
        return MyApplication.getInstance().getSelectedMatch();
    }

    public long getMatchContestId() {
        Bundle bundle = getArguments();
        // Gives -1 when there are no arguments or no DATA key, and callPreJoinContest dismisses
        // the dialog on -1.
        return bundle != null ? bundle.getLong("DATA", -1) : -1;
    }

    public String getSelectedTeamId() {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getString("DATA3", "") : "";
    }

    public CreatePrivateContestRequestModel getPrivateContestRequestModel() {
        // The JSON is parsed on every call, so each call returns a new object, and the private
        // path can set fields on it without changing the stored arguments.
        String data = getArguments().getString("DATA2", "");
        if (isValidString(data))
            return new Gson().fromJson(data, CreatePrivateContestRequestModel.class);
        // An empty or invalid string sends callPreJoinContest down the public-contest path.
        return null;
    }

    public String getEntryFee() {
        Bundle bundle = getArguments();
        return bundle != null ? bundle.getString("DATA4", "") : "";
    }

    public ConfirmationJoinContestListener getConfirmationJoinContestListener() {
        return confirmationJoinContestListener;
    }

    public void setConfirmationJoinContestListener(ConfirmationJoinContestListener confirmationJoinContestListener) {
        this.confirmationJoinContestListener = confirmationJoinContestListener;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_confirm_join_contest;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Centred and sized to the height of its content, with the width taken as 0.90 of the
        // screen through DeviceScreenUtil and the background dimmed by 0.8.
        layoutParams.width = DeviceScreenUtil.getInstance().getWidth(0.90f);
        layoutParams.dimAmount = 0.8f;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        ll_bonus_used = (LinearLayout) getView().findViewById(R.id.ll_bonus_used);
        // The bonus and count rows start hidden, and setupData shows them only when the response
        // calls for them.
        updateViewVisibitity(ll_bonus_used, View.GONE);

        recycler_view_count = (RecyclerView) getView().findViewById(R.id.recycler_view_count);

        ll_contest_count = (LinearLayout) getView().findViewById(R.id.ll_contest_count);
        updateViewVisibitity(ll_contest_count, View.GONE);

        cv_data = (CardView) getView().findViewById(R.id.cv_data);
        // INVISIBLE rather than GONE, so the card keeps its place in the layout while the loader
        // covers it.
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

        tv_loader_msg.setText("");
        // The loader shows with no message until the first response has been handled.
        updateViewVisibitity(rl_dialog_wait, View.VISIBLE);

        iv_close.setOnClickListener(this);
        iv_info.setOnClickListener(this);
        tv_join_contest.setOnClickListener(this);
        updateBottomMessage();
        // Sends the pricing request as soon as the views exist, so the dialog opens in its loading
        // state.
        callPreJoinContest();
    }

    private void updateBottomMessage() {
        // Falls back to an empty message when there is no user or no settings.
        UserModel userModel = getUserModel();
        if (userModel != null) {
            if (userModel.getSettings() != null) {
                tv_bottom_message.setText(userModel.getSettings().getJOIN_CONTEST_MESSAGE());
            } else {
                tv_bottom_message.setText("");
            }
        } else {
            tv_bottom_message.setText("");

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_info:
                showCashBonusToolTip();
                break;
            case R.id.tv_join_contest:
                // Without a listener the tap does nothing; without a count grid it asks for 1
                // entry, otherwise for the grid's selected count.
                if (confirmationJoinContestListener != null) {
                    if (adapter != null)
                        confirmationJoinContestListener.onProceed(adapter.getSelectedCount().getCount());
                    else
                        confirmationJoinContestListener.onProceed(1);
                }
                break;

            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    private void showCashBonusToolTip() {
        // The tooltip is anchored below the info icon, can be at most 0.7 of the screen width, and
        // closes when touched.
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

            // The low-balance path runs only when several entries are not allowed and need_pay is
            // above zero. For example, need_pay 20 with several entries not allowed goes to
            // lowBalance, while the same amount with several entries allowed still shows the
            // breakdown.
            if (!preJoinedModel.isMultiContestAllowed() && preJoinedModel.getNeed_pay() > 0) {

                if (preJoinedModel.getWallet() != null && userModel != null) {
                    // The wallet from the response is written to the stored user before the
                    // listener is told, so later screens see the new balance.
                    userModel.setWallet(preJoinedModel.getWallet());
                    updateUserInPrefs();
                }

                confirmationJoinContestListener.lowBalance(
                        preJoinedModel);
            } else {

                if (userModel.isAffiliate()) {
                    // The balance label lists Affiliate as a source only for affiliate users.
                    tv_remain_balance.setText("Deposit + Winning + Affiliate = " + currency_symbol + preJoinedModel.getRemainBalancetext());
                } else {
                    tv_remain_balance.setText("Deposit + Winning = " + currency_symbol + preJoinedModel.getRemainBalancetext());

                }

                tv_entry.setText(currency_symbol + preJoinedModel.getEnteryFeesSingletext());
                tv_cash_bonus.setText("- " + currency_symbol + preJoinedModel.getUsedBonusText());
                tv_pay.setText(currency_symbol + preJoinedModel.getToPayText());

                // The grid is built only on the first response that allows several entries; after
                // a count is picked, later responses only refresh the amounts.
                if (preJoinedModel.isMultiContestAllowed() && adapter == null) {
                    updateViewVisibitity(ll_contest_count, View.VISIBLE);
                    initializeRecyclerView(preJoinedModel.getMultipleContestList());
                }

                // The card appears and the loader hides only on this successful path.
                updateViewVisibitity(cv_data, View.VISIBLE);
                updateViewVisibitity(rl_dialog_wait, View.GONE);
                // The bonus row shows only when some bonus is used, so a used_bonus of 0 hides it.
                if (preJoinedModel.getUsed_bonus() == 0)
                    updateViewVisibitity(ll_bonus_used, View.GONE);
                else
                    updateViewVisibitity(ll_bonus_used, View.VISIBLE);
            }
        } else {
            // A response with no data closes the dialog.
            dismiss();
        }
    }

    private void callPreJoinContest() {
        if (getMatchModel() != null) {
            CreatePrivateContestRequestModel createPrivateContestRequestModel = getPrivateContestRequestModel();
            // The private path needs both parsed contest JSON and a non-empty team id; otherwise
            // the public path is used.
            if (createPrivateContestRequestModel != null && isValidString(getSelectedTeamId())) {

                // The pre_join flag and the team id go onto the freshly parsed request, and the
                // response comes back as request id 37, which the same handler reads.
                createPrivateContestRequestModel.pre_join = "Y";
                createPrivateContestRequestModel.team_id = getSelectedTeamId();
                // After a tap, the server prices the chosen number of entries here too.
                if (adapter != null) {
                    createPrivateContestRequestModel.multipleContestCount = adapter.getSelectedCount().getCount();
                }
                getWebRequestHelper().createPrivateContest(createPrivateContestRequestModel, this);
            } else {
                long matchContestId = getMatchContestId();
                // A public join with no contest id cannot be priced, so the dialog closes.
                if (matchContestId == -1) {
                    dismiss();
                    return;
                }
                CustomerJoinContestRequestModel customerJoinContestRequestModel = new CustomerJoinContestRequestModel();
                customerJoinContestRequestModel.match_unique_id = getMatchModel().getMatch_id();
                customerJoinContestRequestModel.match_contest_id = matchContestId;
                customerJoinContestRequestModel.customer_team_ids = getSelectedTeamId();

                if (adapter != null) {
                    customerJoinContestRequestModel.multipleContestCount = adapter.getSelectedCount().getCount();
                }
                // The entry fee is sent only when the DATA4 argument is non-empty.
                if(isValidString(getEntryFee()))
                    customerJoinContestRequestModel.entry_fees = getEntryFee();

                getWebRequestHelper().customerPreJoinContest(customerJoinContestRequestModel, this);
            }
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // 58: pre-join request, 37: private contest creation
        if (webRequest.getWebRequestId() != 58)
            super.onWebRequestResponse(webRequest);

        // Both 401 and 412 close the dialog, whichever request they answer.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412) {
            dismiss();
        } else {

            switch (webRequest.getWebRequestId()) {
                // The private and public pre-join responses are read as the same response model by
                // one handler.
                case 37:
                case 58:
                    handleCustomerPreJoinContestResponse(webRequest);
                    break;
            }
        }
    }

    private void handleCustomerPreJoinContestResponse(WebRequest webRequest) {
        CustomerJoinContestResponseModel customerJoinContestResponseModel = webRequest.getResponsePojo(CustomerJoinContestResponseModel.class);
        // An unreadable response leaves the dialog unchanged.
        if (customerJoinContestResponseModel == null)
            return;

        if (customerJoinContestResponseModel.isError()) {
            // Both branches do nothing once the activity is no longer valid.
            if (isValidActivity()) {
                displayErrorDialog(customerJoinContestResponseModel.getMessage());
                dismiss();
            }
        } else {
            if (isValidActivity()) {
                preJoinedModel = customerJoinContestResponseModel.getData();
                setupData();
            }
        }
    }

    private void initializeRecyclerView(List<ContestCountModel> contestCountModelList) {
        adapter = new ContestCountAdapter(getActivity(), contestCountModelList);
        // Count choices are laid out in a grid four columns wide.
        recycler_view_count.setLayoutManager(getGridLayoutManager(4));
        recycler_view_count.setAdapter(adapter);

        ItemClickSupport.addTo(recycler_view_count).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                adapter.updateSelectedPosition(position);
                // A pick shows the loader again and sends a new pre-join request that includes the
                // new count, and the reply refreshes the amounts through setupData.
                updateViewVisibitity(rl_dialog_wait, View.VISIBLE);
                callPreJoinContest();
            }
        });
    }

    /**
     * onProceed gets the number of entries to join, and lowBalance gets the pricing model after
     * the stored wallet has been updated.
     */
    public interface ConfirmationJoinContestListener {
        void onProceed(int count);

        void lowBalance(CustomerJoinContestResponseModel.PreJoinedModel preJoinedModel);
    }

}
