package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dorlalia.app.R;
import com.dorlalia.app.bean.ItemStoreTab3;

/**
 * Where a store is (extra "STORE"). No map service is reachable, so a plain view stands in for
 * the map and shows the store's coordinates as text.
 */
public class MapActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ItemStoreTab3 store = (ItemStoreTab3) getIntent().getSerializableExtra("STORE");
        ((TextView) findViewById(R.id.pageName)).setText(store.getStoreName());
        ((TextView) findViewById(R.id.storeAddress)).setText("地址：" + store.getAddress());
        ((TextView) findViewById(R.id.mapView)).setText("经度：" + store.getLng() + "\n纬度：" + store.getLat());
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
