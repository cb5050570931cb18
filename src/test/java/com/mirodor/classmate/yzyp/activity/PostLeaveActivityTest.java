/*
 * Checks the leave screen end to end with a signed-in parent. The screen must load a leave page
 * whose address carries the user, class, role and school. The test then talks to that same server
 * directly: it reads the form, posts a refused request and an accepted one, and follows the
 * accepted answer to the leave list. Last, it hands both addresses to the web view's client to
 * show that only reaching the list closes the screen.
 */
package com.mirodor.classmate.yzyp.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostLeaveActivityTest {

    @Test
    public void leavePageLoadsAndClosesAtTheLeaveList() throws Exception {
        TestSupport.signedIn("parent1", "123456");
        PostLeaveActivity screen = Robolectric.buildActivity(PostLeaveActivity.class).setup().get();
        assertTrue("请假".contentEquals(((TextView) screen.findViewById(R.id.txt_head_title)).getText()));
        WebView web = (WebView) screen.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // The query must carry the ids of the parent that TestSupport.signedIn set up; the whole
        // address is the assertion message, so a mismatch shows it.
        assertTrue(page, page.contains("/leave/skipLeavePage?userId=1001&clsId=101&userRole=8&schoolId=1"));

        // what the page shows and what its form sends (the WebView itself is not run here)
        String form = request(page, null);
        assertTrue(form.contains("张小明") && form.contains("action=\"leave_App\""));
        // The post address is resolved as a browser would resolve the form's relative action:
        // everything before skipLeavePage, then leave_App.
        String post = page.substring(0, page.indexOf("skipLeavePage")) + "leave_App";
        // An empty reason must be turned away with the server's prompt rather than stored.
        String refused = request(post, "userId=1001&clsId=101&startDate=2017-09-11&endDate=2017-09-12&reason=");
        assertTrue(refused.contains("请填写日期和原因"));
        String done = request(post, "userId=1001&clsId=101&startDate=2017-09-11&endDate=2017-09-12&reason="
                + URLEncoder.encode("看牙医", "UTF-8"));
        // The accepted answer holds a quoted leaveList? address. The slice runs from that text up
        // to the next double quote and is put behind the same directory to build the list's
        // address.
        String list = page.substring(0, page.indexOf("skipLeavePage"))
                + done.substring(done.indexOf("leaveList?"), done.indexOf("\"", done.indexOf("leaveList?")));
        assertTrue(request(list, null).contains("2017-09-11 至 2017-09-12：看牙医"));

        // onPageStarted is called by hand because no page is really loaded here; starting the
        // leave page itself must leave the screen open.
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        assertFalse(screen.isFinishing());
        shadowOf(web).getWebViewClient().onPageStarted(web, list, null);
        assertTrue(screen.isFinishing());
    }

    /**
     * Sends a GET when form is null, otherwise a form-encoded POST with the body in UTF-8, and
     * returns the whole answer decoded as UTF-8; an error status makes getInputStream throw
     * IOException, which fails the test.
     */
    private static String request(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
