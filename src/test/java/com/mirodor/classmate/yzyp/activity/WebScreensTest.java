/*
 * Checks the screens that show a server page in a web view: the notice list and its detail, the
 * new-task page and the school website. For each one, the test checks the title and the address
 * handed to the web view. page() then fetches that address itself to check what the server
 * answers, since no page is rendered in these tests. The notice test also calls the web view
 * client's link handling to see which taps stay and which open a new screen.
 */
package com.mirodor.classmate.yzyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.TestSupport;
import com.mirodor.classmate.yzyp.api.BriviVanActions;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txt_head_title)).getText().toString();
    }

    /**
     * These screens use xui_web_view as the web view's id.
     */
    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.xui_web_view);
    }

    /** The page the web view was given, as the server answers it. */
    private static String page(Activity activity) throws IOException {
        // A plain GET made afresh on every call, so a later call sees server state changed since,
        // as the read mark shows.
        try (InputStream in = new URL(shadowOf(web(activity)).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void noticeLinkOpensInANewNoticeScreen() throws IOException {
        UserInfo user = TestSupport.signedIn("parent1", "123456");
        // The notice list gets its address as the web_site extra, built from the stored path, the
        // signed-in parent's id and class 101.
        String url = BriviVanActions.NOTICE_LIST_PATH + "?userId=" + user.getUserid() + "&clsId=101";
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class,
                new Intent().putExtra("web_site", url)).setup().get();
        assertEquals("通知", title(list));
        assertEquals(url, shadowOf(web(list)).getLastLoadedUrl());
        String html = page(list);
        assertTrue(html.contains("未读"));
        // Captures the href of the link whose text is 开学通知; if there is no such link, the failure
        // message is the whole page.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">开学通知<").matcher(html);
        assertTrue(html, link.find());
        // The href is HTML-escaped, so &amp; goes back to & before it is resolved against the
        // list's address into an absolute one.
        String notice = new URL(new URL(url), link.group(1).replace("&amp;", "&")).toString();

        // a tap on the page's own address stays here; a notice link opens a new notice screen
        WebView view = web(list);
        // false lets the web view load the list's own address itself; true for the notice means
        // the screen handled it by starting another NoticeListActivity.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, notice));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), started.getComponent().getClassName());

        // The started intent is replayed into a new screen of the same class, which must title
        // itself as a detail.
        NoticeListActivity detail = Robolectric.buildActivity(NoticeListActivity.class, started).setup().get();
        assertEquals("通知详情", title(detail));
        assertEquals(notice, shadowOf(web(detail)).getLastLoadedUrl());
        assertTrue(page(detail).contains("9月1日开学，请准时到园。"));
        // read now: the list no longer marks it
        assertFalse(page(list).contains("未读"));
    }

    @Test
    public void newTaskPageLoads() throws IOException {
        UserInfo user = TestSupport.signedIn("parent1", "123456");
        // Built from SERVER_URL with the page path written out, passed the same way as the notice
        // address.
        String url = BriviVanActions.SERVER_URL + "mobileJob/skipAddJobPage?userId=" + user.getUserid() + "&clsId=101";
        PostParentalTaskActivity activity = Robolectric.buildActivity(PostParentalTaskActivity.class,
                new Intent().putExtra("web_site", url)).setup().get();
        assertEquals("发布新任务", title(activity));
        // The new-task form posts back to skipAddJobPage.
        assertTrue(page(activity).contains("<form method=\"post\" action=\"skipAddJobPage\">"));
    }

    @Test
    public void schoolWebsiteLoadsTheAddressSavedAtSignIn() throws IOException {
        UserInfo user = TestSupport.signedIn("parent1", "123456");
        // as SignInActivity stores it
        RuntimeEnvironment.getApplication().getSharedPreferences("schoolWebsite", Context.MODE_PRIVATE).edit()
                .putString("schoolWebsite", user.getSchoolWebsite()).commit();
        // This screen gets no extra; the address it loads comes from the schoolWebsite preference
        // written just above.
        SchoolWWActicty activity = Robolectric.buildActivity(SchoolWWActicty.class).setup().get();
        assertEquals("学校官网", title(activity));
        assertEquals("http://school.example:8086/app/site/1", shadowOf(web(activity)).getLastLoadedUrl());
        assertTrue(page(activity).contains("<h3>阳光幼儿园</h3>"));
    }
}
