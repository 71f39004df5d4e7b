package com.dorlalia.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorlalia.app.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of a tabbed screen, one fragment per tab; the tabs themselves are made by the screen.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
