/*
 * Plays a video stream with a Vitamio VideoView and keeps checking, on a background thread,
 * whether the class still has an online video. onCreate starts playback from the VIDEO_URL extra
 * and then starts the polling thread in initData. Each pass requests the class's online video list
 * and sleeps 3000 ms. The volatile `isContinue` flag, cleared by onDestroy or by a callback, stops
 * the loop, and the callbacks also finish the activity.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alviro.xui.module.storage.SharedPrefManager;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.UserManager;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.util.List;

/**
 * 在线视频播放器
 */
public class VideoOnlineActivity extends Activity {

    private Thread thread;
    /**
     * Intent extra key under which callers pass the stream URL.
     */
    public static final String VIDEO_URL = "video_url";
    /**
     * volatile so that writes from onDestroy and from the request callbacks are seen by the
     * polling thread's loop check.
     */
    private volatile boolean isContinue = true;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Vitamio.isInitialized(getApplicationContext());
        setContentView(R.layout.activity_video_online);

        TextView txt_head_title = (TextView) findViewById(R.id.txt_head_title);
        txt_head_title.setText("看宝宝");

        findViewById(R.id.img_head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = getIntent().getStringExtra(VIDEO_URL);

        // A null or empty URL skips playback, but polling in initData still starts.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            VideoView videoView = (VideoView) findViewById(R.id.view_video);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoURI(uri);
            videoView.start();
            videoView.requestFocus();
        }

        initData();
    }

    @Override
    protected void onDestroy() {
        // The loop only checks the flag after its 3-second sleep, so one more request can start up
        // to 3 seconds after destroy.
        isContinue = false;
        super.onDestroy();
    }

    // 每3秒轮询一次在线视频列表，失效时关闭播放
    private void initData() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isContinue) {
                    // The user and class are read again on every pass, so a change to the stored
                    // user is used on the next request.
                    UserManager userManager = UserManager.getInstance();
                    int clsId = userManager.get().getClsId();
                    BriviVanAPI.getInstance().requestOnlineVideoList(userManager.get().getSchoolid(),clsId, new IRequestListener<List<LookBabyListListActivity.Video>>() {
                        @Override
                        public void onError(int code, String message) {
                            // Only error code 1200 stops polling and closes the player; any other
                            // error lets the loop continue.
                            if (code == 1200){
                                isContinue = false;
                                finish();
                            }
                        }

                        @Override
                        public void onReceive(List<LookBabyListListActivity.Video> response) {
                            // The decision comes from the "code" value in shared preferences, not
                            // from `response`; when no code is stored the default -1 is not 1000,
                            // so the player closes.
                            int code = SharedPrefManager.getInstance().getInt("code", -1);
                            SharedPrefManager.getInstance().getString("msg", "");
                            if (code != 1000){
                                isContinue = false;
                                finish();
                            }
                        }
                    });
                    try {
                        // The sleep runs after every request whatever its outcome; an interrupt is
                        // only printed, and the loop continues while the flag is set.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }
}
