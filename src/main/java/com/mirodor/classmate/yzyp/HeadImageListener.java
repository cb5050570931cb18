/*
 * When the image loader finishes, the bitmap goes into the activity's headImage rather than the
 * view handed to the callback; failures and cancellations keep SimpleImageLoadingListener's empty
 * defaults.
 */
package com.mirodor.classmate.yzyp;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts the parent's loaded head image into the home's head view.
 */
final class HeadImageListener extends SimpleImageLoadingListener {

    private final MainActivity activity;

    HeadImageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.headImage.setImageBitmap(loadedImage);
    }
}
