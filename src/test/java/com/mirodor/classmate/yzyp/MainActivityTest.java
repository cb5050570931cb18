/*
 * Checks the parent home screen under Robolectric. After a parent signs in with no current class,
 * the screen picks the first class and shows class and school names. It loads badges for notices,
 * tasks and messages, and decides whether the watch-the-baby button shows. Switching class through
 * the class dialog updates the current class, the saved clsid preference, the parent's stored
 * record and the camera list. Button taps are checked by the activity each one starts. The notices
 * page is fetched over HTTP with the parent's token, and server rows are changed in place to test
 * viewing hours.
 */
package com.mirodor.classmate.yzyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.util.JSONUtil;
import com.mirodor.classmate.yzyp.activity.CheckInRecordActivity;
import com.mirodor.classmate.yzyp.activity.FeedListActivity;
import com.mirodor.classmate.yzyp.activity.LookBabyListListActivity;
import com.mirodor.classmate.yzyp.activity.NoticeListActivity;
import com.mirodor.classmate.yzyp.activity.PhotoAlbum;
import com.mirodor.classmate.yzyp.activity.SettingActivity;
import com.mirodor.classmate.yzyp.activity.TPInteractiveActivity;
import com.mirodor.classmate.yzyp.activity.VideoOnlineActivity;
import com.mirodor.classmate.yzyp.bk.view.BKActivity;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.parent.App;
import com.mirodor.classmate.yzyp.ui.HomeActivity;
import com.readystatesoftware.viewbadger.BadgeView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ServerRows;

