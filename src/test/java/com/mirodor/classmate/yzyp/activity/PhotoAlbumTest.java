/*
 * Robolectric tests cover the photo album screens: listing own and class albums, creating and
 * editing an album, browsing pictures by day, deleting pictures and then the album, collecting
 * class pictures, and uploading picked photos. Each test acts through the views and then checks
 * the album server directly with the app's own synchronous HTTP client, through ask, pictures and
 * myAlbums, so it sees what the server stored rather than what the screen shows. Many steps are
 * asynchronous, so tests await list counts, toasts or finishing screens before asserting. Every
 * test signs in first.
 */
package com.mirodor.classmate.yzyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alviro.activity.ImageViewerActivity;
import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedImage;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSONSyncHttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.feed.AlbumPoster;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

    /**
     * Base of the album server's endpoints; each query appends an action name such as albumPicture
     * or AlbumList.
     */
    private static final String ALBUM = "http://album.example:8086/api/album/";

    @Before
    public void setUp() {
        // Every test signs in first, because the screens and the direct server queries both act as
        // this user.
        TestSupport.signedIn("parent1", "123456");
    }

    /** Asks the server as the app does (its own HTTP client) and returns the answer's data. */
    static JsonElement ask(String url, Object... keyValues) throws Exception {
        // keyValues must alternate a String name and its value and have an even length; each pair
        // becomes one request parameter.
        Params params = new Params();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        // A null data field becomes JsonNull, so a caller's getAsJsonArray on it throws rather
        // than returning null.
        String data = JSONSyncHttpClient.create().post(url, params).getData();
        return data == null ? JsonNull.INSTANCE : JsonParser.parseString(data);
    }

    /** Names of the given album's pictures (resIds), all days together. */
    static List<String> pictures(int albumId, int flag) throws Exception {
        List<String> ids = new ArrayList<>();
        // Pictures come grouped by day, and each day's resIds is one comma-joined string, so
        // "811,812" yields two ids; an empty resIds string would still add one empty id.
        for (JsonElement day : ask(ALBUM + "albumPicture", "albumId", albumId, "flag", flag, "userId", 1001, "clsId", 101, "userRole", 8)
                .getAsJsonArray()) {
            for (String id : day.getAsJsonObject().get("resIds").getAsString().split(",")) {
                ids.add(id);
            }
        }
        return ids;
    }

    static JsonArray myAlbums() throws Exception {
        // Own albums as the server lists them; tests read element 0 as the album just created or
        // edited.
        return ask(ALBUM + "AlbumList", "userId", 1001, "clsId", 101, "userRole", 8, "flag", 2).getAsJsonArray();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Clicks with a freshly built row view, so positions that are not laid out can be clicked
        // too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static View popup(int id) {
        // The album screens show their menus and album picker in a PopupWindow; this finds a view
        // inside the latest one.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView().findViewById(id);
    }

    private static void confirmDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
    }

    private static PhotoAlbumDetailActivity openAlbum(int albumId, int flag, String name) {
        // The extras the detail screen reads to show an album; createTime is in epoch
        // milliseconds.
        Intent intent = new Intent().putExtra("albumId", albumId).putExtra("flag", flag).putExtra("albumName", name)
                .putExtra("albumDescription", "d").putExtra("createTime", 1506877200000L).putExtra("creatorName", "张小明");
        PhotoAlbumDetailActivity detail = Robolectric.buildActivity(PhotoAlbumDetailActivity.class,
                intent.setClassName("com.mirodor.classmate.yzyp", PhotoAlbumDetailActivity.class.getName())).setup().get();
        ListView days = detail.findViewById(R.id.lsv_album_detial);
        // Day rows load asynchronously; one row means the first response has arrived.
        TestSupport.await(() -> days.getAdapter().getCount() > 0);
        return detail;
    }

    private static GridView dayGrid(Activity detail, int day) {
        ListView days = detail.findViewById(R.id.lsv_album_detial);
        // Each day row holds a grid of that day's pictures; the row is built fresh, so its grid is
        // a new view too.
        return days.getAdapter().getView(day, null, days).findViewById(R.id.grv_album_detial);
    }

    @Test
    public void tabsListMyAndClassAlbumsWithCoversAndCounts() {
        PhotoAlbum screen = Robolectric.buildActivity(PhotoAlbum.class).setup().get();
        // Page 0 of the pager holds the own albums and page 1 the class albums; each grid loads by
        // itself, hence the combined wait.
        GridView mine = (GridView) ((ViewPager) screen.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.grv_my_album);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        View classPage = pager.getChildAt(1);
        GridView classes = classPage.findViewById(R.id.grv_class_album);
        TestSupport.await(() -> mine.getAdapter().getCount() == 3 && classes.getAdapter().getCount() == 2);

        // Position 0 of the own grid is not an album, since clicking it opens the new-album form,
        // so the first album sits at position 1.
        View defaultMine = mine.getAdapter().getView(1, null, mine);
        assertEquals("默认相册", text(defaultMine, R.id.tv_aibum_mane));
        assertEquals("1张", text(defaultMine, R.id.tv_picture_count));
        assertEquals("3张", text(classes.getAdapter().getView(0, null, classes), R.id.tv_picture_count)); // class circle photos
        assertEquals("秋游", text(classes.getAdapter().getView(1, null, classes), R.id.tv_aibum_mane));
        assertEquals("3张", text(classes.getAdapter().getView(1, null, classes), R.id.tv_picture_count));

        ((ViewGroup) screen.findViewById(R.id.sliding_tabs)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        clickItem(classes, 1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The opened album gets its id and creation time from the list entry.
        assertEquals(201, open.getIntExtra("albumId", -1));
        assertEquals(1506790800000L, open.getLongExtra("createTime", 0));
    }

    @Test
    public void createAnAlbumThenEditItsNameAndDescription() throws Exception {
        PhotoAlbum screen = Robolectric.buildActivity(PhotoAlbum.class).setup().get();
        GridView mine = (GridView) ((ViewPager) screen.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.grv_my_album);
        TestSupport.await(() -> mine.getAdapter().getCount() == 3);
        clickItem(mine, 0);
        Intent create = shadowOf(screen).getNextStartedActivity();
        // The form started from position 0 is built from its intent; the header's right button
        // saves, and the form finishes once the server accepts.
        UpPictureActivity form = Robolectric.buildActivity(UpPictureActivity.class, create).setup().get();
        ((EditText) form.findViewById(R.id.edt_album_name)).setText("运动会");
        ((EditText) form.findViewById(R.id.edt_album_detial)).setText("亲子运动会");
        form.findViewById(R.id.btn_head_right).performClick();
        TestSupport.await(form::isFinishing);
        assertEquals("创建相册成功", ShadowToast.getTextOfLatestToast());
        TestSupport.await(() -> mine.getAdapter().getCount() == 4); // the "refreshAlbum" broadcast reloads the grid
        // The new album is shown at grid position 2.
        assertEquals("运动会", text(mine.getAdapter().getView(2, null, mine), R.id.tv_aibum_mane));

        // The new album's id is read from the server, taking element 0 as the new one.
        int albumId = myAlbums().get(0).getAsJsonObject().get("albumId").getAsInt();
        PhotoAlbumDetailActivity detail = Robolectric.buildActivity(PhotoAlbumDetailActivity.class,
                new Intent(screen, PhotoAlbumDetailActivity.class).putExtra("albumId", albumId).putExtra("flag", 2)
                        .putExtra("albumName", "运动会").putExtra("albumDescription", "亲子运动会")).setup().get();
        detail.findViewById(R.id.btn_head_right).performClick(); // 更多
        // This menu item opens the edit form, which must come prefilled with the album's current
        // name.
        popup(R.id.tv_ed_album_infor).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        UpPictureActivity editForm = Robolectric.buildActivity(UpPictureActivity.class, edit).setup().get();
        EditText name = editForm.findViewById(R.id.edt_album_name);
        assertEquals("运动会", name.getText().toString());
        name.setText("春季运动会");
        ((EditText) editForm.findViewById(R.id.edt_album_detial)).setText("第一名！");
        editForm.findViewById(R.id.btn_head_right).performClick();
        TestSupport.await(editForm::isFinishing);
        // The edit is read back from the server rather than from the screen.
        JsonObject edited = myAlbums().get(0).getAsJsonObject();
        assertEquals("春季运动会", edited.get("albumName").getAsString());
        assertEquals("第一名！", edited.get("albumDescription").getAsString());
    }

    @Test
    public void albumShowsPicturesByDayAndOpensOneInTheViewer() {
        PhotoAlbumDetailActivity detail = openAlbum(201, 1, "秋游");
        ListView days = detail.findViewById(R.id.lsv_album_detial);
        // Album 201 has pictures on two days, newest first; the assertion message shows the whole
        // time text on failure.
        assertEquals(2, days.getAdapter().getCount());
        String newest = text(days.getAdapter().getView(0, null, days), R.id.tv_album_detial_time);
        assertTrue(newest, newest.contains("2017-10-02"));
        assertEquals(2, dayGrid(detail, 1).getAdapter().getCount());
        // Clicks the second picture of the older day.
        clickItem(dayGrid(detail, 1), 1);
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<FeedImage> images = (List<FeedImage>) viewer.getSerializableExtra("source");
        // The viewer gets every picture of the album in one list, so the index counts across days:
        // one picture on the newer day plus position 1 gives 2.
        assertEquals(3, images.size());
        assertEquals(2, viewer.getIntExtra("index", -1)); // after the newer day's one picture
        assertEquals("刘老师", images.get(2).getCreateName());
    }

    @Test
    public void deletePicturesThenTheAlbum() throws Exception {
        PhotoAlbumDetailActivity detail = openAlbum(202, 2, "宝宝的画");
        detail.findViewById(R.id.btn_head_right).performClick(); // 更多
        // Manage mode turns the header button into a delete button.
        popup(R.id.tv_photo_manager).performClick();
        assertEquals("删除", ((TextView) detail.findViewById(R.id.btn_head_right)).getText().toString());
        // Selects the album's one picture, as the empty check after the delete shows.
        clickItem(dayGrid(detail, 0), 0);
        detail.findViewById(R.id.btn_head_right).performClick();
        confirmDialog();
        TestSupport.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pictures(202, 2).isEmpty());

        // A second pass deletes the whole album from the menu; success closes the screen, and the
        // server then lists no own albums.
        detail.findViewById(R.id.btn_head_right).performClick();
        popup(R.id.tv_photo_delet).performClick();
        confirmDialog();
        TestSupport.await(detail::isFinishing);
        assertEquals("删除相册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, myAlbums().size());
    }

    @Test
    public void collectClassPicturesIntoMyAlbum() throws Exception {
        PhotoAlbumDetailActivity detail = openAlbum(201, 1, "秋游");
        TextView button = detail.findViewById(R.id.btn_head_right);
        // On a class album the header button collects, and pressing it enters selection mode.
        assertEquals("收藏", button.getText().toString());
        button.performClick();
        assertEquals("确认", button.getText().toString());
        // Selects both pictures of the older day.
        clickItem(dayGrid(detail, 1), 0);
        clickItem(dayGrid(detail, 1), 1);
        // Confirming opens a popup listing the user's albums to collect into; its single entry is
        // chosen.
        button.performClick();
        ListView albums = (ListView) popup(R.id.lsv_content);
        TestSupport.await(() -> albums.getAdapter().getCount() == 1);
        clickItem(albums, 0);
        TestSupport.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        List<String> mine = pictures(202, 2);
        // The target album now holds its one earlier picture plus the two collected ids, and
        // nothing more.
        assertTrue(mine.toString(), mine.contains("811") && mine.contains("812") && mine.contains("821"));
        assertEquals(3, mine.size());
    }

    @Test
    public void uploadPickedPicturesIntoAnAlbum() throws Exception {
        // Two 40x30 JPEGs in the camera folder are what the picker shows.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        PhotoAlbumDetailActivity detail = openAlbum(202, 2, "宝宝的画");
        detail.findViewById(R.id.btn_head_right).performClick();
        popup(R.id.tv_photo_up).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        // The picker must be started with the flag marking it as opened from the album screen.
        assertTrue(pick.getBooleanExtra("isFromPictureActivity", false));
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        // The picker's views are reached by position: child 1 of its root is the photo grid, and
        // child 2 of the top bar is the done button.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1); // under the bar: back, title, done
        assertEquals(2, grid.getAdapter().getCount());
        clickItem(grid, 0);
        clickItem(grid, 1);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        TestSupport.await(detail::isFinishing); // the picker's broadcast takes the album screen to the upload screen

        Intent upload = shadowOf(detail).getNextStartedActivity();
        // Both picked paths are passed on to the upload screen.
        assertEquals(2, upload.getStringArrayListExtra("SELECTED_PHOTOS").size());
        PhotoAlbumUpPictureActivity up = Robolectric.buildActivity(PhotoAlbumUpPictureActivity.class, upload).setup().get();
        // The upload screen names the album it was opened from.
        assertEquals("宝宝的画", ((TextView) up.findViewById(R.id.tv_select_album)).getText().toString());
        up.findViewById(R.id.btn_head_right).performClick();
        TestSupport.await(up::isFinishing); // "closeActivity" after the pictures are in the album
        // The album held one picture before the upload, so two uploaded pictures make three.
        assertEquals(3, pictures(202, 2).size());
    }

    /** A second upload queued while the first is still uploading: each is posted whole, one after the other. */
    @Test
    public void aSecondUploadQueuedDuringTheFirstKeepsBothPictureSets() throws Exception {
        // A one-element array lets the anonymous receiver count the broadcasts.
        int[] posted = {0};
        // Each finished upload sends refreshAlbum, so two broadcasts mean both uploads are done.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                posted[0]++;
            }
        }, new IntentFilter("refreshAlbum"));
        // The static album id is set before any feed is queued.
        PhotoAlbumUpPictureActivity.albumId = 202;
        for (int n = 0; n < 2; n++) {
            Feed feed = new Feed();
            feed.setImages(new ArrayList<FeedImage>());
            // The first feed gets two pictures and the second one (2 - n).
            for (int i = 0; i < 2 - n; i++) {
                File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "q" + n + i + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                FeedImage image = new FeedImage();
                image.setPath(file.getPath());
                feed.getImages().add(image);
            }
            // The wait after each add means the second feed is queued while the first is still
            // uploading.
            AlbumPoster.getInstance().add(feed);
            TestSupport.await(() -> AlbumPoster.resId != null && AlbumPoster.resId.length() > 0); // first id in
        }
        TestSupport.await(() -> posted[0] == 2);
        // One earlier picture plus 2 + 1 uploaded makes 4, so neither set was lost.
        assertEquals(4, pictures(202, 2).size());
    }

    @Test
    public void aSecondAlbumWithTheSameNameIsRefusedByTheServer() throws Exception {
        // Built without an intent, the form creates a new album; a name already in use is refused
        // by the server with a toast.
        UpPictureActivity form = Robolectric.buildActivity(UpPictureActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edt_album_name)).setText("宝宝的画");
        ((EditText) form.findViewById(R.id.edt_album_detial)).setText("重复");
        form.findViewById(R.id.btn_head_right).performClick();
        TestSupport.await(() -> "相册名已存在".equals(ShadowToast.getTextOfLatestToast()));
        // The server still holds a single own album.
        assertEquals(1, myAlbums().size());
    }
}
