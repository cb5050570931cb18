/*
 * Shows a tabbed library of audio and video items and fetches it in three stages. Tab titles come
 * from one asynchronous request. Each tab's sub-categories come from a blocking request per tab on
 * a background thread. The rows of the chosen sub-category come from another asynchronous request.
 * Data runs from tabList to treasureGridViewDataList (one entry per tab, in tab order), then to
 * treasureListViewData, and then into list and the parallel mp3s, which the ListView adapter and
 * the playback intents share by row index. initView runs only from the tab response and starts the
 * grid load, and that load's completion runs initGridView; both index page 0. Tapping a row plays
 * it through FxService or VideoOnlineActivity, while row buttons toggle favourites, download into
 * local storage with progress reported back, or open sharing.
 */
package com.brivivan.treasurynew.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alviro.xui.adapter.LooperViewPagerAdapter;
import com.alviro.xui.module.MP4;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.exception.HttpRequestException;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.net.json.JSONSyncHttpClient;
import com.alviro.xui.util.ActivityController;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.ToastUtil;
import com.alviro.xui.view.RoundProgressBar;
import com.brivivan.treasury.adapter.BabyListenSongClassGridViewAdapter;
import com.brivivan.treasury.adapter.TreasuryListViewAdapter;
import com.brivivan.treasury.service.FxService;
import com.brivivan.treasury.service.VideoOnlineActivity;
import com.brivivan.treasurynew.R;
import com.brivivan.treasurynew.activity.ShareActivity;
import com.brivivan.treasurynew.model.LibList;
import com.brivivan.treasurynew.model.MP3;
import com.brivivan.treasurynew.model.TreasureGridView;
import com.brivivan.treasurynew.model.TreasureListView;
import com.brivivan.treasurynew.model.TreasureTitle;
import com.brivivan.treasurynew.utils.TreasureCollection;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives row-button clicks from TreasuryListViewAdapter through setCallBack and download
 * progress from TreasureCollection through setUpdateProgress.
 */
