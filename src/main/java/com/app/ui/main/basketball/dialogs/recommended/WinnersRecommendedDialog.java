/*
 * Builds one tappable text row per breakup option at runtime inside ll_options and reports the
 * tapped row's index. The options, the highlighted position, the title and the listener all come
 * through setters. They must be called before the view is built, since initializeComponent reads
 * them only once.
 */
package com.app.ui.main.basketball.dialogs.recommended;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;
import com.base.BaseFragment;

import java.util.List;

/**
 * The ways a private contest's prize pool can be split, by number of winners; the first is the
 * recommended one. The listener gets the position picked.
 */
public class WinnersRecommendedDialog extends AppBaseDialogFragment {
    TextView tv_title;
    LinearLayout ll_options;
    List<PrivateContestWinningBreakupResponseModel.WinnerBreakUpData> winnerBreakUpModels;
    /**
     * An int field defaults to 0, so without setPreviousSelectedPosition the first, recommended
     * row is highlighted.
     */
    int previousSelectedPosition;
    String contestCoolName;
    WinnersRecommendedDialogListener winnersRecommendedDialogListener;

    public static WinnersRecommendedDialog getInstance(Bundle bundle) {
        WinnersRecommendedDialog dialog = new WinnersRecommendedDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setWinnerBreakUpModels(List<PrivateContestWinningBreakupResponseModel.WinnerBreakUpData> winnerBreakUpModels) {
        this.winnerBreakUpModels = winnerBreakUpModels;
    }

    public void setPreviousSelectedPosition(int previousSelectedPosition) {
        this.previousSelectedPosition = previousSelectedPosition;
    }

    public void setContestCoolName(String contestCoolName) {
        this.contestCoolName = contestCoolName;
    }

    public void setWinnersRecommendedDialogListener(WinnersRecommendedDialogListener winnersRecommendedDialogListener) {
        this.winnersRecommendedDialogListener = winnersRecommendedDialogListener;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.basketball_dialog_winners_recommended;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        tv_title = getView().findViewById(R.id.tv_title);
        ll_options = getView().findViewById(R.id.ll_options);
        // Falls back to "Choose winners" when the contest name is not a valid string.
        tv_title.setText(isValidString(contestCoolName) ? contestCoolName : "Choose winners");
        // With no options, only the title is shown.
        if (winnerBreakUpModels == null) {
            return;
        }
        for (int i = 0; i < winnerBreakUpModels.size(); i++) {
            TextView option = new TextView(getActivity());
            // For a list whose first two entries have 3 and 10 winners, the rows read "3 Winners
            // (Recommended)" and "10 Winners".
            option.setText(winnerBreakUpModels.get(i).getTotal_winners() + " Winners" + (i == 0 ? " (Recommended)" : ""));
            // These paddings are raw pixels, not dp.
            option.setPadding(8, 24, 8, 24);
            option.setTextColor(getResources().getColor(i == previousSelectedPosition ? R.color.colorOrange : R.color.colorBlack));
            // The row index is stored as the tag, and onClick reads it back to report the
            // position.
            option.setTag(i);
            option.setOnClickListener(this);
            ll_options.addView(option);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the generated rows carry an Integer tag, so other clicks are ignored. The dialog is
        // not dismissed here.
        if (v.getTag() instanceof Integer && winnersRecommendedDialogListener != null) {
            winnersRecommendedDialogListener.onPositionSelected((Integer) v.getTag());
        }
    }

    public interface WinnersRecommendedDialogListener {
        void onPositionSelected(int position);
    }
}
