/*
 * Shows the store images passed in the intent under "IMAGES" as a grid and opens a tapped image in
 * PhotoViewActivity, using its type name as the page title.
 */
package com.dorlalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorlalia.app.R;
import com.dorlalia.app.adapter.StoreQuailficteAdapter;
import com.dorlalia.app.bean.StoreImages;

import java.util.List;

public class StoreQualificationActivity extends BaseActivity {

    private GridView imageGrideView;
    private List<StoreImages> images;
    private StoreQuailficteAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_qualificat);
        // The extra is cast without checks to a list of StoreImages and given to the adapter as it
        // is.
        images = (List) getIntent().getSerializableExtra("IMAGES");
        imageGrideView = (GridView) findViewById(R.id.imageGrideView);
        adapter = new StoreQuailficteAdapter(StoreQualificationActivity.this, images);
        imageGrideView.setAdapter(adapter);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreQualificationActivity.this.finish();
            }
        });
        imageGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Title and URL are read from the same adapter item by position, so the viewer
                // always shows the tapped image.
                Intent data = new Intent(StoreQualificationActivity.this, PhotoViewActivity.class);
                data.putExtra("PAGENAME", adapter.getItem(position).getTypeName());
                data.putExtra("IMAGEURL", adapter.getItem(position).getImageUrl());
                startActivity(data);
            }
        });
    }

}
