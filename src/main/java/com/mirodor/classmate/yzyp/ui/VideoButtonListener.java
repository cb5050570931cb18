package com.mirodor.classmate.yzyp.ui;

import android.content.Intent;
import android.view.View;

import java.io.File;

/**
 * The video button: records into the current question's folder as the next answer number's .mp4
 * (RecorderVideoActivity, request 4, result 5).
 */
class VideoButtonListener implements View.OnClickListener {

    private final AnswerActivity activity;

    VideoButtonListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String folder = activity.getQuestionPath(activity.questions.indexOf(activity.currentQuestion));
        new File(folder).mkdirs();
        activity.updateNextAnswerNum();
        Intent intent = new Intent(activity, RecorderVideoActivity.class);
        intent.putExtra("videoFilePath", folder + File.separator + activity.nextAnswerNum + ".mp4");
        activity.startActivityForResult(intent, 4);
    }
}
