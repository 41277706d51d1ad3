/*
 * Plays the bundled sensor tutorial video with a skip button; the skip and completion listeners
 * both receive this activity, and jump records whether the starting intent asked for it, as
 * SettingActivity's media entry does.
 */
package com.norralin.nature.creator.magnetickit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.VideoView;

import com.norralin.nature.R;

/**
 * 视频教程页面
 */
public class MediaPlayerActivity extends Activity
{
    private VideoView videoView;
    private Button skipButton;
    /**
     * Package-visible, so the listener classes in this package can read it; false unless the
     * intent sets the extra.
     */
    boolean jump = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_tutorial);

        Intent intent = getIntent();
        if(intent.getBooleanExtra("jump", false) == true)
        {
            jump = true;
        }
        
        videoView = (VideoView) findViewById(R.id.videoView1);
        skipButton = (Button) findViewById(R.id.btnSkip);

        skipButton.setOnClickListener(new MediaPlayerClickListener(this));

        // The android.resource scheme with the package name and raw resource id addresses the
        // video inside the APK.
        String path = "android.resource://" + getPackageName() + "/" + R.raw.tutorial_sensor;
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayerCompletionListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pausing and resuming with the activity keeps playback from running while the screen is
        // in the background.
        videoView.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        videoView.resume();
    }
}
