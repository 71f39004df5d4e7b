/*
 * Calls lazyLoad once per view lifetime, at the first moment the view exists and the fragment is
 * marked visible, whichever of onCreateView or setUserVisibleHint comes second. onDestroyView
 * clears both flags, so a recreated view loads again.
 */
package com.dorlalia.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that loads its data the first time it is both created and visible to the user.
 */
public abstract class LazyLoadFragment extends BaseFragment {

    private View contentView;
    private boolean isInit;
    private boolean isLoaded;

    protected abstract int setContentView();

    protected abstract void lazyLoad();

    protected View getContentView() {
        return contentView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(setContentView(), container, false);
        isInit = true;
        isCanLoadData();
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * Example: in a pager, a hidden tab's onCreateView finds the hint false and waits, and the
     * later setUserVisibleHint(true) then triggers the load; isLoaded is set first, so a repeated
     * call cannot load twice.
     */
    private void isCanLoadData() {
        if (isInit && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoaded = false;
    }
}
