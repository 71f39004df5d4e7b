/*
 * Opens the store screen for a tapped row. It reads the row's store from the adapter it was given
 * and passes that store's id to the screen as the "storeId" extra.
 */
package com.dorlalia.app.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.adapter.HomeShopAdapter;

public class HomeFragmentStoreListItemClickListener implements AdapterView.OnItemClickListener {

    private Context context;
    private HomeShopAdapter adapter;

    public HomeFragmentStoreListItemClickListener(Context context, HomeShopAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same adapter that backs the list, so this listener must be
        // built with that adapter.
        String storeId = adapter.getItem(position).getId();

        Intent data = new Intent();
        // The receiving screen reads the store under this exact key.
        data.putExtra("storeId", storeId);
        data.setClass(context, StoreActivity.class);
        context.startActivity(data);
    }
}
