package com.mirodor.classmate.yzyp;

import com.mirodor.classmate.yzyp.parent.App;
import com.mirodor.classmate.yzyp.parent.UpdateManager;

/**
 * The automatic update check, once per process, a moment after the home screen opens.
 */
final class DelayedStartTask implements Runnable {

    private final MainActivity a;

    DelayedStartTask(MainActivity a) {
        this.a = a;
    }

    @Override
    public void run() {
        if (!App.isCheckedUpdate() && !a.isFinishing()) {
            App.setCheckedUpdate(true);
            new UpdateManager(a, false).checkUpdateInfo();
        }
    }
}
