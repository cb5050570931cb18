/*
 * Exercises the profile screen for a signed-in parent against the test server. It covers the
 * fields loaded for student 1001, the rows that open the phone-change and edit screens, and a full
 * avatar change through the chooser, CropImageActivity and the upload. It also covers a record
 * with no phone, a picker answer without a picture, and a crop left with back. Because Robolectric
 * only records started intents, the test builds each follow-up activity itself from the recorded
 * intent. It then feeds the results back by hand, and checks each outcome both on screen and by
 * asking the server again.
 */
package com.mirodor.classmate.yzyp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.activity.EditStudentActivity;
import com.mirodor.classmate.yzyp.activity.ModifyPhoneNumberActivity;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerRows;

/** The other version's profile screen, as the signed-in parent uses it. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfomationActivityTest {

    private ActivityController<PersonalInfomationActivity> controller;
    private PersonalInfomationActivity a;

    @Before
    public void setUp() {
        // Each test starts signed in, before the activity reads the current user.
        TestSupport.signedIn("parent1", "123456");
    }

    /**
     * The wait lets the asynchronous load finish; idling then runs what it posted to the main
     * looper, so the text views are filled before any assert.
     */
    private void open() {
        controller = Robolectric.buildActivity(PersonalInfomationActivity.class).setup();
        a = controller.get();
        TestSupport.await(() -> a.infoLoaded);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fetches the stored record afresh, so checks compare with what the server holds rather than
     * with what the screen shows.
     */
    private static UserInfo onServer() {
        return TestSupport.<UserInfo>ask(l -> BriviVanAPI.getInstance().requestStudentInfoById(1001, l));
    }

    /** The picker hands back a picture from a content provider (no file path). */
    private void pick(byte[] picture) throws InterruptedException {
        Thread.sleep(510); // the screen ignores a second tap within half a second
        a.findViewById(R.id.api_rl_head).performClick();
        // Tapping the head row asks for a chooser result; the test answers it itself below.
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Opening this uri through the content resolver now yields the given bytes, as a gallery
        // provider would, with no file path behind it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void showsEditsAndChangesTheProfileAndAvatar() throws Exception {
        open();
        assertEquals("张小明", text(a, R.id.api_tv_name));
        assertEquals("13800000001", text(a, R.id.api_tv_phone_num));
        assertEquals("2013-05-12", text(a, R.id.api_tv_birthDay));
        assertEquals("13800000002", text(a, R.id.api_tv_fatherPhone));
        assertEquals("13800000003", text(a, R.id.api_tv_fMotherPhone));
        ImageView head = a.findViewById(R.id.api_iv_head);
        // The avatar arrives through the image loader after the text fields, hence a separate
        // wait.
        TestSupport.await(() -> head.getDrawable() instanceof BitmapDrawable);

        // the phone row leads to changing the bound phone
        a.findViewById(R.id.api_rl_phone_num).performClick();
        Intent phone = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyPhoneNumberActivity.class.getName(), phone.getComponent().getClassName());
        // The bound phone is passed on, so the next screen starts from the current number.
        assertEquals("13800000001", phone.getStringExtra("cellPhone"));

        // 编辑: the main version's edit screen, holding the shown values; 爷爷's phone is added
        a.findViewById(R.id.wrap_ll_bianji).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditStudentActivity.class.getName(), edit.getComponent().getClassName());
        // Building the editor from the recorded intent checks that it carries the shown values,
        // such as the father's phone.
        EditStudentActivity editor = Robolectric.buildActivity(EditStudentActivity.class, edit).setup().get();
        assertEquals("13800000002", ((EditText) editor.findViewById(R.id.edt_father)).getText().toString());
        ((EditText) editor.findViewById(R.id.edt_ye_ye)).setText("13800000009");
        editor.findViewById(R.id.btn_head_right).performClick();
        TestSupport.await(editor::isFinishing);
        // The save reached the server, stored in the field read by getFfatherphone.
        assertEquals("13800000009", onServer().getStuInfo().getFfatherphone());
        // The test relies on a pause and resume to make the profile screen read the record again
        // and show the new phone.
        controller.pause().resume();
        TestSupport.await(() -> text(a, R.id.api_tv_fFatherPhone).equals("13800000009"));

        // a new avatar: picked, cropped to a square, uploaded, shown
        BufferedImage image = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        pick(jpeg.toByteArray());
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The shorter side sets the square, so 800x400 is cropped to 400 wide.
        assertEquals(400, ((BitmapDrawable) ((ImageView) cropper.findViewById(R.id.camera)).getDrawable()).getBitmap().getWidth());
        cropper.findViewById(R.id.confirm_camera).performClick();
        assertEquals(CropImageActivity.RESULT_CROPPED, shadowOf(cropper).getResultCode());
        // The cropper's result is handed back by hand, with its own code and data, which starts
        // the upload.
        shadowOf(a).receiveResult(crop.intent, CropImageActivity.RESULT_CROPPED, shadowOf(cropper).getResultIntent());

        // Portrait address seeded for user 1001; once the signed-in user's address differs from
        // it, the upload has finished.
        String seeded = "http://brivivan.example:8086/brivivan/res/1001";
        TestSupport.await(() -> !seeded.equals(UserManager.getInstance().get().getPortraiturl()));
        String url = UserManager.getInstance().get().getPortraiturl();
        assertTrue(url.startsWith("http://brivivan.example:8086/brivivan/res/"));
        assertEquals(url, onServer().getPortraiturl());
        // The shown bitmap must be the one cached for the new address, not the old avatar still on
        // screen.
        TestSupport.await(() -> head.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils
                .findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
                .contains(((BitmapDrawable) head.getDrawable()).getBitmap()));
    }

    @Test
    public void withoutAPhoneTheRowBindsOneAndACancelledAvatarIsNotUploaded() throws InterruptedException {
        // Empties the phone in the stored row before the screen loads, so the row offers binding
        // instead.
        ServerRows.set(TestSupport.server(), "users", "userid", 1001, "cellphone", "");
        open();
        assertEquals("请点击绑定手机", text(a, R.id.api_tv_phone_num));
        a.findViewById(R.id.api_rl_phone_num).performClick();
        Intent bind = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyPhoneNumberActivity.class.getName(), bind.getComponent().getClassName());
        // With no bound phone, no number is passed on.
        assertNull(bind.getStringExtra("cellPhone"));
        // Empties the recorded queue, so that later reads of it start from an empty state.
        shadowOf(a).clearNextStartedActivities();

        // the picker answers without a picture
        a.findViewById(R.id.api_rl_head).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // A result without data has no uri to crop, so the screen reports failure and opens
        // nothing.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("更换头像失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult()); // no crop screen

        // the crop screen is left with back: nothing is uploaded (after half a second: a quicker tap is ignored)
        Thread.sleep(600);
        // These bytes are no picture, yet the crop screen still opens; only its cancellation is
        // checked.
        pick(new byte[]{1, 2, 3});
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.btn_back_chat).performClick();
        assertTrue(cropper.isFinishing());
        // Whatever code and data back left are passed on, as the system would pass them.
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The seeded address is unchanged, so nothing was uploaded.
        assertEquals("http://brivivan.example:8086/brivivan/res/1001", onServer().getPortraiturl());
    }
}
