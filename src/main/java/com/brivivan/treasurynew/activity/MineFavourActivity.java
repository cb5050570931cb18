/*
 * Shows the signed-in user's favourites list and lets each row be played, collected or
 * uncollected, downloaded or shared. onCreate reads the user id from preferences and fetches the
 * list on a pool thread. The response callback then builds the adapter and a parallel MP3 playlist
 * on the main thread. Row taps start FxService for audio or VideoOnlineActivity for video, while
 * taps on a row's icons come back through onListViewClick. Download progress arrives through the
 * UpdateProgress callbacks, and completion goes through a Handler that restores the row's icon.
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
import android.os.Message;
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
import com.alviro.xui.view.RoundProgressBar;
import com.brivivan.treasury.adapter.TreasureMineFavourListViewAdapter;
import com.brivivan.treasury.service.FxService;
import com.brivivan.treasury.service.VideoOnlineActivity;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.MP3;
import com.brivivan.treasurynew.model.TreasureCacheListInList;
import com.brivivan.treasurynew.model.TreasureFavourList;
import com.brivivan.treasurynew.utils.TreasureCollection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the adapter's row-icon callback and TreasureCollection's progress callback, so
 * the list rows and the download helper both report back to this activity.
 */
public class MineFavourActivity extends Activity implements TreasureMineFavourListViewAdapter.CallBackListView,TreasureCollection.UpdateProgress{
	/**
	 * Message codes for the handler below; onStatusFinished sends STATUS_DOWNLOAD_COMPLETE.
	 */
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_DOWNLOAD_COMPLETE = 3;
	private ImageButton btn_menu;
	private TextView tv_title;
	private ListView lst_favour;
	/**
	 * Parsed server response; only the inner list of its first element is shown on screen.
	 */
	private List<TreasureFavourList> libList = new ArrayList<TreasureFavourList>();
	/**
	 * Stays empty until initListView replaces it, so until then the receiver's bounds check
	 * rejects every index.
	 */
	private List<TreasureCacheListInList> list = new ArrayList<TreasureCacheListInList>();
	private TreasureMineFavourListViewAdapter adapter;
	/**
	 * One helper serves every download; its progress listener is set to this activity just before
	 * each download starts.
	 */
	private TreasureCollection treasureCollection = new TreasureCollection();
	/**
	 * This and listViewDown point at the views of the row whose download started last, and both
	 * the progress callback and the handler draw on them.
	 */
	private RoundProgressBar progressBar;
	private ImageView listViewDown;
	/**
	 * Read in onCreate; it is an empty string when no id was stored.
	 */
	private String userId2;
	private int index;
	/**
	 * Row of the latest download started, read by the completion handler.
	 */
	private int downIndex;
	private boolean isCollection;

	/**
	 * Updates one row's favour state by index. For example, with five rows, current=3 and
	 * favourState=0 set row 3 to collected and redraw, while a missing extra defaults to -1 and is
	 * ignored.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int current = intent.getIntExtra("current", -1);
			int favourState = intent.getIntExtra("favourState", -1);
			// The adapter is null until initListView has run, so early broadcasts are dropped.
			if(current >= 0 && current < list.size() && favourState !=-1 && adapter != null){
				list.get(current).setFavourState(favourState);
				adapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mine_favour);
		ActivityController.addActivity(this);
		ActivityController.setCurrentActivity(this);
		// 读取用户ID
		SharedPreferences sharedPreferences = getSharedPreferences("userId",
				Context.MODE_PRIVATE);
		userId2 = sharedPreferences.getString("userId2", "");
		// initView must run before initListener, because btn_menu is looked up there.
		initView();
		// The request is started off the main thread, and initListView is posted back to the main
		// thread because it touches views.
		ThreadUtil.runInThreadPool(new Runnable() {
			
			@Override
			public void run() {
				initData();
			}
		});
		initListener();
		initBroadCast();
		
		
		
	}

	private void initBroadCast() {
		// Any broadcast with this action reaches the receiver while the activity lives.
		IntentFilter filter = new IntentFilter("refresh_mp3_list_data");
		registerReceiver(receiver , filter);
	}
		
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initBroadCast.
		unregisterReceiver(receiver);
		ActivityController.removeActivity(this);
	}
	
	
	/**
	 * Posts the stored user id and parses the response data as a list of TreasureFavourList.
	 */
	private void initData() {
		Params params = new Params();
		params.put("userId", userId2);
		JSONAsynHttpClient.create().post("http://server.example:8086/app//lib/favourList", params,
				new JSONAsynHttpClient.IJSONRequestCallback() {
					@Override
					public void onReceive(final JSON response) {
						// Cleared first so a repeated response does not duplicate entries.
						libList.clear();
						Log.i("log","initData(......)"+response.getData());
						libList.addAll(JSONUtil.parseToList(response.getData(),
								TreasureFavourList.class));
						// An empty response leaves list empty and the adapter unset, so the screen
						// stays blank.
						if (libList.size() > 0) {
							ThreadUtil.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									initListView();
								}

							});
						}

					}