/** The home screen: names, class dialog, badges, buttons, cameras. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Signs the parent in; the home is then opened with no current class, as after sign-in. */
    private static ActivityController<MainActivity> home(String loginName, String password) {
        TestSupport.signedIn(loginName, password);
        // Clearing the current class, emptying the class list and saving both makes the home
        // choose a class itself, as it does right after sign-in.
        ClassesManager.getInstance().clear();
        ClassesManager.getInstance().getClassesList().clear();
        ClassesManager.getInstance().save();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = home.get();
        // These fields are filled only after loading finishes; waiting for all four keeps each
        // test from reading a badge that does not exist yet.
        TestSupport.await(() -> a.kbbVisibleState == 1 && a.tzBadge != null && a.jtrwBadge != null && a.chatBadge != null);
        return home;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertBadge(String count, BadgeView badge) {
        assertEquals(count, badge.getText().toString());
        // An empty count means the badge is hidden; any other count must be visible.
        assertEquals(count.isEmpty() ? View.GONE : View.VISIBLE, badge.getVisibility());
    }

    private static Intent started(MainActivity a) {
        // Peeking first waits without consuming the intent; getNextStartedActivity then takes it,
        // so the next call sees the following one.
        TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsTheParentTheFirstClassAndTheUnreadCounts() {
        MainActivity a = home("parent1", "123456").get();
        assertEquals("小一班", text(a, R.id.am_tv_class_name));
        assertEquals("阳光幼儿园", text(a, R.id.am_tv_school_name));
        assertEquals(101, ClassesManager.getInstance().get().getClsid());
        // The chosen class id is also saved under clsid in the clsid_schoolid preferences.
        assertEquals(101, a.getSharedPreferences("clsid_schoolid", Context.MODE_PRIVATE).getInt("clsid", 0));
        // The head image counts as loaded once its drawable is a BitmapDrawable.
        TestSupport.await(() -> a.headImage.getDrawable() instanceof BitmapDrawable);
        // one unread notice, two new tasks, one unread message thread
        assertBadge("1", a.tzBadge);
        assertBadge("2", a.jtrwBadge);
        assertBadge("1", a.chatBadge);
    }

    @Test
    public void theClassDialogSwitchesTheCurrentClassAndItsCameras() {
        MainActivity a = home("parent4", "123456").get();
        assertEquals("大三班", text(a, R.id.am_tv_class_name));
        a.findViewById(R.id.am_ll_kbb).performClick();
        // parent4's first class has no camera, so tapping watch only shows a toast.
        assertEquals("没有可以选择的摄像机", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.am_ll_class_name).performClick();
        assertTrue(a.classDialog.isShowing());
        ListView list = (ListView) a.classDialog.findViewById(R.id.lv_vdcc_class);
        assertEquals(2, list.getAdapter().getCount());
        // Picks item 1 of the two classes; idling runs the dialog's dismissal and the screen
        // update.
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.classDialog.isShowing());
        assertEquals("苗苗班", text(a, R.id.am_tv_class_name));
        assertEquals("星星幼儿园", text(a, R.id.am_tv_school_name));
        assertEquals(201, ClassesManager.getInstance().get().getClsid());
        assertEquals(201, a.getSharedPreferences("clsid_schoolid", Context.MODE_PRIVATE).getInt("clsid", 0));

        // the new class's single camera plays at once
        TestSupport.await(() -> a.cameraList.size() == 1);
        // With one camera, the tap opens the player directly, with no camera dialog.
        a.findViewById(R.id.am_ll_kbb).performClick();
        Intent player = started(a);
        assertEquals(VideoOnlineActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://school.example:8086/app/camera/live/4", player.getStringExtra(VideoOnlineActivity.VIDEO_URL));

        // the parent's own class and school follow, saved for the next start, and the screens that read them show 苗苗班
        assertParentsClass(201, 2);
        LookBabyListListActivity cameras = Robolectric.buildActivity(LookBabyListListActivity.class).setup().get();
        GridView grid = (GridView) cameras.findViewById(R.id.grv_videos);
        TestSupport.await(() -> grid.getChildCount() == 1);
        assertEquals("苗苗班教室", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_camera_name)).getText());
        // Only class 103, the class just left, loses its viewing hours. After a second of real
        // time, the player for class 201 must still be open, so its check follows the newly chosen
        // class.
        ServerRows.set(TestSupport.server(), "classes", "clsid", 103, "viewTime", "00:00-00:00");
        VideoOnlineActivity video = Robolectric.buildActivity(VideoOnlineActivity.class, player).setup().get();
        // This uses real time rather than the looper clock, since the wait is on
        // System.currentTimeMillis.
        long polled = System.currentTimeMillis() + 1000;
        TestSupport.await(() -> System.currentTimeMillis() > polled);
        assertFalse(video.isFinishing());

        a.findViewById(R.id.am_ll_class_name).performClick();
        // Picking item 0 returns to the first class, 103 in school 1.
        shadowOf((ListView) a.classDialog.findViewById(R.id.lv_vdcc_class)).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("大三班", text(a, R.id.am_tv_class_name));
        assertParentsClass(103, 1);
    }

    private static void assertParentsClass(int clsId, int schoolId) {
        // Both the in-memory user and the JSON saved under sign must carry the new class and
        // school.
        UserInfo stored = JSONUtil.gson.fromJson(new String(LocalStorage.getInstance().getData("sign")), UserInfo.class);
        for (UserInfo parent : new UserInfo[] {UserManager.getInstance().get(), stored}) {
            assertEquals(clsId, parent.getClsId());
            assertEquals(schoolId, parent.getSchoolid());
        }
    }

    @Test
    public void severalCamerasAreOfferedInTheCameraDialog() {
        MainActivity a = home("parent1", "123456").get();
        a.findViewById(R.id.am_ll_kbb).performClick();
        Dialog cameras = a.cameraDialog;
        assertTrue(cameras.isShowing());
        ListView list = (ListView) cameras.findViewById(R.id.lv_vdcc_class);
        assertEquals(2, list.getAdapter().getCount());
        // Two cameras open a dialog first; picking item 1 starts the player on the second camera's
        // url.
        shadowOf(list).performItemClick(1);
        Intent player = started(a);
        assertEquals("http://school.example:8086/app/camera/live/2", player.getStringExtra(VideoOnlineActivity.VIDEO_URL));
        // The camera flow leaves a token on the signed-in parent.
        assertNotNull(UserManager.getInstance().get().getTokenId());
    }

    @Test
    public void outsideViewingHoursWatchingTheBabyIsHidden() {
        TestSupport.server();
        ActivityController<MainActivity> home = home("parent1", "123456");
        MainActivity a = home.get();
        ServerRows.set(TestSupport.server(), "classes", "clsid", 101, "viewTime", "00:00-00:00");
        // Pausing and resuming makes the home check viewing hours again, now closed for class 101,
        // so the button hides.
        home.pause().resume();
        TestSupport.await(() -> a.kbbVisibleState == 0);
        assertEquals(View.GONE, a.findViewById(R.id.am_ll_kbb).getVisibility());
    }

    @Test
    public void updatesAreCheckedOnceAMomentAfterTheHomeOpens() {
        App.setCheckedUpdate(false);
        home("parent1", "123456");
        // Advances the main looper by one second so the delayed update check runs, with the flag
        // cleared beforehand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(App.isCheckedUpdate());
    }

    @Test
    public void everyButtonOpensItsScreenAndBackLeavesToTheLauncher() {
        MainActivity a = home("parent1", "123456").get();
        // Buttons and screens are matched by index, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.am_rl_head, R.id.am_ll_lxls_ll, R.id.am_ll_jtrw_ll, R.id.am_ll_bjq_ll, R.id.am_ll_dyjl_ll,
                R.id.am_ll_bk_ll, R.id.am_ll_czxc};
        Class<?>[] screens = {SettingActivity.class, TPInteractiveActivity.class, HomeActivity.class,
                FeedListActivity.class, CheckInRecordActivity.class, BKActivity.class, PhotoAlbum.class};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started(a).getComponent().getClassName());
        }

        // Back starts the launcher's home intent instead of finishing the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent launcher = started(a);
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(a.isFinishing());
    }

    @Test
    public void theNoticesPageIsTheParentsAndReadingANoticeClearsTheBadge() throws Exception {
        ActivityController<MainActivity> home = home("parent1", "123456");
        MainActivity a = home.get();
        a.findViewById(R.id.am_ll_tz_ll).performClick();
        Intent notices = started(a);
        assertEquals(NoticeListActivity.class.getName(), notices.getComponent().getClassName());
        String page = notices.getStringExtra("web_site");
        // The notices page url carries the parent's token as its final query parameter.
        assertTrue(page, page.endsWith("?tokenId=" + UserManager.getInstance().get().getTokenId()));
        String list = get(page);
        assertTrue(list, list.contains("[未读] 开学通知"));

        // The detail link runs from the page's first href to the quote that closes the unread
        // notice's link. Adding 6 skips the six characters of href=", and &amp; is turned back
        // into & before the link is resolved against the list page.
        String detail = list.substring(list.indexOf("href=\"") + 6, list.indexOf("\">[未读]")).replace("&amp;", "&");
        assertTrue(get(new URL(new URL(page), detail).toString()).contains("9月1日开学，请准时到园。"));
        // Pausing and resuming reloads the counts, so reading the notice clears its badge.
        home.pause().resume();
        TestSupport.await(() -> a.tzBadge.getVisibility() == View.GONE);
        assertBadge("", a.tzBadge);
        assertFalse(get(page).contains("[未读]"));

        // a token the server does not know is refused
        assertTrue(get(page.replaceAll("tokenId=.*", "tokenId=0")).contains("登录已失效"));
    }

    private static String get(String url) throws Exception {
        // Reads the whole body as UTF-8; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
