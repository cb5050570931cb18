/*
 * Plays one MP4 passed in the intent: its name becomes the header title, and the back button
 * finishes the activity. If a downloaded copy exists in the cache folder it is played from disk;
 * otherwise the URL is streamed. A MediaController is attached and playback starts right away.
 */
package com.brivivan.treasury.service;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.alviro.xui.module.MP4;
import com.alviro.xui.module.storage.LocalStorage;
import com.mirodor.classmate.yzyp.R;

import java.io.File;

/**
 * 宝库视频播放：播放 "MOVIE_SOURCE"（MP4）；已下载（缓存目录下 &lt;libId&gt;.mp4）时播放本地文件，否则播放 url。
 */
public class VideoOnlineActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_online);
        // The extra is cast and used directly, so the caller must always supply it.
        MP4 mp4 = (MP4) getIntent().getSerializableExtra("MOVIE_SOURCE");
        ((TextView) findViewById(R.id.txt_head_title)).setText(mp4.getName());
        findViewById(R.id.img_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The root name is set before getCacheRoot is read on the next line.
        LocalStorage.getInstance().setAppRootDirName("treasure");
        // The path is the cache root string followed directly by the id and ".mp4", so lib id 12
        // gives cache root + "12.mp4"; no separator is added here.
        File local = new File(LocalStorage.getInstance().getCacheRoot() + mp4.getLibId() + ".mp4");
        VideoView video = (VideoView) findViewById(R.id.view_video);
        video.setMediaController(new MediaController(this));
        // A local copy, when present, is preferred over the network URL.
        if (local.exists()) {
            video.setVideoPath(local.getAbsolutePath());
        } else {
            video.setVideoURI(Uri.parse(mp4.getUrl()));
        }
        video.requestFocus();
        video.start();
    }
}
