/*
 * Shows a just-taken photo, decoded no larger than needed to fill the screen, and returns result 2
 * only when the confirm button is tapped.
 */
package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.parent.App;

/**
 * Shows the photo just taken (extra "restorePath") to be confirmed: 确定 answers result 2, 取消 and back
 * leave without a result.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_show);
        String path = getIntent().getStringExtra("restorePath");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more still leaves both sides at least screen
        // size. For example, a 4000×4000 photo on a 1080×1920 screen gives 2, since 4000/4 = 1000
        // is below 1080.
        while (options.outWidth / (options.inSampleSize * 2) >= App.SCREEN_WIDTH
                && options.outHeight / (options.inSampleSize * 2) >= App.SCREEN_HEIGHT) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        ((ImageView) findViewById(R.id.camera)).setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    public void btnClick(View view) {
        // Any other button finishes without setting a result, so the caller gets the default
        // canceled result.
        if (view.getId() == R.id.confirm_camera) {
            setResult(2);
        }
        finish();
    }
}
