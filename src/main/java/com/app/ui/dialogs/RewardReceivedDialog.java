/*
 * Shows a full-window dialog that announces a reward count. setRewardCount must supply the count
 * before the view is built, because initializeComponent reads it once. Building the view also
 * starts a one-shot sound, and its player is released on completion or on any error. The later
 * button just dismisses; the now button asks the hosting AppBaseActivity to open its reward screen
 * and then dismisses.
 */
package com.app.ui.dialogs;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseDialogFragment;
import com.base.BaseFragment;

public class RewardReceivedDialog extends AppBaseDialogFragment {

    TextView tv_reward_count, tv_now, tv_later;

    /**
     * Shown as plain text, and stays 0 if setRewardCount is never called.
     */
    int rewardCount;

    MediaPlayer mediaPlayer;

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.dimAmount = 0.8f;
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();

        tv_reward_count = getView().findViewById(R.id.tv_reward_count);
        tv_later = getView().findViewById(R.id.tv_later);
        tv_now = getView().findViewById(R.id.tv_now);
        tv_later.setOnClickListener(this);
        tv_now.setOnClickListener(this);

        tv_reward_count.setText(String.valueOf(rewardCount));

        playSound();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_later) {
            try {
                dismiss();
            } catch (Exception ignored) {
            }
        } else if (id == R.id.tv_now) {
            // Without an attached activity the tap is ignored and the dialog stays open;
            // exceptions from dismiss are swallowed.
            if (getActivity() == null) return;
            ((AppBaseActivity) getActivity()).goToRewardActivity(null);
            try {
                dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    private void playSound() {
        try {
            if (getActivity() == null) return;
            // Skips creating a player while a previous one is still playing, so sounds don't
            // overlap. MediaPlayer.create returns null on failure; the exception that follows
            // lands in the catch, which releases whatever player is held.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) return;
            mediaPlayer = MediaPlayer.create(getActivity(), R.raw.open_reward);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopSound();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopSound();
        }
    }



    /**
     * Releases the player and clears the field, so the next playSound creates a fresh one; when no
     * player is held, the call does nothing.
     */
    private void stopSound() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_reward_received;
    }
}
