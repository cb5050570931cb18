/*
 * Saves a bitmap as a JPEG at quality 90 under a fixed folder on external storage and returns the
 * file's absolute path.
 */
package com.mirodor.classmate.yzyp.recorder;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存
 */
public class FileUtils {

    /**
     * Computed once, when the class loads.
     */
    public static final String SDPATH = Environment.getExternalStorageDirectory() + "/KaiXin/Photo";

    /**
     * 把图片以 JPEG 存到 SDPATH 下
     *
     * @param name 文件名，以 "/" 开头
     * @return 保存的路径
     */
    public static String saveBitmap(Bitmap bm, String name) throws IOException {
        // name is joined without a separator, so "a.jpg" without the leading slash would land
        // beside the folder as "Photoa.jpg".
        File file = new File(SDPATH + name);
        // The result of mkdirs is ignored; a missing folder makes FileOutputStream throw.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
