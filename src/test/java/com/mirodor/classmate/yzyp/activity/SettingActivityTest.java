/*
 * Drives the settings screen for a signed-in parent. Each row is checked by the activity its click
 * asks to start. Clearing the cache is checked against a file written into the cache root, and the
 * update check by the dialog it raises. Signing out is checked by what the user and class managers
 * hold afterwards.
 */
package com.mirodor.classmate.yzyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alviro.xui.module.storage.LocalStorage;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen that the home's head opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Made anew before every test by open(), so each test starts from a freshly set-up screen.
     */
    private SettingActivity settings;

    @Before
    public void open() {
        TestSupport.signedIn("parent1", "123456");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Returns the class name of the next activity the screen asked to start, or null when none was
     * started; reading the start consumes it, so each call sees only the starts since the last
     * one.
     */
    private String clickAndGetStarted(int row) {
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachRowOpensItsScreen() {
        assertEquals("设置", ((TextView) settings.findViewById(R.id.txt_head_title)).getText().toString());
        assertEquals("当前版本 1.0", ((TextView) settings.findViewById(R.id.tv_verson)).getText().toString());
        assertEquals(StudentDetailActivity.class.getName(), clickAndGetStarted(R.id.view_people_info));
        assertEquals(ModifyPhoneNumberActivity.class.getName(), clickAndGetStarted(R.id.view_phone));
        assertEquals(SignCardManagerActivity.class.getName(), clickAndGetStarted(R.id.view_card));
        assertEquals(ModifyPasswordActivity.class.getName(), clickAndGetStarted(R.id.view_modify_password));
    }

    @Test
    public void clearingTheCacheAndCheckingForUpdatesAnswer() throws Exception {
        // A file of 1024 × 1024 zero bytes, which the toast must report as exactly 1.00 MB and
        // which must be gone afterwards.
        File cached = new File(LocalStorage.getInstance().getCacheRoot(), "picture.cach");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1024 * 1024]);
        }
        settings.findViewById(R.id.view_clear_cache).performClick();
        // Both the clear and the update check answer later, so the test waits for the toast or
        // dialog before reading it.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("清空缓存 1.00 MB!", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        settings.findViewById(R.id.view_check_update).performClick();
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void signingOutForgetsTheParentAndClassesAndOpensSignIn() {
        assertEquals(SignInActivity.class.getName(), clickAndGetStarted(R.id.view_sign_out));
        assertTrue(settings.isFinishing());
        // Signing out must empty both managers and the class list, not just drop the current
        // parent.
        assertNull(UserManager.getInstance().get());
        assertNull(ClassesManager.getInstance().get());
        assertTrue(ClassesManager.getInstance().getClassesList().isEmpty());
    }
}
