package com.mirodor.classmate.yzyp;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Registers the home's unread-count listener for the given conversation types.
 */
final class ConversationUnreadTask implements Runnable {

    private final MainActivity a;
    private final Conversation.ConversationType[] types;

    ConversationUnreadTask(MainActivity a, Conversation.ConversationType[] types) {
        this.a = a;
        this.types = types;
    }

    @Override
    public void run() {
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(a.mCountListener, types);
    }
}
