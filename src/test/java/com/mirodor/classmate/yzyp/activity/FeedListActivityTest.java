/*
 * Drives the class-circle feed screen under Robolectric against the test server, checking both the
 * rows on screen and what the server returns. Each test signs in, opens the screen with open and
 * waits until the list shows the expected number of rows. It then acts through row views and
 * popups. Server state is read with serverFeeds and serverFeed and changed with post, all through
 * PhotoAlbumTest.ask on the class-message endpoints for class 101. popup reads the latest
 * PopupWindow, so it must be called after the click that opens that popup.
 */
package com.mirodor.classmate.yzyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alviro.activity.ImageViewerActivity;
import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedImage;
import com.alviro.xui.module.MP3;
import com.alviro.xui.module.MP4;
import com.alviro.xui.service.player.FxService;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedListActivityTest {

    /**
     * Base URL of media-library files; the video test expects the played item's URL to be this
     * plus "5004.mp4".
     */
    private static final String MEDIA = "http://media.example:8086/file/youjiao/library/";

    /**
     * Base of the class-message endpoints; "list_app" and "clsMsgCreate_app" are appended to it.
     */
    private static final String CIRCLE = "http://brivivan.example:8086/brivivan/classMessage/";

    /**
     * Reassigned by open and by the offline test, which builds a second screen.
     */
    private FeedListActivity screen;
    private ListView list;

    @Before
    public void setUp() {
        // Runs every test as a signed-in parent. The server calls below pass creator or user id
        // 1001 for that parent, which is why a feed posted as 1001 shows a delete button.
        TestSupport.signedIn("parent1", "123456");
    }

    private void open(int expected) {
        // setup() takes the activity through create, start and resume, so its first load has
        // already started when this returns.
        screen = Robolectric.buildActivity(FeedListActivity.class).setup().get();
        list = screen.findViewById(R.id.lsv_auto_refresh);
        waitRows(expected);
    }

    private void waitRows(int expected) {
        // Checks the child count as well as the adapter count, because the adapter can be filled
        // before layout creates child views, and row() and getChildAt(0) need those children.
        TestSupport.await(() -> list.getAdapter().getCount() == expected && list.getChildCount() > 0);
    }

    /** Feeds of class 101 on the server, newest first. */
    private static JsonArray serverFeeds() {
        try {
            // Page 1 with a page size of 50 returns every feed of the class in one response.
            // Wrapping the checked exception lets lambdas passed to TestSupport.await call this.
            return PhotoAlbumTest.ask(CIRCLE + "list_app", "userId", 1001, "clsId", 101, "pageSize", 50, "pageNow", 1).getAsJsonArray();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JsonObject serverFeed(int messageId) {
        for (JsonElement f : serverFeeds()) {
            if (f.getAsJsonObject().get("messageId").getAsInt() == messageId) {
                return f.getAsJsonObject();
            }
        }
        throw new AssertionError("no feed " + messageId);
    }

    private static int post(int creatorId, String content) throws Exception {
        // Posts a text feed (messageType 0) straight to the server, bypassing the screen; the
        // server's reply is the new feed's id.
        return PhotoAlbumTest.ask(CIRCLE + "clsMsgCreate_app", "clsId", 101, "messageType", 0, "creatorId", creatorId,
                "content", content).getAsInt();
    }

    /** The shown row of the feed with this text, scrolled into view. */
    private View row(String content) {
        // Searches the laid-out children first, because a ListView only has child views for rows
        // on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (content.equals(text(row, R.id.txt_feed_content))) {
                return row;
            }
        }
        // Otherwise finds the item in the adapter, scrolls it to the top with setSelection and
        // idles the main looper in 20 ms steps until the top child shows it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (content.equals(((Feed) list.getAdapter().getItem(i)).getContent())) {
                list.setSelection(i);
                TestSupport.await(() -> {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    return content.equals(text(list.getChildAt(0), R.id.txt_feed_content));
                });
                return list.getChildAt(0);
            }
        }
        throw new AssertionError("no row " + content);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View popup(int id) {
        // Returns the application's most recently shown popup, so a popup opened earlier and since
        // replaced is never found.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    private static void clickItem(AdapterView<?> view, int position) {
        // Builds a fresh view for the position instead of using a shown child, so items off screen
        // can be clicked; position doubles as the row id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /**
     * Simulates a pull-to-refresh: one gesture with a shared down time, dragging from y=20 to
     * y=500 over 150 ms, then lifting.
     */
    private void pull() {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 500, 0));
    }

    @Test
    public void listsTheClassFeedsFiltersByTypeRefreshesOnPullAndLoadsMoreOnScroll() throws Exception {
        open(4);
        assertEquals("班级圈(全部)", text(screen.getWindow().getDecorView(), R.id.txt_head_title));
        View photos = row("今天的手工课");
        assertEquals("刘老师", text(photos, R.id.txt_nick_name));
        assertEquals("照片", text(photos, R.id.txt_type));
        assertEquals(3, ((GridView) photos.findViewById(R.id.grv_picture)).getAdapter().getCount());
        // The expected time is built from the same epoch milliseconds with the default time zone,
        // so the check holds on any machine whose zone the screen also uses.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(1504317600000L)),
                text(photos, R.id.txt_publish_time));
        ListView comments = row("欢迎来到小一班！").findViewById(R.id.lsv_comments);
        assertEquals("谢谢老师", text(comments.getAdapter().getView(0, null, comments), R.id.txt_comment_content));

        // The title opens the type menu; item 4 selects the treasury type, which leaves two of the
        // four feeds.
        screen.findViewById(R.id.txt_head_title).performClick(); // type menu
        clickItem((ListView) popup(R.id.lsv_content), 4);
        assertEquals("班级圈(宝库)", text(screen.getWindow().getDecorView(), R.id.txt_head_title));
        waitRows(2);
        assertEquals("宝库", text(list.getChildAt(0), R.id.txt_type));

        screen.findViewById(R.id.img_narrow_down).performClick();
        // The arrow beside the title opens the same menu.
        clickItem((ListView) popup(R.id.lsv_content), 3); // 全部
        waitRows(4);
        // Nine new posts give thirteen feeds on the server. The pull reloads only the first page
        // of ten, newest first, so the last post is on top.
        for (int i = 0; i < 9; i++) {
            post(1002, "新动态" + i);
        }
        pull();
        waitRows(10); // first page
        assertEquals("新动态8", text(list.getChildAt(0), R.id.txt_feed_content));

        // Selecting the last row of the first page triggers loading more. That adds the three
        // older feeds, giving 13, with the oldest at index 12.
        list.setSelection(9);
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getAdapter().getCount() == 13;
        });
        assertEquals("欢迎来到小一班！", ((Feed) list.getAdapter().getItem(12)).getContent());
    }

    @Test
    public void likeUnlikeCommentDeleteOwnCommentAndOwnFeed() throws Exception {
        // Posted before opening, so the screen shows five rows, and as user 1001, so it counts as
        // the user's own feed.
        int mine = post(1001, "我的动态");
        open(5);
        View row = row("我的动态");
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_delete).getVisibility());
        assertEquals(View.GONE, row("今天的手工课").findViewById(R.id.btn_delete).getVisibility());

        // Liking feed 501 raises its server likes from one to two. The like layout then holds
        // three children, with the names starting at child 1. Every name but the last carries a
        // trailing separator.
        row("欢迎来到小一班！").findViewById(R.id.img_menu).performClick(); // already liked by 李小红
        TextView like = (TextView) popup(R.id.img_like);
        assertEquals("赞", like.getText().toString());
        like.performClick();
        TestSupport.await(() -> serverFeed(501).getAsJsonArray("favours").size() == 2);
        TestSupport.await(() -> ((ViewGroup) row("欢迎来到小一班！").findViewById(R.id.layout_like)).getChildCount() == 3);
        ViewGroup names = row("欢迎来到小一班！").findViewById(R.id.layout_like);
        assertEquals("李小红、", ((TextView) names.getChildAt(1)).getText().toString());
        assertEquals("张小明", ((TextView) names.getChildAt(2)).getText().toString());
        assertTrue(names.getChildAt(2).getLeft() >= names.getChildAt(1).getRight()); // side by side, both shown

        // Once liked, the menu offers cancel; cancelling brings the server back to one like and
        // the layout to two children.
        row("欢迎来到小一班！").findViewById(R.id.img_menu).performClick();
        assertEquals("取消", ((TextView) popup(R.id.img_like)).getText().toString());
        popup(R.id.img_like).performClick();
        TestSupport.await(() -> serverFeed(501).getAsJsonArray("favours").size() == 1);
        TestSupport.await(() -> ((ViewGroup) row("欢迎来到小一班！").findViewById(R.id.layout_like)).getChildCount() == 2);

        // the last like taken back, the feed can be liked again
        for (String label : new String[] {"赞", "取消", "赞"}) {
            row("今天的手工课").findViewById(R.id.img_menu).performClick();
            assertEquals(label, ((TextView) popup(R.id.img_like)).getText().toString());
            popup(R.id.img_like).performClick();
            int likes = label.equals("赞") ? 1 : 0;
            TestSupport.await(() -> serverFeed(502).getAsJsonArray("favours").size() == likes
                    && row("今天的手工课").findViewById(R.id.layout_like).getVisibility() == (likes == 1 ? View.VISIBLE : View.GONE));
        }
        ViewGroup liked = row("今天的手工课").findViewById(R.id.layout_like);
        assertEquals("张小明", ((TextView) liked.getChildAt(1)).getText().toString());

        row("我的动态").findViewById(R.id.img_menu).performClick();
        popup(R.id.img_comment).performClick();
        ((TextView) popup(R.id.edt_input)).setText("  真棒 ");
        popup(R.id.btn_send).performClick();
        TestSupport.await(() -> serverFeed(mine).getAsJsonArray("comments").size() == 1);
        assertEquals("真棒", serverFeed(mine).getAsJsonArray("comments").get(0).getAsJsonObject()
                .get("content").getAsString());
        ListView comments = row("我的动态").findViewById(R.id.lsv_comments);
        TestSupport.await(() -> comments.getAdapter().getCount() == 1 && comments.getChildCount() == 1);
        // a comment refreshes the list: wait until its loading tip is gone
        TestSupport.await(() -> screen.findViewById(R.id.txt_refresh_tip).getVisibility() == View.GONE);
        assertEquals("张小明", text(comments.getChildAt(0), R.id.txt_comment_creator_name));

        // Tapping one's own comment opens a dialog whose tv_conment entry deletes it on the
        // server.
        clickItem(comments, 0); // one's own comment
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_conment).performClick();
        TestSupport.await(() -> serverFeed(mine).getAsJsonArray("comments").size() == 0);

        // Deleting goes through a confirmation popup whose right button confirms. The list returns
        // to four rows and the id disappears from the server.
        row("我的动态").findViewById(R.id.btn_delete).performClick();
        assertEquals("确认删除此动态吗？", ((TextView) popup(R.id.txt_message)).getText().toString());
        popup(R.id.btn_right).performClick();
        waitRows(4);
        for (JsonElement f : serverFeeds()) {
            assertFalse(f.getAsJsonObject().get("messageId").getAsInt() == mine);
        }
    }

    @Test
    public void picturesOpenInTheViewerAtTheTappedOne() {
        open(4);
        GridView grid = row("今天的手工课").findViewById(R.id.grv_picture);
        // Tapping the second picture must start the viewer with all three images in "source" and
        // index 1.
        clickItem(grid, 1);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<FeedImage> images = (List<FeedImage>) viewer.getSerializableExtra("source");
        assertEquals(3, images.size());
        assertEquals(1, viewer.getIntExtra("index", -1));
        assertEquals("http://brivivan.example:8086/brivivan/res/802", images.get(1).getPath());
    }

    @Test
    public void sharedTreasuryItemsPlayAudioInTheFloatingPlayerAndVideoInTheVideoScreen() throws Exception {
        open(4);
        View song = row("推荐一首儿歌");
        assertEquals("小星星.mp3", text(song, R.id.txt_rlv_title));
        // An audio share starts the floating-player service with a one-track list in "mp3s" at
        // position 0.
        song.findViewById(R.id.rl_play).performClick();
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FxService.class.getName(), player.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<MP3> tracks = (ArrayList<MP3>) player.getSerializableExtra("mp3s");
        assertEquals(1, tracks.size());
        assertEquals(0, player.getIntExtra("position", -1));

        row("一起看动画").findViewById(R.id.rl_play).performClick();
        // Awaited because the video screen's start is not seen as soon as the click returns; it is
        // identified by class name only.
        TestSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.brivivan.treasury.service.VideoOnlineActivity", video.getComponent().getClassName());
        assertEquals(MEDIA + "5004.mp4", ((MP4) video.getSerializableExtra("MOVIE_SOURCE")).getUrl());
        // The playback must also raise the server's play count of library item 5004 to 4; the poll
        // returns false until that feed is found with that count.
        TestSupport.await(() -> {
            for (JsonElement f : serverFeeds()) {
                JsonObject o = f.getAsJsonObject();
                if (o.has("lib") && o.getAsJsonObject("lib").get("lib_id").getAsInt() == 5004) {
                    return o.getAsJsonObject("lib").get("lib_play_num").getAsInt() == 4;
                }
            }
            return false;
        });
    }

    @Test
    public void aFeedPostedThroughTheScreenShowsInTheList() throws Exception {
        open(4);
        // Writes a real 50x40 JPEG into the cache directory so the post has an existing image file
        // to upload.
        File file = new File(screen.getCacheDir(), "x.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Feed feed = new Feed();
        Feed.Creator creator = new Feed.Creator();
        creator.setUserId(1001);
        feed.setCreator(creator);
        feed.setContent("宝宝会画画了");
        FeedImage image = new FeedImage();
        image.setPath(file.getAbsolutePath());
        feed.setImages(new ArrayList<>(java.util.Collections.singletonList(image)));
        // Calls the presenter directly instead of going through a posting screen.
        screen.feedPresenter.postFeed(feed);
        TestSupport.await(() -> serverFeeds().size() == 5);
        TestSupport.await(() -> {
            // Each poll advances the main looper 500 ms so the delayed re-read after the post
            // comes due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // re-read 4 s after the post
            return list.getAdapter().getCount() == 5 && list.getChildCount() > 0
                    && "宝宝会画画了".equals(text(list.getChildAt(0), R.id.txt_feed_content));
        });
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.img_picutre).getVisibility());
    }

    @Test
    public void withoutTheServerTheCachedFirstPageIsShown() {
        // The first, online open loads the first page that the offline screen is then expected to
        // show from its cache.
        open(4);
        screen.finish();
        String port = System.getProperty("http.proxyPort");
        // Pointing the HTTP proxy at a port nothing listens on makes the screen's requests fail.
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        try {
            screen = Robolectric.buildActivity(FeedListActivity.class).setup().get();
            list = screen.findViewById(R.id.lsv_auto_refresh);
            TestSupport.await(() -> "获取班级圈列表失败".equals(ShadowToast.getTextOfLatestToast()));
            // Despite the failure toast, the four cached rows show and the refresh tip is not left
            // visible.
            assertEquals(4, list.getAdapter().getCount());
            assertTrue(screen.findViewById(R.id.txt_refresh_tip).getVisibility() != View.VISIBLE);
        } finally {
            // Restored in finally so later tests reach the server again.
            System.setProperty("http.proxyPort", port);
        }
    }
}
