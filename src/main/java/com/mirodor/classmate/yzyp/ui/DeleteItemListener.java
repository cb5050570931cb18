/*
 * Removes the answer item chosen by long press and deletes its file unless it is type "1". It then
 * saves the answer and refreshes the list.
 */
package com.mirodor.classmate.yzyp.ui;

import android.content.DialogInterface;

import com.mirodor.classmate.yzyp.model.AnswerItem;

import java.io.File;

/**
 * "删除" in the long-press dialog: removes the chosen answer item (and its file) and saves the answer.
 */
final class DeleteItemListener implements DialogInterface.OnClickListener {

    private final AnswerActivity activity;

    DeleteItemListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int index = activity.selectedItemIndex;
        // An out-of-range index, including -1 for no selection, leaves everything unchanged.
        if (index < 0 || index >= activity.answerItems.size()) {
            return;
        }
        // Playback is stopped before the item and its file are removed.
        if (activity.isPlaying) {
            activity.stopVoice();
        }
        AnswerItem item = (AnswerItem) activity.answerItems.remove(index);
        // Items of type "1" are not treated as files. For others, the content is a file name under
        // the assignment directory.
        if (!"1".equals(item.getAnswerType())) {
            new File(activity.getAssignmentDir() + item.getContent()).delete();
        }
        // The selection is reset so the removed position is not reused by a later action.
        activity.selectedItemIndex = -1;
        activity.saveCurrentAnswer();
        activity.chatAdapter.notifyDataSetChanged();
    }
}
