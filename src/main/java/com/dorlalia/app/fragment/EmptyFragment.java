/*
 * Supplies a blank fragment through one lazily created shared instance that every newInstance call
 * returns, and it reports no fragment name.
 */
package com.dorlalia.app.fragment;

/**
 * 空界面
 */

public class EmptyFragment extends BaseFragment {

    private static EmptyFragment homeFragment = null;

    public static EmptyFragment newInstance() {
        if (homeFragment == null) {
            homeFragment = new EmptyFragment();
        }
        return homeFragment;
    }

    @Override
    public String getFragmentName() {
        return null;
    }
}
