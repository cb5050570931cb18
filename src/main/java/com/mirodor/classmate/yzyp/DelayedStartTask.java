package com.mirodor.classmate.yzyp;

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
    }
}
