/*
 * Plays the video whose path comes in the intent extra "path", with the standard media controls,
 * starting as soon as the screen opens. The header's left image closes the screen.
 */
package com.mirodor.classmate.yzyp.recorder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirodor.classmate.yzyp.R;

/**
 * 播放本地视频（extra "path"）
 */
public class VideoPlayActivity extends Activity implements View.OnClickListener {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        ((TextView) findViewById(R.id.txt_head_title)).setText("视频");
        findViewById(R.id.img_head_left).setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds when playback ends, so pressing play on the controller starts over
                // instead of staying at the end.
                videoView.seekTo(0);
            }
        });
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        // Calling start before preparation is done is allowed: VideoView begins once the video is
        // prepared.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This class has no onResume, so after leaving and coming back the user presses play
        // again.
        videoView.pause();
    }

    @Override
    public void onClick(View v) {
        // Only img_head_left gets this listener, so any click here means going back.
        finish();
    }
}
