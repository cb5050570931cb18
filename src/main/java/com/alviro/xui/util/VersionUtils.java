/*
 * Reads the running package's versionName from PackageManager.
 */
package com.alviro.xui.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /** 当前应用的 versionName，取不到时为空串 */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package and a null versionName both give an empty string.
            return "";
        }
    }
}
