/*
 * Lists the breakups handed in through setWinnerBreakUpModels as single-choice rows labelled by
 * winner count, checks the row at previousSelectedPosition, and reports the tapped index to the
 * listener.
 */
package com.app.ui.main.kabaddi.dialogs.recommended;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.app.model.webresponsemodel.PrivateContestWinningBreakupResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a private contest's winner breakups by its number of winners; the first is the
 * recommended one.
 */
public class WinnersRecommendedDialog extends DialogFragment
{
    /**
     * The setter copies into this final list, and rows are built from it only in onCreateDialog,
     * so later changes don't reach a dialog that is already open.
     */
    final List<PrivateContestWinningBreakupResponseModel.WinnerBreakUpData> winnerBreakUpModels = new ArrayList<>();
    /**
     * Index of the row checked at first; if it is never set it stays 0, the recommended row.
     */
    int previousSelectedPosition;
    String contestCoolName = "";
    WinnersRecommendedDialogListener winnersRecommendedDialogListener;

    public static WinnersRecommendedDialog getInstance(Bundle bundle)
    {
        WinnersRecommendedDialog dialog = new WinnersRecommendedDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setWinnerBreakUpModels(List<PrivateContestWinningBreakupResponseModel.WinnerBreakUpData> models)
    {
        winnerBreakUpModels.clear();
        winnerBreakUpModels.addAll(models);
    }

    public void setPreviousSelectedPosition(int previousSelectedPosition)
    {
        this.previousSelectedPosition = previousSelectedPosition;
    }

    public void setContestCoolName(String contestCoolName)
    {
        // Null is stored as empty text so that the title check can trim it.
        this.contestCoolName = contestCoolName == null ? "" : contestCoolName;
    }

    public void setWinnersRecommendedDialogListener(WinnersRecommendedDialogListener listener)
    {
        this.winnersRecommendedDialogListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        String[] items = new String[winnerBreakUpModels.size()];
        for (int i = 0; i < items.length; i++)
        {
            // Breakups with 3, 5 and 10 winners give "3 Winners (Recommended)", "5 Winners" and
            // "10 Winners"; only the first entry gets the tag.
            items[i] = winnerBreakUpModels.get(i).getTotal_winners() + " Winners" + (i == 0 ? " (Recommended)" : "");
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(contestCoolName.trim().isEmpty() ? "Choose winning breakup" : contestCoolName)
                .setSingleChoiceItems(items, previousSelectedPosition, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The index is a position in winnerBreakUpModels, and choosing a row does
                        // not close the dialog by itself.
                        if (winnersRecommendedDialogListener != null)
                        {
                            winnersRecommendedDialogListener.onPositionSelected(which);
                        }
                    }
                })
                .create();
    }

    public interface WinnersRecommendedDialogListener
    {
        void onPositionSelected(int position);
    }
}
