package com.mirodor.classmate.yzyp.ui;

import android.view.View;

import com.mirodor.classmate.yzyp.model.AnswerItem;

/**
 * Send: the typed text becomes a text answer item ("1") of the current question, saved at once.
 */
class SendButtonListener implements View.OnClickListener {

    private final AnswerActivity a;

    SendButtonListener(AnswerActivity a) {
        this.a = a;
    }

    @Override
    public void onClick(View v) {
        String text = a.messageInput.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        AnswerItem item = a.createAnswerItem("1");
        item.setContent(text);
        a.answerItems.add(item);
        a.saveCurrentAnswer();
        a.chatAdapter.notifyDataSetChanged();
        a.messageInput.setText("");
        a.chatListView.setSelection(a.chatListView.getCount() - 1);
    }
}
