/*
 * Hands a ViewPager the main screen's fragments by position; the page count and order are those of
 * the given list.
 */
package com.dorlalia.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main screen's pages, one per bottom tab.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; FragmentPagerAdapter asks for it only when that page's
        // fragment doesn't yet exist.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
