/*
 * Shows a bottom-anchored scratch card for a RewardModel, which setRewardModel must supply before
 * the view is built. initializeComponent binds the views, sets the ScratchView to reveal at half
 * coverage, builds the confetti palette and fills in the reward details. When the card is revealed
 * and an OnItemUpdateListener is set, the scratch layer is cleared, the listener is told, and
 * endless confetti starts unless the model says there is no reward. Running confetti managers are
 * kept in a list, and both dismiss() and onCancel() terminate and empty it.
 */
package com.app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.RewardModel;
import com.base.BaseFragment;
import com.github.jinatonic.confetti.CommonConfetti;
import com.github.jinatonic.confetti.ConfettiManager;
import com.utils.ScratchView;

import java.util.ArrayList;
import java.util.List;

public class ScratchViewDialog extends AppBaseDialogFragment {

    private static final String TAG = "ScratchViewDialog";

    CardView cv_scratch_card;
    RewardModel rewardModel;
    ImageView reward_img, iv_close;
    LinearLayout ll_deposit_lay, ll_bonus_lay;
    TextView tv_deposit, tv_bonus, tv_message, tv_expire_at;

    protected int[] colors;
    protected FrameLayout container;

    ScratchView sv_view;
    /**
     * Holds the endless confetti started on reveal; only dismiss() and onCancel() remove entries.
     */
    private final List<ConfettiManager> activeConfettiManagers = new ArrayList<>();

    public interface OnItemUpdateListener {
        void onRevealPercentChangedListener(RewardModel rewardModel, float percent);

        void onRevealed(RewardModel rewardModel);
    }

    OnItemUpdateListener onItemUpdateListener;

    public void setRewardModel(RewardModel rewardModel) {
        this.rewardModel = rewardModel;
    }

    public void setOnItemUpdateListener(OnItemUpdateListener onItemUpdateListener) {
        this.onItemUpdateListener = onItemUpdateListener;
    }

    /**
     * Stops each running confetti animation before closing, since the ones started with infinite()
     * keep emitting until terminated.
     */
    @Override
    public void dismiss() {
        for (ConfettiManager confettiManager : activeConfettiManagers)
            confettiManager.terminate();
        activeConfettiManagers.clear();
        super.dismiss();
    }

    /**
     * A back press cancels the dialog without going through dismiss(), so the confetti has to be
     * stopped here as well.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        for (ConfettiManager confettiManager : activeConfettiManagers)
            confettiManager.terminate();
        activeConfettiManagers.clear();
        super.onCancel(dialog);
    }

    /**
     * Builds raining confetti over container using the generatePartyColor palette, which
     * initializeComponent sets up before any reveal can happen. Both velocity calls use the
     * default_velocity_fast_our dimension: horizontally as a spread around 0, and vertically as
     * both the base and the spread.
     */
    private CommonConfetti getCommonConfetti() {

        float velocity = getResources().getDimension(R.dimen.default_velocity_fast_our);

        int originX = (container.getWidth() / 2);
        int originY = (container.getHeight() / 5);

        CommonConfetti commonConfetti = CommonConfetti.rainingConfetti(container, colors);
        ConfettiManager confettiManager = commonConfetti.getConfettiManager();
        confettiManager.setVelocityX(0, velocity);
        confettiManager.setVelocityY(velocity, velocity);

        return commonConfetti;
    }

    @Override
    public void initializeComponent() {
        container = getView().findViewById(R.id.container);

        cv_scratch_card = getView().findViewById(R.id.cv_scratch_card);

        reward_img = getView().findViewById(R.id.reward_img);
        reward_img = getView().findViewById(R.id.reward_img);
        ll_deposit_lay = getView().findViewById(R.id.ll_deposit_lay);
        tv_deposit= getView().findViewById(R.id.tv_deposit);
        ll_bonus_lay = getView().findViewById(R.id.ll_bonus_lay);
        tv_bonus = getView().findViewById(R.id.tv_bonus);

        tv_message = getView().findViewById(R.id.tv_message);
        tv_expire_at= getView().findViewById(R.id.tv_expire_at);

        iv_close = getView().findViewById(R.id.iv_close);

        sv_view = getView().findViewById(R.id.sv_view);
        // 50 / 100D is 0.5, so the reveal fires once half the card has been scratched.
        sv_view.setMRevealAfterPercent(50 / 100D);
        sv_view.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView tv) {
                // With no listener the reveal does nothing: the scratch layer stays and no
                // confetti starts.
                if (onItemUpdateListener != null) {
                    sv_view.clear();
                    onItemUpdateListener.onRevealed(rewardModel);
                    // keep the running confetti so dismiss() can terminate it
                    if (!rewardModel.isNoReward()) activeConfettiManagers.add(getCommonConfetti().infinite());
                }
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView tv, float percent) {
                if (onItemUpdateListener != null) {
                }
            }
        });

        generatePartyColor();
        setupRewardData();

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void setupRewardData() {
        // Without a model none of the reward views are filled, so they keep the layout's defaults.
        if(rewardModel == null) return;
        // A thumbnail URL goes through the activity's loadImage with ic_launcher as the
        // placeholder argument; otherwise a bundled image is shown. getContext() is cast to
        // AppBaseActivity, so the host must be one.
        if (isValidString(rewardModel.getImageThumb())){
            ((AppBaseActivity) getContext()).loadImage(getContext(), reward_img, null, rewardModel.getImageThumb(), R.mipmap.ic_launcher);
        } else {reward_img.setImageResource(R.drawable.open_rreward_image);}

        String currency_symbol = ((AppBaseActivity)getContext()).currency_symbol;
        tv_deposit.setText(currency_symbol + rewardModel.getDepositAmountText());
        tv_bonus.setText(currency_symbol + rewardModel.getBonusAmountText());

        // Each amount row is shown only for a positive amount. For example, deposit 0 and bonus 50
        // show just the bonus row, which reads the currency symbol followed by the bonus text.
        if(rewardModel.getDepositAmount()>0){
            updateViewVisibitity(ll_deposit_lay, View.VISIBLE);
        }else {
            updateViewVisibitity(ll_deposit_lay,View.GONE);
        }

        if(rewardModel.getBonusAmount()>0){
            updateViewVisibitity(ll_bonus_lay,View.VISIBLE);
        }else {
            updateViewVisibitity(ll_bonus_lay,View.GONE);
        }

        tv_message.setText(rewardModel.getMessage());
        tv_expire_at.setText("Expired at: " + rewardModel.getExpiredText());

    }

    private void generatePartyColor() {
        colors = new int[]{
                getResources().getColor(R.color.party_color1),
                getResources().getColor(R.color.party_color2),
                getResources().getColor(R.color.party_color3),
                getResources().getColor(R.color.party_color4),
                getResources().getColor(R.color.party_color5),
                getResources().getColor(R.color.party_color6)
        };
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // super.setupDialog is not called here; this method inflates the layout and sets it as
        // content itself. requestFeature has to come before setContentView, which Android
        // enforces. The transparent background lets the card's own shape show.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutResourceId(), null);
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.8f;
        dialog.setTitle(null);
        // A back press can close the dialog, which reaches onCancel, but outside taps cannot, so a
        // stray touch doesn't end the scratch.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return -1;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_scratchview;
    }

}
