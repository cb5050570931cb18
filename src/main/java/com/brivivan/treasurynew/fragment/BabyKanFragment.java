/*
 * Shows a tabbed library of media items loaded from a server in three stages, and plays,
 * favourites, downloads or shares them. getAgeId maps the age label to ageId and asks for the
 * tabs. Their answer runs initView on the main thread, which builds one pager page per tab and
 * then, on a worker thread, fetches each tab's grid of categories in order, after which
 * initGridView binds tab 0. Choosing a grid cell or page calls getTreasureListViewData, whose
 * answer initListView flattens into list and the parallel mp3s. Row taps start FxService or
 * VideoOnlineActivity, and row buttons come back through onListViewClick.
 */
package com.brivivan.treasurynew.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.brivivan.treasury.adapter.TreasuryStudyListViewAdapter;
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
 * Acts both as the row-button callback of the list adapter and as the download progress listener
 * of treasureCollection; each is attached to its owner in initListView and onListViewClick
 * respectively.
 */
@SuppressLint("InflateParams")
public class BabyKanFragment extends AbstractFragment implements TreasuryListViewAdapter.CallBackListView,TreasureCollection.UpdateProgress{

	private TabPageIndicator baby_study_indicator;
	private ViewPager baby_study_viewpager;
	LooperViewPagerAdapter viewAdapter;
	/**
	 * Tabs from the first request; index i here matches titleList, viewList and
	 * treasureGridViewDataList.
	 */
	private List<TreasureTitle> tabList = new ArrayList<TreasureTitle>();
	private List<View> viewList = new ArrayList<View>();
	private View view = null;
	private List<String> titleList = new ArrayList<String>();
	/**
	 * Play queue rebuilt in step with list, so entry i describes list row i, which the item click
	 * relies on when it passes position to FxService.
	 */
	private ArrayList<MP3> mp3s=new ArrayList<MP3>();

