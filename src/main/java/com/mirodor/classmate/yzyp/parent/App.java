/*
 * Start-up of the application process. It records the screen size, installs crash reporting,
 * registers with JPush using the device's ANDROID_ID as alias, and initialises the shared storage,
 * thread, toast and image utilities. It then publishes itself in globalContext. getInstance,
 * getDatabase and getDao all read globalContext, so they work only after onCreate has run. The two
 * stores are created on first request and kept for the life of the process.
 */
package com.mirodor.classmate.yzyp.parent;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alviro.xui.caughtException.CrashHandler;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.module.storage.SharedPrefManager;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.common.LoginDataStore;
import com.mirodor.classmate.yzyp.db.AnswerDao;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Set;

public class App extends Application {

    /**
     * Given to LocalStorage as its root directory name before the other utilities start.
     */
    public static final String APP_ROOT_DIR_NAME = "IBaby100Parent";

    public static Context globalContext;
    /**
     * Both hold 120 until onCreate replaces them with the display size in pixels.
     */
    public static int SCREEN_WIDTH=120;
    public static int SCREEN_HEIGHT=120;
    /**
     * Static, so it resets to false whenever the process restarts.
     */
    public static boolean isCheckedUpdate=false;

    @Override
    public void onCreate() {

        // SCREEN_WIDTH and SCREEN_HEIGHT hold the default 120 until this runs.
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
        SCREEN_HEIGHT = wm.getDefaultDisplay().getHeight();

        CrashHandler crashHandler = CrashHandler.getInstance();
        // Installed first, before the rest of start-up runs.
        crashHandler.init(getApplicationContext());

        LocalStorage.getInstance().setAppRootDirName(APP_ROOT_DIR_NAME);
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);
        // Used as the push alias; mAliasCallback stores the alias JPush reports back.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        // Push notifications shown by the default builder use the launcher icon.
        builder.statusBarDrawable = R.drawable.ic_launcher;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
        JPushInterface.setAliasAndTags(this, deviceId, null, mAliasCallback);

        // 初始化本地存储监理器
        SharedPrefManager.initial(this);
        //初始化线程工具
        ThreadUtil.initial(this);
        //初始化toast工具
        ToastUtil.initial(this);
        //初始化图片
        ImageLoader.initial(this);
        // Set last; getInstance returns null before this line runs.
        globalContext=this;
    }


    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            Debuger.d("=========alias=" + alias);
            // Writes the reported alias whatever code comes back; commit writes synchronously.
            getSharedPreferences("alias", MODE_PRIVATE).edit().putString("alias", alias).commit();
        }
    };

    public static boolean isCheckedUpdate() {
        return isCheckedUpdate;
    }

    public static void setCheckedUpdate(boolean isCheckedUpdate) {
        App.isCheckedUpdate = isCheckedUpdate;
    }

    /**
     * Finds this process's name by matching its pid in the running processes; returns null when no
     * entry matches.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /** The running application (the other version's MyApplication.getInstance()). */
    public static App getInstance() {
        // Casts the Context stored by onCreate.
        return (App) globalContext;
    }

    /**
     * Saves a class's ids in the preferences "clsid_schoolid" ("clsid", "schoolid"). The home saves the class
     * it leaves and then the chosen one, so the chosen class is what stays; the album screens read "clsid".
     */
    public void saveClassState(String schoolId, String gradeId, String classId) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric classId or
        // schoolId.
        getSharedPreferences("clsid_schoolid", MODE_PRIVATE).edit()
                .putInt("clsid", Integer.parseInt(classId))
                .putInt("schoolid", Integer.parseInt(schoolId))
                .commit();
    }

    private LoginDataStore database;

    /** The local sign-in store of the other version's sign-in screens (its MyApplication.getDatabase()). */
    public static LoginDataStore getDatabase() {
        // Created on the first call and reused after that.
        App app = getInstance();
        if (app.database == null) {
            app.database = new LoginDataStore(app);
        }
        return app.database;
    }

    private AnswerDao answerDao;

    /** The answer screen's local store (the other version's MyApplication.getDao()). */
    public static synchronized AnswerDao getDao() {
        // Synchronized on the App class, so concurrent first calls create a single AnswerDao.
        App app = getInstance();
        if (app.answerDao == null) {
            app.answerDao = new AnswerDao(app);
        }
        return app.answerDao;
    }
}
