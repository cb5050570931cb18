/*
 * Shows notices in a web view and keeps navigation inside its own screens. The current page's
 * address loads in place, while any other link opens a new instance of this activity titled as a
 * notice detail.
 */
package com.mirodor.classmate.yzyp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alviro.xui.activity.WebViewActivity;
import com.mirodor.classmate.yzyp.R;

public class NoticeListActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 在偏好中写入 sub 标记
        SharedPreferences sharedPreferences = getSharedPreferences("+", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("sub", 1);
        edit.commit();

        boolean isFrom_TZ = getIntent().getBooleanExtra("isFrom_TZ", false);
        if (isFrom_TZ) {
            setTitle("通知详情");
        } else {
            setTitle(R.string.notice);
        }
        img_headRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the web view load the address itself.
        if (url.equals(webSite)) {
            return false;
        } else {
            // 其他链接在新的通知页中打开
            Intent intent = new Intent(this, NoticeListActivity.class);
            // isFrom_TZ switches the new screen to the detail title, and web_site carries the link
            // to open.
            intent.putExtra("isFrom_TZ", true);
            intent.putExtra("web_site", url);
            startActivity(intent);
            return true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        web_view.reload();
    }

}