	/**
	 * Groups from the last list answer; initListView flattens their lib lists into list.
	 */
	List<TreasureListView> treasureListViewData = new ArrayList<TreasureListView>();
	/**
	 * One category list per tab in tab order; a failed tab request still adds an empty list, so
	 * tab i maps to entry i.
	 */
	private List<ArrayList<TreasureGridView>> treasureGridViewDataList = new ArrayList<ArrayList<TreasureGridView>>();
	/**
	 * Rows shown by listViewAdapter, which wraps this same object, so changes made here appear
	 * after notifyDataSetChanged.
	 */
	private List<LibList> list = new ArrayList<LibList>();
	private GridView grd_treasure;
	private ListView lst_treasure;
	private TreasuryStudyListViewAdapter listViewAdapter = null;
	private BabyListenSongClassGridViewAdapter adapter;
	private int select;
	private TextView textViewAge;
	/**
	 * 1 to 4 for the age bands and 5 for all ages; it stays at its previous value, 0 at first, if
	 * the label matches none.
	 */
	private int ageId;
	/** The category last asked for, reloaded with the new age when the age changes. */
	private int shownTypeId;
	/**
	 * Counts plays and runs downloads; its progress listener is set to this fragment on each
	 * download tap.
	 */
	private TreasureCollection treasureCollection=new TreasureCollection();
	private String userId2;
	private ProgressDialog pd;
	private boolean isCollection;
	/**
	 * Row of the last onListViewClick; the share branch reads it.
	 */
	private int index;
	private ImageView listViewDown;
	private RoundProgressBar progressBar;
	/** 最近一次点下载的那一项，下载完成时标记它 */
	private LibList downLoadLib;
	/**
	 * 下载中
	 */
	public static final int STATUS_DOWNLOADING = 2;
	/**
	 * 下载完成
	 */
	public static final int STATUS_DOWNLOAD_COMPLETE = 3;
	




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The dialog stays up until a list answer or an error reaches dismissHandler.
		pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		//获取userId
		SharedPreferences share = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId2 = share.getString("userId2", "");
		Debuger.d("==================userId2" +userId2 +"===========================");
		initBroadCast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initBroadCast, called from onCreate.
		getActivity().unregisterReceiver(receiver);
	}

	//注册刷新列表的广播
	private void initBroadCast() {
		IntentFilter filter = new IntentFilter("refresh_mp3_list_data");
		getActivity().registerReceiver(receiver, filter);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each extra defaults to -1 when absent, which the checks below treat as nothing to
			// do; current is a row index into list, so the size check keeps a stale index from
			// reaching past it.
			int current = intent.getIntExtra("current", -1);
			int favourState = intent.getIntExtra("favourState", -1);
			int MUSICSERVICE = intent.getIntExtra("MUSICSERVICE", -1);
			if(MUSICSERVICE == 0 && listViewAdapter != null){
				//格式化播放音频，并高亮显示item
				listViewAdapter.notifyDataSetChanged();
			}
			//刷新收藏状态
			if(current!=-1&&favourState!=-1&&current<list.size()){
				list.get(current).setFavourState(favourState);
				listViewAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Created with the fragment on the main thread, so worker threads and HTTP callbacks close the
	 * dialog through it; pd is whichever dialog was shown last.
	 */
	private Handler dismissHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
		}
	};
	

	@Override
	protected int getFragmetLayout() {
		return R.layout.fragment_babystudy;
	}

	@Override
	protected void initialWidget() {
		super.initialWidget();
		Log.i("log", "initialWidget() ");
		baby_study_indicator=(TabPageIndicator) view_root.findViewById(R.id.baby_study_indicator);
		baby_study_viewpager=(ViewPager) view_root.findViewById(R.id.baby_study_viewpager);
		// The age label lives in the host activity's layout, not in this fragment's view.
		textViewAge=(TextView) getActivity().findViewById(R.id.tv_ages);
		

	}
	@Override
	protected void getAgeId() {
		// Example: the label 3-4岁 gives ageId 2, and 全部 gives 5, which getTreasureListViewData
		// treats as no age filter.
		String age = textViewAge.getText().toString();
		if(age.equals("0-3岁")){
			ageId = 1;
		}else if(age.equals("3-4岁")){
			ageId = 2;
		}else if(age.equals("4-5岁")){
			ageId = 3;
		}else if(age.equals("5-6岁")){
			ageId = 4;
		}else if(age.equals("全部")){
			ageId = 5;
		}
		
		//调用tabHost数据访问
		getTabDataFromServer();
		Log.i("log", ageId + "void getAgeId()");
	}

	/**
	 * Runs on the main thread after the tabs arrive and needs tabList non-empty, which the tab
	 * callback checks, because it reads viewList.get(0).
	 */
	private void initView() {		
		//初始化tab页个数的视图
		for (int i = 0; i < tabList.size(); i++) {
			View view = layoutInflater.inflate(R.layout.baby_listen_viewpager, null);
			viewList.add(view);
		}
		//获取第一个viewpager
		view = viewList.get(0);
		//gridview布局绑定
		grd_treasure=(GridView) view.findViewById(R.id.grd_treasure);
		// grd_treasure and lst_treasure start on page 0; onPageSelected rebinds them, and
		// initListView draws into whichever lst_treasure was bound last.
		lst_treasure= (ListView) view.findViewById(R.id.lst_treasure);
		//LooperViewPagerAdapter
		viewAdapter = new LooperViewPagerAdapter(viewList, titleList);
		//ViewPager与titleadapter绑定
		baby_study_viewpager.setAdapter(viewAdapter);
		baby_study_indicator.setViewPager(baby_study_viewpager);

		//滑动viewpager监听事件
		baby_study_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			// These shadow the fragment's adapter and select inside the listener; the guard below
			// reads the fragment's own field.
			private BabyListenSongClassGridViewAdapter adapter;
			private int select;
			@Override
			public void onPageSelected(final int position) {		
				Log.i("log", "onPageSelected");
				// BabyKanFragment.this.adapter is set only by initGridView, so page changes before
				// the grid data arrive return early.
				if (BabyKanFragment.this.adapter == null) {
					return;// 分类还没加载完，initGridView会画第0页
				}
				// page keeps the tab index for the click listener below, whose own position
				// parameter names the grid cell.
				final int page=position;
				//选中不同的viewpage后，进行布局绑定
				View view2=viewList.get(page);
				grd_treasure=(GridView) view2.findViewById(R.id.grd_treasure);
				lst_treasure=(ListView) view2.findViewById(R.id.lst_treasure);
				Debuger.d(treasureGridViewDataList.size()+"");
				Debuger.d(position+"");

				// Indexing by position relies on treasureGridViewDataList holding one entry per
				// tab.
				adapter= new BabyListenSongClassGridViewAdapter(getActivity(), treasureGridViewDataList.get(position));
				grd_treasure.setAdapter(adapter);
				adapter.setSeclection(0);
				adapter.notifyDataSetChanged();
				//grd_treasure点击监听
				grd_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						adapter.setSeclection(position);
						adapter.notifyDataSetChanged();
						Log.i("log", String.valueOf(position));

						pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
						//根据age和grdview的id还有lib的classify，共同定位到对应的listview数据
						getTreasureListViewData(treasureGridViewDataList.get(page).get(position).getId(),ageId,userId2);
						// getTreasureListViewData is asynchronous: the previous answer is dropped, so the
						// list is emptied here and initListView rebuilds it when the response arrives.
						treasureListViewData.clear();
						if (position <= treasureListViewData.size() - 1) {
							//点击listview数据，清空listviewList
							list.clear();
							//获取到对应的listViewList的LibList集合
							List<LibList> libList = treasureListViewData.get(position).getLibList();
							if (libList != null && libList.size() > 0) {
								list.addAll(libList);
							}
							// mp3s is rebuilt in the same order as list, so their indices stay
							// aligned.
							mp3s.clear();
							for(int i=0;i<list.size();i++){
								LibList libList2 = list.get(i);
						
								MP3 mp3=new MP3();
								mp3.setUrl(libList2.getUrl());
								mp3.setName(libList2.getLib_name());
								mp3.setDescription(libList2.getType_name());
								mp3.setLibId(libList2.getLib_id());
								mp3.setFavourState(libList2.getFavourState());
								mp3s.add(mp3);
							}

							//adapter刷新
							listViewAdapter.notifyDataSetChanged();
						} else if (listViewAdapter != null) {
							// Leaves the list empty until the new answer reaches initListView.
							list.clear();
							listViewAdapter.notifyDataSetChanged();
						}
					}
				});
				// A page with no cells keeps its new grid adapter but starts no list request.
				if (treasureGridViewDataList.get(page).isEmpty()) {
					return;//这一页没有分类
				}
				// The list request is started from a new thread, and its answer or error closes
				// this dialog through dismissHandler.
				pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
				//设置默认值
				new Thread(new Runnable() {
					@Override
					public void run() {
						//传参注意列表中某种类型的第一条lib应该为默认该类型的第一条lib，故应该指定为0
						//每次更新gridView后，listView默认gridview第一条
						getTreasureListViewData(treasureGridViewDataList.get(page).get(0).getId(),ageId,userId2);					
					}
				}).start();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		} 
				);
		baby_study_indicator.setVisibility(View.VISIBLE);
		//子线程加载数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on a worker thread because JSONSyncHttpClient blocks; initGridView follows
				// once every tab has been fetched.
				getTreasureGridViewData();
			}
		}).start();
	}

	/*
	 * 访问服务器 根据classify_Id分别向服务器请求数据
	 */
	private void getTabDataFromServer() {
		// The tab request is asynchronous; an answer with no tabs draws no pages, and an error
		// closes the dialog and shows the message.
		Params params = new Params();
		//宝贝学习父类classify_Id固定是2
		params.put("libParentId", "2");
		JSONAsynHttpClient.create().post("http://media-library.example:8086/app//lib/libTypeId", params, new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(JSON response) {
				tabList.clear();
				// titleList is rebuilt from tabList, so both keep the same size and order.
				tabList.addAll(JSONUtil.parseToList(response.getData(), TreasureTitle.class));
				titleList.clear();
				for (TreasureTitle lib : tabList) {
					//格式化title数据
					titleList.add(lib.getName());
				}
				if (tabList.size() > 0) {
					ThreadUtil.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							//回到主线程画UI
							initView();
						}
					});
				}
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				dismissHandler.sendEmptyMessage(0);
				ToastUtil.showShort(errorMessage);
			}
		});
	}

	/**
	 * 第一次访问服务器，获取title分类项及分类项下选项数据集合，不需要ageID
	 */
	private void getTreasureGridViewData() {
		// Blocks once per tab, in tab order; titleList and tabList have the same size, so i
		// indexes both.
		Debuger.d("getTreasureGridViewData");
		//根据tab项定位到对应的grdview的数据
		for (int i = 0; i < titleList.size(); i++) {
			
			final Params paramsGrid = new Params();
			paramsGrid.put("libTypeId", tabList.get(i).getId());
			try {
				//執行post前不能放主线程
				JSON responseGrid = JSONSyncHttpClient.create().post("http://media-library.example:8086/app//lib/libTypeSonId", paramsGrid);
				List<TreasureGridView> treasureGridViewData = new ArrayList<TreasureGridView>();
					//JSONUtil.parseToList转化data保存到正确的list中
					treasureGridViewData.addAll(JSONUtil.parseToList(responseGrid.getData(), TreasureGridView.class));
					//每次循环更新treasureGridViewDataList中的data
					treasureGridViewDataList.add((ArrayList<TreasureGridView>) treasureGridViewData);
			} catch (HttpRequestException e) {
				e.printStackTrace();
				treasureGridViewDataList.add(new ArrayList<TreasureGridView>());//保持与tab页一一对应
			}
		}
		// Posts initGridView whenever there is at least one tab, even if every request failed and
		// each entry is empty.
		if (treasureGridViewDataList.size() > 0) {
			ThreadUtil.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Debuger.d("ThreadUtil.runOnMainThread");
					//回到主线程画UI
					initGridView();
				}
			});
		}
	}

	/**
	 * This needs at least one tab's grid data for get(0); a first grid without cells loads no list
	 * and only closes the dialog.
	 */
	protected void initGridView() {
		// 放进viewList的就是每个tab页的gridview数据集（list）
		//绑定gridview数据
		adapter= new BabyListenSongClassGridViewAdapter(getActivity(), treasureGridViewDataList.get(0));
		
		// The guard in onPageSelected keeps grd_treasure on page 0 until this has run.
		grd_treasure.setAdapter(adapter);

		//刚进入界面时，就加载第0个tab页的第0个方格下的listView数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				//设置默认值
				if (treasureGridViewDataList.get(0).isEmpty()) {
					dismissHandler.sendEmptyMessage(0);//第0页没有分类
				} else {
				getTreasureListViewData(treasureGridViewDataList.get(0).get(0).getId(),ageId,userId2);					
				}
			}
		}).start();
		//设置默认值
		adapter.setSeclection(0);
		adapter.notifyDataSetChanged();
		//grd_treasure点击监听
		grd_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This listener reads tab 0's cells only; onPageSelected replaces it with one
				// bound to the selected page.
				adapter.setSeclection(position);
				adapter.notifyDataSetChanged();
				Log.i("log", String.valueOf(position));
				
				pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
				//根据age和grdview的id还有lib的classify，共同定位到对应的listview数据
				getTreasureListViewData(treasureGridViewDataList.get(0).get(position).getId(),ageId,userId2);
				treasureListViewData.clear();//先前的回答不属于这一格
				if (position <= treasureListViewData.size() - 1) {
					//点击listview数据，清空listviewList
					list.clear();
					//获取到对应的listViewList的LibList集合
					List<LibList> libList = treasureListViewData.get(position).getLibList();
					if (libList != null && libList.size() > 0) {
						list.addAll(libList);
					}
					mp3s.clear();
					for(int i=0;i<list.size();i++){
						LibList libList1 = list.get(i);

						MP3 mp3=new MP3();
						mp3.setUrl(libList1.getUrl());
						mp3.setName(libList1.getLib_name());
						mp3.setDescription(libList1.getType_name());
						mp3.setLibId(libList1.getLib_id());
						mp3.setFavourState(libList1.getFavourState());
						mp3s.add(mp3);
					}
					//adapter刷新
					listViewAdapter.notifyDataSetChanged();
				} else if (listViewAdapter != null) {
					// Leaves the shown list empty until the new answer reaches initListView.
					list.clear();
					listViewAdapter.notifyDataSetChanged();
				}
			}
		});


	}


	/**
	 * 第二次访问服务器，根据id，和ageId获取listView数据
	 * @param id
	 * @param ageId
	 */
	private void getTreasureListViewData(int id, int ageId,String userId2) {
		// Remembered so getListViewData can reload this category when the age changes; 0 means no
		// request has been made yet.
		shownTypeId = id;
		Params params = new Params();
		params.put("libTypeId", id);
		if(ageId!=5){//全部就不需要传入年龄了
			params.put("grade_Id", ageId);
		}
		params.put("userId", userId2);
		Debuger.d( "===============id="+id+"grade="+ageId+"userId="+userId2);
		// On any answer, even an empty one, treasureListViewData is replaced and initListView runs
		// on the main thread, so stale rows vanish. The dialog is closed on answer or error; on
		// error the shown rows stay as they were.
		JSONAsynHttpClient.create().post("http://media-library.example:8086/app//lib/libType", params, new JSONAsynHttpClient.IJSONRequestCallback() {			
			@Override
			public void onReceive(JSON response) {
				treasureListViewData.clear();
				//集合数据
				treasureListViewData.addAll(JSONUtil.parseToList(response.getData(), TreasureListView.class));
				//没有数据时也要清空列表
				ThreadUtil.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						initListView();
					}
				});
				dismissHandler.sendEmptyMessage(0);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				dismissHandler.sendEmptyMessage(0);
				ToastUtil.showShort(errorMessage);
			}
		});
	}


	//画出listview的数据渲染
	private void initListView() {
		//总数据在treasureListViewData中
		for (int i = 0; i < treasureListViewData.size(); i++) {
			// First pass names each item's type: it scans every cell of every tab and copies the
			// name of a cell whose id equals lib_type, the last match winning. Example: lib_type 7
			// and a cell with id 7 set type_name to that cell's name; with no match type_name
			// keeps its value.
			List<LibList> libList = treasureListViewData.get(i).getLibList();//获得treasureListViewData的libList数据，是个法宝视图集合
			
			if (libList != null) {
				for (int j = 0; j < libList.size(); j++) {
					LibList lib = libList.get(j);
					int lib_type = lib.getLib_type();
					for(int n=0;n<treasureGridViewDataList.size();n++){//这个集合索引是0，1，2，3，……
						for (int m = 0; m < treasureGridViewDataList.get(n).size(); m++) {
							TreasureGridView data = treasureGridViewDataList.get(n).get(m);
							//比较libBean下的类型值对应的grid下的id值，相同就定位到
							if (lib_type == data.getId()) {
								lib.setType_name(data.getName());
							}		
						}
					}
					//对libList中各个元素进行了小集合替换id为name操作，类型值类型名称化
				}
			}
		}
		
		
		//展示数据
		list.clear();
		//可能listview没有数据
		for (int i = 0; i < treasureListViewData.size(); i++) {
			// Second pass appends every group's items in group order, so all groups show one after
			// another.
			List<LibList> libList = treasureListViewData.get(i).getLibList();//获得treasureListViewData的libList数据，是个小法宝视图集合
			//一次性获取所有的listViewGroup中的libList数据，分别加入全局list，但此时titleList和list不是数据对应的
			if (libList != null && libList.size() > 0) {
				list.addAll(libList);
			}
		}
		
		mp3s.clear();
		// mp3s entry i is built from list row i; the item click depends on this alignment.
		for(int i=0;i<list.size();i++){
			LibList libList = list.get(i);
			
			MP3 mp3=new MP3();
			mp3.setUrl(libList.getUrl());
			mp3.setName(libList.getLib_name());
			mp3.setDescription(libList.getType_name());
			mp3.setLibId(libList.getLib_id());
			mp3.setFavourState(libList.getFavourState());
			mp3s.add(mp3);
		}
		
		//adapter不是缓存，而是实际的数据源
		listViewAdapter = new TreasuryStudyListViewAdapter(ActivityController.getCurrentActivity(), list);
		listViewAdapter.setCallBack(BabyKanFragment.this);
		lst_treasure.setAdapter(listViewAdapter);
		listViewAdapter.notifyDataSetChanged();


		//listView点击监听
		lst_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// position is the row index in list and, by the alignment above, in mp3s.
				LibList libList = list.get(position);
				
				//存放lib_id
				getActivity().getSharedPreferences("playing_libId", Context.MODE_PRIVATE).edit().putInt("playing_libId", libList.getLib_id()).commit();
				//adapter刷新
				listViewAdapter.notifyDataSetChanged();
				Log.i("log", "onItemClick");
				// Any running FxService is stopped before a new item starts.
				Intent intent = new Intent(getActivity(), FxService.class);
				getActivity().stopService(intent);
				//播放列表的收藏状态跟上列表（行内按钮改过的）
				for(int i=0;i<mp3s.size();i++){
					// Copies favourite states from list, where onListViewClick changes them, so
					// the queue sent to the service matches the rows.
					mp3s.get(i).setFavourState(list.get(i).getFavourState());
				}
				// The URL suffix picks the player: a URL not ending in mp4 goes to FxService with
				// the whole queue and the tapped index, while an mp4 opens VideoOnlineActivity
				// with a single MP4.
				if(!mp3s.get(position).getUrl().endsWith("mp4")){
					Intent intent2 = new Intent(getActivity(), FxService.class);
					//传输数据：列表mp3s、被点中的项在listview中的索引position
					intent2.putExtra("mp3s", mp3s);//列表中的mp3s传到service中
					intent2.putExtra("position", position);//被点中的项在listview中的索引
					getActivity().startService(intent2);
				}else if(mp3s.get(position).getUrl().endsWith("mp4")){
					
					String FileName = "file://"+LocalStorage.getInstance().getCacheRoot() + libList.getLib_name();
					//如果可以点击表示网络视频
						String url = libList.getUrl();			
						// A null URL opens nothing, though the play count below still rises.
						if (url != null) {
							MP4 mp4 = new MP4();
							mp4.setUrl(url);
							mp4.setLibId(libList.getLib_id());
							mp4.setFavourState(libList.getFavourState());
							mp4.setName(libList.getLib_name());
							mp4.setDescription(libList.getType_name());
							mp4.setSize(libList.getResSize());
							mp4.setPosition(position);
							Intent intent3 = new Intent(getActivity(), VideoOnlineActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("MOVIE_SOURCE", mp4 );
							intent3.putExtras(mBundle);
							getActivity().startActivity(intent3);
						}
				}
				
				//每当点击一个listview子项播放，计数加1
				treasureCollection.addCount(libList.getLib_id());
			}
		});
	}

	//由主界面宝贝学习的点击map的listener驱动，启动数据访问
	public void getListViewData(int id) {
		Log.i("log", "babyStudyFragment" + id);
		//更新ageId
		ageId = id;
		// Before the first list request only ageId is stored, and the first load uses it. Example:
		// id 3 after a category was shown reloads that category with grade_Id 3; id 5 reloads it
		// with no age.
		if(shownTypeId!=0){//还没有请求过分类时，第一次加载会用新的ageId
			pd = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		//重新查询数据，更新ListView
		getTreasureListViewData(shownTypeId, id,userId2);
		}
	}

	@Override
	public void onStatusFinished() {
		// Called from the download path; the message moves the view changes onto the main thread,
		// where handler was created.
		handler.sendEmptyMessage(STATUS_DOWNLOAD_COMPLETE);
	}
  //下载过程中的消息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// downLoadLib and progressBar belong to the last download started, so completion marks
			// that row and swaps that bar back to the arrow icon.
			if (msg.what == STATUS_DOWNLOAD_COMPLETE) {
				//下载完成，标记为已经下载成功项
				downLoadLib.setDownLoad(true);
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
				listViewDown.setVisibility(View.VISIBLE);
				listViewDown.setImageResource(R.drawable.arrow);
				
				//listViewAdapter刷新
				listViewAdapter.notifyDataSetChanged();
				
			} else if (msg.what == STATUS_DOWNLOADING) {
				//不用刷新，在onstatuschanged中已经设置好了进度条更新的过程
			}
		}
	};



	@Override
	public void onStatusChanged(int progress) {
		// Moves the bar found on the last tapped download button.
		progressBar.setProgress(progress);
	}

	/**
	 * The pool tasks read this row through the final position, and the download handler through
	 * downLoadLib, so a later tap on another row does not change which item they act on.
	 */
	@Override
	public void onListViewClick(View v, final int position) {
		SharedPreferences settings = getActivity().getSharedPreferences("study", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		SharedPreferences settings1 = getActivity().getSharedPreferences("study", Context.MODE_PRIVATE);
		settings1.getBoolean("lib_id_boolean" + list.get(position).getLib_id(), false);

		// index keeps this row for the share branch.
		index=position;
		  switch (v.getId()) {
		    // favourState is set to 0 when the row becomes favourited and to 1 when not; the row,
		    // its icon, the server call and the mp3_like_state broadcast all change together.
		    case R.id.img_liked:
		    	Intent intent1 = new Intent("mp3_like_state");
		    	//传入libid，position
		    	intent1.putExtra("libId",list.get(index).getLib_id());
		    	intent1.putExtra("likePosition",position);
		    	if(list.get(position).isCollection()){
		    		//收藏被点击过了，显示没收藏图标，减去收藏数
		    		intent1.putExtra("isCollection",false);
		    		list.get(position).setFavourState(1);
		    		list.get(position).setCollection(false);
		    		isCollection=false;
		    		((ImageView)v).setImageResource(R.drawable.img_cancel_collection);
		    		// The server call runs in the thread pool, so the tap returns at once.
		    		ThreadUtil.runInThreadPool(new Runnable() {
						
						@Override
						public void run() {
							TreasureCollection.cancelCollection(list.get(position).getLib_id(),userId2);
						}
					});
		    	}else{
		    		//没被点击过收藏，加上收藏数
		    		intent1.putExtra("isCollection",true);
		    		list.get(position).setFavourState(0);
		    		list.get(position).setCollection(true);
		    		isCollection=true;
		    		((ImageView)v).setImageResource(R.drawable.img_collection);
		    		ThreadUtil.runInThreadPool(new Runnable() {
						
						@Override
						public void run() {
							TreasureCollection.collection(list.get(position).getLib_id(),userId2);
						}
					});
		    	}
		    	//刷新数据，并广播收藏状态的改变
		    	listViewAdapter.notifyDataSetChanged();
		    	getActivity().sendBroadcast(intent1);
		      break;
		    case R.id.img_download:
		    	Debuger.d("R.id.img_download");
		    	Debuger.d( list.get(position).isDownLoad());
		    	
		    	//1.1定位图片和进度条
		    	listViewDown = (ImageView) v;
		    	// The progress bar is stored as a tag on the download button under
		    	// R.id.roundprogressbar.
		    	progressBar =(RoundProgressBar) v.getTag(R.id.roundprogressbar);
		    	//1.2根据listItem的lib设置本地文件地址
		    	LocalStorage.getInstance().setAppRootDirName("treasure");
				String localFilePath = "";
				String listName = list.get(position).getLib_name();
				// The extension follows lib_name, not the URL. Example: lib_id 12 with name a.mp3
				// gives cacheRoot plus 12.mp3; any other name gives 12.mp4.
				if(listName.endsWith("mp3")){
					localFilePath = LocalStorage.getInstance().getCacheRoot() + list.get(position).getLib_id() +".mp3";
				}else{
					localFilePath = LocalStorage.getInstance().getCacheRoot() + list.get(position).getLib_id() +".mp4";
				}

				File file = new File(localFilePath);
				if (!file.exists()) {
					//如果不存在就可以下载，存在代表曾经下载过直接返回
					editor.putBoolean("lib_id_boolean" + list.get(position).getLib_id(), true);
					editor.putInt("lib_id" + list.get(position).getLib_id(), list.get(position).getLib_id());
					editor.commit();
					//1.3下载时图片不可见，进度条可见
					listViewDown.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
						//下载接口设置
					treasureCollection.setUpdateProgress(this);
					downLoadLib = list.get(position);
					// downLoad runs only when there is a URL; downLoad1 with lib_id and userId2
					// runs in either case.
					ThreadUtil.runInThreadPool(new Runnable() {

						@Override
						public void run() {
							//下载相关参数
							String httpUrl = list.get(position).getUrl();
							if (httpUrl != null) {
								treasureCollection.downLoad(httpUrl, list.get(position).getLib_id(),list.get(position).getLib_name());
							}
							treasureCollection.downLoad1(list.get(position).getLib_id(),userId2);
						}
					});
				}		    		
		        break;
		    case R.id.iv_share:
		    	Intent  intent = new Intent();
				intent.setClass(getActivity(), ShareActivity.class);
	  		    intent.putExtra("listen",2);
	  		    Bundle mBundle1 = new Bundle();
	  			// Shares the row kept in index, which this call has just set to position.
	  			mBundle1.putSerializable("play1", list.get(index));
	  			intent.putExtras(mBundle1);
				startActivity(intent);
		    	break;
		    default:
		      break;
		    }
	}
	
}
