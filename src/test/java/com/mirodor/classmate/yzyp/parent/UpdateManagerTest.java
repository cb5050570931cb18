/*
 * Runs UpdateManager's manual check from a bare activity against the test server, which is reset
 * before each test. When the installed version code is below the server's, the check opens an
 * offer dialog. Accepting the offer downloads the package and starts a view intent for the package
 * installer. When the codes are equal, the check only shows a toast.
 */
package com.mirodor.classmate.yzyp.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.TestSupport;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The manual update check of the settings screen against the server's newest version (1.1, code 2). */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.server().reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        new UpdateManager(activity, true).checkUpdateInfo();
        // The check runs asynchronously, so the test waits for the offer dialog to exist before
        // reading it.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
        // The check records on App that an update check has taken place.
        assertTrue(App.isCheckedUpdate());

        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download happens in the background, and the installer intent is started only once it
        // completes.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data uri of the installer intent is a file uri, so its path is the downloaded file.
        File apk = new File(install.getData().getPath());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
            assertEquals("version.txt", zip.getNextEntry().getName());
            // The downloaded zip's first entry holds the server's code and name, matching the 2
            // and 1.1 offered in the dialog title.
            assertArrayEquals("2 1.1".getBytes("UTF-8"), zip.readAllBytes());
        }
    }

    @Test
    public void sameVersionIsReportedAsTheNewest() {
        // Raising the installed version code to the server's 2 makes the versions equal, which
        // switches the check to its up-to-date branch.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        new UpdateManager(activity, true).checkUpdateInfo();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // In the up-to-date case only the toast appears and no offer dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
