/*
 * Runs the answer screen's UI reactions on the main thread for messages sent from other threads.
 * Each message code picks one action on AnswerActivity: progress dialogs, toasts, closing the
 * screen, reloading downloaded answers, showing the volume level, stopping a recording or
 * submitting at the deadline.
 */
package com.mirodor.classmate.yzyp.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The answer screen's messages: 2 submitting, 8 downloading, 10 no network for the download, 11 not enough
 * storage; and the results of the submit, the download, the recording and the deadline.
 */
final class AnswerHandler extends Handler {

    /**
     * The named codes start at 20, clear of the bare 2, 8, 10 and 11 handled below.
     */
    static final int SUBMIT_OK = 20;
    static final int SUBMIT_FAILED = 21;
    static final int DOWNLOAD_OK = 30;
    static final int DOWNLOAD_FAILED = 31;
    static final int VOLUME = 40;
    static final int RECORD_TIMEOUT = 41;
    static final int DEADLINE = 50;

    private final AnswerActivity activity;

    AnswerHandler(AnswerActivity activity) {
        // Bound to the main looper, so it can be created and sent to from any thread and still
        // touch views.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.showProgressDialog("正在提交…");
                break;
            case 8:
                activity.showProgressDialog("正在下载…");
                break;
            case 10:
                Toast.makeText(activity, "网络不可用，无法下载答案", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case 11:
                activity.dismissProgressDialog();
                Toast.makeText(activity, "存储空间不足", Toast.LENGTH_SHORT).show();
                break;
            case SUBMIT_OK:
                activity.dismissProgressDialog();
                Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case SUBMIT_FAILED:
                activity.dismissProgressDialog();
                Toast.makeText(activity, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
                break;
            case DOWNLOAD_OK:
                // Answers are loaded before initOfflineViews builds the views that show them; the
                // dialog closes last.
                activity.loadOfflineAnswers();
                activity.initOfflineViews();
                activity.dismissProgressDialog();
                break;
            case DOWNLOAD_FAILED:
                activity.dismissProgressDialog();
                Toast.makeText(activity, "下载答案失败", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case VOLUME:
                // Volume and timeout messages can arrive after recording has stopped; the
                // isRecording check drops them, and msg.arg1 carries the level.
                if (activity.isRecording) {
                    activity.showVolumeLevel(msg.arg1);
                }
                break;
            case RECORD_TIMEOUT:
                if (activity.isRecording) {
                    VoiceTouchListener.stopRecording(activity);
                }
                break;
            case DEADLINE:
                // The deadline message can arrive after the user has left; the isFinishing check
                // keeps a closing screen from submitting.
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, "已到截止时间，答案将自动提交", Toast.LENGTH_SHORT).show();
                    activity.submitAssignment();
                }
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
