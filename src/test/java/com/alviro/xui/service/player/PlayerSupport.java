package com.alviro.xui.service.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** Runs the player the screens start (FxService, then the MusicService it starts) on Wi-Fi, as the system would. */
public final class PlayerSupport {

    private static final List<ServiceController<? extends Service>> running = new ArrayList<>();

    private PlayerSupport() {
    }

    /** Starts the player service a screen asked for; returns the floating window. */
    @SuppressWarnings("unchecked")
    public static View start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent fx = shadowOf(app).getNextStartedService();
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(fx.getComponent().getClassName());
        running.add(Robolectric.buildService(type, fx).create().startCommand(0, 1));
        Intent music = shadowOf(app).getNextStartedService();
        running.add(Robolectric.buildService(MusicService.class, music).create().startCommand(0, 1));
        shadowOf(Looper.getMainLooper()).idle();
        return FxService.seekBar.getRootView();
    }

    public static MediaPlayer mediaPlayer() {
        return MusicService.mediaPlayer;
    }

    /** What the player plays (a url or a local path, as DataSource.toDataSource gives it). */
    public static DataSource playing() {
        return shadowOf(MusicService.mediaPlayer).getDataSource();
    }

    /** Stops the player as stopService does. */
    public static void stop() {
        for (int i = running.size() - 1; i >= 0; i--) {
            running.get(i).destroy();
        }
        running.clear();
    }
}
