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

    private final AnswerActivity a;

    NoticeReceiver(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int position = intent.getIntExtra("POSITION", -1);
        String type = intent.getStringExtra("type");
        if ("1".equals(type)) {
            a.showDeleteDialog(position);
        } else if ("0".equals(type)) {
            if (a.isPlaying && a.playingIndex == position) {
                a.stopVoice();
                return;
            }
            AnswerItem item = (AnswerItem) a.answerItems.get(position);
            a.stopVoice();
            try {
                a.playVoice(a.getAssignmentDir() + item.getContent());
            } catch (IOException e) {
                Toast.makeText(a, a.getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            a.playingIndex = position;
            a.showVoiceIcon(position);
            a.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    a.stopVoice();
                    a.resetPlaying();
                }
            });
        } else if ("2".equals(type)) {
            AnswerItem item = (AnswerItem) a.answerItems.get(position);
            a.playVideo(a.getAssignmentDir() + item.getContent());
        }
    }
}
