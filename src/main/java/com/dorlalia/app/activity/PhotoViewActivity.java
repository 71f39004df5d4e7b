/*
 * Shows one image from the IMAGEURL extra in a PhotoView, which lets the user zoom and pan it,
 * with the PAGENAME extra as the title and a back button that closes the screen.
 */
package com.dorlalia.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlalia.app.R;

import uk.co.senab.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity {
    private String pageName, imageUrl;
    private PhotoView photeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        pageName = getIntent().getStringExtra("PAGENAME");
        TextView pageNames = (TextView) findViewById(R.id.pageName);
        pageNames.setText(pageName);
        imageUrl = getIntent().getStringExtra("IMAGEURL");
        photeView = (PhotoView) findViewById(R.id.photeView);
        // Glide crops the image to fill the view, skips its fade-in and, with
        // DiskCacheStrategy.NONE, keeps nothing in its disk cache, so each opening loads the image
        // from its source again.
        Glide.with(this)
                .load(imageUrl)
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(photeView);
        findViewById(R.id.btnBack)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }
}
