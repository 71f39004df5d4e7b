/*
 * Plays the video given by the "url" extra with a MediaController, starting as soon as the screen
 * is created and stopping when the screen is destroyed.
 */
package com.dorlalia.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorlalia.app.R;

/**
 * Plays a store's video (extras "url" and "pageName") with the platform's VideoView.
 */
public class VideoActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ((TextView) findViewById(R.id.pageName)).setText(getIntent().getStringExtra("pageName"));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView = (VideoView) findViewById(R.id.videoView);
        // The controller gives the user play, pause and seek controls over the video view.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and frees the player before the activity goes away.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
