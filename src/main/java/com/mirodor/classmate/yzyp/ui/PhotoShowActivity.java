/*
 * Displays one photo file named by the launching Intent's "restorePath" extra. The image is
 * decoded at a reduced size for the screen and rotated when the file reports a non-zero rotation.
 * onCreate builds the bitmap into a field that onDestroy hands to the recycle helper.
 */
package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.common.CommonUtils;
import com.mirodor.classmate.yzyp.parent.App;

public class PhotoShowActivity extends Activity {
    private String photoPath;
    private ImageView photoView;
    private Bitmap photoBitmap;
    //按钮点击
    public void btnClick(View view)
    {
        // Every handled button just closes the screen, and none of them returns a result.
        switch (view.getId())
        {
            case R.id.btn_back_chat://返回
                finish();
                break;
            case R.id.confirm_camera://返回
                finish();
                break;
            case R.id.cancel_camera://返回
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_show);
        photoView = (ImageView) findViewById(R.id.camera);

        photoPath = this.getIntent().getExtras().getString("restorePath");
        //生成图片
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills in the image's width and height without allocating pixels,
        // so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        //压缩图片
        BitmapFactory.decodeFile(photoPath, options);
        options.inSampleSize = CommonUtils.calculateInSampleSize(options,
                App.SCREEN_WIDTH, App.SCREEN_HEIGHT);
        // This is the real decode, shrunk by the chosen sample size; for example, an inSampleSize
        // of 2 halves both width and height.
        options.inJustDecodeBounds = false;
        photoBitmap = BitmapFactory.decodeFile(photoPath, options);
        int degree = CommonUtils.readRotation(photoPath);
        if (degree != 0) {
            // The rotated copy replaces the field, so onDestroy frees the bitmap that is actually
            // shown.
            photoBitmap = CommonUtils.rotateBitmap(photoBitmap, degree);
        }

        photoView.setImageBitmap(photoBitmap);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.recycleBitmap(photoBitmap);
    }
}
