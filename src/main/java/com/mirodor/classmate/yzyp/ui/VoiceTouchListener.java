/*
 * Watches touches on the record bar only while AnswerActivity.isRecording is true. stopRecording
 * ends a recording that VoiceLongPressListener started: it stops the timer and the recorder,
 * closes the popup, and then deletes the file or turns it into a voice answer that is saved and
 * scrolled into view. stopRecording is static and package-visible, so other code that holds the
 * activity can end a recording the same way.
 */
package com.mirodor.classmate.yzyp.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.model.AnswerItem;

import java.io.File;

/**
 * While recording: sliding up off the bar marks the recording for cancelling; letting go ends it. A
 * recording kept (not cancelled, at least a second long) becomes a voice answer item ("3").
 */
class VoiceTouchListener implements View.OnTouchListener {

    static final long MIN_RECORD_MILLIS = 1000;

    private final AnswerActivity activity;

    VoiceTouchListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!activity.isRecording) {
            // Returning false passes the event on to the view, so its own long-press detection can
            // start a recording.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the bar, so a negative value means the finger is above its top
                // edge. Moving back down clears the cancel mark again.
                activity.isCancelRecord = event.getY() < 0;
                activity.voiceMessageText.setText(activity.isCancelRecord ? "松开手指，取消发送" : "手指上滑，取消发送");
                break;
            case MotionEvent.ACTION_UP:
            // ACTION_CANCEL also ends the recording, so an interrupted gesture does not leave it
            // running.
            case MotionEvent.ACTION_CANCEL:
                stopRecording(activity);
                break;
            default:
                break;
        }
        // The listener always returns false, so the view still gets each event for its pressed
        // state.
        return false;
    }

    static void stopRecording(AnswerActivity activity) {
        // isRecording is cleared first, so any later touch events are ignored.
        activity.isRecording = false;
        activity.playTimerTask.cancel();
        activity.playTimer.cancel();
        activity.mp3Recorder.stop();
        activity.recordPopup.dismiss();
        activity.talkHintText.setText("按住说话");
        // The end time is taken after the recorder stops, and its difference from startRecordTime
        // decides whether the recording is kept.
        activity.endRecordTime = SystemClock.uptimeMillis();
        if (activity.isCancelRecord) {
            activity.recordFile.delete();
        } else if (activity.endRecordTime - activity.startRecordTime < MIN_RECORD_MILLIS) {
            activity.recordFile.delete();
            Toast.makeText(activity, "录音时间太短", Toast.LENGTH_SHORT).show();
        } else {
            AnswerItem item = activity.createAnswerItem("3");
            item.setContent(activity.currentQuestion.getQuestionId() + File.separator + activity.recordFile.getName());
            activity.answerItems.add(item);
            // The answer is saved before the list refreshes, so the stored answer already holds
            // the new item.
            activity.saveCurrentAnswer();
            activity.chatAdapter.notifyDataSetChanged();
            // Selecting the last row brings the new item into view.
            activity.chatListView.setSelection(activity.chatListView.getCount() - 1);
        }
    }
}
