/*
 * Runs a search screen with a local history of past queries, a server list of hot topics and a
 * server search. On create it reads the stored user id, lists history rows from a SQLite table as
 * tappable text views, and fetches hot topics on a background thread. A query from the search
 * button, a hot topic or a history entry is saved to history if new, then posted on a thread pool.
 * The response fills resultList and listLib, and initSearchResultView then switches among three
 * panels on the main thread. Result rows play as audio through FxService, open in
 * VideoOnlineActivity, toggle collection, or download with progress reported through the
 * UpdateProgress callbacks.
 */
package com.brivivan.treasurynew.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alviro.xui.module.MP4;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.ActivityController;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.view.ClearEditText;
import com.alviro.xui.view.RoundProgressBar;
import com.alviro.xui.view.XUILinearLayout;
import com.brivivan.treasury.adapter.TreasureSearchDetailAdapter;
import com.brivivan.treasury.adapter.TreasuryHotSearchListView;
import com.brivivan.treasury.service.FxService;
import com.brivivan.treasury.service.VideoOnlineActivity;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.model.MP3;
import com.brivivan.treasurynew.model.SearchResult;
import com.brivivan.treasurynew.model.TreasureHotSearch;
import com.brivivan.treasurynew.model.TreasureSearchResult;
import com.brivivan.treasurynew.utils.SearchHistoryHelpter;
import com.brivivan.treasurynew.utils.TreasureCollection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索activity
 */
