/*
 * Checks the camera list screen against the class's viewing time on the test server. cameras opens
 * the list, waits for the class's two cameras and the viewing-time line, then taps the first
 * camera. Inside viewing hours the tap starts the player with that camera's live URL, and the
 * player closes itself once the server's viewing time is narrowed to nothing. Outside viewing
 * hours the tap only shows a toast. The viewing time is changed with ServerRows.set on the
 * "classes" row of class 101.
 */
package com.mirodor.classmate.yzyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.vov.vitamio.widget.VideoView;
import stubs.server.ServerRows;

@RunWith(RobolectricTestRunner.class)
public class LookBabyListListActivityTest {

    @Before
    public void setUp() {
        TestSupport.signedIn("parent1", "123456");
    }

    /** Opens the camera grid and waits for the class's two cameras and the viewing-time line. */
    private static LookBabyListListActivity cameras(ActivityController<LookBabyListListActivity> controller, String time) {
        LookBabyListListActivity activity = controller.setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grv_videos);
        TextView txt = (TextView) activity.findViewById(R.id.tv_look_baby_time);
        // Waits for both, since the cameras and the time line both depend on the server's reply.
        TestSupport.await(() -> grid.getChildCount() == 2 && txt.getText().toString().equals(time));
        assertEquals("小一班教室", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_camera_name)).getText());
        assertEquals("操场", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_camera_name)).getText());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return activity;
    }

    @Test
    public void insideViewingHoursACameraOpensThePlayer() {
        ActivityController<LookBabyListListActivity> list = Robolectric.buildActivity(LookBabyListListActivity.class);
        Intent started = shadowOf(cameras(list, "观看时间：00:00-24:00")).getNextStartedActivity();
        list.pause().stop().destroy();
        assertEquals(VideoOnlineActivity.class.getName(), started.getComponent().getClassName());
        String url = "http://school.example:8086/app/camera/live/1";
        assertEquals(url, started.getStringExtra(VideoOnlineActivity.VIDEO_URL));

        // Feeding the recorded intent into the player hands it the VIDEO_URL extra, which the
        // video view shadow must then report as its URI.
        ActivityController<VideoOnlineActivity> player = Robolectric.buildActivity(VideoOnlineActivity.class, started).setup();
        VideoOnlineActivity activity = player.get();
        assertEquals("看宝宝", ((TextView) activity.findViewById(R.id.txt_head_title)).getText());
        assertEquals(url, shadowOf((VideoView) activity.findViewById(R.id.view_video)).getVideoURIString());

        // when the viewing time ends the next poll closes the player
        ServerRows.set(TestSupport.server(), "classes", "clsid", 101, "viewTime", "00:00-00:00");
        TestSupport.await(activity::isFinishing);
        player.pause().stop().destroy();
    }

    @Test
    public void outsideViewingHoursNoPlayer() {
        // Set before opening, so the first load already sees the closed window and the time line
        // gets the out-of-hours suffix.
        ServerRows.set(TestSupport.server(), "classes", "clsid", 101, "viewTime", "00:00-00:00");
        ActivityController<LookBabyListListActivity> list = Robolectric.buildActivity(LookBabyListListActivity.class);
        LookBabyListListActivity activity = cameras(list, "观看时间：00:00-00:00，现在不在观看时间内");
        list.pause().stop().destroy();
        assertEquals("请在设定时间内观看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
