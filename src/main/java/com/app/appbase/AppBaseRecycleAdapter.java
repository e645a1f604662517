package com.app.appbase;

import com.base.BaseRecycleAdapter;

/**
 * Adapter base of the app's lists.
 */
public abstract class AppBaseRecycleAdapter extends BaseRecycleAdapter
{
}
