package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.common.CommonUtils;
import com.mirodor.classmate.yzyp.parent.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picked picture (extra "restorePath") for an avatar: the picture is turned upright and its
 * centre square is shown; confirming saves that square as a JPEG of at most {@link #SIZE} pixels and returns
 * {@link #RESULT_CROPPED} with its path under {@link #EXTRA_PATH}. Back and cancel return nothing. Uses the
 * photo screen's layout.
 */
public class CropImageActivity extends Activity {

    public static final int RESULT_CROPPED = 257;
    public static final String EXTRA_PATH = "path";
    static final int SIZE = 300;

    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_show);

        String path = getIntent().getStringExtra("restorePath");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = CommonUtils.calculateInSampleSize(options, App.SCREEN_WIDTH, App.SCREEN_HEIGHT);
        options.inJustDecodeBounds = false;
        Bitmap picture = BitmapFactory.decodeFile(path, options);
        if (picture == null) {
            Toast.makeText(this, "图片无法打开", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int degree = CommonUtils.readRotation(path);
        if (degree != 0) {
            picture = CommonUtils.rotateBitmap(picture, degree);
        }
        int side = Math.min(picture.getWidth(), picture.getHeight());
        cropped = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        if (cropped != picture) {
            picture.recycle();
        }
        ((ImageView) findViewById(R.id.camera)).setImageBitmap(cropped);
    }

    /** The layout's buttons: confirm returns the cropped square, the others close without a result. */
    public void btnClick(View view) {
        if (view.getId() == R.id.confirm_camera) {
            File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            Bitmap out = cropped.getWidth() > SIZE ? Bitmap.createScaledBitmap(cropped, SIZE, SIZE, true) : cropped;
            try {
                FileOutputStream stream = new FileOutputStream(file);
                try {
                    out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                return;
            } finally {
                if (out != cropped) {
                    out.recycle();
                }
            }
            setResult(RESULT_CROPPED, new Intent().putExtra(EXTRA_PATH, file.getPath()));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonUtils.recycleBitmap(cropped);
    }
}
