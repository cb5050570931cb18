package com.mirodor.classmate.yzyp.common;

import android.os.Environment;

import com.mirodor.classmate.yzyp.parent.App;

import java.io.File;

/**
 * Constants of the other version's screens.
 */
public class Constants {

    /** Where the camera writes a photo taken for an answer. */
    public static String PHOTO_PATH = new File(App.globalContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "answer_photo.jpg").getPath();
}
