/*
 * Full-screen activity that loads the path from extra "ImagePath" into the camera ImageView at
 * large size and closes from btnClick.
 */
package com.alviro.xui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alviro.xui.util.ImageLoader;
import com.mirodor.classmate.yzyp.R;

/**
 * 全屏查看一张图片（extra "ImagePath"：网址或本地路径）。布局与 ui.PhotoShowActivity 共用。
 */
public class PhotoShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_show);
        ImageView photoView = (ImageView) findViewById(R.id.camera);
        // A missing extra passes null to ImageLoader.displayBig.
        ImageLoader.displayBig(photoView, getIntent().getStringExtra("ImagePath"));
    }

    /** 布局里 android:onClick 的按钮都是返回 */
    public void btnClick(View view) {
        finish();
    }
}
