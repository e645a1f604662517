/*
 * Reads a stagger-bonus model set by the caller. In initializeComponent it writes the entry fee
 * with the base class's currency symbol and adds one plain text row for each stagger entry to a
 * linear container. Any tap on a view wired here dismisses the dialog, and the close label is the
 * only such view.
 */
package com.app.ui.dialogs.staggerbounsdialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.app.model.ContestStaggerBonusModel;
import com.base.BaseFragment;

/**
 * Shows a contest's stagger bonus: the bonus for the user's 1st, 2nd, ... team in it.
 */
public class StaggerBonusDialog extends AppBaseDialogFragment
{
    ContestStaggerBonusModel contestStaggerBonusModel;
    TextView tv_entry_fee, tv_close;
    LinearLayout ll_stagger_rows;

    public static StaggerBonusDialog getInstance(Bundle bundle)
    {
        StaggerBonusDialog dialog = new StaggerBonusDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setContestStaggerBonusModel(ContestStaggerBonusModel contestStaggerBonusModel)
    {
        this.contestStaggerBonusModel = contestStaggerBonusModel;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.dialog_stagger_bonus;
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
        tv_entry_fee = getView().findViewById(R.id.tv_entry_fee);
        tv_close = getView().findViewById(R.id.tv_close);
        ll_stagger_rows = getView().findViewById(R.id.ll_stagger_rows);
        tv_close.setOnClickListener(this);
        // Without a model the layout stays as inflated, and close still works because its listener
        // was attached first.
        if (contestStaggerBonusModel == null)
        {
            return;
        }
        // The fee label is filled only when isValidString accepts the fee; otherwise the layout
        // text remains.
        if (isValidString(contestStaggerBonusModel.getEntryFee()))
        {
            tv_entry_fee.setText("Entry " + currency_symbol + contestStaggerBonusModel.getEntryFee());
        }
        if (contestStaggerBonusModel.getStagger() != null)
        {
            // Rows are appended in list order; an entry for team 2 gives Team 2: followed by
            // whatever getBonusText builds with the currency symbol.
            for (ContestStaggerBonusModel.StaggerBean bean : contestStaggerBonusModel.getStagger())
            {
                // Rows are made in code with the activity as context, so they carry default
                // TextView styling, not a layout style.
                TextView row = new TextView(getActivity());
                row.setText("Team " + bean.getTeam() + ": " + bean.getBonusText(currency_symbol));
                ll_stagger_rows.addView(row);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the close label uses this listener, so no view id check is needed.
        dismiss();
    }
}
