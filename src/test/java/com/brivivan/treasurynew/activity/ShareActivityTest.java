/*
 * Shares the first treasury item into the class circle, end to end. The row's share icon starts
 * ShareActivity, which is rebuilt from that intent, filled in and sent. The result is then read
 * back through BriviVanAPI's feed list. The share screen finishes at once and reports success
 * later by toast, so the test waits for the toast before querying.
 */
package com.brivivan.treasurynew.activity;

import static com.brivivan.treasurynew.TreasuryTestSupport.list;
import static com.brivivan.treasurynew.TreasuryTestSupport.openHost;
import static com.brivivan.treasurynew.TreasuryTestSupport.row;
import static com.brivivan.treasurynew.TreasuryTestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alviro.circleFriends.model.Feed;
import com.brivivan.treasurynew.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.bk.view.BKActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void anItemIsSharedIntoTheClassCircle() {
        BKActivity host = openHost().get();
        row(list(shown(host)), 0).findViewById(R.id.iv_share).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        assertEquals("小星星.mp3", ((TextView) share.findViewById(R.id.tv_share_name)).getText().toString());
        // The class spinner starts on parent1's current class.
        assertEquals("小一班", ((Spinner) share.findViewById(R.id.sp_share_class)).getSelectedItem());

        ((EditText) share.findViewById(R.id.edt_share_content)).setText("宝宝最爱的儿歌");
        share.findViewById(R.id.btn_share).performClick();
        assertTrue(share.isFinishing());

        TestSupport.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        AtomicReference<List<Feed>> feeds = new AtomicReference<>();
        // 1001 is the user id that TreasuryTestSupport.count sends for parent1, and 101 is the
        // class id that MainActivityTest finds for parent1's first class. The answer arrives in
        // the listener, so it is stored for the await below.
        BriviVanAPI.getInstance().requestFeedList(1001, 101, 4, 1, new IRequestListener<List<Feed>>() {
            @Override
            public void onReceive(List<Feed> data) {
                feeds.set(data);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        TestSupport.await(() -> feeds.get() != null);
        // The new share is expected first in the list, with the item's name and media url
        // attached.
        Feed feed = feeds.get().get(0);
        assertEquals("宝宝最爱的儿歌", feed.getContent());
        assertEquals("小星星.mp3", feed.getLib().getLib_name());
        assertEquals("http://media.example:8086/file/youjiao/library/5001.mp3", feed.getLib().getLibUrl());
    }
}
