/*
 * Wrapper over one private SharedPreferences file, reached through a static instance that initial
 * creates from the application context. getInstance returns null until initial has run, and
 * calling initial again replaces the instance. Writes use apply, so a new value is readable at
 * once while the disk write happens in the background.
 */
package com.alviro.xui.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级 SharedPreferences，使用前在 Application 中调用 {@link #initial(Context)}。
 */
public class SharedPrefManager {

    private static final String PREF_NAME = "xui_shared_pref";

    private static SharedPrefManager instance;

    private final SharedPreferences preferences;

    private SharedPrefManager(Context context) {
        // Using the application context stops an Activity passed in from being held by the static
        // instance.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void initial(Context context) {
        instance = new SharedPrefManager(context);
    }

    public static SharedPrefManager getInstance() {
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
