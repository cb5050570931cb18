package com.mirodor.classmate.yzyp.ui;

import com.mirodor.classmate.yzyp.model.UserChoice;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * Signs in as the parent chosen in LoginActivity_yx's dialog. The choices come from the local sign-in store,
 * so the parent is taken back from there with what was kept for it.
 */
final class UserChoiceLoginTask implements Runnable {

    private final LoginActivity_yx activity;
    private final UserChoice choice;

    UserChoiceLoginTask(LoginActivity_yx activity, UserChoice choice) {
        this.activity = activity;
        this.choice = choice;
    }

    @Override
    public void run() {
        UserInfo.getInstance().setUserId(choice.getUserId());
        String token = UserInfo.getInstance().getImToken();
        activity.completeLogin(activity.account, activity.password, choice.getUserType(), choice.getUserId(), choice.getClassAccount(),
                token);
        activity.connectIm(token);
    }
}
