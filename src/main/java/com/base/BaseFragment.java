/*
 * Inflates the layout a subclass names without attaching it to the container, then calls
 * initializeComponent() after the view is created, so subclasses can look up their views there.
 */
package com.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment base: inflates getLayoutResourceId() and calls initializeComponent() once the view
 * exists.
 */
public abstract class BaseFragment extends Fragment
{
    public abstract int getLayoutResourceId();

    public void initializeComponent()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initializeComponent();
    }

    public boolean isFinishing()
    {
        // True when the fragment has no activity, its activity is finishing, or it is not added.
        // Late callbacks can check this before touching views.
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }
}