@SuppressLint("ResourceAsColor")
public class TreasureSearchActivity extends Activity implements View.OnClickListener,
		TreasureSearchDetailAdapter.CallBackListView, TreasureCollection.UpdateProgress{

	private ListView lst_hot_search, lst_zy;
	private ImageView iv_zj, iv_zj_arr, imb_clear, listViewDown;
	private TextView txt_cancel, txt_source_type, txt_source_num, tv_zj, tv_zy;
	private LinearLayout layout_history;
	private ClearEditText edt_search;
	private TreasuryHotSearchListView adapter;
	private LinearLayout framelayout1, framelayout2, framelayout3;
	private XUILinearLayout xuiLinearLayout;
	private TreasureCollection treasureCollection = new TreasureCollection();
	/**
	 * Set to the tapped row in onListViewClick.
	 */
	private int index;
	/**
	 * Position of the most recently started download; the handler marks this row as downloaded
	 * when a download completes.
	 */
	private int downIndex;
	private String userId2;
	private String path;
	/**
	 * Progress bar of the last row whose download icon was tapped; onStatusChanged and the
	 * completion handler update it.
	 */
	private RoundProgressBar progressBar;
	/**
	 * Lib list of the first search result; it is reassigned only when a response has at least one
	 * result.
	 */
	private List<SearchResult> listLib;
	
	private List<TreasureHotSearch> hotList = new ArrayList<TreasureHotSearch>();
	private List<TreasureSearchResult> resultList = new ArrayList<TreasureSearchResult>();
	
	// 搜索历史数据库
	private SearchHistoryHelpter helpter;
	/**
	 * History names matching the last queryData filter, newest first.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Writable handle that insertData and deleteData each open and close.
	 */
	private SQLiteDatabase db;
	
	/**
	 * Message codes for the handler; only STATUS_DOWNLOAD_COMPLETE changes any views.
	 */
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_DOWNLOAD_COMPLETE = 3;
	/**
	 * Built in step with listLib by initListViewZY, so a row position indexes the same item in
	 * both lists.
	 */
	private ArrayList<MP3> mp3s = new ArrayList<MP3>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user id defaults to "" when not stored; it is sent with search, collection and
		// download requests.
		SharedPreferences sp = getSharedPreferences("userId", MODE_PRIVATE);
		userId2 = sp.getString("userId2", "");
		setContentView(R.layout.activity_search);
		ActivityController.addActivity(this);
		ActivityController.setCurrentActivity(this);
		initView();
		initListener();
		// The hot-topic request starts on a plain thread; its callback hands the adapter setup
		// back to the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getHotSearchData();
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the screen that onCreate added to ActivityController.
		ActivityController.removeActivity(this);
	}

	private void initListener() {
		txt_cancel.setOnClickListener(this);
		imb_clear.setOnClickListener(this);
		framelayout2.setOnClickListener(this);
		// Tapping a hot topic fills the search box, saves the topic to history if it is new and
		// non-empty, then searches on the thread pool.
		lst_hot_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final String text = hotList.get(position).getTopicName();
				// Setting the text fires afterTextChanged, which switches the button label to the
				// search action.
				edt_search.setText(text);
				boolean hasData = hasData(text);
				if (!hasData && !text.equals("")) {
					insertData(text);
				}
				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						getSearchResult(text);
					}
				});
			}

		});

		edt_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i("log", "afterTextChanged");
				String str = edt_search.getText().toString().trim();
				// The cursor goes to the trimmed length, not the raw length: for "ab " it lands at
				// 2.
				edt_search.setSelection(str.length());
				if (str.length() > 0) {
					txt_cancel.setText("搜索");
				} else {
					txt_cancel.setText("取消");
					framelayout3.setVisibility(View.GONE);
					framelayout2.setVisibility(View.GONE);
					framelayout1.setVisibility(View.VISIBLE);
					queryData("");
				}
			}
		});
	}

	private void initView() {
		lst_zy = (ListView) findViewById(R.id.lst_zy);
		tv_zj = (TextView) findViewById(R.id.tv_zj);
		tv_zy = (TextView) findViewById(R.id.tv_zy);
		iv_zj = (ImageView) findViewById(R.id.iv_zj);
		iv_zj_arr = (ImageView) findViewById(R.id.iv_zj_arr);
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		edt_search = (ClearEditText) findViewById(R.id.edt_search);
		lst_hot_search = (ListView) findViewById(R.id.lst_hot_search);
		layout_history = (LinearLayout) findViewById(R.id.layout_history);
		imb_clear = (ImageView) findViewById(R.id.imb_clear);
		xuiLinearLayout = (XUILinearLayout) findViewById(R.id.xuiLinearLayout);
		framelayout2 = (LinearLayout) findViewById(R.id.framelayout2);
		txt_source_type = (TextView) findViewById(R.id.txt_source_type);
		txt_source_num = (TextView) findViewById(R.id.txt_source_num);
		framelayout1 = (LinearLayout) findViewById(R.id.framelayout1);
		framelayout3 = (LinearLayout) findViewById(R.id.framelayout3);
		// The helper must exist before queryData runs, because queryData reads from it.
		helpter = new SearchHistoryHelpter(this);
		// An empty filter lists every saved search on first display.
		queryData("");
	}

	// 获取热门搜索的数据
	private void getHotSearchData() {
		// Posts with no parameters; on error the callback does nothing and the hot list stays as
		// it was.
		JSONAsynHttpClient.create().post(
				"http://api.example:8086/service//lib/libSearch", null,
				new JSONAsynHttpClient.IJSONRequestCallback() {

					@Override
					public void onError(int errCode, String errMsg) {
					}

					@Override
					public void onReceive(JSON json) {
						// The list is cleared and refilled in place because the adapter holds this
						// same list object.
						hotList.clear();
						hotList.addAll(JSONUtil.parseToList(json.getData(),
								TreasureHotSearch.class));
						// The adapter is built on the main thread, and only when at least one
						// topic came back.
						if (hotList.size() > 0) {
							ThreadUtil.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									initListViewData();
								}
							});
						}
					}
				});
	}

	// 获取资源库的数据
	private void getSearchResult(String searchName) {
		// The query text goes under "SearchName" and the user id under "userId".
		Params params = new Params();
		params.put("SearchName", searchName);
		params.put("userId", userId2);
		Log.i("log", searchName);
		JSONAsynHttpClient.create().post(
				"http://api.example:8086/service//lib/libSearchResult",
				params, new JSONAsynHttpClient.IJSONRequestCallback() {

					@Override
					public void onError(int errCode, String errMsg) {

					}

					@Override
					public void onReceive(JSON json) {
						// Old results are cleared first, so a response without data leaves
						// resultList empty.
						resultList.clear();
						if (json != null & json.getData() != null) {
							resultList.addAll(JSONUtil.parseToList(json.getData(),
									TreasureSearchResult.class));
						}
						Log.i("log", String.valueOf(resultList.size()));
						if(resultList.size()!=0){
							// Only the first result's lib list feeds the resource list below.
							listLib = resultList.get(0).getListLib();
						}
						if (listLib!=null) {
							Debuger.d("========================="+listLib.size()+"=========================");
						}
						if (resultList != null) {
							// View updates are posted to the main thread because this callback may
							// not run on it.
							ThreadUtil.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									initSearchResultView();
								}
							});
						}

					}
				});

	}

	// 给搜索到的数据适配Listview
	private void initSearchResultView() {
		Log.i("log", "initSearchResultView()");
		// Three panels are used: framelayout1 for history and hot topics, framelayout2 for
		// results, framelayout3 for an empty result.
		if (resultList.size() > 0) {
			Log.i("log", "resultList.size() > 0");
			framelayout3.setVisibility(View.GONE);
			framelayout2.setVisibility(View.VISIBLE);
			framelayout1.setVisibility(View.GONE);
			// The type name and result count appear only when the first result has a lib list.
			if (resultList.get(0).getLibList() != null) {
				txt_source_type.setVisibility(View.VISIBLE);
				txt_source_num.setVisibility(View.VISIBLE);
				iv_zj.setVisibility(View.VISIBLE);
				tv_zj.setVisibility(View.VISIBLE);
				iv_zj_arr.setVisibility(View.VISIBLE);
				txt_source_type.setText(resultList.get(0).getName());
				txt_source_num.setText(String.valueOf(resultList.get(0).getSearchNum()));
			} else {
				iv_zj.setVisibility(View.GONE);
				tv_zj.setVisibility(View.GONE);
				iv_zj_arr.setVisibility(View.GONE);
				txt_source_type.setVisibility(View.GONE);
				txt_source_num.setVisibility(View.GONE);
			}

			// The resource list is shown only when listLib is non-null.
			if (listLib != null) {
				initListViewZY();
				tv_zy.setVisibility(View.VISIBLE);
				lst_zy.setVisibility(View.VISIBLE);
			} else {
				tv_zy.setVisibility(View.INVISIBLE);
				lst_zy.setVisibility(View.GONE);
			}
		} else {
			framelayout3.setVisibility(View.VISIBLE);
			framelayout2.setVisibility(View.GONE);
			framelayout1.setVisibility(View.GONE);
		}
	}

	private void initListViewZY() {
		// mp3s is rebuilt so that each entry matches listLib at the same index.
		mp3s.clear();
		for (int i = 0; i < listLib.size(); i++) {
			SearchResult libList = listLib.get(i);
			MP3 mp3 = new MP3();
			mp3.setUrl(libList.getUrl());
			mp3.setName(libList.getLib_name());
			mp3.setDescription(libList.getType_name());
			mp3.setLibId(libList.getLib_id());
			mp3.setFavourState(libList.getFavourState());
			mp3s.add(mp3);
		}
		// The adapter calls back into onListViewClick for the collect and download icons on each
		// row.
		TreasureSearchDetailAdapter adapter = new TreasureSearchDetailAdapter(
				this, listLib);
		adapter.setCallBack(this);
		lst_zy.setAdapter(adapter);
		lst_zy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private String path;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent2 = new Intent(TreasureSearchActivity.this, FxService.class);
				// FxService is stopped before either branch starts new playback.
				stopService(intent2);

				
				// URLs not ending in "mp4" go to FxService as audio with the whole mp3s list and
				// the tapped position; others (and a missing URL) take the VideoOnlineActivity branch,
				// which opens it with an MP4 under "MOVIE_SOURCE" when there is a URL.
				if (mp3s.get(position).getUrl() != null && !mp3s.get(position).getUrl().endsWith("mp4")) {
					Intent intent = new Intent(TreasureSearchActivity.this, FxService.class);
					intent.putExtra("mp3s", mp3s);
					intent.putExtra("position", position);
					startService(intent);
				} else {
					SearchResult source = listLib.get(position);
					String url = source.getUrl();
					if (url != null) {
						MP4 mp4 = new MP4();
						mp4.setUrl(url);
						mp4.setLibId(source.getLib_id());
						mp4.setFavourState(source.getFavourState());
						mp4.setName(source.getLib_name());
						mp4.setDescription(source.getType_name());
						mp4.setSize(source.getRsSize());
						mp4.setPosition(position);
						Intent intent = new Intent(TreasureSearchActivity.this,
								VideoOnlineActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("MOVIE_SOURCE", mp4);
						intent.putExtras(mBundle);
						startActivity(intent);
						// The view count is increased only after the video screen has been
						// started.
						treasureCollection.addCount(source.getLib_id());
					}
				}
			}

		});
	}

	/**
	 * 给热门搜索Listview适配数据
	 */
	private void initListViewData() {
		// Called on the main thread once hotList holds at least one topic.
		adapter = new TreasuryHotSearchListView(this, hotList);
		lst_hot_search.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The button's current label chooses the action: "取消" closes the screen, and "搜索" runs the
		// search flow.
		if (v == txt_cancel) {
			if (txt_cancel.getText().toString().equals("取消")) {
				Log.i("log", "取消");
				finish();
			} else if (txt_cancel.getText().toString().equals("搜索")) {
				// Same flow as a hot-topic tap: save the query to history if it is new and
				// non-empty, then search on the pool.
				final String text = edt_search.getText().toString().trim();
				boolean hasData = hasData(text);
				if (!hasData && !text.equals("")) {
					insertData(text);
				}
				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						getSearchResult(text);
					}
				});
			}
		} else if (v == imb_clear) {
			// Clearing history deletes every row, removes the history views and hides the history
			// block.
			deleteData();
			removeAllView();
			layout_history.setVisibility(View.GONE);
		} else if (v == framelayout2) {
			Intent intent = new Intent(TreasureSearchActivity.this,
					TreasureSearchDetailActivity.class);
			// Each item in the first result's lib list is stamped with that result's name as its
			// type before the list is passed under "key"; with no results, or a first result without
			// a lib list, the detail screen is opened with no extras.
			if (resultList.size() > 0 && resultList.get(0).getLibList() != null) {
				String type = resultList.get(0).getName();
				Log.i("log", type);
				for (int i = 0; i < resultList.get(0).getLibList().size(); i++) {
					resultList.get(0).getLibList().get(i).setType_name(type);
				}
				List<SearchResult> libList = resultList.get(0).getLibList();
				Bundle bunle = new Bundle();
				bunle.putSerializable("key", (Serializable) libList);
				intent = new Intent(v.getContext(),
						TreasureSearchDetailActivity.class);
				intent.putExtras(bunle);
			}
			// The detail screen opens in both cases, with extras only when the branch above set
			// them.
			startActivity(intent);
		}
	}

	/**
	 * Always removes index 0, because each removal shifts the remaining children down; childCount
	 * is read once before the loop.
	 */
	private void removeAllView() {
		int childCount = xuiLinearLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			xuiLinearLayout.removeViewAt(0);
		}
	}

	// 向数据库添加搜索的条目
	public void insertData(String name) {
		// Uses a bound argument, so a name containing quotes is stored as typed.
		db = helpter.getWritableDatabase();
		db.execSQL("insert into records(name) values(?)", new Object[] { name });
		db.close();
	}

	// 查询数据库,将所有的条目保存到list中
	public void queryData(String tempName) {
		// The filter is wrapped as %name%, so "" matches every row; "id desc" puts the newest
		// searches first.
		list.clear();
		Cursor cursor = helpter.getReadableDatabase().rawQuery(
				"select id as _id,name from records where name like ? order by id desc",
				new String[] { "%" + tempName + "%" });
		while (cursor.moveToNext()) {
			list.add(cursor.getString(1));
		}
		// The history block is only shown here, never hidden, so an empty query leaves its
		// visibility unchanged.
		if (list.size() > 0) {
			layout_history.setVisibility(View.VISIBLE);
			addView(list);
		}
	}

	// 判断数据库中是否有搜索的条目，有则返回true，没有则返回false
	public boolean hasData(String tempName) {
		// Exact match only; returns true when at least one row has this name.
		Cursor cursor = helpter.getReadableDatabase().rawQuery(
				"select id as _id,name from records where name =?",
				new String[] { tempName });
		// 判断是否有下一个
		return cursor.moveToNext();
	}

	// 删除全部数据
	public void deleteData() {
		Log.i("log", "void deleteData()");
		// Deletes every history row; the table itself stays.
		db = helpter.getWritableDatabase();
		db.execSQL("delete from records");
		db.close();
	}

	public void addView(List<String> list) {
		// Old views are removed first, so repeated queryData calls do not duplicate entries.
		xuiLinearLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final TextView textView = new TextView(this);
			textView.setText(list.get(i).toString());
			textView.setTextSize(18f);
			xuiLinearLayout.addView(textView);
			// Caps the layout at 8 views: the ninth view added is removed at once. With 10 names,
			// only the first 8 (the newest) stay.
			if (xuiLinearLayout.getChildCount() >= 9) {
				xuiLinearLayout.removeViewAt(8);
			}
		}
		// Styling and click handlers are applied after all views are added; the 13f size here
		// replaces the 18f set above.
		addListener();
	}

	/**
	 * 向搜索历史条目添加监听器
	 */
	private void addListener() {
		// Each history entry, when tapped, runs the same save-then-search flow as the search
		// button.
		int childCount = xuiLinearLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final TextView textView = (TextView) xuiLinearLayout
					.getChildAt(i);
			textView.setTextSize(13f);
			textView.setTextColor(getResources().getColor(R.color.text_gray));
			textView.setPadding(20, 0, 0, 5);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String text = textView.getText().toString();
					edt_search.setText(text);
					boolean hasData = hasData(text);
					if (!hasData && !text.equals("")) {
						insertData(text);
					}
					ThreadUtil.runInThreadPool(new Runnable() {
						@Override
						public void run() {
							getSearchResult(text);
						}
					});
				}
			});
		}
	}

	@Override
	public void onListViewClick(View v, int position) {
		Debuger.d("====================onListViewClick===================");
		// The downloaded flag is read from the "ziyuan" preferences under the row position as its
		// key.
		SharedPreferences preferences = getSharedPreferences("ziyuan", MODE_PRIVATE);
		final SharedPreferences.Editor editor = preferences.edit();
		final SharedPreferences preferences2 = getSharedPreferences("ziyuan", MODE_PRIVATE);
		boolean isdown = preferences2.getBoolean(""+position, false);
		// The background tasks below read the row through the position argument, not this field,
		// which a later tap repoints.
		index = position;
		// The clicked child view's id decides the action: collect toggle or download.
		switch (v.getId()) {
		case R.id.img_liked:
			// The local flag, icon and toast change at once; the server call runs afterwards on
			// the pool.
			if (listLib.get(position).isCollection()) {
				listLib.get(position).setCollection(false);
				ImageView imageView = (ImageView) v;
				imageView.setImageResource(R.drawable.img_cancel_collection);
				Toast.makeText(TreasureSearchActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						Debuger.d("======================Lib_id的值"+listLib.get(position).getLib_id()+"======================");
						TreasureCollection.cancelCollection(listLib.get(position).getLib_id(),userId2);
					}
				});
			} else {
				listLib.get(position).setCollection(true);
				ImageView imageView = (ImageView) v;
				imageView.setImageResource(R.drawable.img_collection);
				Toast.makeText(TreasureSearchActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				
				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						Debuger.d("======================Lib_id的值"+listLib.get(position).getLib_id()+"======================");
						TreasureCollection.collection(listLib.get(position).getLib_id(), userId2);
					}
				});
			}
			break;
		case R.id.img_download:
			Debuger.d("R.id.img_download");
			listViewDown = (ImageView) v;
			// The row's progress bar is stored as a tag on the download icon under the
			// roundprogressbar id.
			progressBar = (RoundProgressBar) v.getTag(R.id.roundprogressbar);
			downIndex = position;
			if (isdown) {
				// Playing a downloaded file writes false under "lib_id_boolean" plus the lib id.
				editor.putBoolean("lib_id_boolean" + listLib.get(position).getLib_id(), false);
				editor.commit();
				Debuger.d("已下载 本地播放");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The path is the cache root, then the lib id, then ".mp3": lib id 42 gives a path
				// ending in "42.mp3". Any "LocalStorage" in it is then replaced with "treasure".
				String path1 = "file://" + LocalStorage.getInstance().getCacheRoot() + String.valueOf(listLib.get(position).getLib_id()) + ".mp3";
				if (path1.contains("LocalStorage")) {
					path = path1.replace("LocalStorage", "treasure").toString();
				}else {
					path = path1;
				}
				Uri uri = Uri.parse(path);
				intent.setDataAndType(uri, "audio/mp3");
				startActivity(intent);
			} else {
				// Starting a download records true and the lib id, both keyed by the lib id.
				editor.putBoolean("lib_id_boolean" + listLib.get(position).getLib_id(), true);
				editor.putInt("lib_id" + listLib.get(position).getLib_id(), listLib.get(position).getLib_id());
				editor.commit();

				// The icon is hidden and the round bar shown until the completion message swaps
				// them back.
				listViewDown.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);		//点击下载 不显示下载按钮 并显示圆形按钮
				Debuger.d("开始下载");
				// Registers this screen so TreasureCollection's progress and finish callbacks
				// reach it.
				treasureCollection.setUpdateProgress(this);
				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						String url = listLib.get(position).getUrl();
						Debuger.d(url);
						// The file download runs only when the row has a URL; downLoad1 runs
						// either way.
						if (url!=null) {
							treasureCollection.downLoad(url,listLib.get(position).getLib_id(),listLib.get(position).getLib_name());
						}
						treasureCollection.downLoad1(listLib.get(position).getLib_id(),userId2);
					}
				});
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStatusChanged(int progress) {
		// Updates the bar of the most recently started download.
		progressBar.setProgress(progress);
	}

	/**
	 * Created as a field during construction on the main thread, so its messages are handled
	 * there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STATUS_DOWNLOADING:
				break;
			case STATUS_DOWNLOAD_COMPLETE:
				// Completion marks the row of the last download started as downloaded, fills the bar
				// to 100, then swaps the bar back for the icon with the arrow image.
				listLib.get(downIndex).setDownLoad(true);
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
				listViewDown.setVisibility(View.VISIBLE);
				listViewDown.setImageResource(R.drawable.arrow);
				break;
			}
		}
	};
	
	@Override
	public void onStatusFinished() {
		// Completion is sent as a message so that the view changes run inside the handler.
		handler.sendEmptyMessage(STATUS_DOWNLOAD_COMPLETE);
	}
}
