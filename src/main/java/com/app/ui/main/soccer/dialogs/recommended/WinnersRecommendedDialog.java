/*
 * Builds a list of prize-breakup options inside a shared list layout. The title falls back to a
 * default text when no name is set, and the share view is hidden. The breakups, the marked
 * position, the name and the listener come through setters and must be set before the view is
 * built. Each option stores its index as a tag, which onClick passes to the listener. Close, or a
 * click with no listener set, dismisses the dialog instead.
 */
package com.app.ui.main.soccer.dialogs.recommended;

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
 * The prize breakups a private contest may use, the first one recommended; the one in use is
 * marked. The listener gets the picked position.
 */
public class WinnersRecommendedDialog extends AppBaseDialogFragment
{
    List<PrivateContestWinningBreakupResponseModel.WinnerBreakUpData> winnerBreakUpModels;
    /**
     * Index that gets the check mark. If it is never set it stays 0, so the first, recommended
     * option is marked.
     */
    int previousSelectedPosition;
    String contestCoolName;
    WinnersRecommendedDialogListener winnersRecommendedDialogListener;
    TextView tv_title, tv_info, tv_share, tv_close;
    LinearLayout ll_options;

    public interface WinnersRecommendedDialogListener
    {
        void onPositionSelected(int position);
    }

    public static WinnersRecommendedDialog getInstance(Bundle bundle)
    {
        WinnersRecommendedDialog dialog = new WinnersRecommendedDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setWinnerBreakUpModels(List<PrivateContestWinningBreakupResponseModel.WinnerBreakUpData> winnerBreakUpModels)
    {
        this.winnerBreakUpModels = winnerBreakUpModels;
    }

    public void setPreviousSelectedPosition(int previousSelectedPosition)
    {
        this.previousSelectedPosition = previousSelectedPosition;
    }

    public void setContestCoolName(String contestCoolName)
    {
        this.contestCoolName = contestCoolName;
    }

    public void setWinnersRecommendedDialogListener(WinnersRecommendedDialogListener winnersRecommendedDialogListener)
    {
        this.winnersRecommendedDialogListener = winnersRecommendedDialogListener;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.soccer_dialog_list;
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
        tv_title = getView().findViewById(R.id.tv_title);
        tv_info = getView().findViewById(R.id.tv_info);
        tv_share = getView().findViewById(R.id.tv_share);
        tv_close = getView().findViewById(R.id.tv_close);
        ll_options = getView().findViewById(R.id.ll_options);
        tv_title.setText(isValidString(contestCoolName) ? contestCoolName : "Winnings breakup");
        tv_info.setText("Choose the number of winners");
        updateViewVisibitity(tv_share, View.GONE);
        tv_close.setOnClickListener(this);
        // A null list produces no options, because the loop condition checks for null before
        // reading the size.
        for (int i = 0; winnerBreakUpModels != null && i < winnerBreakUpModels.size(); i++)
        {
            TextView option = new TextView(getActivity());
            // Example: breakups with 2, 3 and 10 winners and a previous position of 1 give "2
            // Winners (Recommended)", "3 Winners  ✓" and "10 Winners".
            option.setText(winnerBreakUpModels.get(i).getTotal_winners() + " Winners" + (i == 0 ? " (Recommended)" : "")
                    + (i == previousSelectedPosition ? "  \u2713" : ""));
            option.setPadding(0, 24, 0, 24);
            // The index is stored as an Integer tag and read back by the cast in onClick.
            option.setTag(i);
            option.setOnClickListener(this);
            ll_options.addView(option);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Without a listener, tapping any option only closes the dialog.
        if (v.getId() == R.id.tv_close || winnersRecommendedDialogListener == null)
        {
            dismiss();
            return;
        }
        // A pick does not dismiss the dialog here.
        winnersRecommendedDialogListener.onPositionSelected((Integer) v.getTag());
    }
}
