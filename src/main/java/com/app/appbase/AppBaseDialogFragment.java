/*
 * Base dialog fragment for the app. The view comes from getLayoutResourceId(), and
 * initializeComponent() runs once that view exists. The back key's up event and cancel are offered
 * to overridable hooks before the default handling. User data, messages and web response codes are
 * passed to the host activity. That host must be an AppBaseActivity, and isValidActivity() decides
 * whether a late response may still reach it.
 */
package com.app.appbase;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.app.model.UserModel;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;
import com.rest.WebRequestHelper;

/**
 * Dialog base: inflates getLayoutResourceId() as the dialog's view, then initializeComponent();
 * the back key and cancel go through handleOnBackPress() and handleOnCancel() first.
 */
public abstract class AppBaseDialogFragment extends DialogFragment implements View.OnClickListener,
        WebServiceResponseListener
{
    public String currency_symbol = AppBaseActivity.CURRENCY_SYMBOL;

    private WebRequestHelper webRequestHelper;

    public abstract int getLayoutResourceId();

    /**
     * Abstract, so every subclass must name a container even if it never hosts a fragment.
     */
    public abstract int getFragmentContainerResourceId(BaseFragment baseFragment);

    public void initializeComponent()
    {
    }

    /**
     * Return true to consume the back key; false lets the dialog handle back as a plain Dialog
     * does.
     */
    public boolean handleOnBackPress()
    {
        return false;
    }

    /**
     * Return true to keep super.onCancel from running.
     */
    public boolean handleOnCancel()
    {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching to a parent; the dialog places the view itself.
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so overrides can look up views.
        initializeComponent();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
            {
                // Only the key-up of back is offered to handleOnBackPress; the down event and all
                // other keys go on to the dialog. Consuming the up event stops the dialog's own
                // back handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && handleOnBackPress();
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        if (!handleOnCancel())
        {
            super.onCancel(dialog);
        }
    }

    @Override
    public void onClick(View v)
    {
    }

    public AppBaseActivity getBaseActivity()
    {
        // The cast fails unless the host is an AppBaseActivity; null while detached.
        return (AppBaseActivity) getActivity();
    }

    public boolean isValidActivity()
    {
        // True only while attached to a host that is not finishing.
        return getActivity() != null && !getActivity().isFinishing() && isAdded();
    }

    public WebRequestHelper getWebRequestHelper()
    {
        if (webRequestHelper == null)
        {
            // Bound to the activity attached at first use, then reused.
            webRequestHelper = new WebRequestHelper(getActivity());
        }
        return webRequestHelper;
    }

    @Override
    public void onWebRequestPreResponse(WebRequest webRequest)
    {
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // Responses that arrive after the dialog has gone, or while the host is finishing, are
        // ignored.
        if (isValidActivity())
        {
            getBaseActivity().handleWebRequestCode(webRequest);
        }
    }

    public UserModel getUserModel()
    {
        return getBaseActivity() == null ? null : getBaseActivity().getUserModel();
    }

    public void updateUserInPrefs()
    {
        if (getBaseActivity() != null) getBaseActivity().updateUserInPrefs();
    }

    public void displayErrorDialog(String msg)
    {
        if (isValidActivity()) getBaseActivity().showErrorMsg(msg);
    }

    public boolean isValidString(String data)
    {
        return data != null && !data.trim().isEmpty();
    }

    public void updateViewVisibitity(View view, int visibility)
    {
        if (view != null && view.getVisibility() != visibility)
        {
            view.setVisibility(visibility);
        }
    }

    public GridLayoutManager getGridLayoutManager(int spanCount)
    {
        // Needs the dialog attached, since getActivity() is null otherwise.
        return new GridLayoutManager(getActivity(), spanCount);
    }
}
