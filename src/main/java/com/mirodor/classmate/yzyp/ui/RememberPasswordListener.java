/*
 * Writes the remember-password box's state to the default shared preferences and mirrors it in
 * LoginActivity's stateFlag.
 */
package com.mirodor.classmate.yzyp.ui;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;

/**
 * LoginActivity's remember-password box: kept in the "rembmer_password" preference that the screen reads.
 */
final class RememberPasswordListener implements CompoundButton.OnCheckedChangeListener {

    private final LoginActivity activity;

    RememberPasswordListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // commit() writes synchronously, so the stored value is in place before the listener
        // returns.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("rembmer_password", isChecked).commit();
        activity.stateFlag = isChecked;
    }
}
