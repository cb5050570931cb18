/*
 * Runs a floating mini player in an overlay window and starts MusicService with the same extras
 * this service was started with. Taps on the buttons go out as broadcasts on MUSICSERVICE_ACTION
 * carrying a "control" code. MusicService's broadcasts come back through the receiver, which moves
 * current, swaps the play/pause icon and updates favourite state. The list mp3s and the index
 * current are the state that show() renders. onCreate builds the window and registers the receiver
 * before onStartCommand fills mp3s, and onDestroy removes both and stops MusicService.
 */
package com.alviro.xui.service.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alviro.xui.module.MP3;
import com.mirodor.classmate.yzyp.R;

import java.util.ArrayList;

/**
 * 悬浮迷你播放器：启动时带 "mp3s"（ArrayList&lt;MP3&gt;）与 "position"，显示一个悬浮窗（标题、分类、进度、
 * 上一首 / 播放暂停 / 下一首 / 收藏），并用同样的参数启动 MusicService 播放。
 * 按钮以 "control" 码广播给 MusicService，MusicService 的广播更新窗口；进度条 seekBar 由 MusicService 驱动。
 * 停止本服务时关闭窗口并停止 MusicService。
 */
public class FxService extends Service {

    /**
     * Action read by MusicService; the CONTROL_* codes below travel in its "control" extra.
     */
    static final String MUSICSERVICE_ACTION = "com.jph.musicbox.MUSICSERVICE_ACTION";
    static final int CONTROL_PLAY = 291;
    static final int CONTROL_PAUSE = 292;
    static final int CONTROL_PREVIOUS = 294;
    static final int CONTROL_NEXT = 295;
    static final int CONTROL_LIKE = 515;

    /** MusicService 更新的播放进度 */
    public static SeekBar seekBar;

    private WindowManager windowManager;
    private View window;
    private TextView tvName;
    private TextView tvType;
    private ImageView ivStart;
    private ImageView ivCollection;
    /**
     * Replaced by the deserialized "mp3s" extra in onStartCommand; the receiver changes favourite
     * state on its items in place.
     */
    private ArrayList<MP3> mp3s = new ArrayList<MP3>();
    /**
     * Index into mp3s of the track shown, set from "position" at start and from "current" in
     * broadcasts.
     */
    private int current;
    /**
     * Changed only by broadcasts, not by taps, so the play/pause button sends PAUSE only after
     * MusicService has reported playback.
     */
    private boolean playing;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; callers reach this service only through startService and broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        window = LayoutInflater.from(this).inflate(R.layout.mp3_player_window, null);
        tvName = (TextView) window.findViewById(R.id.tv_mp3_name);
        tvType = (TextView) window.findViewById(R.id.tv_mp3_type);
        ivStart = (ImageView) window.findViewById(R.id.iv_player_start);
        ivCollection = (ImageView) window.findViewById(R.id.iv_player_collection);
        // Assigned to the static field so MusicService can update progress without a reference to
        // this instance.
        seekBar = (SeekBar) window.findViewById(R.id.seb_progress);

