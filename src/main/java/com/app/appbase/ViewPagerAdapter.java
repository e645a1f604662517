/*
 * Pager that serves stored fragment instances and their titles by position. addFragment keeps the
 * two lists in step, and the pager reads both through getItem and getPageTitle.
 */
package com.app.appbase;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of AppBaseFragments with their titles, in the order they are added.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter
{
    private final List<AppBaseFragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager)
    {
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older behaviour, in which off-screen pages are
        // resumed too and learn their visibility through setUserVisibleHint.
        super(manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    @Override
    public AppBaseFragment getItem(int position)
    {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount()
    {
        return mFragmentList.size();
    }

    public void addFragment(AppBaseFragment fragment, String title)
    {
        // The two lists grow together, so one position indexes a fragment and its title; the pager
        // is not notified here.
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return mFragmentTitleList.get(position);
    }

    public List<AppBaseFragment> getmFragmentList()
    {
        // This is the live list, so adding to it directly would leave the titles out of step.
        return mFragmentList;
    }
}
