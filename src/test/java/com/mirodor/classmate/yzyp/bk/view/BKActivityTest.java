/*
 * Exercises the treasury host and its listen, kan, study and mine tabs against the test server. It
 * covers listing items, switching tabs and ages, opening a video, liking, downloading, playing a
 * local file, failed requests and the broadcast receivers the pages register. Helpers from
 * TreasuryTestSupport open the host and read or tap list rows; most results arrive later and are
 * waited for with TestSupport.await. A lost network is simulated by pointing the HTTP proxy at a
 * closed port.
 */
package com.mirodor.classmate.yzyp.bk.view;

import static com.brivivan.treasurynew.TreasuryTestSupport.count;
import static com.brivivan.treasurynew.TreasuryTestSupport.items;
import static com.brivivan.treasurynew.TreasuryTestSupport.list;
import static com.brivivan.treasurynew.TreasuryTestSupport.names;
import static com.brivivan.treasurynew.TreasuryTestSupport.openHost;
import static com.brivivan.treasurynew.TreasuryTestSupport.row;
import static com.brivivan.treasurynew.TreasuryTestSupport.shown;
import static com.brivivan.treasurynew.TreasuryTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.module.MP4;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.service.player.PlayerSupport;
import com.alviro.xui.view.RoundProgressBar;
import com.brivivan.treasurynew.model.LibList;
import com.brivivan.treasury.service.VideoOnlineActivity;
import com.brivivan.treasurynew.activity.MineCacheActivity;
import com.brivivan.treasurynew.activity.MineFavourActivity;
import com.brivivan.treasurynew.model.MP3;
import com.brivivan.treasurynew.model.TreasureCacheListInList;
import com.brivivan.treasurynew.utils.TreasureCollection;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BKActivityTest {

    /**
     * Runs after every test: without it, a test that called networkDown would leave the proxy on a
     * closed port for later tests, and a started player would keep running.
     */
    @After
    public void stopPlayer() {
        PlayerSupport.stop();
        TestSupport.server().useAsProxy();
    }

    /** Requests from now on fail as with no network: the proxy points at a closed port. */
    private static void networkDown() throws Exception {
        // Port 0 takes any free port; the socket is closed on leaving the try, so connections to
        // that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
        }
    }

    /**
     * True while any dialog ever shown is still showing; used here as the loading indicator.
     */
    private static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a tab of the host and returns its page. */
    private static View open(BKActivity host, int tab) {
        host.findViewById(tab).performClick();
        // The tab click's fragment transaction is run now, so that shown() sees the new tab's
        // page.
        host.getFragmentManager().executePendingTransactions();
        return shown(host);
    }

    private static Intent nextStarted() {
        // The application's record is read, so starts made from any context are seen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void opensOnListenSwitchesTabsAndReloadsForAnAge() {
        BKActivity host = openHost().get();
        View listen = shown(host);
        // The first page lists three mp3s and one mp4, its grid offers two categories, and the
        // indicator's second tab is 故事.
        assertEquals(Arrays.asList("小星星.mp3", "两只老虎.mp3", "数鸭子.mp3", "小星星MV.mp4"), items(listen));
        ViewGroup tabs = (ViewGroup) ((TabPageIndicator) listen.findViewById(R.id.baby_listen_indicator)).getChildAt(0);
        assertEquals("故事", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(2, ((GridView) listen.findViewById(R.id.grd_treasure)).getAdapter().getCount());

        // Opening kan loads its own list, which holds a single video.
        View kan = open(host, R.id.rb_bk_kan);
        TestSupport.await(() -> items(kan).equals(Collections.singletonList("认识颜色.mp4")));
        // an age picked on 看 stands over every page made so far: 听 lists only its 0-3岁 items
        pickAge(host, 0);
        // Item 0 of the age dialog is 0-3岁, shown in the host's own age label rather than on a
        // page.
        assertEquals("0-3岁", text(host.getWindow().getDecorView(), R.id.tv_ages));
        TestSupport.await(() -> items(listen).equals(Collections.singletonList("小星星.mp3")));
        View study = open(host, R.id.rb_bk_study);
        TestSupport.await(() -> items(study).equals(Collections.singletonList("字母A.mp3")));
        View mine = open(host, R.id.rb_bk_mine);
        // The mine page shows the seeded counts: one favourite and nothing downloaded.
        TestSupport.await(() -> "1".equals(text(mine, R.id.txt_mine_favour)) && "0".equals(text(mine, R.id.txt_mine_cache)));

        // a new age reloads the category shown (英文儿歌), not the first one
        assertEquals(listen, open(host, R.id.rb_bk_listen));
        ((GridView) listen.findViewById(R.id.grd_treasure)).performItemClick(null, 1, 1);
        // Grid item 1 is the second category, whose only item is 字母歌.mp3.
        TestSupport.await(() -> items(listen).equals(Collections.singletonList("字母歌.mp3")));
        pickAge(host, 4); // 全部
        // The list already shows the expected item before any reload, so the test waits for every
        // dialog to close and then checks the list still holds that category.
        TestSupport.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(Collections.singletonList("字母歌.mp3"), items(listen));
        tabs.getChildAt(1).performClick(); // 故事
        TestSupport.await(() -> items(listen).equals(Collections.singletonList("小红帽.mp3")));
    }

    /**
     * Opens the age dialog from the host's label and clicks the given item of the most recent
     * dialog.
     */
    private static void pickAge(BKActivity host, int item) {
        host.findViewById(R.id.tv_ages).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void aVideoItemOpensTheTreasuryVideoScreen() {
        BKActivity host = openHost().get();
        // Row 3 is the mp4, so tapping it starts the video screen with an MP4 under MOVIE_SOURCE.
        tap(list(shown(host)), 3);
        Intent intent = nextStarted();
        assertEquals(VideoOnlineActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("小星星MV.mp4", ((MP4) intent.getSerializableExtra("MOVIE_SOURCE")).getName());

        VideoOnlineActivity video = Robolectric.buildActivity(VideoOnlineActivity.class, intent).setup().get();
        assertEquals("小星星MV.mp4", text(video.getWindow().getDecorView(), R.id.txt_head_title));
        ShadowVideoView view = shadowOf((android.widget.VideoView) video.findViewById(R.id.view_video));
        // Not downloaded, so the video plays from the media server's address for item 5004.
        assertEquals("http://media.example:8086/file/youjiao/library/5004.mp4", view.getVideoURIString());
    }

    @Test
    public void likedItemsShowInFavouritesAndTheCountFollows() {
        // The controller is kept so the host can be paused and resumed later.
        ActivityController<BKActivity> controller = openHost();
        BKActivity host = controller.get();
        // Liking row 0 must raise the server's favourNum count from 1 to 2.
        row(list(shown(host)), 0).findViewById(R.id.img_liked).performClick();
        TestSupport.await(() -> "2".equals(count("favourNum")));

        View mine = open(host, R.id.rb_bk_mine);
        TestSupport.await(() -> "2".equals(text(mine, R.id.txt_mine_favour)));
        mine.findViewById(R.id.layout_mine_favour).performClick();
        Intent intent = nextStarted();
        assertEquals(MineFavourActivity.class.getName(), intent.getComponent().getClassName());
        MineFavourActivity favourites = Robolectric.buildActivity(MineFavourActivity.class, intent).setup().get();
        ListView lst = (ListView) favourites.findViewById(R.id.lst_favour);
        // The favourites screen must list both the item just liked and 小红帽, in this order.
        TestSupport.await(() -> names(lst).equals(Arrays.asList("小星星.mp3", "小红帽.mp3")));

        row(lst, 0).findViewById(R.id.img_liked).performClick(); // unlike
        TestSupport.await(() -> "1".equals(count("favourNum")));
        // The mine page's count is checked again after the host is paused and resumed.
        controller.pause().resume();
        TestSupport.await(() -> "1".equals(text(mine, R.id.txt_mine_favour)));
    }

    @Test
    public void downloadsAndFavouritesGiveThePlayerEachHeartAndMarkTheRowTheyDownload() {
        openHost();
        // downLoad1 is called directly with an item id and user 1001, bypassing the screens; the
        // server's getDownLoadNums count goes to 1, then 2.
        new TreasureCollection().downLoad1(5001, "1001");
        TestSupport.await(() -> "1".equals(count("getDownLoadNums")));
        new TreasureCollection().downLoad1(5006, "1001"); // 小红帽, a favourite
        TestSupport.await(() -> "2".equals(count("getDownLoadNums")));
        ListView downloads = (ListView) Robolectric.buildActivity(MineCacheActivity.class).setup().get()
                .findViewById(R.id.lst_cache);
        TestSupport.await(() -> names(downloads).equals(Arrays.asList("小红帽.mp3", "小星星.mp3")));
        // The tap starts the player service; hearts() reads the favour states of the playlist it
        // was handed.
        tap(downloads, 1);
        assertEquals(Arrays.asList(0, 1), hearts());

        // collection() likes item 5002 directly, bringing the favourites to two.
        TreasureCollection.collection(5002, "1001");
        TestSupport.await(() -> "2".equals(count("favourNum")));
        MineFavourActivity favourites = Robolectric.buildActivity(MineFavourActivity.class).setup().get();
        ListView lst = (ListView) favourites.findViewById(R.id.lst_favour);
        TestSupport.await(() -> names(lst).equals(Arrays.asList("两只老虎.mp3", "小红帽.mp3")));
        // the player toggles the fourth item of a longer list
        favourites.sendBroadcast(new Intent("refresh_mp3_list_data").putExtra("current", 3).putExtra("favourState", 1));
        // The tap follows the broadcast, so the favour states sent to the player reflect whatever
        // the broadcast did to this two-row list.
        tap(lst, 1);
        assertEquals(Arrays.asList(0, 0), hearts());
        // A row's progress bar is kept as its download icon's tag under R.id.roundprogressbar; the
        // bar going GONE marks the download as ended.
        View icon = row(lst, 0).findViewById(R.id.img_download);
        icon.performClick();
        row(lst, 1).findViewById(R.id.img_liked).performClick(); // while 两只老虎 downloads
        TestSupport.await(() -> ((View) icon.getTag(R.id.roundprogressbar)).getVisibility() == View.GONE);
        // Row 0 must be marked downloaded even though another row was tapped during its download.
        assertTrue(((TreasureCacheListInList) lst.getAdapter().getItem(0)).isDownLoad());
    }

    /** The favour states of the playlist handed to the floating player. */
    @SuppressWarnings("unchecked")
    private static List<Integer> hearts() {
        List<Integer> hearts = new ArrayList<>();
        // Takes the next started service, so each call consumes one start; the mp3s extra is cast
        // unchecked to a list of MP3.
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        for (MP3 mp3 : (ArrayList<MP3>) player.getSerializableExtra("mp3s")) {
            hearts.add(mp3.getFavourState());
        }
        return hearts;
    }

    @Test
    public void downloadEndsDoneListsInDownloadsAndPlaysTheLocalFile() throws Exception {
        BKActivity host = openHost().get();
        View row = row(list(shown(host)), 0);
        View icon = row.findViewById(R.id.img_download);
        RoundProgressBar progress = (RoundProgressBar) icon.getTag(R.id.roundprogressbar);
        icon.performClick();
        // The bar shows as soon as the download starts; once it is hidden it must stand at 100.
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestSupport.await(() -> progress.getVisibility() == View.GONE && icon.getVisibility() == View.VISIBLE);
        assertEquals(100, progress.getProgress());
        // The local copy's path is the cache root with 5001.mp3 appended directly, and the file
        // must not be empty.
        File local = new File(LocalStorage.getInstance().getCacheRoot() + "5001.mp3");
        assertTrue(local.length() > 0);

        View mine = open(host, R.id.rb_bk_mine);
        TestSupport.await(() -> "1".equals(text(mine, R.id.txt_mine_cache)));
        mine.findViewById(R.id.layout_mine_cache).performClick();
        MineCacheActivity downloads = Robolectric.buildActivity(MineCacheActivity.class, nextStarted()).setup().get();
        ListView lst = (ListView) downloads.findViewById(R.id.lst_cache);
        TestSupport.await(() -> names(lst).equals(Collections.singletonList("小星星.mp3")));
        tap(lst, 0);
        // After PlayerSupport.start, the player must be playing the local file path rather than a
        // server address.
        PlayerSupport.start();
        assertEquals(DataSource.toDataSource(local.getAbsolutePath()), PlayerSupport.playing());
    }

    @Test
    public void aDownloadedVideoPlaysFromTheLocalFile() {
        BKActivity host = openHost().get();
        View icon = row(list(shown(host)), 3).findViewById(R.id.img_download);
        icon.performClick();
        TestSupport.await(() -> ((View) icon.getTag(R.id.roundprogressbar)).getVisibility() == View.GONE);
        tap(list(shown(host)), 3);
        VideoOnlineActivity video = Robolectric.buildActivity(VideoOnlineActivity.class, nextStarted()).setup().get();
        // Once downloaded, the video screen must be given the file under the cache root as a path
        // instead of a URI.
        assertEquals(LocalStorage.getInstance().getCacheRoot() + "5004.mp4",
                shadowOf((android.widget.VideoView) video.findViewById(R.id.view_video)).getVideoPath());
    }

    @Test
    public void aFailedRequestClosesItsLoadingDialogAndSaysSo() throws Exception {
        BKActivity host = openHost().get();
        // The first load's dialog must close before the network goes down, so the failure observed
        // is the next request's.
        TestSupport.await(() -> !loading());
        networkDown();
        ((GridView) shown(host).findViewById(R.id.grd_treasure)).performItemClick(null, 1, 1);
        // The category request fails on the closed port; its dialog must still close, and a toast
        // must name the failure.
        TestSupport.await(() -> !loading());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // Cleared so the next wait sees a fresh toast rather than this one.
        ShadowToast.reset();
        open(host, R.id.rb_bk_kan); // its categories cannot be asked for
        TestSupport.await(() -> !loading() && ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * An action taken inside beforeTheCategories; it may throw, since steps sleep and change the
     * proxy.
     */
    interface Step {
        void run(BKActivity host, ViewGroup tabs) throws Exception;
    }

    /** Opens the treasury and takes the step once 听's tabs are shown while their categories wait for the server. */
    private static BKActivity beforeTheCategories(Step step) throws Exception {
        TestSupport.signedIn("parent1", "123456");
        BKActivity host = Robolectric.buildActivity(BKActivity.class).setup().get();
        Object server = TestSupport.server();
        // Polls every 5 ms. Each round idles the main looper while holding the lock of the server
        // object, and the step also runs under that lock.
        for (boolean done = false; !done; Thread.sleep(5)) {
            synchronized (server) {
                shadowOf(Looper.getMainLooper()).idle();
                ViewGroup tabs = (ViewGroup) ((TabPageIndicator) shown(host).findViewById(R.id.baby_listen_indicator)).getChildAt(0);
                // The assignment is inside the condition: done turns true in the same round that
                // the step runs, so the step runs exactly once and the loop then ends.
                if (done = tabs.getChildCount() > 1) {
                    step.run(host, tabs);
                }
            }
        }
        return host;
    }

    @Test
    public void anAgePickedBeforeTheCategoriesArriveIsUsedByTheFirstLoad() throws Exception {
        // The age is picked before any category list arrives, so the first load must already be
        // limited to 0-3岁.
        BKActivity host = beforeTheCategories((h, tabs) -> pickAge(h, 0));
        TestSupport.await(() -> !loading() && items(shown(host)).equals(Collections.singletonList("小星星.mp3")));
    }

    @Test
    public void aTabSwipedToBeforeItsCategoriesArriveOrWhoseCategoriesFailedShowsNoOtherTabs() throws Exception {
        BKActivity host = beforeTheCategories((h, tabs) -> {
            tabs.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1000); // 儿歌's categories are being asked for: 故事's will fail
            networkDown();
        });
        TestSupport.await(() -> !loading());
        // The server is made the proxy again so that later taps reach it.
        TestSupport.server().useAsProxy();
        View listen = shown(host);
        ViewGroup tabs = (ViewGroup) ((TabPageIndicator) listen.findViewById(R.id.baby_listen_indicator)).getChildAt(0);
        tabs.getChildAt(0).performClick();
        // Back on the first tab, its four items load.
        TestSupport.await(() -> items(listen).size() == 4);
        tabs.getChildAt(1).performClick(); // 故事: no categories, not 儿歌's
        assertFalse(loading());
        ViewGroup pages = (ViewGroup) listen.findViewById(R.id.baby_listen_viewpager);
        // Page 1 of the view pager, which belongs to 故事, must have an empty grid, not the first
        // tab's categories.
        assertEquals(0, ((GridView) pages.getChildAt(1).findViewById(R.id.grd_treasure)).getAdapter().getCount());
    }

    @Test
    public void tappingAnItemAfterAShorterCategoryWasChosenPlaysIt() {
        BKActivity host = openHost().get();
        View listen = shown(host);
        // Liking row 3 and then choosing the second category leaves a list with a single row.
        row(list(listen), 3).findViewById(R.id.img_liked).performClick();
        ((GridView) listen.findViewById(R.id.grd_treasure)).performItemClick(null, 1, 1);
        TestSupport.await(() -> items(listen).equals(Collections.singletonList("字母歌.mp3")));
        tap(list(listen), 0);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The player must be sent position 0 of the new, shorter list.
        assertEquals(0, started.getIntExtra("position", -1));
    }

    @Test
    public void aDownloadMarksItsOwnRowWhenAnotherRowWasTappedMeanwhile() {
        BKActivity host = openHost().get();
        ListView lst = list(shown(host));
        View icon = row(lst, 2).findViewById(R.id.img_download);
        icon.performClick();
        row(lst, 1).findViewById(R.id.img_liked).performClick();
        TestSupport.await(() -> ((View) icon.getTag(R.id.roundprogressbar)).getVisibility() == View.GONE);
        // The download mark must land on adapter item 2, not on item 1, which was tapped
        // meanwhile.
        assertTrue(((LibList) lst.getAdapter().getItem(2)).isDownLoad());
        assertFalse(((LibList) lst.getAdapter().getItem(1)).isDownLoad());
    }

    @Test
    public void aPlayerLikeForARowAPageHasNotLeavesItAloneAndClosingUnregistersThePages() {
        TestSupport.signedIn("parent1", "123456");
        ActivityController<BKActivity> controller = Robolectric.buildActivity(BKActivity.class).setup();
        BKActivity host = controller.get();
        // A player broadcast for position 2 with favourState 0, sent twice below.
        Intent like = new Intent("refresh_mp3_list_data").putExtra("current", 2).putExtra("favourState", 0);
        host.sendBroadcast(like); // before any list arrived
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.await(() -> items(shown(host)).size() == 4);
        View kan = open(host, R.id.rb_bk_kan);
        // Opening study right after kan leaves kan's page built but no longer shown.
        open(host, R.id.rb_bk_study);
        TestSupport.await(() -> items(kan).size() == 1);
        host.sendBroadcast(like); // 看 has one row
        shadowOf(Looper.getMainLooper()).idle();
        // kan's single row must keep favour state 1, since the broadcast names a position its list
        // does not have.
        assertEquals(1, ((LibList) list(kan).getAdapter().getItem(0)).getFavourState());

        controller.pause().stop().destroy();
        // After destroy, no receiver whose class is in the treasurynew fragment package may still
        // be registered with the application.
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver.getClass().getName().startsWith("com.brivivan.treasurynew.fragment")).count());
    }
}
