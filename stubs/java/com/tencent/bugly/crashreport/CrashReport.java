// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport.CrashReport): the crash-report
// service is not rebuilt; initialising it does nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
