package com.mirodor.classmate.yzyp.ui;

import android.content.Intent;
import android.view.View;

import java.io.File;

/**
 * The video button: records into the current question's folder as the next answer number's .mp4
 * (RecorderVideoActivity, request 4, result 5).
 */
class VideoButtonListener implements View.OnClickListener {

    private final AnswerActivity a;

    VideoButtonListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        String folder = a.getQuestionPath(a.questions.indexOf(a.currentQuestion));
        new File(folder).mkdirs();
        a.updateNextAnswerNum();
        Intent intent = new Intent(a, RecorderVideoActivity.class);
        intent.putExtra("videoFilePath", folder + File.separator + a.nextAnswerNum + ".mp4");
        a.startActivityForResult(intent, 4);
    }
}
