/*
 * Adds the trimmed field text to AnswerActivity as a new answer item, stores it, refreshes the
 * chat list and scrolls to its end.
 */
package com.mirodor.classmate.yzyp.ui;

import android.view.View;

import com.mirodor.classmate.yzyp.model.AnswerItem;

/**
 * Send: the typed text becomes a text answer item ("1") of the current question, saved at once.
 */
class SendButtonListener implements View.OnClickListener {

    private final AnswerActivity activity;

    SendButtonListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.messageInput.getText().toString().trim();
        // Empty or whitespace-only input adds nothing and leaves the field as typed.
        if (text.length() == 0) {
            return;
        }
        AnswerItem item = activity.createAnswerItem("1");
        item.setContent(text);
        activity.answerItems.add(item);
        activity.saveCurrentAnswer();
        activity.chatAdapter.notifyDataSetChanged();
        activity.messageInput.setText("");
        // Scrolls to the last row, which is the item just added.
        activity.chatListView.setSelection(activity.chatListView.getCount() - 1);
    }
}
