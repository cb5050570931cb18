package com.mirodor.classmate.yzyp.ui;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holding "按住说话" starts recording the next answer number's .mp3 in the current question's folder, with
 * the volume popup; every tickInterval the volume is shown, and at timeoutMillis the recording ends.
 */
class VoiceLongPressListener implements View.OnLongClickListener {

    private final AnswerActivity a;

    VoiceLongPressListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public boolean onLongClick(View v) {
        File folder = new File(a.getQuestionFolder(a.questions.indexOf(a.currentQuestion)));
        folder.mkdirs();
        a.updateNextAnswerNum();
        a.recordFile = new File(folder, a.nextAnswerNum + ".mp3");
        a.mp3Recorder = new com.czt.mp3recorder.MP3Recorder(a.recordFile);
        try {
            a.mp3Recorder.start();
        } catch (IOException e) {
            Toast.makeText(a, "无法录音", Toast.LENGTH_SHORT).show();
            return true;
        }
        a.isRecording = true;
        a.isCancelRecord = false;
        a.startRecordTime = SystemClock.uptimeMillis();
        a.talkHintText.setText("松开结束");
        a.voiceMessageText.setText("手指上滑，取消发送");
        a.showVolumeLevel(0);
        a.recordPopup.showAtLocation(a.chatListView, Gravity.CENTER, 0, 0);
        a.playTimer = new Timer();
        a.playTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (SystemClock.uptimeMillis() - a.startRecordTime >= a.timeoutMillis) {
                    a.handler.sendEmptyMessage(AnswerHandler.RECORD_TIMEOUT);
                } else {
                    int level = a.mp3Recorder.getVolume() * 10 / (a.mp3Recorder.getMaxVolume() + 1);
                    a.handler.obtainMessage(AnswerHandler.VOLUME, level, 0).sendToTarget();
                }
            }
        };
        a.playTimer.schedule(a.playTimerTask, a.tickInterval, a.tickInterval);
        return true;
    }
}
