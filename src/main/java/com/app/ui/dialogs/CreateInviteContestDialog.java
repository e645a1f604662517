/*
 * A two-choice dialog fragment: initializeComponent points the invite-code row and the
 * create-contest row at this fragment's own onClick. onClick passes the tapped view's id to the
 * listener that was set last. The dialog does not dismiss itself, so the caller compares the id
 * with the two row ids, acts on it and closes the dialog when it needs to.
 */
package com.app.ui.dialogs;

import android.os.Bundle;
import android.view.View;

import com.R;
import com.app.appbase.AppBaseDialogFragment;
import com.base.BaseFragment;

/**
 * Asks whether to enter an invite code or create a contest; the listener gets the chosen view id.
 */
public class CreateInviteContestDialog extends AppBaseDialogFragment
{
    /**
     * Null until setCreateInviteContestListener is called; taps made before then are dropped, not
     * queued.
     */
    CreateInviteContestListener createInviteContestListener;

    public interface CreateInviteContestListener
    {
        void onClick(int viewId);
    }

    public static CreateInviteContestDialog getInstance(Bundle bundle)
    {
        CreateInviteContestDialog dialog = new CreateInviteContestDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCreateInviteContestListener(CreateInviteContestListener createInviteContestListener)
    {
        this.createInviteContestListener = createInviteContestListener;
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.dialog_create_invite_contest;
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
        // Both rows share one handler, so the view id is the only thing that tells the two choices
        // apart.
        getView().findViewById(R.id.ll_enter_invite_code).setOnClickListener(this);
        getView().findViewById(R.id.ll_create_contest).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (createInviteContestListener != null)
        {
            createInviteContestListener.onClick(v.getId());
        }
    }
}
