/*
 * Checks the camera grid for a signed-in parent. Once the class's cameras load, the grid shows two
 * entries. Tapping one starts the video player with that camera's live address, and the first tap
 * also fetches a token and keeps it on the user. The second test narrows the class viewing window
 * on the stub server, so the grid stays empty and a toast gives the reason. setUp signs in before
 * each test, so every screen built here finds a user.
 */
package com.mirodor.classmate.yzyp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.activity.VideoOnlineActivity;
import com.mirodor.classmate.yzyp.manager.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerRows;

/** The other version's camera grid: the current class's cameras, each played in the camera player. */
@RunWith(RobolectricTestRunner.class)
public class CameraListActivityTest {

    @Before
    public void setUp() {
        TestSupport.signedIn("parent1", "123456");
    }

    /**
     * Reads row i as camera name and class name joined by a slash, taken from the grid's laid-out
     * children, so it works only after the grid has drawn that row.
     */
    private static String name(GridView grid, int i) {
        return ((TextView) grid.getChildAt(i).findViewById(R.id.txt_camera_name)).getText() + "/"
                + ((TextView) grid.getChildAt(i).findViewById(R.id.txt_class_name)).getText();
    }

    @Test
    public void theClassCamerasPlayInTheCameraPlayer() {
        CameraListActivity a = Robolectric.buildActivity(CameraListActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.gv_camera_list);
        // Loading is asynchronous, and waiting for two laid-out children is also what makes
        // getChildAt in name() safe to call.
        TestSupport.await(() -> grid.getChildCount() == 2);
        assertEquals("小一班教室/小一班", name(grid, 0));
        assertEquals("操场/小一班", name(grid, 1));

        // the parent has no token yet: it is fetched first, then the camera plays
        grid.performItemClick(grid.getChildAt(1), 1, 2);
        // The start follows the token request, so the test waits for it instead of reading at
        // once; row 1 plays the camera whose address ends in 2.
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoOnlineActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://school.example:8086/app/camera/live/2", started.getStringExtra(VideoOnlineActivity.VIDEO_URL));
        String token = UserManager.getInstance().get().getTokenId();
        // The fetched token is now held on the signed-in user; only its length, 32, is pinned, not
        // its value.
        assertEquals(32, token.length());

        // with the token kept, the next camera plays at once
        grid.performItemClick(grid.getChildAt(0), 0, 1);
        // No wait here: with the token held, the player starts within the click, so reading
        // straight after must already find it.
        started = shadowOf(a).getNextStartedActivity();
        assertEquals("http://school.example:8086/app/camera/live/1", started.getStringExtra(VideoOnlineActivity.VIDEO_URL));
    }

    @Test
    public void outsideTheViewingHoursNoCameraIsListed() {
        // Sets class 101's viewing window on the stub server before the screen opens, so the first
        // load already sees the zero-length window.
        ServerRows.set(TestSupport.server(), "classes", "clsid", 101, "viewTime", "00:00-00:00");
        CameraListActivity a = Robolectric.buildActivity(CameraListActivity.class).setup().get();
        TestSupport.await(() -> "观看时间：00:00-00:00，现在不在观看时间内".equals(ShadowToast.getTextOfLatestToast()));
        // The adapter exists but holds no cameras, and no player was started.
        assertEquals(0, ((GridView) a.findViewById(R.id.gv_camera_list)).getAdapter().getCount());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
