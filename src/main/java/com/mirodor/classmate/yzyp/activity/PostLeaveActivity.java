/*
 * Parent leave-request screen rendered in a WebView. The page URL is built from the signed-in
 * user's id, class id and school id with a fixed userRole of 8. Page navigation stays inside the
 * WebView and records the last URL in url. The back button uses that URL to either step the page
 * back or finish. Reaching a URL containing "leaveList" closes the activity.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alviro.xui.util.Debuger;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * 家长_我-我的贴心服务_请假界面
 */
public class PostLeaveActivity extends Activity implements View.OnClickListener {
	/** 头部 */
	private TextView txt_head_title;
	private ImageView img_head_left;
	/** 顶层view */
	private WebView webview;
	/**
	 * Last URL intercepted by shouldOverrideUrlLoading. It is null until the page navigates, and
	 * reset to null after a back step.
	 */
	public String url = null;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_post_leave);
		initView();
		initData();
		InitListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		webview = (WebView) findViewById(R.id.webview);// 顶层view
		img_head_left = (ImageView) findViewById(R.id.img_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		txt_head_title.setText("请假");
		UserInfo userInfo = UserManager.getInstance().get();
		// The query string carries userId, clsId, userRole=8 and schoolId taken from UserManager's
		// current UserInfo.
		String url = "http://yz.example:8086/brivivan/"
				+ "/leave/skipLeavePage?"+"userId="+userInfo.getUserid()+"&clsId="+userInfo.getClsId()+"&userRole=8"+"&schoolId="+userInfo.getSchoolid();
		Debuger.d("==url==="+url);
		loadhtml(url);
	}

	/**
	 * 初始化监听
	 */
	private void InitListener() {
		img_head_left.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private void loadhtml(String url) {

		WebSettings webSettings = webview.getSettings();
		webSettings.setUseWideViewPort(true); // 将图片调整这个屏幕大小
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕大小
		webSettings.setBuiltInZoomControls(false); // 设置内置的缩放控件。若为false，则该WebView不可缩放
		// JavaScript, app cache and DOM storage are turned on before loading so the leave page can
		// run its scripts and keep state.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		webview.setHorizontalScrollBarEnabled(false);// webview水平滚动栏
		webview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webview.setWebChromeClient(new webChromClient());
		webview.setWebViewClient(new webClient());
		webview.loadUrl(url);
	}

	private class webChromClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

		}
	}

	private class webClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Navigation to any URL containing "leaveList" ends the activity, closing the form
			// once it moves to that page.
			if (url.contains("leaveList")) {
				finish();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Toast.makeText(PostLeaveActivity.this, "网页加载出错！", Toast.LENGTH_LONG)
					.show();
		}

		/**
		 * Every link is loaded in this WebView rather than an external browser, and its URL is
		 * remembered for the back-button logic.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			PostLeaveActivity.this.url = url;
			view.loadUrl(url);
			return true;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_head_left:
			// With url null, back finishes the activity. With a URL containing "skipDatePage" or
			// "leave_App", it steps the page back and clears url, so the next press finishes. Any
			// other recorded URL makes the press do nothing.
			if (url == null) {
				finish();
			} else if (url.contains("skipDatePage") | url.contains("leave_App")) {
				webview.goBack();
				url = null;
			}
			break;

		}
	}

}
