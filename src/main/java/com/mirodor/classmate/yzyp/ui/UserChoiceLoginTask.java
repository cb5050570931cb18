package com.mirodor.classmate.yzyp.ui;

import com.mirodor.classmate.yzyp.model.UserChoice;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * Signs in as the parent chosen in LoginActivity_yx's dialog. The choices come from the local sign-in store,
 * so the parent is taken back from there with what was kept for it.
 */
final class UserChoiceLoginTask implements Runnable {

    private final LoginActivity_yx a;
    private final UserChoice choice;

    UserChoiceLoginTask(LoginActivity_yx a, UserChoice choice) {
        this.a = a;
        this.choice = choice;
    }

    @Override
    public void run() {
        UserInfo.getInstance().setUserId(choice.getUserId());
        String token = UserInfo.getInstance().getImToken();
        a.completeLogin(a.account, a.password, choice.getUserType(), choice.getUserId(), choice.getClassAccount(),
                token);
        a.connectIm(token);
    }
}
