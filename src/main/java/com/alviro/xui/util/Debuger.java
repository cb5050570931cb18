/*
 * Joins varargs with spaces and logs them under tag "xui" at debug or error level.
 */
package com.alviro.xui.util;

import android.util.Log;

/**
 * 调试日志：参数依次拼接（以空格分隔）后输出，Throwable 附带堆栈。
 */
public class Debuger {

    public static final String TAG = "xui";

    public static void d(Object... args) {
        Log.d(TAG, join(args));
    }

    public static void e(Object... args) {
        Log.e(TAG, join(args));
    }

    private static String join(Object[] args) {
        // A null array, such as from d((Object[]) null), logs the text "null".
        if (args == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (arg instanceof Throwable) {
                // A Throwable becomes its full stack trace text; other values go through append,
                // so a null item prints "null".
                sb.append(Log.getStackTraceString((Throwable) arg));
            } else {
                sb.append(arg);
            }
        }
        return sb.toString();
    }
}
