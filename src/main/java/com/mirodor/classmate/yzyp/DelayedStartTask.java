package com.mirodor.classmate.yzyp;

import com.mirodor.classmate.yzyp.parent.App;
import com.mirodor.classmate.yzyp.parent.UpdateManager;

/**
 * The automatic update check, once per process, a moment after the home screen opens.
 */
final class DelayedStartTask implements Runnable {

    private final MainActivity activity;

    DelayedStartTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!App.isCheckedUpdate() && !activity.isFinishing()) {
            App.setCheckedUpdate(true);
            new UpdateManager(activity, false).checkUpdateInfo();
        }
    }
}
