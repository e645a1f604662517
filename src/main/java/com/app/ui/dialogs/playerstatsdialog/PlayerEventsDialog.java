package com.app.ui.dialogs.playerstatsdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.PlayerStatsModel;
import com.base.BaseFragment;

/**
 * A player's fantasy points in the match.
 */
public class PlayerEventsDialog extends AppBaseDialogFragment {

    PlayerStatsModel playerStatsModel;

    public static PlayerEventsDialog getInstance(Bundle bundle) {
        PlayerEventsDialog dialog = new PlayerEventsDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setPlayerStatsModel(PlayerStatsModel playerStatsModel) {
        this.playerStatsModel = playerStatsModel;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_player_events;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        getView().findViewById(R.id.tv_close).setOnClickListener(this);
        if (playerStatsModel != null) {
            ((TextView) getView().findViewById(R.id.tv_title)).setText(playerStatsModel.getName());
            ((TextView) getView().findViewById(R.id.tv_points)).setText(playerStatsModel.getTeam_name()
                    + "   Points: " + playerStatsModel.getPoints());
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
