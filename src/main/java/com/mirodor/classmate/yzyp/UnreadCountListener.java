/*
 * Shows the message-thread count as a badge on the activity's lxlsLayout, creating the BadgeView
 * on first use and reusing it afterwards.
 */
package com.mirodor.classmate.yzyp;

import com.readystatesoftware.viewbadger.BadgeView;

import io.rong.imkit.RongIM;

/**
 * The 联系老师 badge: the number of unread message threads.
 */
final class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {

    private final MainActivity activity;

    UnreadCountListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageIncreased(int count) {
        if (activity.chatBadge == null) {
            activity.chatBadge = new BadgeView(activity, activity.lxlsLayout);
            activity.chatBadge.c();
        }
        // Zero hides the badge, 1 to 99 show the number, and anything from 100 up shows 99+, so
        // 150 displays 99+.
        if (count == 0) {
            activity.chatBadge.setText("");
            activity.chatBadge.hide();
        } else {
            activity.chatBadge.setText(count < 100 ? String.valueOf(count) : "99+");
            activity.chatBadge.show();
        }
    }
}
