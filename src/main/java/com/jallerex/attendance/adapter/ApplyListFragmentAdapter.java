package com.jallerex.attendance.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jallerex.attendance.fragment.BaseApplyListFragment;

import java.util.List;

/**
 * Pages of the apply list screens: one fragment per tab, titled from the matching entry of the
 * title list. The pages are the given fragment instances themselves.
 */
public class ApplyListFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseApplyListFragment> fragments;

    private List<String> titles;

    public ApplyListFragmentAdapter(FragmentManager fm, List<BaseApplyListFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public BaseApplyListFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
