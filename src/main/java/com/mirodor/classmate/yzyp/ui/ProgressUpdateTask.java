package com.mirodor.classmate.yzyp.ui;

import java.util.Locale;
import java.util.TimerTask;

/**
 * Every tick while the media plays: the seek bar follows the position and the label shows it as mm:ss
 * (the views are set on the UI thread).
 */
final class ProgressUpdateTask extends TimerTask {

    private final MediaPlayerActivity activity;

    ProgressUpdateTask(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.prepared || !activity.mediaPlayer.isPlaying()) {
            return;
        }
        int position = activity.mediaPlayer.getCurrentPosition();
        int duration = activity.mediaPlayer.getDuration();
        final int progress = duration > 0 ? (int) ((long) position * activity.seekBar.getMax() / duration) : 0;
        int seconds = position / 1000;
        final String time = String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.seekBar.setProgress(progress);
                activity.currentTimeText.setText(time);
            }
        });
    }
}
