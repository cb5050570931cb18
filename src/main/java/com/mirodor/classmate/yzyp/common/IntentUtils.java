package com.mirodor.classmate.yzyp.common;

import android.content.Intent;

import com.alviro.xui.util.FileOpenUtils;

/**
 * Intents that open a local file in another app.
 */
public class IntentUtils {

    /** An ACTION_VIEW intent for the file with the MIME type of its suffix; null when the file is missing. */
    public static Intent getOpenFileIntent(String path, String type) {
        return FileOpenUtils.openFile(path, type);
    }
}
