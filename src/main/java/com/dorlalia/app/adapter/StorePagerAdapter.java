/*
 * Hands a ViewPager the store screen's fragments and names each page from a parallel titles list.
 * TabLayout reads those names as tab labels.
 */
package com.dorlalia.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorlalia.app.fragment.BaseFragment;

import java.util.List;

/**
 * The store's tabs (goods, reviews, store); the titles name the tabs that TabLayout builds from
 * this adapter.
 */
public class StorePagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    /**
     * Matched to fragments by index, so entry i names page i.
     */
    private List<String> titles;

    public StorePagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs at least as many titles as fragments, or this throws IndexOutOfBoundsException for
        // the last pages.
        return titles.get(position);
    }
}
