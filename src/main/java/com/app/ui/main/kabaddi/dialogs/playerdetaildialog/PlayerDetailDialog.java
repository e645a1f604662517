/*
 * Fills a player dialog from the PlayerModel and the flag set through setters before it is shown,
 * then routes its two buttons. Close dismisses the dialog directly, while select hands this dialog
 * to the listener.
 */
package com.app.ui.main.kabaddi.dialogs.playerdetaildialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.PlayerModel;
import com.base.BaseFragment;

/**
 * A player's credits, points and how many teams picked him. Opened from the team builder, it
 * offers to add or remove the player; the listener decides and dismisses the dialog.
 */
public class PlayerDetailDialog extends AppBaseDialogFragment
{
    PlayerModel playerModel;
    /**
     * Defaults to false, which hides the select button.
     */
    boolean fromCreateTeam;
    PlayerDetailDialogListener playerDetailDialogListener;
    TextView tv_player_name, tv_credits, tv_points, tv_selected_by, tv_close, tv_select;

    public static PlayerDetailDialog getInstance(Bundle bundle)
    {
        PlayerDetailDialog dialog = new PlayerDetailDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setPlayerModel(PlayerModel playerModel)
    {
        this.playerModel = playerModel;
    }

    public void setFromCreateTeam(boolean fromCreateTeam)
    {
        this.fromCreateTeam = fromCreateTeam;
    }

    public void setPlayerDetailDialogListener(PlayerDetailDialogListener playerDetailDialogListener)
    {
        this.playerDetailDialogListener = playerDetailDialogListener;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.kabaddi_dialog_player_detail;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment)
    {
        return 0;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        tv_player_name = getView().findViewById(R.id.tv_player_name);
        tv_credits = getView().findViewById(R.id.tv_credits);
        tv_points = getView().findViewById(R.id.tv_points);
        tv_selected_by = getView().findViewById(R.id.tv_selected_by);
        tv_close = getView().findViewById(R.id.tv_close);
        tv_select = getView().findViewById(R.id.tv_select);
        tv_close.setOnClickListener(this);
        tv_select.setOnClickListener(this);
        // The buttons are wired before this check, so without a player the dialog can still be
        // closed and its texts stay as the layout has them.
        if (playerModel == null)
        {
            return;
        }
        tv_player_name.setText(playerModel.getName());
        tv_credits.setText("Credits: " + playerModel.getCredits());
        tv_points.setText("Points: " + playerModel.getTotal_points());
        tv_selected_by.setText("Selected by " + playerModel.getSelected_by() + "%");
        // The label follows the player's current selection, so a player who is already picked
        // shows "Remove from team"; the dialog itself never changes it.
        tv_select.setText(playerModel.isSelected() ? "Remove from team" : "Add to team");
        updateViewVisibitity(tv_select, fromCreateTeam ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        // Passing the dialog lets the listener dismiss it after it updates the team. With no
        // listener a select tap does nothing, because the other branch checks only tv_close.
        if (v.getId() == R.id.tv_select && playerDetailDialogListener != null)
        {
            playerDetailDialogListener.onPlayerSelected(this);
        }
        else if (v.getId() == R.id.tv_close)
        {
            dismiss();
        }
    }

    public interface PlayerDetailDialogListener
    {
        /**
         * The dialog is passed instead of the player, so the receiver needs its own reference to
         * the PlayerModel it set.
         */
        void onPlayerSelected(AppBaseDialogFragment dialog);
    }
}
