/*
 * Exercises the two background posters against the test server, with parent1 signed in before each
 * test. Each poster takes an item whose pictures are local file paths, uploads the pictures,
 * records the ids the server returns on the item, and then publishes it. The picture helper writes
 * small JPEG files into the cache directory. The answer helper turns a callback-style API request
 * into a blocking call. Publishing can trail the uploads, so each test re-queries the server until
 * the new item appears.
 */
package com.mirodor.classmate.yzyp.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedImage;
import com.alviro.xui.net.json.JSON;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.model.Notice;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.notice.NoticePoster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PostersTest {

    private UserInfo parent;

    @Before
    public void setUp() {
        // Signing in first gives the API requests below a session for parent1.
        parent = TestSupport.signedIn("parent1", "123456");
    }

    private static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 50x40 bitmap saved as JPEG at quality 90; its content does not matter, only
            // that the file is a real, decodable image.
            Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * The callback API is made blocking here: the request is issued with a listener that stores
     * the result, and the helper waits until a value arrives.
     */
    private static <T> T answer(java.util.function.Consumer<IRequestListener<T>> call) {
        AtomicReference<T> got = new AtomicReference<>();
        call.accept(new IRequestListener<T>() {
            @Override
            public void onReceive(T data) {
                got.set(data);
            }

            @Override
            public void onError(int code, String msg) {
                // An error response becomes an AssertionError rather than a value, so failures are
                // reported instead of silently giving nothing.
                throw new AssertionError(code + " " + msg);
            }
        });
        // Await polls until onReceive has stored a non-null value; a request whose answer is null
        // would never satisfy it.
        TestSupport.await(() -> got.get() != null);
        return got.get();
    }

    @Test
    public void feedPosterUploadsThePicturesThenPostsTheFeed() throws IOException {
        Feed feed = new Feed();
        Feed.Creator creator = new Feed.Creator();
        creator.setUserId(parent.getUserid());
        feed.setCreator(creator);
        feed.setType(0);
        feed.setContent("周末去公园");
        List<FeedImage> images = new ArrayList<>();
        for (String name : new String[]{"p1.jpg", "p2.jpg"}) {
            FeedImage image = new FeedImage();
            image.setPath(picture(name));
            images.add(image);
        }
        feed.setImages(images);
        FeedPoster.getInstance().add(feed);
        // The poster fills the resource list as each picture finishes uploading, so two entries
        // mean both files have been uploaded.
        TestSupport.await(() -> feed.getResouces().size() == 2);

        // The outer await repeats the same list request until its first feed carries the posted
        // text, because publishing happens after the uploads.
        TestSupport.await(() -> {
            List<Feed> list = answer(l -> BriviVanAPI.getInstance().requestFeedList(parent.getUserid(), 101, 0, 1, l));
            return !list.isEmpty() && "周末去公园".equals(list.get(0).getContent());
        });
        Feed posted = answer((IRequestListener<List<Feed>> l) ->
                BriviVanAPI.getInstance().requestFeedList(parent.getUserid(), 101, 0, 1, l)).get(0);
        // Only the user id was set on the creator, so the name shown here comes from the server's
        // record of parent1.
        assertEquals("张小明", posted.getCreator().getUserName());
        assertEquals(2, posted.getImages().size());
        // The resource entries are upload ids kept as strings; the first one must match the resId
        // of the first published image.
        assertEquals(Integer.parseInt(feed.getResouces().get(0)), posted.getImages().get(0).getResId());
    }

    @Test
    public void noticePosterUploadsItsPicturesAndPublishes() throws IOException {
        // The unread count is read before posting, so the check below holds whatever the server
        // already held.
        JSON before = answer(l -> BriviVanAPI.getInstance().requestUnreadNoticeNumber(1, 1002, 101, l));
        Notice notice = new Notice();
        notice.setCreatorId(parent.getUserid());
        notice.setClassId(101);
        notice.setTitle("家长会");
        notice.setContent("周五下午三点");
        notice.getPictures().add(picture("n1.jpg"));
        notice.getPictures().add(picture("n2.jpg"));
        NoticePoster.getInstance().add(notice);
        // The resource ids are kept as a comma-separated string, so two parts mean both pictures
        // were uploaded.
        TestSupport.await(() -> notice.getResIds() != null && notice.getResIds().split(",").length == 2);
        // The poster empties the local picture list once the uploads are done.
        assertTrue(notice.getPictures().isEmpty());
        // If the count was 3 before posting, the loop waits until the server reports 4.
        int unread = Integer.parseInt(before.getData()) + 1;
        TestSupport.await(() -> Integer.parseInt(answer((IRequestListener<JSON> l) ->
                BriviVanAPI.getInstance().requestUnreadNoticeNumber(1, 1002, 101, l)).getData()) == unread);
    }
}
