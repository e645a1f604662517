/*
 * Shows a fantasy team as text rows grouped by position, with credits or points for each player.
 * The team comes either from the caller through setCustomerTeamModel before the view is built, or
 * from request 32, whose response fills customerTeamModel and then calls showTeam. showTeam
 * rebuilds ll_players from scratch and decides whether edit and share are visible. Button clicks
 * close the dialog and pass the shown team to the listener. The selected match is read from the
 * application each time it is needed rather than stored here.
 */
package com.app.ui.main.basketball.myteam.playerpreview;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.CustomerTeamModel;
import com.app.model.MatchModel;
import com.app.model.PlayerModel;
import com.app.model.webresponsemodel.CustomerTeamResponseModel;
import com.app.ui.MyApplication;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;

import java.util.List;

/**
 * A team by position, captain (C) and vice captain (VC) marked. Given no team, it loads the team
 * of arguments "DATA1" (team id, 0 = the match's top team); "DATA3" is an optional title. With a
 * listener, a saved team of an upcoming match can be edited or shared from here.
 */
public class TeamPreviewDialog extends AppBaseDialogFragment {
    /**
     * showTeam matches these labels to its five position lists by index, so both must keep the
     * same order and length.
     */
    static final String[] POSITIONS = {"Point Guards", "Shooting Guards", "Small Forwards", "Power Forwards", "Centers"};
    TextView tv_title, tv_edit, tv_share, tv_close;
    LinearLayout ll_players;
    CustomerTeamModel customerTeamModel;
    /**
     * Null makes the preview read-only, since showTeam then keeps edit and share hidden.
     */
    TeamPreviewDialogListener teamPreviewDialogListener;

    public static TeamPreviewDialog getInstance(Bundle bundle) {
        TeamPreviewDialog dialog = new TeamPreviewDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCustomerTeamModel(CustomerTeamModel customerTeamModel) {
        this.customerTeamModel = customerTeamModel;
    }

    public void setTeamPreviewDialogListener(TeamPreviewDialogListener teamPreviewDialogListener) {
        this.teamPreviewDialogListener = teamPreviewDialogListener;
    }

    public MatchModel getMatchModel() {
        return MyApplication.getInstance().getSelectedMatch();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.basketball_dialog_team_preview;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_title = getView().findViewById(R.id.tv_title);
        ll_players = getView().findViewById(R.id.ll_players);
        tv_edit = getView().findViewById(R.id.tv_edit);
        tv_share = getView().findViewById(R.id.tv_share);
        tv_close = getView().findViewById(R.id.tv_close);
        tv_edit.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        // A team set before the view exists is drawn at once. Otherwise edit and share stay hidden
        // while the team is fetched, and the response handler draws it.
        if (customerTeamModel != null) {
            showTeam();
        } else if (getArguments() != null && getMatchModel() != null) {
            updateViewVisibitity(tv_edit, View.GONE);
            updateViewVisibitity(tv_share, View.GONE);
            // A missing "DATA1" is sent as 0.
            getWebRequestHelper().getCustomerTeamDetail(getArguments().getLong("DATA1", 0), getMatchModel().getMatch_id(), this);
        }
    }

    private void showTeam() {
        // A missing or empty "DATA3" falls back to "Team " plus the team name.
        String title = getArguments() != null ? getArguments().getString("DATA3", "") : "";
        tv_title.setText(isValidString(title) ? title : "Team " + customerTeamModel.getName());
        // Cleared first so that a second call, such as after a fetch, does not append duplicate
        // rows.
        ll_players.removeAllViews();
        List<?>[] positions = {customerTeamModel.getWicketkeapers(), customerTeamModel.getBatsmans(),
                customerTeamModel.getAllrounders(), customerTeamModel.getBowlers(), customerTeamModel.getCenters()};
        for (int i = 0; i < positions.length; i++) {
            // A position with a null or empty list gets no heading at all.
            if (positions[i] == null || positions[i].isEmpty()) {
                continue;
            }
            addText(POSITIONS[i], true);
            for (Object item : positions[i]) {
                PlayerModel playerModel = (PlayerModel) item;
                // The captain is checked first, so a player equal to both captain and vice captain
                // shows only " (C)".
                String role = playerModel.equals(customerTeamModel.getCaptain()) ? " (C)"
                        : playerModel.equals(customerTeamModel.getVise_captain()) ? " (VC)" : "";
                // With no selected match, or a fixture match, credits are shown; otherwise total
                // points.
                boolean fixture = getMatchModel() == null || getMatchModel().isFixtureMatch();
                float value = fixture ? playerModel.getCredits() : playerModel.getTotal_points();
                // Every ".00" is removed from the formatted value, so a formatted 8.00 shows as "8
                // Cr" while 8.50 is left unchanged.
                addText(playerModel.getName() + role + "  " + playerModel.getValidDecimalFormat(value).replaceAll("\\.00", "")
                        + (fixture ? " Cr" : " Pts"), false);
            }
        }
        // Share needs a listener and a positive team id. Edit also needs a fixture match, so for
        // any other match only share appears.
        boolean editable = teamPreviewDialogListener != null && customerTeamModel.getId() > 0;
        updateViewVisibitity(tv_share, editable ? View.VISIBLE : View.GONE);
        updateViewVisibitity(tv_edit, editable && getMatchModel() != null && getMatchModel().isFixtureMatch() ? View.VISIBLE : View.GONE);
    }

    private void addText(String text, boolean heading) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        // Headings get 16 px of top padding to set groups apart; player rows get 4.
        textView.setPadding(0, heading ? 16 : 4, 0, 4);
        textView.setTextColor(getResources().getColor(heading ? R.color.colorPrimary : R.color.colorBlack));
        ll_players.addView(textView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // Each button closes the dialog before the listener receives the team.
                dismiss();
                teamPreviewDialogListener.needTeamEdit(customerTeamModel);
                break;
            case R.id.tv_share:
                dismiss();
                teamPreviewDialogListener.needTeamShare(customerTeamModel);
                break;
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        super.onWebRequestResponse(webRequest);
        // Statuses 401 and 412 are left to the base class's handling, and responses to any request
        // other than 32 are ignored here.
        if (webRequest.getResponseCode() == 401 || webRequest.getResponseCode() == 412 || webRequest.getWebRequestId() != 32) {
            return;
        }
        CustomerTeamResponseModel responseModel = webRequest.getResponsePojo(CustomerTeamResponseModel.class);
        if (responseModel == null || !isValidActivity()) {
            return;
        }
        // A failed load shows the server message and closes the dialog rather than leaving an
        // empty preview.
        if (responseModel.isError() || responseModel.getData() == null) {
            displayErrorDialog(responseModel.getMessage());
            dismiss();
            return;
        }
        // Stores the loaded team, then draws it; showTeam also decides which buttons reappear.
        customerTeamModel = responseModel.getData();
        showTeam();
    }

    /**
     * Implemented by whoever opens the dialog; needTeamEdit and needTeamShare receive the shown
     * team after the dialog has closed.
     */
    public interface TeamPreviewDialogListener {
        void needGoToProfile(String customerId);

        void needTeamShare(CustomerTeamModel customerTeamModel);

        void needTeamEdit(CustomerTeamModel customerTeamModel);
    }
}
