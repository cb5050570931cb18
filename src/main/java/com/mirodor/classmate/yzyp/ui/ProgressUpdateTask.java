package com.mirodor.classmate.yzyp.ui;

import java.util.Locale;
import java.util.TimerTask;

/**
 * Every tick while the media plays: the seek bar follows the position and the label shows it as mm:ss
 * (the views are set on the UI thread).
 */
final class ProgressUpdateTask extends TimerTask {

    private final MediaPlayerActivity a;

    ProgressUpdateTask(MediaPlayerActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        if (!a.prepared || !a.mediaPlayer.isPlaying()) {
            return;
        }
        int position = a.mediaPlayer.getCurrentPosition();
        int duration = a.mediaPlayer.getDuration();
        final int progress = duration > 0 ? (int) ((long) position * a.seekBar.getMax() / duration) : 0;
        int seconds = position / 1000;
        final String time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                a.seekBar.setProgress(progress);
                a.currentTimeText.setText(time);
            }
        });
    }
}
