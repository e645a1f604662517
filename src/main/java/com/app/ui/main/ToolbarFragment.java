/*
 * Embedded toolbar: the host must call initializeComponent before setLeftTitle or the visibility
 * setters, because those touch views found there. The host must also call setToolbarView so that a
 * tap on the back label reaches its onBackPressed.
 */
package com.app.ui.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;

/**
 * The screens' toolbar: a back button, a left title and the app name in the centre.
 */
public class ToolbarFragment extends AppBaseFragment
{
    TextView tv_back, tv_left_title;
    LinearLayout ll_left, ll_center;
    /**
     * Used only to route back taps; while it is null, because setToolbarView was never called,
     * back taps do nothing.
     */
    AppBaseActivity toolbarActivity;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.fragment_toolbar;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        tv_back = getView().findViewById(R.id.tv_back);
        tv_left_title = getView().findViewById(R.id.tv_left_title);
        ll_left = getView().findViewById(R.id.ll_left);
        ll_center = getView().findViewById(R.id.ll_center);
        tv_back.setOnClickListener(this);
    }

    public void setToolbarView(AppBaseActivity activity)
    {
        toolbarActivity = activity;
    }

    public void setLeftTitle(String title)
    {
        tv_left_title.setText(title);
    }

    public void setLeftVisibility(int visibility)
    {
        // Takes a View visibility constant such as View.GONE and applies it through the base
        // helper to the whole left group.
        updateViewVisibitity(ll_left, visibility);
    }

    public void setCenterVisibility(int visibility)
    {
        updateViewVisibitity(ll_center, visibility);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.tv_back && toolbarActivity != null)
        {
            toolbarActivity.onBackPressed();
        }
    }
}
