/*
 * Writes a 2400x1200 JPEG marked by EXIF as rotated 90° into the cache directory, opens
 * PhotoShowActivity on its path and checks the bitmap it shows. That bitmap must be downsampled
 * for the 320x470 screen and turned upright.
 */
package com.mirodor.classmate.yzyp.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.parent.App;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other version's photo screen (Robolectric decodes a picture's size, not its pixels). */
@RunWith(RobolectricTestRunner.class)
public class PhotoShowActivityTest {

    /** A camera picture stored sideways: EXIF says "turn 90° to show". */
    static File sidewaysPhoto(int width, int height) throws IOException {
        // A blank picture: with only sizes decoded, the pixels do not matter.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        ImageIO.write(image, "jpg", file);
        // Rewrites the saved file's EXIF orientation tag in place.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void showsALocalPictureUprightAndDownsampled() throws IOException {
        // Stored wider than tall, so the upright picture is taller than wide.
        File photo = sidewaysPhoto(2400, 1200);
        PhotoShowActivity a = Robolectric.buildActivity(PhotoShowActivity.class,
                new Intent().putExtra("restorePath", photo.getPath())).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.camera)).getDrawable()).getBitmap();
        // the 320x470 screen: halved once (1200x600 still covers it), then turned upright
        assertEquals(320, App.SCREEN_WIDTH);
        assertEquals(470, App.SCREEN_HEIGHT);
        // 2400x1200 halved is 1200x600, while another halving to 600x300 would fall below both
        // screen sides; turning 90° then swaps it to 600x1200.
        assertEquals(600, shown.getWidth());
        assertEquals(1200, shown.getHeight());
    }
}
