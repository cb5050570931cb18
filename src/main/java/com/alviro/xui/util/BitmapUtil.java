/*
 * Decodes an image file scaled down by a power-of-two sample size, reading bounds first and pixels
 * second.
 */
package com.alviro.xui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtil {

    /**
     * 按最大宽高采样解码图片（采样率为 2 的幂，结果不超过最大宽高）
     */
    public static Bitmap comparess(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: 3000x2000 with max 800x800 tries 3000 and 1500 wide, then stops at 4, where 750
        // and 500 both fit.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
