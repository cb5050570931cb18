/*
 * Finds child views by id in whichever View or Activity it was built with.
 */
package com.alviro.xui.util;

import android.app.Activity;
import android.view.View;

/**
 * 在一个 View 或 Activity 中查找子 View。
 */
public class ViewFinder {

    private View view;
    private Activity activity;

    public ViewFinder(View view) {
        this.view = view;
    }

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public View findViewById(int id) {
        // Each constructor sets only one field, so the other is null; a set view is used before
        // the activity.
        return view != null ? view.findViewById(id) : activity.findViewById(id);
    }
}
