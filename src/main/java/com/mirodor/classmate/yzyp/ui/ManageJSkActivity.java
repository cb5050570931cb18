/*
 * Shows the user's name, head image and card list, and opens the card binding screen from the
 * bottom bar. onCreate restores the UserInfo singleton, sets up the image loader and attaches
 * CardAdapter to an empty list. onResume re-reads the name and head URL from UserInfo and starts
 * CardListLoadRunnable on a new thread. Because of this, coming back from UserBindCardActivity
 * runs the load again.
 */
package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.common.AppUtils;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.ui.adapter.CardAdapter;

import java.util.ArrayList;
import java.util.List;

public class ManageJSkActivity extends Activity {

	// 定义基本变量
	List cards;
	Handler handler = new ManageJSkHandler(this);
	CardAdapter cardAdapter;

	private ImageView headImage;
	private TextView nameView;
	private ListView cardList;
	private String headUrl;
	/**
	 * One set of options for every instance: images shown with it are cached both in memory and on
	 * disk.
	 */
	public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	// 点击事件
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.ll_bottomBar:
			// When AppUtils.isFastDoubleClick returns true the tap is dropped and no screen opens.
			if (!AppUtils.isFastDoubleClick())
				startActivity(new Intent(this, UserBindCardActivity.class));
			break;
		default:
			break;
		}
	}

	/**************** 基本方法定义 ****************/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("UserInfo", UserInfo.getInstance());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 恢复变量状态
		if (savedInstanceState != null) {
			UserInfo ui = (UserInfo) savedInstanceState.getSerializable("UserInfo");
			if (ui != null)
				UserInfo.getInstance().restore(ui);
		}

		setContentView(R.layout.activity_manage_jsk);

		// 设置基本变量
		headUrl = UserInfo.getInstance().getHeadUrl();
		cards = new ArrayList();
		// Guarded by isInited(), so init is skipped when the loader is already set up, for
		// example on a recreated activity.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		headImage = (ImageView) findViewById(R.id.iv_head);
		nameView = (TextView) findViewById(R.id.tv_name);
		cardList = (ListView) findViewById(R.id.lv_user_card_list);
		cardAdapter = new CardAdapter(this, cards);
		cardList.setAdapter(cardAdapter);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		nameView.setText(UserInfo.getInstance().getName());
		headUrl = UserInfo.getInstance().getHeadUrl();
		// A null or empty URL leaves the head image as it is and loads nothing.
		if (!TextUtils.isEmpty(headUrl) && ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().displayImage(headUrl, headImage, displayOptions);

		// One load thread per resume, so each return to this screen loads again.
		Thread thread = new Thread(new CardListLoadRunnable(this));
		thread.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
