/*
 * Fills a dialog with one player's image, credits, points and pick rate. When the caller marks it
 * as opened from team building, it also shows a button that passes the dialog to the listener. The
 * player, the flag and the listener come through setters after getInstance and must be set before
 * the view is built; the arguments are never read.
 */
package com.app.ui.main.basketball.dialogs.playerdetaildialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.PlayerModel;
import com.base.BaseFragment;

/**
 * A player's details. Opened from the team builder it offers to add or remove the player; the
 * listener decides and dismisses the dialog when the change is accepted.
 */
public class PlayerDetailDialog extends AppBaseDialogFragment {
    ImageView iv_player;
    TextView tv_player_name, tv_credits, tv_points, tv_selected_by, tv_add_player;
    PlayerModel playerModel;
    /**
     * Defaults to false, which hides the add/remove button.
     */
    boolean fromCreateTeam;
    PlayerDetailDialogListener playerDetailDialogListener;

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
        return R.layout.basketball_dialog_player_detail;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        iv_player = getView().findViewById(R.id.iv_player);
        tv_player_name = getView().findViewById(R.id.tv_player_name);
        tv_credits = getView().findViewById(R.id.tv_credits);
        tv_points = getView().findViewById(R.id.tv_points);
        tv_selected_by = getView().findViewById(R.id.tv_selected_by);
        tv_add_player = getView().findViewById(R.id.tv_add_player);
        // Without a player the dialog closes at once, after the views have been found.
        if (playerModel == null) {
            dismiss();
            return;
        }
        getBaseActivity().loadImage(getActivity(), iv_player, null, playerModel.getImage(), R.mipmap.ic_launcher_round);
        tv_player_name.setText(playerModel.getName());
        // Strips ".00" from the formatted number, so a value formatted as 8.00 shows as Credits 8
        // while 8.50 stays as it is.
        tv_credits.setText("Credits " + playerModel.getValidDecimalFormat(playerModel.getCredits()).replaceAll("\\.00", ""));
        tv_points.setText("Points " + playerModel.getValidDecimalFormat(playerModel.getTotal_points()).replaceAll("\\.00", ""));
        tv_selected_by.setText("Selected by " + playerModel.getSelected_by() + "%");
        if (fromCreateTeam) {
            // The label reflects isSelected when the view is built. The click only calls the
            // listener and changes nothing here.
            tv_add_player.setText(playerModel.isSelected() ? "Remove from team" : "Add to team");
            tv_add_player.setOnClickListener(this);
        } else {
            updateViewVisibitity(tv_add_player, View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap does nothing.
        if (v.getId() == R.id.tv_add_player && playerDetailDialogListener != null) {
            playerDetailDialogListener.onPlayerSelected(this);
        }
    }

    /**
     * Receives the dialog itself rather than the player. The player is whatever was passed to
     * setPlayerModel.
     */
    public interface PlayerDetailDialogListener {
        void onPlayerSelected(AppBaseDialogFragment dialog);
    }
}
