/*
 * Holds the application context and offers a shared cached thread pool for background work. A
 * lazily created main-looper Handler posts work back to the UI thread.
 */
package com.alviro.xui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具：后台线程池与主线程 Handler。
 */
public class ThreadUtil {

    private static Context context;
    /**
     * A cached pool reuses idle threads and creates new ones as needed, with no upper bound.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    public static void initial(Context ctx) {
        // Stores the application context, not the one passed in, so no activity is retained.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void runInThreadPool(Runnable runnable) {
        pool.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * synchronized so concurrent first calls create only one Handler. It is bound to the main
     * looper whichever thread calls it.
     */
    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
