/*
 * Shows one player's details as plain text rows in a shared rows layout and, when opened from team
 * building with a listener set, offers an Add or Remove action. The caller must call
 * setPlayerModel, and optionally setFromCreateTeam and setPlayerDetailDialogListener, before the
 * view is built, because initializeComponent reads those fields only once. A tap on the action
 * passes the dialog itself back to the listener. A tap on close dismisses the dialog.
 */
package com.app.ui.main.cricket.dialogs.playerdetaildialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.PlayerModel;
import com.base.BaseFragment;

/**
 * A player's team, credits, points and how many teams picked them; from the team builder it also
 * adds or removes the player.
 */
public class PlayerDetailDialog extends AppBaseDialogFragment {

    /**
     * Supplied by the caller rather than read from the arguments. When it is null,
     * initializeComponent leaves the title and rows empty.
     */
    PlayerModel playerModel;
    /**
     * Makes the action button appear only together with a non-null listener.
     */
    boolean fromCreateTeam;
    PlayerDetailDialogListener playerDetailDialogListener;
    TextView tv_title, tv_close, tv_action;
    LinearLayout ll_rows;

    public static PlayerDetailDialog getInstance(Bundle bundle) {
        PlayerDetailDialog dialog = new PlayerDetailDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setPlayerModel(PlayerModel playerModel) {
        this.playerModel = playerModel;
    }

    public void setFromCreateTeam(boolean fromCreateTeam) {
        this.fromCreateTeam = fromCreateTeam;
    }

    public void setPlayerDetailDialogListener(PlayerDetailDialogListener playerDetailDialogListener) {
        this.playerDetailDialogListener = playerDetailDialogListener;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.cricket_dialog_rows;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_title = getView().findViewById(R.id.tv_title);
        tv_close = getView().findViewById(R.id.tv_close);
        tv_action = getView().findViewById(R.id.tv_action);
        ll_rows = getView().findViewById(R.id.ll_rows);
        tv_close.setOnClickListener(this);
        tv_action.setOnClickListener(this);
        // The click listeners are attached before this return, so close still works when no player
        // was set.
        if (playerModel == null) {
            return;
        }
        tv_title.setText(playerModel.getName());
        // Selected by gets a percent sign appended. For example, a value of 42.5 reads "Selected
        // by: 42.5%".
        String[] rows = {"Team: " + playerModel.getTeam_name(), "Credits: " + playerModel.getCredits(),
                "Points: " + playerModel.getTotal_points(), "Selected by: " + playerModel.getSelected_by() + "%"};
        for (String text : rows) {
            TextView row = new TextView(getActivity());
            row.setText(text);
            ll_rows.addView(row);
        }
        if (fromCreateTeam && playerDetailDialogListener != null) {
            // The label follows the player's current isSelected state: a selected player offers
            // Remove and an unselected one offers Add.
            tv_action.setText(playerModel.isSelected() ? "Remove" : "Add");
            updateViewVisibitity(tv_action, View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_action) {
            // The dialog is not dismissed here. It is handed to the listener, which can act on the
            // choice and close it.
            playerDetailDialogListener.onPlayerSelected(this);
            return;
        }
        dismiss();
    }

    public interface PlayerDetailDialogListener {
        void onPlayerSelected(AppBaseDialogFragment appBaseDialogFragment);
    }
}
