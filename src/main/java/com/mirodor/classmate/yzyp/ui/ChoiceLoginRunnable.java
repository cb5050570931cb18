package com.mirodor.classmate.yzyp.ui;

import com.mirodor.classmate.yzyp.data.UserChoice;
import com.mirodor.classmate.yzyp.data.UserSession;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * Signs in as the parent chosen in LoginActivity's dialog. The choices come from the local sign-in store,
 * so the parent is taken back from there with what was kept for it.
 */
final class ChoiceLoginRunnable implements Runnable {

    private final LoginActivity activity;
    private final UserChoice choice;

    ChoiceLoginRunnable(LoginActivity activity, UserChoice choice) {
        this.activity = activity;
        this.choice = choice;
    }

    @Override
    public void run() {
        UserSession session = UserSession.getInstance();
        session.setUserId(choice.getUserId());
        LoginActivity.finishOnlineLogin(activity, choice.getUserId(), activity.account, activity.password, session.getImToken(),
                choice.getUserName(), String.valueOf(UserInfo.getInstance().getUserrole()));
        LoginActivity.connectImFor(activity, session.getImToken());
    }
}
