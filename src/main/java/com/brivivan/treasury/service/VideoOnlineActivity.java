package com.brivivan.treasury.service;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alviro.xui.module.MP4;
import com.mirodor.classmate.yzyp.R;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 播放一个 MP4 条目（extra "MOVIE_SOURCE"）。
 */
public class VideoOnlineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_online);
        MP4 mp4 = (MP4) getIntent().getSerializableExtra("MOVIE_SOURCE");
        ((TextView) findViewById(R.id.txt_head_title)).setText(mp4.getName());
        findViewById(R.id.img_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VideoView videoView = (VideoView) findViewById(R.id.view_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(mp4.getUrl()));
        videoView.start();
    }
}
