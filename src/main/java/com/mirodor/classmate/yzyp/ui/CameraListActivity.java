/*
 * Shows the cameras of the user's class in a grid and plays the one the user taps. onCreate
 * restores the UserInfo singleton from saved state, then gives CameraListAdapter an empty list and
 * the current class (or a fallback class). Every onResume starts CameraListRefreshRunnable on a
 * new thread. A chosen camera goes through selectCamera, which stores it in the camera field, so
 * playCamera reads the field and takes no argument.
 */
package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.activity.LookBabyListListActivity.Video;
import com.mirodor.classmate.yzyp.activity.VideoOnlineActivity;
import com.mirodor.classmate.yzyp.common.AppUtils;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.ui.adapter.CameraListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CameraListActivity extends Activity {

	// 定义基本变量
	Classes grade;
	List cameraList;
	int position = 0;

	private GridView gridView;
	CameraListAdapter adapter;
	Handler handler = new CameraListHandler(this);
	Video camera;

	// 播放监控
	final void playCamera() {
		// Null until selectCamera stores a choice.
		if (camera == null) {
			AppUtils.showToast(this, "请先选择摄像机");
			return;
		}

		// 获取摄像机的地址和标题
		String url = camera.getCameraurl();
		// String.valueOf turns a null address into the text "null" for the log.
		Log.i("--00009", String.valueOf(url));
		// Catches both null and empty addresses; only a non-empty one is passed on under
		// VIDEO_URL, with the camera name as "title".
		if (TextUtils.isEmpty(url)) {
			AppUtils.showToast(this, "摄像机地址错误");
		} else {
			String title = camera.getCameraname();
			Intent intent = new Intent(this, VideoOnlineActivity.class);
			intent.putExtra(VideoOnlineActivity.VIDEO_URL, url);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}

	// 选中摄像机：无网络时提示，令牌有效时直接播放，否则先在后台线程处理
	static void selectCamera(CameraListActivity activity, Video camera) {
		// A null camera is ignored without any message.
		if (camera != null) {
			// Stored before the network check, so the choice is kept even when nothing plays;
			// CameraPrepareRunnable gets the activity, not the camera.
			activity.camera = camera;
			if (!AppUtils.isNetworkAvailable(activity)) {
				Toast.makeText(activity, "没有网络，请检查网络！", Toast.LENGTH_SHORT).show();
			} else if (!AppUtils.isInvalid(UserInfo.getInstance().getToken())) {
				activity.playCamera();
			} else {
				new Thread(new CameraPrepareRunnable(activity)).start();
			}
		}
	}

	/**************** UI 事件监听器 ****************/
	// 点击事件
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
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
		// A saved UserInfo overwrites the singleton's state before the grade is read from it
		// below.
		if (savedInstanceState != null) {
			UserInfo ui = (UserInfo) savedInstanceState.getSerializable("UserInfo");
			if (ui != null)
				UserInfo.getInstance().restore(ui);
		}

		setContentView(R.layout.activity_camera_list);

		grade = UserInfo.getInstance().getGrade();
		// With no class on the user, a placeholder with id "0" reaches the adapter instead of
		// null.
		if (grade == null) {
			grade = new Classes();
			grade.setClassId("0");
			grade.setClassName("所有班级");
		}

		position = 0;
		cameraList = new ArrayList();

		gridView = (GridView) findViewById(R.id.gv_camera_list);

		adapter = new CameraListAdapter(this, cameraList, grade);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new CameraItemClickListener(this));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh thread starts on every resume, including the first one after onCreate.
		Thread thread = new Thread(new CameraListRefreshRunnable(this));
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