					@Override
					public void onError(int errorCode, String errorMessage) {

					}
				});
	}
	
	/**
	 * Kept index-for-index with list, and handed whole to FxService together with the tapped
	 * position.
	 */
	private ArrayList<MP3> mp3s = new ArrayList<MP3>();
	/**
	 * 初始化ListView数据
	 */
	private void initListView() {
		// Replaces the field, so the receiver, the click handlers and the completion handler all
		// index into this new list.
		list = libList.get(0).getLibList();
		mp3s.clear();
		for (int i = 0; i < list.size(); i++) {
			// This local shadows the libList field within the loop.
			TreasureCacheListInList libList = list.get(i);
			MP3 mp3 = new MP3();
			mp3.setUrl(libList.getUrl());
			mp3.setName(libList.getLib_name());
			mp3.setDescription(libList.getName());
			mp3.setLibId(libList.getLib_id());
			mp3.setFavourState(libList.getFavourState());
			mp3s.add(mp3);
		}
		
		// The adapter gets the same list object, so favour changes made through list show after
		// notifyDataSetChanged.
		adapter = new TreasureMineFavourListViewAdapter(MineFavourActivity.this,list);

		adapter.setCallBack(this);
		lst_favour.setAdapter(adapter);
		lst_favour.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("log", "onItemClick");
				Intent intent2 = new Intent(MineFavourActivity.this,FxService.class);
				// FxService is stopped on every tap, so a video tap also ends it, and an audio tap
				// restarts it with fresh extras.
				stopService(intent2);
				
				TreasureCacheListInList treasureCacheListInList = list.get(position);
				// Copies each row's favour state, as onListViewClick and the refresh broadcast left it in
				// list, into the playlist (0 for collected, 1 for not collected).
				for (int i = 0; i < mp3s.size(); i++) {
					mp3s.get(i).setFavourState(list.get(i).getFavourState());
				}
				// Any URL not ending in "mp4" goes to FxService as audio, together with the whole
				// list and the tapped position; a row without a URL takes the video branch below.
				if(mp3s.get(position).getUrl() != null && !mp3s.get(position).getUrl().endsWith("mp4")){	
					
					Intent intent = new Intent(MineFavourActivity.this,FxService.class);
					intent.putExtra("mp3s", mp3s);
					intent.putExtra("position", position);
					startService(intent);
				}else{
					long id2 = treasureCacheListInList.getLib_id();
						SharedPreferences settings = getSharedPreferences(
								"favour", Activity.MODE_PRIVATE);
						SharedPreferences listen_sf = getSharedPreferences("listen", Activity.MODE_PRIVATE);
						SharedPreferences study_sf = getSharedPreferences("study", Activity.MODE_PRIVATE);
						SharedPreferences kan_sf = getSharedPreferences("kan", Activity.MODE_PRIVATE);
						SharedPreferences search_sf = getSharedPreferences("search", Activity.MODE_PRIVATE);
						SharedPreferences cache_sf = getSharedPreferences("cache", Activity.MODE_PRIVATE);
						SharedPreferences ziyuan_sf = getSharedPreferences("ziyuan", Activity.MODE_PRIVATE);
						
						int isCollect = settings.getInt("lib_id" + treasureCacheListInList.getLib_id(), 0);
						int isHear = listen_sf.getInt("lib_id" + treasureCacheListInList.getLib_id(), 0);
						int isStudy = study_sf.getInt("lib_id" + treasureCacheListInList.getLib_id(), 0);
						int isSee = kan_sf.getInt("lib_id" + treasureCacheListInList.getLib_id(), 0);
						int isSearch = search_sf.getInt("lib_id" + treasureCacheListInList.getLib_id(), 0);
						int isCache = cache_sf.getInt("lib_id" + treasureCacheListInList.getLib_id(), 0);
						int isZiyuan = ziyuan_sf.getInt("lib_id" + treasureCacheListInList.getLib_id(), 0);
						
						String vedio_local = "file://"+LocalStorage.getInstance().getCacheRoot()+treasureCacheListInList.getLib_name();
						String uri = treasureCacheListInList.getUrl();
						// Reached with a null URL or one ending in "mp4"; with a null URL nothing
						// is started.
						if(uri != null){
							Debuger.d("+==========播放网络路径======="+uri);
							MP4 mp4 = new MP4();
							mp4.setUrl(uri);
							mp4.setLibId(treasureCacheListInList.getLib_id());
							mp4.setFavourState(treasureCacheListInList.getFavourState());
							
							mp4.setName(treasureCacheListInList.getLib_name());
							mp4.setDescription(treasureCacheListInList.getName());
							mp4.setSize(treasureCacheListInList.getResSize());
							// Passes the row index along with the item so the player receives the
							// tapped position.
							mp4.setPosition(position);
							Intent intent = new Intent(MineFavourActivity.this, VideoOnlineActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("MOVIE_SOURCE", mp4);
							intent.putExtras(mBundle);
							startActivity(intent);
						}
				}
				// Runs for every tap, whichever branch was taken and even when nothing was
				// started.
				treasureCollection.addCount(treasureCacheListInList.getLib_id());				
			}
		});
		
	}
	private void initListener() {
		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the screen leads to onDestroy, which unregisters the receiver.
				finish();
			}
		});
	}

	private void initView() {
		btn_menu = (ImageButton) findViewById(R.id.btn_menu);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lst_favour = (ListView) findViewById(R.id.lst_favour);
		tv_title.setText("我的收藏");
	}

	@Override
	public void onListViewClick(View v, int position) {
		// This editor is used only by the download case, to record the lib id before a download.
		final SharedPreferences settings = getSharedPreferences("favour", Activity.MODE_PRIVATE);
		SharedPreferences.Editor mEdit = settings.edit();
		SharedPreferences settings1 = getSharedPreferences("favour", Activity.MODE_PRIVATE);
		boolean flag1 = settings1.getBoolean(position+"", false);
		// index keeps only the most recently clicked row, for the share case; the background
		// runnables read position, and the completion handler the row of the last download.
		index = position;
		int id = v.getId();
		switch (id) {
		// Toggles collection. A collected row becomes state 1 and uncollected, otherwise state 0
		// and collected. The icon is swapped at once and the server call runs on a pool thread.
		case R.id.img_liked:
			// Other screens learn of the change through this broadcast, which carries the lib id,
			// the row and the new collection flag.
			Intent intent_like = new Intent("mp3_like_state");
			intent_like.putExtra("libId", list.get(index).getLib_id());
			intent_like.putExtra("likePosition", position);
			if(list.get(position).isCollection()){
				intent_like.putExtra("isCollection", false);
				list.get(position).setFavourState(1);
				list.get(position).setCollection(false);
				isCollection = false;
				ImageView listViewLike = (ImageView) v;
				listViewLike.setImageResource(R.drawable.img_cancel_collection);
				ThreadUtil.runInThreadPool(new Runnable() {

					@Override
					public void run() {
						TreasureCollection.cancelCollection(list.get(position).getLib_id(),userId2);
					}
				});
			}
			else{
				intent_like.putExtra("isCollection", true);
				list.get(position).setFavourState(0);
				list.get(position).setCollection(true);
				isCollection = true;
				ImageView listViewLike = (ImageView) v;
				listViewLike.setImageResource(R.drawable.img_collection);
				
				ThreadUtil.runInThreadPool(new Runnable() {

					@Override
					public void run() {
						TreasureCollection.collection(list.get(position).getLib_id(),userId2);
					}
				});
			}
			// Redraws every row so the changed state shows.
			adapter.notifyDataSetChanged();
			sendBroadcast(intent_like);
			break;
		// Picks the cache file from the lib id, with an extension chosen by the name's suffix. For
		// example, lib id 42 named "a.mp3" gives cacheRoot+"42.mp3", and any other name gives
		// "42.mp4".
		case R.id.img_download:
			Debuger.d("R.id.img_download");
			Debuger.d(list.get(position).isDownLoad());
				listViewDown = (ImageView) v;
				progressBar = (RoundProgressBar) v.getTag(R.id.roundprogressbar);
				downIndex = position;
				LocalStorage.getInstance().setAppRootDirName("treasure");
				String path;
				if(list.get(position).getLib_name().endsWith("mp3")){
					path = LocalStorage.getInstance().getCacheRoot()+list.get(position).getLib_id()+".mp3";
				}else{
					path = LocalStorage.getInstance().getCacheRoot()+list.get(position).getLib_id()+".mp4";
				}
				File file = new File(path);
				// When the file already exists nothing happens and the icon stays as it is.
				if(!file.exists()){
					// Marks the lib id in the "favour" preferences; commit writes them
					// synchronously before the download begins.
					mEdit.putBoolean("lib_id_boolean" + list.get(position).getLib_id(), true);
					mEdit.putInt("lib_id" + list.get(position).getLib_id(), list.get(position).getLib_id());
					mEdit.commit();
					listViewDown.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					// The listener is set before the thread starts, so the first progress callback
					// already reaches this activity.
					treasureCollection.setUpdateProgress(this);
					ThreadUtil.runInThreadPool(new Runnable() {
						
						@Override
						public void run() {
							/**
							 * 下载视频、mp3文件
							 */
							String httpUrl = list.get(position).getUrl();
							if(httpUrl != null){
								// The file transfer runs only when a URL exists, while downLoad1
								// runs in either case with the lib id and user id.
								treasureCollection.downLoad(httpUrl, list.get(position).getLib_id(), list.get(position).getLib_name());
							}
							
							treasureCollection.downLoad1(list.get(position).getLib_id(),userId2);
						}
					});
					
				}
			break;
		case R.id.iv_share:
			Intent intent1 = new Intent();
			intent1.setClass(MineFavourActivity.this,ShareActivity.class);
			intent1.putExtra("catch", 1);
			Bundle mBundle = new Bundle();
			// index was set to position just above, so this is the tapped row.
			mBundle.putSerializable("play", list.get(index));
			intent1.putExtras(mBundle);
			startActivity(intent1);
			break;
		}
	}
	@Override
	public void onStatusChanged(int progress) {
		// Moves the bar of the latest download started.
		progressBar.setProgress(progress);
	}
	@Override
	public void onStatusFinished() {
		// Completion is passed through the handler so that the view updates run in handleMessage.
		handler.sendEmptyMessage(STATUS_DOWNLOAD_COMPLETE);
	}
	/**
	 * Created with the activity on the main thread, so its messages are handled there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STATUS_DOWNLOADING:
				
				break;
			case STATUS_DOWNLOAD_COMPLETE:
				// Marks the row of the last download started, whose icon and bar these are, as downloaded.
				TreasureCacheListInList treasureCacheListInList = list.get(downIndex);
				treasureCacheListInList.setDownLoad(true);
				// Fills and hides the bar, then shows the row's icon again as an arrow.
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
				listViewDown.setVisibility(View.VISIBLE);
				listViewDown.setImageResource(R.drawable.arrow);
				
				break;
			}
		};
		
	};
	
}
