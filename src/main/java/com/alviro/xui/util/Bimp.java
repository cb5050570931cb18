/*
 * Holds static lists drr and bmp shared by all callers. revitionImageSize decodes in two passes:
 * bounds first, then pixels.
 */
package com.alviro.xui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选中图片的路径与缩略图，以及按尺寸缩小解码。
 */
public class Bimp {

    public static List<String> drr = new ArrayList<String>();
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();

    private static final int MAX_SIDE = 1000;

    /**
     * 解码图片，宽高都缩到 1000 以内（采样率为 2 的幂）
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass fills only outWidth and outHeight. The stream is closed and reopened
        // because that pass consumed it.
        InputStream in = new BufferedInputStream(new FileInputStream(path));
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sampleSize = 1;
        // Integer division: a 2500x1800 image tests 2500, then 1250, then 625 and 450, giving
        // sampleSize 4 and about 625x450. A side of 2000 divides to 1000, which is not above the
        // limit, so 2 is enough.
        while (options.outWidth / sampleSize > MAX_SIDE || options.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = new BufferedInputStream(new FileInputStream(path));
        // The second pass uses the computed power-of-two sample size and closes its own stream.
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
