/*
 * Fills the two team labels from the match that MyApplication holds as selected, then sends taps
 * on the all, team-one and team-two labels to the listener. Each tap goes with the underlying
 * Dialog, so the listener can apply the filter and close it. The selected match is only read here,
 * once, when the view is set up.
 */
package com.app.ui.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.MatchModel;
import com.app.ui.MyApplication;
import com.base.BaseFragment;

/**
 * Team filter of the player lists: all players, or one of the selected match's two teams. The
 * listener gets the dialog and the chosen view id.
 */
public class PlayerFilterDialog extends AppBaseDialogFragment
{
    /**
     * Set through setOnClickListener; while it is null, taps on the three labels do nothing.
     */
    PlayerFilterOnClickListener playerFilterOnClickListener;
    TextView tv_all, tv_team1_name, tv_team2_name;

    public interface PlayerFilterOnClickListener
    {
        void onPlayerFilterOnClick(android.app.Dialog dialog, int viewId);
    }

    public static PlayerFilterDialog getInstance(Bundle bundle)
    {
        PlayerFilterDialog dialog = new PlayerFilterDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnClickListener(PlayerFilterOnClickListener playerFilterOnClickListener)
    {
        this.playerFilterOnClickListener = playerFilterOnClickListener;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.dialog_player_filter;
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
        tv_all = getView().findViewById(R.id.tv_all);
        tv_team1_name = getView().findViewById(R.id.tv_team1_name);
        tv_team2_name = getView().findViewById(R.id.tv_team2_name);
        MatchModel matchModel = MyApplication.getInstance().getSelectedMatch();
        // With no selected match the team labels keep their layout text but still get click
        // listeners below, so a team id can still reach the listener.
        if (matchModel != null)
        {
            tv_team1_name.setText(matchModel.getTeam1().getName());
            tv_team2_name.setText(matchModel.getTeam2().getName());
        }
        tv_all.setOnClickListener(this);
        tv_team1_name.setOnClickListener(this);
        tv_team2_name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (playerFilterOnClickListener != null)
        {
            // getDialog() is passed so the listener can dismiss the filter without holding a
            // reference to this fragment.
            playerFilterOnClickListener.onPlayerFilterOnClick(getDialog(), v.getId());
        }
    }
}
