/*
 * Drives the picture viewer under Robolectric. The viewer is opened with a list of feed pictures
 * and a start index, paged with its ViewPager, and worked through the head menu popup, whose
 * buttons open a details dialog or save the current picture. Saving writes a file under external
 * storage and passes its path to MediaStore.Images.Media.insertImage, which the nested shadow
 * records. Each test signs a parent in first, and menu() needs the activity already opened into
 * the viewer field.
 */
package com.alviro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alviro.circleFriends.R;
import com.alviro.circleFriends.model.FeedImage;
import com.mirodor.classmate.yzyp.TestSupport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImageViewerActivityTest.GalleryInsert.class)
public class ImageViewerActivityTest {

    /**
     * MediaStore.insertImage decodes the file with ImageDecoder, which Robolectric's legacy graphics cannot do
     * for a file (native graphics would need --add-opens on the test JVM): the gallery entry is recorded here.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryInsert {
        /**
         * This field is static, so it keeps the path from an earlier test until the next insert
         * overwrites it.
         */
        static String inserted;

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            inserted = imagePath;
            return "content://media/external/images/media/1";
        }
    }

    private ImageViewerActivity viewer;

    @Before
    public void setUp() {
        TestSupport.signedIn("parent1", "123456");
    }

    private ImageViewerActivity open(ArrayList<FeedImage> images, int index) {
        // The pictures travel as a serializable ArrayList extra, next to the index of the picture
        // to show first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .putExtra(ImageViewerActivity.PICTURE_SOURCE, images).putExtra(ImageViewerActivity.SOURCE_INDEX, index);
        return Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
    }

    private static FeedImage image(String resId, String createTime) {
        FeedImage image = new FeedImage();
        image.setPath("http://brivivan.example:8086/brivivan/res/" + resId);
        image.setThumbnailPath(image.getPath());
        // The id is parsed from the same string, so resId must be numeric: "801" gives path
        // .../res/801 and resId 801.
        image.setResId(Integer.parseInt(resId));
        image.setCreateTime(createTime);
        image.setCreateName("刘老师");
        return image;
    }

    private String title() {
        return ((TextView) viewer.findViewById(R.id.txt_head_title)).getText().toString();
    }

    private void menu(int button) {
        // Tapping the head's right view opens a popup; the button is then clicked inside the
        // newest popup the application shadow has tracked.
        viewer.findViewById(R.id.tv_head_right).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(button).performClick();
    }

    @Test
    public void pagesThroughPicturesShowsDetailsAndSavesToTheDevice() {
        ArrayList<FeedImage> images = new ArrayList<>();
        images.add(image("801", "1504317600"));
        images.add(image("802", "1504317600"));
        images.add(image("803", "1504404000"));
        viewer = open(images, 1);
        // The title is the position plus one, over the count: index 1 of three pictures shows 2/3.
        assertEquals("2/3", title());
        ViewPager pager = viewer.findViewById(R.id.xui_pager_vp_1);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals("3/3", title());
        // Paging also stores the zero-based index under key position in the position preferences,
        // here 2.
        assertEquals(2, viewer.getSharedPreferences("position", Context.MODE_PRIVATE).getInt("position", -1));

        menu(R.id.item_popupwindows_detial);
        Dialog details = ShadowDialog.getLatestDialog();
        // createTime is in seconds, so the expected text formats seconds times 1000 with pattern
        // yyyy-MM-dd HH:mm in the JVM's default zone.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1504404000000L));
        assertEquals("刘老师于" + when + "上传", ((TextView) details.findViewById(R.id.tv_picture_info)).getText().toString());
        details.findViewById(R.id.tv_config).performClick();

        menu(R.id.item_popupwindows_camera); // 保存
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
        // The toast confirming the save is the signal that saving has finished, so the test waits
        // for it before reading the folder.
        TestSupport.await(() -> "图片被保存到了示例相册文件夹".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "示例相册").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // The single file written must be non-empty and must be the exact path handed to the
        // gallery insert.
        assertEquals(saved[0].getAbsolutePath(), GalleryInsert.inserted);
    }

    @Test
    public void aPictureWithoutATimeShowsItsDetailsAndNoPicturesLeaveNoMenu() {
        ArrayList<FeedImage> images = new ArrayList<>();
        images.add(image("804", null));
        viewer = open(images, 0);
        menu(R.id.item_popupwindows_detial);
        // With a null time the date part is left out entirely, leaving only the text around it.
        assertEquals("刘老师于上传", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_picture_info)).getText().toString());

        viewer = open(new ArrayList<>(), 0);
        // With no pictures the menu button is hidden, so no menu can open.
        assertEquals(View.GONE, viewer.findViewById(R.id.tv_head_right).getVisibility());
    }
}
