package com.mirodor.classmate.yzyp;

import com.readystatesoftware.viewbadger.BadgeView;

import io.rong.imkit.RongIM;

/**
 * The 联系老师 badge: the number of unread message threads.
 */
final class UnreadCountListener implements RongIM.OnReceiveUnreadCountChangedListener {

    private final MainActivity a;

    UnreadCountListener(MainActivity a) {
        this.a = a;
    }

    @Override
    public void onMessageIncreased(int count) {
        if (a.chatBadge == null) {
            a.chatBadge = new BadgeView(a, a.lxlsLayout);
            a.chatBadge.c();
        }
        if (count == 0) {
            a.chatBadge.setText("");
            a.chatBadge.hide();
        } else {
            a.chatBadge.setText(count < 100 ? String.valueOf(count) : "99+");
            a.chatBadge.show();
        }
    }
}