        View.OnClickListener buttons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.iv_player_up) {
                    control(CONTROL_PREVIOUS);
                } else if (id == R.id.iv_player_next) {
                    control(CONTROL_NEXT);
                } else if (id == R.id.iv_player_start) {
                    // Example: with playing true a tap sends CONTROL_PAUSE (292); the icon changes
                    // only when change_mp3_play_pause comes back.
                    control(playing ? CONTROL_PAUSE : CONTROL_PLAY);
                } else if (id == R.id.iv_player_collection) {
                    control(CONTROL_LIKE);
                }
            }
        };
        window.findViewById(R.id.iv_player_up).setOnClickListener(buttons);
        window.findViewById(R.id.iv_player_next).setOnClickListener(buttons);
        ivStart.setOnClickListener(buttons);
        ivCollection.setOnClickListener(buttons);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Stays true from touch down until the seek below is applied, so MusicService can
                // see that a drag is in progress.
                MusicService.isChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Seeks once on release rather than in onProgressChanged, passing the bar's
                // progress directly as the MediaPlayer position.
                MusicService.mediaPlayer.seekTo(bar.getProgress());
                MusicService.isChanging = false;
            }
        });

        // Full width and content height; TYPE_APPLICATION_OVERLAY is used from API 26 and
        // TYPE_PHONE before it. FLAG_NOT_FOCUSABLE leaves key input with the window underneath
        // while the bar's buttons still take touches.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Adding an overlay window requires the draw-over-other-apps permission; without it
        // addView throws.
        windowManager.addView(window, params);

        // Five actions are registered, each handled by one branch of onReceive.
        IntentFilter filter = new IntentFilter("com.jph.musicbox.MUSICBOX_ACTION");
        filter.addAction("change_mp3-play_state");
        filter.addAction("change_mp3_play_pause");
        filter.addAction("refresh_mp3_list_data");
        filter.addAction("mp3_like_state");
        registerReceiver(receiver, filter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // show() indexes this list directly, so it must be non-empty and position must be in
        // range.
        mp3s = (ArrayList<MP3>) intent.getSerializableExtra("mp3s");
        current = intent.getIntExtra("position", 0);
        // The requested track appears at once, before MusicService reports anything.
        show();
        Intent music = new Intent(this, MusicService.class);
        // Copies every extra, including mp3s and position, so MusicService starts at the same
        // track.
        music.putExtras(intent);
        startService(music);
        // After the process is killed, the service is not recreated unless start requests are
        // still pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the window is removed. Stopping MusicService
        // afterwards means closing the mini player also ends playback.
        unregisterReceiver(receiver);
        windowManager.removeView(window);
        stopService(new Intent(this, MusicService.class));
        super.onDestroy();
    }

    private void control(int code) {
        Intent intent = new Intent(MUSICSERVICE_ACTION);
        intent.putExtra("control", code);
        sendBroadcast(intent);
    }

    private void show() {
        MP3 mp3 = mp3s.get(current);
        tvName.setText(mp3.getName());
        tvType.setText(mp3.getDescription());
        // favourState 0 shows img_collection; any other value shows img_cancel_collection.
        ivCollection.setImageResource(mp3.getFavourState() == 0 ? R.drawable.img_collection
                : R.drawable.img_cancel_collection);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        // player_stop is shown while playing and player_start otherwise.
        ivStart.setImageResource(playing ? R.drawable.player_stop : R.drawable.player_start);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When "current" is missing, the previous index is kept.
            if ("com.jph.musicbox.MUSICBOX_ACTION".equals(action)) {
                // 开始播放第 current 首
                current = intent.getIntExtra("current", current);
                show();
                setPlaying(true);
            } else if ("change_mp3-play_state".equals(action)) {
                setPlaying(true);
            } else if ("change_mp3_play_pause".equals(action)) {
                setPlaying(false);
            } else if ("refresh_mp3_list_data".equals(action)) {
                // MusicService 切换了第 current 首的收藏
                mp3s.get(intent.getIntExtra("current", current)).setFavourState(intent.getIntExtra("favourState", 1));
                // The item is picked by the broadcast's "current", falling back to current, and
                // favourState defaults to 1 when absent.
                show();
            } else if ("mp3_like_state".equals(action)) {
                // 列表页切换了某个资源的收藏
                int libId = intent.getIntExtra("libId", -1);
                // Matches by libId, not by index, so every entry with that id changes. A missing
                // libId becomes -1.
                for (MP3 mp3 : mp3s) {
                    if (mp3.getLibId() == libId) {
                        // isCollection true maps to favourState 0 and false to 1.
                        mp3.setFavourState(intent.getBooleanExtra("isCollection", false) ? 0 : 1);
                    }
                }
                show();
            }
        }
    };
}
