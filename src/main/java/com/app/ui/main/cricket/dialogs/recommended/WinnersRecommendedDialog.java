/*
 * Lists the winner-count options for a private contest's prize split as tappable rows. The first
 * row is labelled as recommended, and the row at previousSelectedPosition gets a tick. The caller
 * fills the list, the previous position, an optional title and the listener through setters before
 * the view is created. A row tap reports its index to the listener without closing the dialog.
 * Other clicks, or a row tap with no listener, dismiss it.
 */
package com.app.ui.main.cricket.dialogs.recommended;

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
 * The ways to split a private contest's prize pool, by number of winners; the first is the
 * recommended one and the current choice is marked.
 */
public class WinnersRecommendedDialog extends AppBaseDialogFragment {

    List<PrivateContestWinningBreakupResponseModel.WinnerBreakUpData> winnerBreakUpModels;
    /**
     * This is the row index that gets the tick. If it is never set, it stays 0, which ticks the
     * recommended first row.
     */
    int previousSelectedPosition;
    /**
     * Used as the title when non-empty. Otherwise a fixed prompt is shown.
     */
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
        return R.layout.cricket_dialog_rows;
    }

    @Override
    public int getFragmentContainerResourceId(BaseFragment baseFragment) {
        return 0;
    }

    @Override
    public void initializeComponent() {
        super.initializeComponent();
        ((TextView) getView().findViewById(R.id.tv_title)).setText(isValidString(contestCoolName) ? contestCoolName : "Choose winning breakup");
        getView().findViewById(R.id.tv_close).setOnClickListener(this);
        LinearLayout ll_rows = getView().findViewById(R.id.ll_rows);
        // The null check sits in the loop condition, so a null list leaves the rows area empty
        // instead of failing.
        for (int i = 0; winnerBreakUpModels != null && i < winnerBreakUpModels.size(); i++) {
            TextView row = new TextView(getActivity());
            // These values are in pixels, because setPadding takes pixel values.
            row.setPadding(0, 16, 0, 16);
            // For example, with previousSelectedPosition 0 and a first entry of 3 winners, the
            // first row reads "3 Winners (Recommended)" followed by a tick.
            row.setText(winnerBreakUpModels.get(i).getTotal_winners() + " Winners" + (i == 0 ? " (Recommended)" : "")
                    + (i == previousSelectedPosition ? "  \u2713" : ""));
            // The Integer tag carries the position to onClick, which relies on it to recognise a
            // row tap.
            row.setTag(i);
            row.setOnClickListener(this);
            ll_rows.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer && winnersRecommendedDialogListener != null) {
            // The dialog stays open here. Closing it after a choice is left to the listener.
            winnersRecommendedDialogListener.onPositionSelected((Integer) v.getTag());
            return;
        }
        dismiss();
    }

    public interface WinnersRecommendedDialogListener {
        void onPositionSelected(int position);
    }
}
