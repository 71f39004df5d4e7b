/*
 * Shows the user's favourites in a two-tab pager, goods first and stores second, with the tab
 * wiring shared through RechargeActivity.initTabs.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.fragment.BaseFragment;
import com.dorlalia.app.fragment.GoodsCollectFragment;
import com.dorlalia.app.fragment.StoreCollectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites: goods in the first tab, stores in the second.
 */
public class CollectManageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_pager);
        ((TextView) findViewById(R.id.pageName)).setText("我的收藏");
        // The fragment order must match the tab titles given to initTabs, because tab i selects
        // page i.
        List<BaseFragment> fragments = new ArrayList<BaseFragment>();
        fragments.add(GoodsCollectFragment.newInstance());
        fragments.add(StoreCollectFragment.newInstance());
        RechargeActivity.initTabs(this, fragments, "商品", "店铺");
    }
}
