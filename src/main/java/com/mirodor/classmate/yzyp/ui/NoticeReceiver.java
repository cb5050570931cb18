/*
 * Dispatches the answer rows' broadcasts on the type extra to AnswerActivity's delete dialog,
 * voice player or video player. Voice state lives in the activity (isPlaying, playingIndex,
 * mediaPlayer). Tapping the playing row stops it; tapping another row stops the old clip before
 * starting the new one.
 */
package com.mirodor.classmate.yzyp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.AnswerItem;

import java.io.IOException;

/**
 * The answer rows' NEW_NOTICE_FLAG broadcasts (extras POSITION, type): "1" long press → delete dialog,
 * "0" voice tapped → play it or stop it, "2" video tapped → play it.
 */
final class NoticeReceiver extends BroadcastReceiver {

    private final AnswerActivity activity;

    NoticeReceiver(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int position = intent.getIntExtra("POSITION", -1);
        String type = intent.getStringExtra("type");
        if ("1".equals(type)) {
            activity.showDeleteDialog(position);
        } else if ("0".equals(type)) {
            if (activity.isPlaying && activity.playingIndex == position) {
                activity.stopVoice();
                return;
            }
            AnswerItem item = (AnswerItem) activity.answerItems.get(position);
            // Stops any voice still playing first, so only one plays at a time.
            activity.stopVoice();
            try {
                activity.playVoice(activity.getAssignmentDir() + item.getContent());
            } catch (IOException e) {
                Toast.makeText(activity, activity.getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // The index and icon are set only after playVoice succeeded; on IOException the toast
            // shows and no row is marked.
            activity.playingIndex = position;
            activity.showVoiceIcon(position);
            // Set on whatever player mediaPlayer holds after playVoice; when the clip ends by
            // itself, the playing state is reset just as a tap would reset it.
            activity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    activity.stopVoice();
                    activity.resetPlaying();
                }
            });
        } else if ("2".equals(type)) {
            AnswerItem item = (AnswerItem) activity.answerItems.get(position);
            activity.playVideo(activity.getAssignmentDir() + item.getContent());
        }
    }
}
