/*
 * Starts an MP3 recording on long press and fills AnswerActivity's shared recording state:
 * recordFile, mp3Recorder, isRecording, isCancelRecord, startRecordTime, playTimer and
 * playTimerTask. VoiceTouchListener.stopRecording later reads that state and tears it down. A
 * Timer thread only posts to the activity's handler, either VOLUME with a level or RECORD_TIMEOUT,
 * and never touches views itself. Returning true consumes the long press.
 */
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

    private final AnswerActivity activity;

    VoiceLongPressListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        File folder = new File(activity.getQuestionFolder(activity.questions.indexOf(activity.currentQuestion)));
        folder.mkdirs();
        // The answer number is advanced before the file is named, so each recording gets a fresh
        // number in the folder.
        activity.updateNextAnswerNum();
        // recordFile is kept on the activity so that stopRecording can delete the file or turn it
        // into an answer item.
        activity.recordFile = new File(folder, activity.nextAnswerNum + ".mp3");
        activity.mp3Recorder = new com.czt.mp3recorder.MP3Recorder(activity.recordFile);
        try {
            activity.mp3Recorder.start();
        } catch (IOException e) {
            Toast.makeText(activity, "无法录音", Toast.LENGTH_SHORT).show();
            return true;
        }
        activity.isRecording = true;
        // Clearing the flag means a slide-up during an earlier recording cannot cancel this one.
        activity.isCancelRecord = false;
        // uptimeMillis does not jump when the wall clock is changed, so the elapsed time stays
        // monotonic.
        activity.startRecordTime = SystemClock.uptimeMillis();
        activity.talkHintText.setText("松开结束");
        activity.voiceMessageText.setText("手指上滑，取消发送");
        activity.showVolumeLevel(0);
        activity.recordPopup.showAtLocation(activity.chatListView, Gravity.CENTER, 0, 0);
        activity.playTimer = new Timer();
        activity.playTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This compares elapsed uptime with timeoutMillis. For example, with a start at
                // 10000 and a timeoutMillis of 60000, the tick at 70000 sends RECORD_TIMEOUT.
                if (SystemClock.uptimeMillis() - activity.startRecordTime >= activity.timeoutMillis) {
                    activity.handler.sendEmptyMessage(AnswerHandler.RECORD_TIMEOUT);
                } else {
                    // This scales the volume to 0..9 for volumes between 0 and max. For example,
                    // volume 50 with max 99 gives 50*10/100 = 5. The +1 keeps the divisor above
                    // zero and holds a volume equal to max below 10.
                    int level = activity.mp3Recorder.getVolume() * 10 / (activity.mp3Recorder.getMaxVolume() + 1);
                    activity.handler.obtainMessage(AnswerHandler.VOLUME, level, 0).sendToTarget();
                }
            }
        };
        // The first tick comes one interval after the press, and later ticks come every interval.
        activity.playTimer.schedule(activity.playTimerTask, activity.tickInterval, activity.tickInterval);
        return true;
    }
}
