/*
 * Shows toasts with the stored application context, posting to the main thread through ThreadUtil
 * when called off it.
 */
package com.alviro.xui.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具，可在任意线程调用。
 */
public class ToastUtil {

    private static Context context;

    public static void initial(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(int resId) {
        // The resource is resolved on the calling thread before any posting; initial must have run
        // so context is set.
        show(context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // On the main thread the toast shows at once; from any other thread it is posted through
        // ThreadUtil's main-looper Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
        } else {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, duration).show();
                }
            });
        }
    }
}
