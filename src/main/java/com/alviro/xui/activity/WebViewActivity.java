/*
 * Loads the url from extra "web_site" into a WebView inside the AbstractActivity frame, with a
 * progress bar that tracks each load; load errors show a short toast.
 */
package com.alviro.xui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;

/**
 * 网页页面：在 web_view 中打开 extra "web_site" 的地址。
 * 页面内的链接都经过 shouldOverrideUrlLoading(WebView, String)，子类可改为在别处打开。
 */
public class WebViewActivity extends AbstractActivity {

    protected WebView web_view;
    /** 当前页面打开的地址 */
    protected String webSite;

    private ProgressBar progressBar;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which inflates getContentLayout() into the frame.
        progressBar = (ProgressBar) viewFinder.findViewById(R.id.xui_progress_bar);
        web_view = (WebView) viewFinder.findViewById(R.id.xui_web_view);

        WebSettings settings = web_view.getSettings();
        // JavaScript and DOM storage are on so pages that rely on scripts and localStorage can
        // run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport plus overview mode lays a page out at its declared width and zooms out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, matching a ProgressBar at its default max of
                // 100.
                progressBar.setProgress(newProgress);
            }
        });
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The client only forwards, so subclasses change link handling by overriding the
                // activity method, not by replacing the client.
                return WebViewActivity.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown on each page start and hidden on finish, so it reappears for every
                // followed link.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ToastUtil.showShort(R.string.web_load_failed);
            }
        });

        webSite = getIntent().getStringExtra("web_site");
        web_view.loadUrl(webSite);
    }

    /**
     * 页面内链接的去向：返回 false 时在本页面中打开（默认），返回 true 表示已另行处理。
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.xui_web_view;
    }
}
