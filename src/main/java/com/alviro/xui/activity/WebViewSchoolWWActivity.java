/*
 * Opens the stored school site url in WebViewActivity.
 */
package com.alviro.xui.activity;

import android.os.Bundle;

import com.mirodor.classmate.yzyp.R;

/**
 * 学校官网：打开登录时保存在偏好 "schoolWebsite" 中的地址。
 */
public class WebViewSchoolWWActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written into the intent before super.onCreate, because WebViewActivity reads "web_site"
        // there.
        getIntent().putExtra("web_site", getSharedPreferences("schoolWebsite", MODE_PRIVATE)
                .getString("schoolWebsite", ""));
        super.onCreate(savedInstanceState);
        setTitle(R.string.school_website);
    }
}
