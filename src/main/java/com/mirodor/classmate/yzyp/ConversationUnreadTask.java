/*
 * Registers the activity's mCountListener with the RongIM instance for the conversation types
 * captured at construction. Each run sets the listener again with those same types.
 */
package com.mirodor.classmate.yzyp;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * Registers the home's unread-count listener for the given conversation types.
 */
final class ConversationUnreadTask implements Runnable {

    private final MainActivity activity;
    private final Conversation.ConversationType[] types;

    ConversationUnreadTask(MainActivity activity, Conversation.ConversationType[] types) {
        this.activity = activity;
        this.types = types;
    }

    @Override
    public void run() {
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(activity.mCountListener, types);
    }
}
