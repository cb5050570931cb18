package com.mirodor.classmate.yzyp.ui;

import android.content.DialogInterface;

import com.mirodor.classmate.yzyp.model.AnswerItem;

import java.io.File;

/**
 * "删除" in the long-press dialog: removes the chosen answer item (and its file) and saves the answer.
 */
final class DeleteItemListener implements DialogInterface.OnClickListener {

    private final AnswerActivity a;

    DeleteItemListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int index = a.selectedItemIndex;
        if (index < 0 || index >= a.answerItems.size()) {
            return;
        }
        if (a.isPlaying) {
            a.stopVoice();
        }
        AnswerItem item = (AnswerItem) a.answerItems.remove(index);
        if (!"1".equals(item.getAnswerType())) {
            new File(a.getAssignmentDir() + item.getContent()).delete();
        }
        a.selectedItemIndex = -1;
        a.saveCurrentAnswer();
        a.chatAdapter.notifyDataSetChanged();
    }
}
