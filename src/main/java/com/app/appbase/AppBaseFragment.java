/*
 * Base fragment for the app's screens. It reaches most shared services through the host cast to
 * AppBaseActivity, so a screen and its fragments share one progress dialog, one set of message
 * rules and one response-code policy. Most calls quietly do nothing while the fragment is
 * detached. getUserPrefs is the exception: it needs the fragment attached. Clicks, page selection
 * and the login and logout hooks are empty for subclasses to override.
 */
package com.app.appbase;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.model.UserModel;
import com.app.preferences.UserPrefs;
import com.base.BaseFragment;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;
import com.rest.WebRequestHelper;

/**
 * Fragment base of the app's screens: reaches the host activity for requests, the user and
 * messages, and listens to the user prefs.
 */
public abstract class AppBaseFragment extends BaseFragment implements View.OnClickListener,
        WebServiceResponseListener, UserPrefs.UserPrefsListener
{
    public String currency_symbol = AppBaseActivity.CURRENCY_SYMBOL;

    private WebRequestHelper webRequestHelper;

    public AppBaseActivity getBaseActivity()
    {
        return (AppBaseActivity) getActivity();
    }

    public WebRequestHelper getWebRequestHelper()
    {
        if (webRequestHelper == null)
        {
            // Created lazily against the activity attached at first use.
            webRequestHelper = new WebRequestHelper(getActivity());
        }
        return webRequestHelper;
    }

    public UserPrefs getUserPrefs()
    {
        // No null check here: calling this while detached throws a NullPointerException.
        return getBaseActivity().getUserPrefs();
    }

    public UserModel getUserModel()
    {
        return getBaseActivity() == null ? null : getBaseActivity().getUserModel();
    }

    public FragmentManager getChildFm()
    {
        // For fragments nested inside this one, unlike changeFragment, which uses the activity's
        // manager.
        return getChildFragmentManager();
    }

    /** Called by the host when this fragment's page is selected. */
    public void onPageSelected()
    {
    }

    @Override
    public void onClick(View v)
    {
    }

    @Override
    public void userLoggedIn(UserModel userModel)
    {
    }

    @Override
    public void userLoggedOut()
    {
    }

    @Override
    public void onWebRequestPreResponse(WebRequest webRequest)
    {
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest)
    {
        // Responses that arrive after the fragment is detached are dropped, so 401 and 412
        // handling is skipped for them.
        if (getBaseActivity() != null)
        {
            getBaseActivity().handleWebRequestCode(webRequest);
        }
    }

    public void displayProgressBar(boolean isCancelable)
    {
        if (getBaseActivity() != null) getBaseActivity().displayProgressBar(isCancelable);
    }

    public void dismissProgressBar()
    {
        if (getBaseActivity() != null) getBaseActivity().dismissProgressBar();
    }

    public void showErrorMsg(String msg)
    {
        if (getBaseActivity() != null) getBaseActivity().showErrorMsg(msg);
    }

    public void showCustomToast(String msg)
    {
        if (getBaseActivity() != null) getBaseActivity().showCustomToast(msg);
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

    public LinearLayoutManager getVerticalLinearLayoutManager()
    {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    public LinearLayoutManager getHorizontalLinearLayoutManager()
    {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    }

    public void changeFragment(Fragment fragment, boolean replace, boolean addToBackStack, int containerId, boolean clearBackStack)
    {
        if (getBaseActivity() != null)
        {
            // Runs on the activity's manager, so a containerId of 0 resolves through the host.
            getBaseActivity().changeFragment(fragment, replace, addToBackStack, containerId, clearBackStack);
        }
    }

    public Fragment getLatestFragment(int containerId)
    {
        return getBaseActivity() == null ? null : getBaseActivity().getLatestFragment(containerId);
    }
}