@SuppressLint("InflateParams")
public class BabyListenFragment extends AbstractFragment implements TreasuryListViewAdapter.CallBackListView,
		TreasureCollection.UpdateProgress {

	/**
	 * Closes whatever dialog pd refers to when the message arrives. List responses, list errors,
	 * tab errors and an empty page 0 all post here. The no-argument Handler binds to the looper of
	 * the thread that constructs the fragment.
	 */
	private Handler dismissHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pd.dismiss();
		};
	};

	/**
	 * 正在下载
	 */
	public static final int STATUS_DOWNLOADING = 000002;

	/**
	 * 下载完成
	 */
	public static final int STATUS_DOWNLOAD_COMPLETE = 000003;
	/**
	 * Taken from the tag of the last pressed download button; onStatusChanged and handler update
	 * it.
	 */
	private RoundProgressBar progressBar;
	private int[] mColorBgArray;
	private List<Integer> colors = new ArrayList<Integer>();
	/**
	 * Age filter sent with list requests: 1 to 4 for the four age labels, 5 for all. Being static,
	 * it is shared by every instance of this fragment.
	 */
	private static int ageId = 5;
	/** The category last asked for, reloaded with the new age when the age changes. */
	private int shownTypeId;
	private List<TreasureTitle> tabList = new ArrayList<TreasureTitle>();
	private List<View> viewList = new ArrayList<View>();
	LooperViewPagerAdapter viewAdapter;
	private View view = null;
	private GridView grd_treasure;// 乐库界面上面的club那个GridView
	private TabPageIndicator baby_listen_indicator;
	private List<String> titleList = new ArrayList<String>();
	private ViewPager baby_listen_viewpager;

	/**
	 * Playlist built in the same order as list, so a row position indexes both.
	 */
	private ArrayList<MP3> mp3s = new ArrayList<MP3>();
	private ArrayList<MP4> mp4s = new ArrayList<MP4>();
	/**
	 * Categories from the latest list response, each with its own rows; it is replaced whole on
	 * every response.
	 */
	List<TreasureListView> treasureListViewData = new ArrayList<TreasureListView>();
	/**
	 * Index n holds the sub-categories of tab n, matching tabList and viewList.
	 */
	private List<ArrayList<TreasureGridView>> treasureGridViewDataList = new ArrayList<ArrayList<TreasureGridView>>();
	/**
	 * Flattened rows backing the ListView; row positions from clicks and broadcasts index this
	 * list.
	 */
	private List<LibList> list = new ArrayList<LibList>();
	/**
	 * Each new loading dialog overwrites this reference, and dismissHandler closes the one it
	 * holds at that moment.
	 */
	private ProgressDialog pd;
	/**
	 * Grid adapter of page 0; it stays null until initGridView, and onPageSelected checks for
	 * that.
	 */
	private BabyListenSongClassGridViewAdapter adapter;
	/**
	 * Null until the first list response arrives, which is why some callers check it first.
	 */
	private TreasuryListViewAdapter listViewAdapter = null;
	/**
	 * ListView of the current page; onPageSelected repoints it, and initListView fills whichever
	 * one it points to.
	 */
	private ListView lst_treasure;
	private TextView textViewAge;
	private boolean isCollection;// 是否收藏
	WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;
	RelativeLayout mFloatLayout;
	Button mFloatView;
	private String userId2;
	/**
	 * One instance handles downloads and play counts for every row.
	 */
	private TreasureCollection treasureCollection = new TreasureCollection();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so the receiver lives exactly as long as the
		// fragment.
		initBroadCast();
		// Stays up until the first list response reaches dismissHandler.
		pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		SharedPreferences sp = getActivity().getSharedPreferences(
				"userId", Context.MODE_PRIVATE);
		// Read once here, then sent with every list, favourite and download request; it defaults
		// to empty when nothing was stored.
		userId2 = sp.getString("userId2", "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	protected int getFragmetLayout() {
		return R.layout.fragment_babylisten;
	}

	@Override
	protected void initialWidget() {
		super.initialWidget();
		baby_listen_indicator = (TabPageIndicator) view_root
				.findViewById(R.id.baby_listen_indicator);
		baby_listen_viewpager = (ViewPager) view_root
				.findViewById(R.id.baby_listen_viewpager);
		// Looked up in the host activity, not in view_root, so the age label belongs to the
		// activity's layout.
		textViewAge = (TextView) getActivity().findViewById(R.id.tv_ages);

	}

	@Override
	protected void getAgeId() {
		// Maps the label to ageId, e.g. "3-4岁" gives 2 and "全部" gives 5. Any other text leaves
		// ageId as it was.
		String age = textViewAge.getText().toString();
		if (age.equals("0-3岁")) {
			ageId = 1;
		} else if (age.equals("3-4岁")) {
			ageId = 2;
		} else if (age.equals("4-5岁")) {
			ageId = 3;
		} else if (age.equals("5-6岁")) {
			ageId = 4;
		} else if (age.equals("全部")) {
			ageId = 5;
		}
		// Each age change reloads the tabs, which rebuild the pages through initView.
		getTabDataFromServer();
		Debuger.d("log", ageId
				+ "=====================void getAgeId()==============================");
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mColorBgArray = new int[8];
		mColorBgArray[0] = R.color.gridview_color1;
		mColorBgArray[1] = R.color.gridview_color2;
		mColorBgArray[2] = R.color.gridview_color3;
		mColorBgArray[3] = R.color.gridview_color4;
		mColorBgArray[4] = R.color.gridview_color5;
		mColorBgArray[5] = R.color.gridview_color6;
		mColorBgArray[6] = R.color.gridview_color7;
		mColorBgArray[7] = R.color.gridview_color8;

		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color1));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color2));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color3));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color4));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color5));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color6));
		colors.add(getActivity().getResources().getColor(
				R.color.gridview_color7));

		// One page per tab, in the same order as tabList and titleList.
		for (int i = 0; i < tabList.size(); i++) {
			View view = layoutInflater.inflate(R.layout.baby_listen_viewpager,
					null);
			viewList.add(view);
		}

		// tabList is non-empty here, because initView is posted only when the tab response held at
		// least one title.
		view = viewList.get(0);
		grd_treasure = (GridView) view.findViewById(R.id.grd_treasure);
		lst_treasure = (ListView) view.findViewById(R.id.lst_treasure);

		// The indicator takes its tab titles from titleList through this adapter.
		viewAdapter = new LooperViewPagerAdapter(viewList, titleList);
		baby_listen_viewpager.setAdapter(viewAdapter);
		baby_listen_indicator.setViewPager(baby_listen_viewpager);

		baby_listen_indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// 当前页的GridView适配器
					private BabyListenSongClassGridViewAdapter adapter;

					@Override
					public void onPageSelected(final int arg0) {// 需要从这里传数值到gridview
						if (BabyListenFragment.this.adapter == null) {
							return;// 分类还没加载完，initGridView会画第0页
						}
						// Stores the selected page so that the grid click listener created below
						// can read which page's sub-categories to use.
						SharedPreferences sh = getActivity()
								.getSharedPreferences("pageSelected", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sh.edit();
						edit.putInt("arg0", arg0);
						edit.commit();
						Debuger.d("============被选中的页数============="+arg0);
						Log.i("log", "onPageSelected");
						// Repointing grd_treasure and lst_treasure makes the next initListView
						// fill this page's ListView.
						View view = viewList.get(arg0);
						grd_treasure = (GridView) view
								.findViewById(R.id.grd_treasure);
						lst_treasure = (ListView) view
								.findViewById(R.id.lst_treasure);

						// This page-local field shadows the fragment's adapter, which stays bound
						// to page 0.
						adapter = new BabyListenSongClassGridViewAdapter(
								getActivity(), treasureGridViewDataList
										.get(arg0));

						grd_treasure.setAdapter(adapter);
						adapter.setSeclection(0);
						adapter.notifyDataSetChanged();

						grd_treasure
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@SuppressLint("ResourceAsColor")
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										adapter.setSeclection(position);
										adapter.notifyDataSetChanged();
										SharedPreferences pagePreferences =getActivity().getSharedPreferences("pageSelected", Context.MODE_PRIVATE);
										int selectedPage=pagePreferences.getInt(
												"arg0", 0);
										Debuger.d("===============传递过来的arg0===============",selectedPage);
										pd = ProgressDialog
												.show(getActivity(), "",
														"加载中，请稍后……");
										// Example: with page 2 saved, tapping position 2 requests
										// the id of treasureGridViewDataList.get(2).get(2) with
										// the current ageId.
										getTreasureListViewData(treasureGridViewDataList
												.get(selectedPage).get(position)
												.getId(), ageId, userId2);
										treasureListViewData.clear();// 先前的回答不属于这一格
										if (position <= treasureListViewData
												.size() - 1) {
											list.clear();
											List<LibList> list1 = treasureListViewData
													.get(position)
													.getLibList();
											if (list1 != null) {
												list.addAll(list1);
											}

											mp3s.clear();
											for (int i = 0; i < list.size(); i++) {
												LibList libList = list.get(i);
												MP3 mp3 = new MP3();
												mp3.setUrl(libList.getUrl());
												mp3.setName(libList
														.getLib_name());
												mp3.setDescription(libList
														.getType_name());
												mp3.setLibId(libList
														.getLib_id());
												mp3.setFavourState(libList
														.getFavourState());
												mp3s.add(mp3);
											}

											listViewAdapter
													.notifyDataSetChanged();
										} else if (listViewAdapter != null) {
											// Empties the shown rows until the new response
											// rebuilds them in initListView.
											list.clear();
											listViewAdapter
													.notifyDataSetChanged();
										}

									}
								});
						if (treasureGridViewDataList.get(arg0).isEmpty()) {
							return;// 这一页没有分类
						}
						// Loads the new page's first sub-category, just as initGridView does for
						// page 0.
						pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
						new Thread(new Runnable() {

							@Override
							public void run() {
								getTreasureListViewData(
										treasureGridViewDataList.get(arg0)
												.get(0).getId(), ageId, userId2);
							}
						}).start();

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

		// The grid requests use a blocking client, so they run off the main thread; completion
		// posts initGridView back to the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getTreasureGridViewData();
			}
		}).start();
	}

	/**
	 * 从服务器端获取TAB标题数据
	 */
	private void getTabDataFromServer() {
		Params params = new Params();
		// Asks for the top-level tabs under parent id 1.
		params.put("libParentId", "1");
		JSONAsynHttpClient.create()
				.post("http://api.treasury.example:8086/brivivan//lib/libTypeId", params,
						new JSONAsynHttpClient.IJSONRequestCallback() {

							@Override
							public void onReceive(JSON response) {
								Debuger.d("获取标题的数据", "====================="
										+ response.toString()
										+ "============================");
								// Tabs and titles are rebuilt from each response, in the response
								// order.
								tabList.clear();
								tabList.addAll(JSONUtil.parseToList(
										response.getData(),
										TreasureTitle.class));
								titleList.clear();
								for (TreasureTitle lib : tabList) {
									titleList.add(lib.getName());
								}
								// initView touches views, so it is posted to the main thread.
								if (tabList.size() > 0) {
									ThreadUtil.runOnMainThread(new Runnable() {
										public void run() {
											initView();
										}
									});
								}
							}

							@Override
							public void onError(int errorCode,
									String errorMessage) {
								// On failure the dialog is closed and the server message is shown
								// as a toast.
								dismissHandler.sendEmptyMessage(0);
								ToastUtil.showShort(errorMessage);
							}
						});
	}

	/**
	 * 加载GridView的所有数据
	 */
	private void getTreasureGridViewData() {
		Debuger.d("getTreasureGridViewData");
		// titleList is built from tabList in the same response, so both have the same size and
		// tabList.get(i) stays in range.
		for (int i = 0; i < titleList.size(); i++) {
			Params paramsGrid = new Params();
			Debuger.d("=======================参数"
					+ tabList.get(i).getId() + "======================");
			paramsGrid.put("libTypeId", tabList.get(i).getId());
			try {
				// A blocking post; the loop waits for each tab before asking for the next.
				JSON responseGrid = JSONSyncHttpClient
						.create()
						.post("http://api.treasury.example:8086/brivivan//lib/libTypeSonId",
								paramsGrid);
				Debuger.d("=================================responseGrid.toString"
						+ responseGrid.toString() + "==============");
				List<TreasureGridView> treasureGridViewData = new ArrayList<TreasureGridView>();

				treasureGridViewData.addAll(JSONUtil.parseToList(
						responseGrid.getData(), TreasureGridView.class));
				// Entries are appended in tab order. A tab whose request throws adds an empty entry, so
				// indices match tabList.
				treasureGridViewDataList.add((ArrayList<TreasureGridView>) treasureGridViewData);
			} catch (HttpRequestException e) {
				e.printStackTrace();
				treasureGridViewDataList.add(new ArrayList<TreasureGridView>());
			}
		}
		if (treasureGridViewDataList != null) {
			ThreadUtil.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					initGridView();// 点击第一页播放的是第一项的数据
				}
			});
		}
	}

	/**
	 * A first tab without sub-categories loads no list and only closes the dialog.
	 */
	protected void initGridView() {
		// Setting this field is what lets onPageSelected stop returning early.
		adapter = new BabyListenSongClassGridViewAdapter(getActivity(),
				treasureGridViewDataList.get(0));

		grd_treasure.setAdapter(adapter);

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (treasureGridViewDataList.get(0).isEmpty()) {
					dismissHandler.sendEmptyMessage(0);// 第0页没有分类
				} else {
				getTreasureListViewData(treasureGridViewDataList.get(0).get(0)
						.getId(), ageId, userId2);
				}
			}
		}).start();

		// The indicator becomes visible only once page 0's grid exists.
		baby_listen_indicator.setVisibility(View.VISIBLE);
		adapter.setSeclection(0);
		adapter.notifyDataSetChanged();

		grd_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();

				SharedPreferences pagePreferences =getActivity().getSharedPreferences("pageSelected", Context.MODE_PRIVATE);
				int selectedPage=pagePreferences.getInt(
						"arg0", 0);
				Debuger.d("===============传递过来的arg0===============",selectedPage);
				
				pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
				// This listener belongs to page 0's grid, so it always uses page 0's
				// sub-categories.
				getTreasureListViewData(treasureGridViewDataList.get(0)
						.get(position).getId(), ageId, userId2);
				treasureListViewData.clear();// 先前的回答不属于这一格
				if (position <= treasureListViewData.size() - 1) {
					list.clear();
					List<LibList> list1 = treasureListViewData.get(position)
							.getLibList();
					if (list1 != null) {
						list.addAll(list1);
					}
					mp3s.clear();
					for (int i = 0; i < list.size(); i++) {
						LibList libList = list.get(i);
						MP3 mp3 = new MP3();
						mp3.setUrl(libList.getUrl());
						mp3.setName(libList.getLib_name());
						mp3.setDescription(libList.getType_name());
						mp3.setLibId(libList.getLib_id());
						mp3.setFavourState(libList.getFavourState());
						mp3s.add(mp3);
					}
					listViewAdapter.notifyDataSetChanged();
				} else if (listViewAdapter != null) {
					// Clears the rows until the new response rebuilds them.
					list.clear();
					listViewAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * 从服务器端获取TreasureListViewData数据
	 */
	private void getTreasureListViewData(int id, int grade, String userId) {
		// Remembered so that getListViewData can reload the same category with a new age.
		shownTypeId = id;
		Params params = new Params();
		params.put("libTypeId", id);
		// ageId 5 ("全部") sends no grade_Id at all. Example: ageId 2 ("3-4岁") sends grade_Id 2.
		if(grade!=5){
		params.put("grade_Id", grade);
		}
		params.put("userId", userId);
		JSONAsynHttpClient.create().post("http://api.treasury.example:8086/brivivan//lib/libType",
				params, new JSONAsynHttpClient.IJSONRequestCallback() {

					@Override
					public void onReceive(JSON response) {
						// Each response replaces the whole category list, an empty one empties the
						// ListView, and the dialog is dismissed.
						treasureListViewData.clear();
						treasureListViewData.addAll(JSONUtil.parseToList(
								response.getData(), TreasureListView.class));
							// initListView replaces the ListView adapter, so it is posted to the
							// main thread.
							ThreadUtil.runOnMainThread(new Runnable() {
								public void run() {
									initListView();
								}
							});

						// Dismissed whether the response held rows or not.
						dismissHandler.sendEmptyMessage(0);
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						dismissHandler.sendEmptyMessage(0);
						ToastUtil.showShort(errorMessage);
					}
				});
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {
		// Gives each row the name of its sub-category by matching lib_type against the id of every
		// grid cell on every tab; the last match wins. Example: a row with lib_type 7 takes the
		// name of the cell whose id is 7.
		for (int i = 0; i < treasureListViewData.size(); i++) {
			if (treasureListViewData.get(i).getLibList() != null) {
				for (int j = 0; j < treasureListViewData.get(i).getLibList()
						.size(); j++) {
					LibList lib = treasureListViewData.get(i).getLibList()
							.get(j);
					lib.isCollection();

					int lib_type = lib.getLib_type();
					for (int n = 0; n < treasureGridViewDataList.size(); n++) {
						for (int m = 0; m < treasureGridViewDataList.get(n)
								.size(); m++) {
							TreasureGridView data = treasureGridViewDataList
									.get(n).get(m);
							if (lib_type == data.getId()) {

								lib.setType_name(data.getName());
							}
						}
					}

				}
			}
		}

		// Rows of every category in the response are flattened in order, so a response with 3 rows
		// and then 2 rows gives positions 0 to 4.
		list.clear();
		for (int i = 0; i < treasureListViewData.size(); i++) {
			List<LibList> list1 = treasureListViewData.get(i).getLibList();
			if (list1 != null) {
				list.addAll(list1);
			}
		}

		// mp3s
		mp3s.clear();
		// Description comes from type_name, which was resolved just above.
		for (int i = 0; i < list.size(); i++) {
			LibList libList = list.get(i);
			MP3 mp3 = new MP3();
			mp3.setUrl(libList.getUrl());
			mp3.setName(libList.getLib_name());
			mp3.setDescription(libList.getType_name());
			mp3.setLibId(libList.getLib_id());
			mp3.setFavourState(libList.getFavourState());
			mp3s.add(mp3);
		}

		// A new adapter on every response, bound to whichever ListView lst_treasure points to now.
		listViewAdapter = new TreasuryListViewAdapter(
				ActivityController.getCurrentActivity(), list);
		listViewAdapter.setCallBack(BabyListenFragment.this);
		lst_treasure.setAdapter(listViewAdapter);
		listViewAdapter.notifyDataSetChanged();

		lst_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LibList libList = list.get(position);
				// Stores the tapped row's lib id under playing_libId before the list is redrawn.
				SharedPreferences pre = getActivity().getSharedPreferences(
						"playing_libId", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pre.edit();
				editor.putInt("playing_libId", libList.getLib_id()).commit();
				listViewAdapter.notifyDataSetChanged();

				// 先停止当前的播放服务
				Intent intent2 = new Intent(getActivity(), FxService.class);
				// Any running FxService is stopped first; the audio branch then starts it again
				// with the new playlist.
				getActivity().stopService(intent2);
				// 播放列表的收藏状态跟上列表（行内按钮改过的）
				for (int i = 0; i < mp3s.size(); i++) {
					// Relies on mp3s and list having the same length and order.
					mp3s.get(i).setFavourState(list.get(i).getFavourState());
				}

				// The URL suffix chooses the player: a URL ending in mp4 opens
				// VideoOnlineActivity, and anything else goes to FxService as audio.
				if (mp3s.get(position).getUrl().endsWith("mp4")) {
					// 此处代表利用视屏播放器播放，则代表这些数据为MP4文件

					String absolutePath = "file://"
							+ LocalStorage.getInstance().getCacheRoot()
							+ libList.getLib_name();

					String movieSource = list.get(position).getUrl();
					Debuger.d("==========播放的网络===========" + movieSource
							+ "============================");
					if (movieSource != null) {
						MP4 mp4 = new MP4();

						mp4.setUrl(movieSource);
						mp4.setLibId(libList.getLib_id());
						mp4.setFavourState(libList.getFavourState());
						mp4.setName(libList.getLib_name());
						mp4.setDescription(libList.getLib_description());
						mp4.setSize(libList.getResSize());
						mp4.setPosition(position);

						Intent intent = new Intent(getActivity(),
								VideoOnlineActivity.class);

						Bundle mBundle = new Bundle();
						// VideoOnlineActivity receives the item serialized under MOVIE_SOURCE,
						// together with its row position.
						mBundle.putSerializable("MOVIE_SOURCE", mp4);
						intent.putExtras(mBundle);
						getActivity().startActivity(intent);
					}

				} else {
					// 播放音频的地方
					Intent intent = new Intent(getActivity(), FxService.class);
					// The service receives the whole playlist plus the start index, not just the
					// tapped row.
					intent.putExtra("mp3s", mp3s);
					intent.putExtra("position", position);
					getActivity().startService(intent);
				}
				// The play count is added for both audio and video.
				treasureCollection
						.addCount(libList
								.getLib_id());
			}
		});
	}

	/**
	 * The reload uses the category shown, with the new age. Before a category was asked for, the
	 * first load reads the new ageId.
	 */
	public void getListViewData(int id) {
		ageId = id;
		Log.i("log", "babyListenFragment" + id);
		int listViewList_id = shownTypeId;// 初始标题栏的id1

		// shownTypeId is still 0 before the first list request, so an age change at that point
		// only updates ageId. Example: once category 12 is shown, getListViewData(3) reloads
		// category 12 with grade 3.
		if (listViewList_id != 0) {
			pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
			getTreasureListViewData(shownTypeId, id, userId2);
		}

	}

	/**
	 * Position of the last row button pressed. The pool tasks read their own position, and the
	 * download handler downLoadLib, so a newer click does not change which item they act on.
	 */
	private int index;
	/** 最近一次点下载的那一项 */
	private LibList downLoadLib;

	/**
	 * 给ListView里面的btn添加的点击事件时设置的接口回调
	 */
	@Override
	public void onListViewClick(View v, final int position) {// 列表界面的按钮点击事件
		// settings and settings1 open the same preferences file, listen; editor writes the
		// download markers further down.
		SharedPreferences settings = getActivity().getSharedPreferences(
				"listen", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		SharedPreferences settings1 = getActivity().getSharedPreferences(
				"listen", Context.MODE_PRIVATE);
		boolean boo = settings1.getBoolean(
				"lib_id_boolean" + list.get(position).getLib_id(), false);
		// The like branch reads the row through index; the pool tasks and the download handler use
		// their own copies.
		index = position;
		switch (v.getId()) {

		case R.id.img_liked:
			// favourState（0：收藏，1：取消收藏）

			// 发送广播，更新收藏列表
			Intent intent = new Intent("mp3_like_state");
			intent.putExtra("libId", list.get(index).getLib_id());
			intent.putExtra("likePosition", position);

			// The toggle follows isCollection, and favourState is then set to match (0 collected,
			// 1 not). The icon changes at once, while the server call runs later in the thread
			// pool.
			if (list.get(position).isCollection()) {
				// 此时发送取消收藏消息
				intent.putExtra("isCollection", false);
				list.get(position).setCollection(false);
				list.get(position).setFavourState(1);

				isCollection = false;

				ImageView imageView = (ImageView) v;
				imageView.setImageResource(R.drawable.img_cancel_collection);

				/**
				 * 取消收藏功能
				 */
				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						TreasureCollection
								.cancelCollection(
										list.get(position).getLib_id(),
										userId2);
					}
				});
			} else {
				// 此时发送收藏消息

				intent.putExtra("isCollection", true);
				list.get(position).setCollection(true);
				list.get(position).setFavourState(0);
				isCollection = true;
				ImageView imageView = (ImageView) v;
				imageView.setImageResource(R.drawable.img_collection);

				/**
				 * 收藏功能
				 */
				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						TreasureCollection
								.collection(
										list.get(
												position)
												.getLib_id(),
										userId2);
					}
				});
			}
			listViewAdapter.notifyDataSetChanged();
			// Sent after the local state changes, with libId, likePosition and the new
			// isCollection value.
			getActivity().sendBroadcast(intent);
			break;

		case R.id.img_download:// 下载按钮点击事件

			Debuger.d("R.id.img_download");
			Debuger.d(list.get(position).isDownLoad());
			listViewDown = (ImageView) v;
			// The row's progress bar travels in the button's tag under roundprogressbar.
			progressBar = (RoundProgressBar) v.getTag(R.id.roundprogressbar);

			LocalStorage.getInstance().setAppRootDirName("treasure");
			String localFilePath = null;
			// The local file name is the lib id plus an extension chosen by the lib name. Example:
			// lib 42 named song.mp3 becomes the cache root followed by 42.mp3, and any other name
			// gets .mp4.
			if (list.get(position).getLib_name().endsWith("mp3")) {
				localFilePath = LocalStorage.getInstance().getCacheRoot()
						+ list.get(position).getLib_id() + ".mp3";
			} else {
				localFilePath = LocalStorage.getInstance().getCacheRoot()
						+ list.get(position).getLib_id() + ".mp4";
			}

			File file = new File(localFilePath);

			// A download starts only when that file is not yet in the cache; otherwise the button
			// is left unchanged.
			if (!file.exists()) {
				// Markers are keyed by lib id, e.g. lib_id_boolean42 and lib_id42 for lib 42.
				editor.putBoolean(
						"lib_id_boolean" + list.get(position).getLib_id(), true);
				editor.putInt("lib_id" + list.get(position).getLib_id(), list
						.get(position).getLib_id());
				editor.commit();

				list.get(position).setDownLoad(true);
				listViewDown.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// Routes this download's progress and finish to onStatusChanged and
				// onStatusFinished.
				treasureCollection.setUpdateProgress(this);
				downLoadLib = list.get(position);

				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						String httpUrl = list
								.get(position).getUrl();
						if (httpUrl != null) {

							// The file download runs only when a URL exists, but downLoad1 is
							// called either way with the lib id and user.
							treasureCollection.downLoad(httpUrl, list
									.get(position).getLib_id(),
									list.get(position).getLib_name());
						}
						treasureCollection
								.downLoad1(
										list.get(
												position)
												.getLib_id(),
										userId2);
					}
				});

			}

			break;

		case R.id.iv_share:
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), ShareActivity.class);
			// ShareActivity receives listen set to 2 and the row serialized under play1.
			intent2.putExtra("listen", 2);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("play1", list.get(position));
			intent2.putExtras(mBundle);
			startActivity(intent2);

			break;
		}

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// -1 marks a missing extra. A favourState update needs both current and favourState,
			// and current indexes a row of list.
			int current = intent.getIntExtra("current", -1);
			int favourState = intent.getIntExtra("favourState", -1);
			int MUSICSERVICE = intent.getIntExtra("MUSICSERVICE", -1);
			// MUSICSERVICE 0 only asks for a redraw of the rows.
			if (MUSICSERVICE == 0 && listViewAdapter != null) {
				listViewAdapter.notifyDataSetChanged();
			}
			if (current != -1 && favourState != -1 && current < list.size()) {

				// Example: current 3 with favourState 0 marks row 3 as collected.
				list.get(current).setFavourState(favourState);
				listViewAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 注册广播
	 */
	private void initBroadCast() {
		// Only the refresh_mp3_list_data action reaches receiver.
		IntentFilter intentFilter = new IntentFilter("refresh_mp3_list_data");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onStatusChanged(int progress) {
		// Moves the bar of the last pressed download row.
		progressBar.setProgress(progress);
	}

	@Override
	public void onStatusFinished() {
		// Completion is posted to handler instead of being handled here, so the views change on
		// handler's thread.
		handler.sendEmptyMessage(STATUS_DOWNLOAD_COMPLETE);
	}

	/**
	 * Like dismissHandler, it binds to the looper of the thread that constructs the fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STATUS_DOWNLOAD_COMPLETE:
				// Acts on the row from the last download click, via downLoadLib and listViewDown.
				downLoadLib.setDownLoad(true);
				// Restores the row: the bar is filled and hidden, and the button shows again with
				// the arrow icon.
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
				listViewDown.setVisibility(View.VISIBLE);
				listViewDown.setImageResource(R.drawable.arrow);
				listViewAdapter.notifyDataSetChanged();

				Debuger.d("===========================下载完成====================================");
				break;

			case STATUS_DOWNLOADING:
				break;
			}
		}

	};

	/**
	 * Download button of the last pressed row; it is hidden while its progress bar shows, and
	 * handler brings it back on completion.
	 */
	private ImageView listViewDown;

	/**
	 * 创建一个悬浮按钮
	 */
	private void createFloatView() {

		Activity context = ActivityController.getCurrentActivity();

		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) context.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		wmParams.x = 0;
		wmParams.y = mWindowManager.getDefaultDisplay().getHeight() / 10 - 5;
		wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = LayoutInflater.from(context.getApplication());

		mFloatLayout = (RelativeLayout) inflater.inflate(
				R.layout.mp3_player_window, null);
		mWindowManager.addView(mFloatLayout, wmParams);

		ImageView iv_up = (ImageView) mFloatLayout.findViewById(R.id.iv_player_up);
		ImageView iv_start = (ImageView) mFloatLayout.findViewById(R.id.iv_player_start);
		ImageView iv_next = (ImageView) mFloatLayout.findViewById(R.id.iv_player_next);
	}

}
