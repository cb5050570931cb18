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

    private final AnswerActivity a;

    VoiceTouchListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!a.isRecording) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                a.isCancelRecord = event.getY() < 0;
                a.voiceMessageText.setText(a.isCancelRecord ? "松开手指，取消发送" : "手指上滑，取消发送");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRecording(a);
                break;
            default:
                break;
        }
        return false;
    }

    static void stopRecording(AnswerActivity a) {
        a.isRecording = false;
        a.playTimerTask.cancel();
        a.playTimer.cancel();
        a.mp3Recorder.stop();
        a.recordPopup.dismiss();
        a.talkHintText.setText("按住说话");
        a.endRecordTime = SystemClock.uptimeMillis();
        if (a.isCancelRecord) {
            a.recordFile.delete();
        } else if (a.endRecordTime - a.startRecordTime < MIN_RECORD_MILLIS) {
            a.recordFile.delete();
            Toast.makeText(a, "录音时间太短", Toast.LENGTH_SHORT).show();
        } else {
            AnswerItem item = a.createAnswerItem("3");
            item.setContent(a.currentQuestion.getQuestionId() + File.separator + a.recordFile.getName());
            a.answerItems.add(item);
            a.saveCurrentAnswer();
            a.chatAdapter.notifyDataSetChanged();
            a.chatListView.setSelection(a.chatListView.getCount() - 1);
        }
    }
}
