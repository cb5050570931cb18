/*
 * Shows the current user's download list and lets each row be played, downloaded, liked or shared.
 * A pool thread posts the user id to the server, the callback fills libList, and initListView then
 * runs on the main thread: it takes the first entry's inner list as the rows and builds a parallel
 * MP3 list for audio playback. Clicking a row hands the MP3 list to FxService or opens
 * VideoOnlineActivity; buttons inside a row call back through onListViewClick. Download progress
 * returns through the UpdateProgress callbacks, and a broadcast receiver keeps favour states in
 * step with other screens.
 */
package com.brivivan.treasurynew.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.module.MP4;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.ActivityController;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.ToastUtil;
import com.alviro.xui.view.RoundProgressBar;
import com.brivivan.treasury.adapter.TreasureMineCacheListViewAdapter;
import com.brivivan.treasury.service.FxService;
import com.brivivan.treasury.service.VideoOnlineActivity;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.MP3;
import com.brivivan.treasurynew.model.TreasureCacheList;
import com.brivivan.treasurynew.model.TreasureCacheListInList;
import com.brivivan.treasurynew.utils.TreasureCollection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineCacheActivity extends Activity
		implements
			TreasureMineCacheListViewAdapter.CallBackListView,
			TreasureCollection.UpdateProgress {
	private ImageButton btn_menu;
	private TextView tv_title;
	private ListView lst_cache;
	private TreasureMineCacheListViewAdapter adapter;
	/**
	 * Raw parsed server response; only its first element is ever read, in initListView.
	 */
	private List<TreasureCacheList> libList = new ArrayList<TreasureCacheList>();
	/**
	 * Rows on screen; initListView replaces it with the first response entry's inner list, which
	 * the adapter then shares.
	 */
	private List<TreasureCacheListInList> list = new ArrayList<TreasureCacheListInList>();
	private String userId2;
	private TreasureCollection treasureCollection = new TreasureCollection();
	private ImageView listViewDown;
	private RoundProgressBar progressBar;
	/**
	 * Position of the row whose button was clicked last; the download-complete handler and the
	 * share action read it.
	 */
	private int index;
	private boolean isCollection;
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_DOWNLOAD_COMPLETE = 3;
	/**
	 * Ignores the broadcast when either extra is missing (-1), the position is outside the list or
	 * the adapter is not built yet. The adapter can be missing because the receiver is registered
	 * while the first fetch is still running.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int current = intent.getIntExtra("current", -1);
			int favourState = intent.getIntExtra("favourState", -1);
			if (current >= 0 && current < list.size() && favourState != -1
					&& adapter != null) {
				list.get(current).setFavourState(favourState);
				adapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_cache);
		ActivityController.addActivity(this);
		ActivityController.setCurrentActivity(this);
		// Falls back to an empty string when no id has been stored.
		userId2 = getSharedPreferences("userId", MODE_PRIVATE).getString(
				"userId2", "");
		initView();
		// The fetch runs off the main thread, so the listener and receiver are set up before any
		// rows exist.
		ThreadUtil.runInThreadPool(new Runnable() {
			
			@Override
			public void run() {
				Debuger.d( "======================初始化我的缓存数据列表==========================");
				initData();
			}
		});
		initListener();
		initBroadCast();
	}

	private void initBroadCast() {
		IntentFilter filter = new IntentFilter(
				"refresh_mp3_list_data");
		this.registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initBroadCast.
		unregisterReceiver(receiver);
		ActivityController.removeActivity(this);
	}

	private void initData() {
		Params params = new Params();
		params.put("userId", userId2);
		JSONAsynHttpClient.create()
				.post("http://server.example:8086/app//lib/getDownLoadList",
						params, new JSONAsynHttpClient.IJSONRequestCallback() {

							@Override
							public void onReceive(JSON json) {
								// Clearing first keeps a repeated response from duplicating rows;
								// an empty response leaves the list view unbuilt.
								libList.clear();
								libList.addAll(JSONUtil.parseToList(
										json.getData(),
										TreasureCacheList.class));
								if (libList.size() > 0) {
									
									// Views may only be touched on the main thread, so the list is
									// built there.
									ThreadUtil.runOnMainThread(new Runnable() {
										
										@Override
										public void run() {
											initListView();
										}
									});
								}
							}

							@Override
							public void onError(int code, String err) {
							}
						});
	}

	private ArrayList<MP3> mp3s = new ArrayList<MP3>();
	private void initListView() {
		list = libList.get(0).getLibList();
		mp3s.clear();
		// mp3s keeps the same order as list, so index i in one matches index i in the other; the
		// click handler relies on this.
		for (int i = 0; i < list.size(); i++) {
			TreasureCacheListInList libList = list.get(i);
			MP3 mp3 = new MP3();
			mp3.setUrl(libList.getUrl());
			mp3.setName(libList.getLib_name());
			mp3.setDescription(libList.getName());
			mp3.setLibId(libList.getLib_id());
			mp3.setFavourState(libList.getFavourState());
			mp3s.add(mp3);
		}
		adapter = new TreasureMineCacheListViewAdapter(this, list);
		adapter.setCallBack(this);
		lst_cache.setAdapter(adapter);
		lst_cache.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.i("log", "onItemClick");
				
				// 停止服务
				Intent intent2 = new Intent(MineCacheActivity.this, FxService.class);
				// Stops FxService before deciding what to play next, so an earlier playback ends
				// first.
				stopService(intent2);

				TreasureCacheListInList treasureCacheListInList = list
						.get(position);
				// Favour states may have changed through likes or broadcasts since the list was
				// built, so they are copied again before playback.
				for (int i = 0; i < mp3s.size(); i++) {
					mp3s.get(i).setFavourState(list.get(i).getFavourState());
				}
				
				// A non-null URL not ending in "mp4" is treated as audio. For example, ".../a.mp3"
				// at position 3 sends the whole MP3 list plus 3 to FxService, so the service can
				// step through neighbouring items. A null URL or an "mp4" ending takes the video
				// branch.
				if(mp3s.get(position).getUrl() != null && !mp3s.get(position).getUrl().endsWith("mp4")){
					Intent intent = new Intent(MineCacheActivity.this, FxService.class);
					intent.putExtra("mp3s", mp3s);
					intent.putExtra("position", position);
					startService(intent);
				}else{
				SharedPreferences settings = getSharedPreferences("cache", MODE_PRIVATE);
				SharedPreferences listen_sf = getSharedPreferences(
						"listen", MODE_PRIVATE);
				SharedPreferences study_sf = getSharedPreferences(
						"study", MODE_PRIVATE);
				SharedPreferences kan_sf = getSharedPreferences(
						"kan", MODE_PRIVATE);
				SharedPreferences search_sf = getSharedPreferences(
						"search", MODE_PRIVATE);
				SharedPreferences favour_sf = getSharedPreferences(
						"favour", MODE_PRIVATE);
				SharedPreferences ziyuan_sf = getSharedPreferences(
						"ziyuan", MODE_PRIVATE);

				settings.getInt("lib_id"
						+ treasureCacheListInList.getLib_id(), 0);
				listen_sf.getInt("lib_id"
						+ treasureCacheListInList.getLib_id(), 0);
				study_sf.getInt("lib_id"
						+ treasureCacheListInList.getLib_id(), 0);
				kan_sf.getInt("lib_id"
						+ treasureCacheListInList.getLib_id(), 0);
				search_sf.getInt("lib_id"
						+ treasureCacheListInList.getLib_id(), 0);
				favour_sf.getInt("lib_id"
						+ treasureCacheListInList.getLib_id(), 0);
				ziyuan_sf.getInt("lib_id"
						+ treasureCacheListInList.getLib_id(), 0);

				treasureCacheListInList.getLib_id();

				String uri = treasureCacheListInList.getUrl();
				// Only a non-null URL reaches the player; otherwise a "video resource empty" toast
				// is shown.
				if (uri != null) {
					Debuger.d( "+==========播放网络路径=======" + uri);
					MP4 mp4 = new MP4();
					mp4.setUrl(uri);
					mp4.setLibId(treasureCacheListInList.getLib_id());
					mp4.setFavourState(treasureCacheListInList.getFavourState());
					mp4.setName(treasureCacheListInList.getLib_name());
					mp4.setDescription(treasureCacheListInList.getName());
					mp4.setSize(treasureCacheListInList.getResSize());
					mp4.setPosition(position);

					Intent intent = new Intent(MineCacheActivity.this, VideoOnlineActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("MOVIE_SOURCE",
							mp4);
					intent.putExtras(mBundle);
					startActivity(intent);
				} else {
					ToastUtil.showShort( "视频资源为空");

				}
				}
				// The play count is sent for both audio and video clicks, including a null video
				// URL.
				treasureCollection.addCount(treasureCacheListInList.getLib_id());
			}
		});

	}

	private void initListener() {
		btn_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lst_cache = (ListView) findViewById(R.id.lst_cache);

		tv_title.setText("我的下载");

	}

	@Override
	public void onStatusChanged(int progress) {

		// Updates the progress bar of the row whose download button was pressed last.
		progressBar.setProgress(progress);
	}

	@Override
	public void onStatusFinished() {
		// Posts a message instead of touching views here, so the update runs on the handler's
		// main-thread looper.
		handler.sendEmptyMessage(STATUS_DOWNLOAD_COMPLETE);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case STATUS_DOWNLOAD_COMPLETE:
					// Marks the row at index downloaded, swaps the progress bar for the arrow icon
					// and pins the bar at 100 before hiding it.
					list.get(index).setDownLoad(true);
					progressBar.setProgress(100);
					progressBar.setVisibility(View.GONE);//下载完成消失
					listViewDown.setVisibility(View.VISIBLE);
					listViewDown.setImageResource(R.drawable.arrow);
					break;
			}
		}
	};
	

	@Override
	public void onListViewClick(View v, final int position) {
		SharedPreferences settings = getSharedPreferences(
				"cache", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		SharedPreferences settings1 = getSharedPreferences(
				"cache", MODE_PRIVATE);
		settings1.getBoolean(
				"lib_id_boolean" + list.get(position).getLib_id(), false);

		// Set before the switch so the handler and the share branch see this position.
		index = position;
		switch (v.getId()) {
			case R.id.img_download :
				final int lib_id = list.get(index).getLib_id();
				Debuger.d( "=======lib_id==" + lib_id);
				Debuger.d( "R.id.img_download");
				Debuger.d( list.get(position).isDownLoad());
				listViewDown = (ImageView) v;
				// The adapter stores each row's progress bar as a tag on its download icon, under
				// the key R.id.roundprogressbar.
				progressBar = (RoundProgressBar)v.getTag(R.id.roundprogressbar);
				LocalStorage.getInstance().setAppRootDirName("treasure");
				String localFilePath = null;
				// The local file is named by lib id, with the extension chosen from lib_name. Lib
				// id 42 named "x.mp3" maps to cacheRoot + "42.mp3"; any other name maps to
				// "42.mp4".
				if (list.get(position).getLib_name().endsWith("mp3")) {
					localFilePath = LocalStorage.getInstance().getCacheRoot()
							+ list.get(position).getLib_id() + ".mp3";
				} else {
					localFilePath = LocalStorage.getInstance().getCacheRoot()
							+ list.get(position).getLib_id() + ".mp4";
				}
			 	File file = new File(localFilePath);
				// If the file already exists, nothing happens. Otherwise the row is flagged in the
				// "cache" prefs and the icon is swapped for the progress bar before the download
				// starts; commit writes the flags synchronously.
				if(!file.exists()){
				editor.putBoolean("lib_id_boolean"+list.get(position).getLib_id(),
						true);
				editor.putInt("lib_id" + list.get(position).getLib_id(), list
						.get(position).getLib_id());
				editor.commit();
				listViewDown.setVisibility(View.GONE);//开始下载消失
				progressBar.setVisibility(View.VISIBLE);//进度条显示
				// The progress callback is registered before the download starts, so no update is
				// missed.
				treasureCollection.setUpdateProgress(MineCacheActivity.this);
				ThreadUtil.runInThreadPool(new Runnable() {

					@Override
					public void run() {
						String httpUrl = list.get(position)
								.getUrl();
						if (httpUrl != null) {
							treasureCollection.downLoad(
									httpUrl,
									list.get(position).getLib_id(),
									list.get(position).getLib_name());
						}
						// The second download call runs even when the URL is null and the first is
						// skipped.
						treasureCollection.downLoad1(list.get(position)
								.getLib_id(), userId2);
					}
				});
			}
				break;
			case R.id.img_liked :
				// Other screens receive the row's libId, its position and the new collection
				// state.
				Intent intent = new Intent(
						"mp3_like_state");
				intent.putExtra("libId", list.get(index).getLib_id());
				intent.putExtra("likePosition", position);
				// Toggles the collection state. A collected row becomes uncollected with
				// favourState 1; otherwise it becomes collected with favourState 0. The icon
				// changes at once, and the server call runs on a pool thread.
				if (list.get(position).isCollection()) {
					intent.putExtra("isCollection", false);
					list.get(position).setFavourState(1);
					list.get(position).setCollection(false);
					isCollection = false;
					ImageView img = (ImageView) v;
					img.setImageResource(R.drawable.img_cancel_collection);
					ThreadUtil.runInThreadPool(new Runnable() {
						
						@Override
						public void run() {
							TreasureCollection.cancelCollection(list.get(position)
									.getLib_id(), userId2);
						}
					});
				} else {
					intent.putExtra("isCollection", true);
					list.get(position).setFavourState(0);
					list.get(position).setCollection(true);
					isCollection = true;
					ImageView img = (ImageView) v;
					img.setImageResource(R.drawable.img_collection);
					ThreadUtil.runInThreadPool(new Runnable() {
						
						@Override
						public void run() {
							TreasureCollection.collection(list.get(position)
									.getLib_id(), userId2);
						}
					});
				}
				// The adapter is refreshed before the broadcast is sent, so this screen shows the
				// new state first.
				adapter.notifyDataSetChanged();
				sendBroadcast(intent);
				break;
			case R.id.iv_share :
				Intent intent1 = new Intent();
				intent1.setClass(MineCacheActivity.this, ShareActivity.class);
				// Opens the share screen with "catch" set to 1 and the clicked row as the
				// serializable "play".
				intent1.putExtra("catch", 1);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("play", list.get(index));
				intent1.putExtras(mBundle);
				startActivity(intent1);
				break;
		}
	}
}
