/*
 * Shows a tabbed library of audio and video items. A title request builds one pager page per tab.
 * A worker thread then makes one blocking category request per tab. A third, asynchronous request
 * fetches the items of the chosen category for the current age grade. View updates are posted to
 * the main thread: initView builds the pages, initGridView wires page 0's category grid, and
 * initListView flattens each answer into list and the parallel playlist mp3s. Item clicks play
 * audio through FxService or open VideoOnlineActivity. Row buttons toggle favourites, start
 * downloads reported through the TreasureCollection callbacks, or open sharing.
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
import com.brivivan.treasury.adapter.TreasuryQuanListViewAdapter;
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
 * Acts as both the row-button callback of TreasuryListViewAdapter and the download progress
 * listener of TreasureCollection. It registers itself with each: in initListView and in the
 * download branch of onListViewClick.
 */
@SuppressLint("InflateParams")
public class BabyStudyFragment extends AbstractFragment implements TreasuryListViewAdapter.CallBackListView, TreasureCollection.UpdateProgress{
	/**
	 * The dialog of the current load. Each new load assigns a fresh dialog here, and
	 * dismissHandler dismisses whichever one is held at that moment.
	 */
	private ProgressDialog pd;
	/**
	 * Read once in onCreate from the "userId" preferences, and empty when absent. It is sent as
	 * userId with the item, favourite and download requests.
	 */
	private String userId2;
	private ListView lst_treasure;
	private GridView grd_treasure;
	LooperViewPagerAdapter  viewAdapter;
	private ViewPager baby_quan_viewpager;
	private TabPageIndicator	baby_quan_indicator;
	/**
	 * Tab titles in server order; titleList holds their names in the same order and labels the
	 * pager.
	 */
	private List<TreasureTitle> tabList = new ArrayList<TreasureTitle>();
	/**
	 * One inflated page per tab, in the same order as tabList.
	 */
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Page 0, whose grid and list serve initGridView and the first initListView.
	 */
	private  View view = null;
	private List<String> titleList= new ArrayList<String>();
	/**
	 * The last item answer: groups that each carry a LibList list, flattened into list by
	 * initListView.
	 */
	List<TreasureListView> treasureListViewData = new ArrayList<TreasureListView>();
	
	/**
	 * Categories per tab, with one entry for every tab even when its request fails, so the pager's
	 * pageIndex selects that tab's categories.
	 */
	private List<ArrayList<TreasureGridView>> treasureGridViewDataList = new ArrayList<ArrayList<TreasureGridView>>();
	/**
	 * Grade sent with item requests. The value 5 matches the "全部" label in getAgeId, and
	 * getTreasureListViewData then sends no grade_Id at all.
	 */
	private int ageId=5;
	/** The category last asked for, reloaded with the new age when the age changes. */
	private int shownTypeId;
	/**
	 * Page 0's grid adapter. It stays null until the categories arrive, and onPageSelected treats
	 * null as "not ready yet".
	 */
	private BabyListenSongClassGridViewAdapter adapter;
	/**
	 * Flattened rows shown in the current list. mp3s is rebuilt from it in the same order, so a
	 * row position indexes both.
	 */
	private List<LibList> list = new ArrayList<LibList>();
	/**
	 * Null until the first item answer reaches initListView.
	 */
	private TreasuryQuanListViewAdapter listViewAdapter = null;
	private TextView textViewAge;     //前界面的岁数
	/**
	 * Runs downloads and play counting; this fragment becomes its progress listener when a
	 * download starts.
	 */
	private TreasureCollection treasureCollection = new TreasureCollection();
	
	private ImageView listViewDown;   //下载iamgeView
	private RoundProgressBar progressBar;  //进度条 圆形
	private LibList downLoadLib;  //最近一次点下载的那一项
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The dialog is shown before any request, so the whole initial chain of titles, categories
		// and the first item list runs under it.
		super.onCreate(savedInstanceState);
		pd = ProgressDialog.show(getActivity(), "","加载中，请稍后……");
		SharedPreferences sp = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE);
		userId2 =   sp.getString("userId2", "");
		Debuger.d("==================userId2"+userId2+"===========================");
		// The receiver is registered here and unregistered in onDestroy, so it covers the
		// fragment's whole life.
		initBroadCast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Registers for the "refresh_mp3_list_data" broadcast, which receiver handles.
	 */
	private void initBroadCast() {
		IntentFilter filter = new IntentFilter("refresh_mp3_list_data");
		getActivity().registerReceiver(receiver, filter);
	}
	/**
	 * Message codes for handler; only STATUS_DOWNLOAD_COMPLETE is acted on there.
	 */
	public static final int STATUS_DOWNLOADING = 2;  //正在下载
	public static final int STATUS_DOWNLOAD_COMPLETE = 3;  //下载完成
	/**
	 * Row position of the last row-button click; the favourite and share branches read it.
	 */
	private int  index;
	private boolean isCollection;
	/**
	 * When MUSICSERVICE is 0, it redraws the list. When both current and favourState are present
	 * and current lies inside list, it copies favourState into that row. For example, current 2
	 * with five rows updates row 2, while current 7 is ignored.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int current = intent.getIntExtra("current", -1);
			int favourState = intent.getIntExtra("favourState", -1);
			int MUSICSERVICE = intent.getIntExtra("MUSICSERVICE", -1);
			if (MUSICSERVICE == 0 && listViewAdapter != null) {
				listViewAdapter.notifyDataSetChanged();
			}
			if (current != -1 && favourState != -1 && current < list.size()) {
				list.get(current).setFavourState(favourState);
				listViewAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Lets callback and worker threads close pd; the message content is not read.
	 */
	private Handler dismissHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
		}
		
	};

	/**
	 * Playlist handed to FxService, in the same order as list.
	 */
	private ArrayList<MP3> mp3s= new ArrayList<MP3>();     //播放列表
	/**
	 * Bound to the looper of the thread that created the fragment, so a download thread can report
	 * completion here. On completion it marks downLoadLib as downloaded and swaps the row's
	 * progress bar for the arrow image.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == STATUS_DOWNLOAD_COMPLETE) {
				//下载完成，进度条不在更新显示，显示安可按钮
				downLoadLib.setDownLoad(true);
				progressBar.setProgress(100);
				progressBar.setVisibility(View.GONE);
				listViewDown.setVisibility(View.VISIBLE);
				listViewDown.setImageResource(R.drawable.arrow);
				listViewAdapter.notifyDataSetChanged();
			}
		}
	};
	  @Override
      protected int getFragmetLayout() {
              // Layout holding the indicator and pager that initialWidget looks up in view_root.
              return R.layout.fragment_babyquan;
      }
	        @Override
	        protected void initialWidget() {
	                // Finds the pager and indicator in this fragment's layout and the age label in
	                // the host activity. It then starts the title request that every later load
	                // follows from.
	                super.initialWidget();
					baby_quan_indicator =  (TabPageIndicator) view_root.findViewById(R.id.baby_quan_indicator);
					baby_quan_viewpager = (ViewPager) view_root.findViewById(R.id.baby_quan_viewpager);
					textViewAge = (TextView) getActivity().findViewById(R.id.tv_ages);
					getTabDataFromServer();
	        }
	        
	        @Override
	        protected void getAgeId()     //get前界面的岁数，将年龄作为参数
			{
				// Maps the host's age label to ageId: "0-3岁" gives 1, "3-4岁" 2, "4-5岁" 3, "5-6岁" 4
				// and "全部" 5. Any other text leaves ageId unchanged.
				String age= textViewAge.getText().toString();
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
				Log.i("log", ageId+"void getAgeId()");
				
			}
        
			private void initView() {
		        //加载viewpager列表
		        for (int i = 0; i < tabList.size(); i++) {
		                View view = layoutInflater.inflate(R.layout.baby_listen_viewpager, null);
		                viewList.add(view);
		        }
		        //初始化gridview和listview id
		        view = viewList.get(0);  //默认第1项
		        grd_treasure = (GridView) view.findViewById(R.id.grd_treasure);
		        lst_treasure = (ListView) view.findViewById(R.id.lst_treasure);

		        // 初始化适配器
		      viewAdapter = new LooperViewPagerAdapter(viewList,
		                        titleList);

		        // 设置viewpager和标题的适配器
		        baby_quan_viewpager.setAdapter(viewAdapter);
		        baby_quan_indicator.setViewPager(baby_quan_viewpager);
		        // 监听标题改变处理后面变化内容
		        baby_quan_indicator
		                        .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		                        	private BabyListenSongClassGridViewAdapter adapter2;
									@Override
		                                public void onPageSelected(final int pageIndex) {
		                                Log.i("log", "onPageSelected");
		                                if (adapter == null) {
		                                	return;// 分类还没加载完，initGridView会画第0页
		                                }
		                               // Repoints grd_treasure and lst_treasure at the selected
		                               // page, so the next initListView fills this page's list.
		                               View view = viewList.get(pageIndex);
		                                grd_treasure = (GridView) view.findViewById(R.id.grd_treasure);
		                                lst_treasure = (ListView) view.findViewById(R.id.lst_treasure);
		                                // Gives the page a fresh adapter over its own categories,
		                                // with the first cell highlighted.
		                                adapter2 = new BabyListenSongClassGridViewAdapter(
			                        			getActivity(), treasureGridViewDataList.get(pageIndex));
		                                grd_treasure.setAdapter(adapter2);
		                                adapter2.setSeclection(0);
		                                adapter2.notifyDataSetChanged();
		                                // The click handler captures pageIndex at selection time,
		                                // so a clicked cell always reads this page's categories.
		                                grd_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int position,
														long id) {
													adapter2.setSeclection(position);
													adapter2.notifyDataSetChanged();
													Log.i("log", position+"");
													pd = ProgressDialog.show(getActivity(), "","加载中，请稍后……");
													// The request is asynchronous. Its answer later
													// replaces treasureListViewData and redraws the list
													// through initListView.
													getTreasureListViewData(treasureGridViewDataList.get(pageIndex).get(position).getId(),ageId,userId2);
													treasureListViewData.clear();//先前的回答不属于这一格，列表等新回答
													// treasureListViewData was just emptied, so size()-1
													// is -1 and any position takes this branch. The rows
													// clear until the answer arrives.
													if(position > treasureListViewData.size()-1)
													{
														list.clear();
													    if (listViewAdapter != null) listViewAdapter.notifyDataSetChanged();
													}else
													{
													list.clear();
													List<LibList> list1 = treasureListViewData.get(position).getLibList();
						                            list.addAll(list1);
						                            listViewAdapter.notifyDataSetChanged();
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
													}
												}
											});
												if (treasureGridViewDataList.get(pageIndex).isEmpty()) {
													return;//这一页没有分类
												}
												// Loads the first category of the newly selected
												// page, issuing the request from a new thread.
												pd = ProgressDialog.show(getActivity(), "","加载中，请稍后……");
												new Thread(new Runnable() {
													
													@Override
													public void run() {
														getTreasureListViewData(treasureGridViewDataList.get(pageIndex).get(0).getId(),ageId,userId2);
														
													}
												}).start();
																													
		                        }
		                        @Override
		                        public void onPageScrolled(int arg0, float arg1,
		                                        int arg2) {
		                        }
		                        @Override
		                        public void onPageScrollStateChanged(int arg0) {
		                        }
		                });
		        // The indicator is shown only once the pages and the listener exist.
		        baby_quan_indicator.setVisibility(View.VISIBLE);
		        		//设置grid的适配器
		        		new Thread(new Runnable() {
							
							@Override
							public void run() {
								// Runs off the main thread because getTreasureGridViewData makes
								// blocking network calls.
								getTreasureGridViewData();
							}
						}).start();
		        		
		        
		}
			
		    //请求服务器，获得宝库title数据，如今才能获得最新内容列表
		    private void getTabDataFromServer()
		    {
				// Asks for the child types of parent "3". The answer replaces tabList and
				// titleList together, keeping them aligned.
				Params params = new Params();
				params.put("libParentId", "3");
				JSONAsynHttpClient.create().post("http://treasury.example:8086/brivivan//lib/libTypeId", params, new JSONAsynHttpClient.IJSONRequestCallback() {

					@Override
					public void onReceive(JSON response) {
						tabList.clear();
						tabList.addAll(JSONUtil.parseToList(response.getData(), TreasureTitle.class));
						titleList.clear();
						for ( TreasureTitle lib : tabList) {
							titleList.add(lib.getName());
						}
						// Only a non-empty answer goes on to initView. That step is posted to the
						// main thread because it inflates and attaches views.
						if(tabList.size()>0)
						{
							ThreadUtil.runOnMainThread(new Runnable() {
								@Override
								public void run() {
									initView();
								}
							});	
						}
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						// On error, it closes the dialog opened in onCreate and shows the server
						// message.
						dismissHandler.sendEmptyMessage(0);
						ToastUtil.showShort(errorMessage);
					}
				});
		    }
	    
		    private void getTreasureGridViewData()
		    {
		    	Debuger.d("getTreasureGridViewData");
        		// One blocking request per title, in tab order, so the entry appended at step i
        		// belongs to tab i. Results are appended and never cleared here.
        		for (int i = 0; i < titleList.size(); i++) {
					Params paramsGrid = new Params();
					paramsGrid.put("libTypeId", tabList.get(i).getId());
					try {
						JSON responseGrid = JSONSyncHttpClient
								.create().post("http://treasury.example:8086/brivivan//lib/libTypeSonId", paramsGrid);
						List<TreasureGridView> treasureGridViewData = new ArrayList<TreasureGridView>();
						treasureGridViewData.addAll(JSONUtil.parseToList(
								responseGrid.getData(), TreasureGridView.class));
						treasureGridViewDataList
								.add((ArrayList<TreasureGridView>) treasureGridViewData);
					} catch (HttpRequestException e) {
						e.printStackTrace();
						treasureGridViewDataList.add(new ArrayList<TreasureGridView>());//保持与tab页一一对应
					}
					
				}
				// Posts initGridView to the main thread once at least one tab has an entry.
				if(treasureGridViewDataList.size()>0)
				{
					ThreadUtil.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							Debuger.d("ThreadUtil.runOnMainThread");
							initGridView();
						}
					});	
				}
				
		    }
		    
		    //初始化grid
		    protected void initGridView() {
		    	// onPageSelected returns early while adapter is null, so grd_treasure still points
		    	// at page 0 here.
		    	adapter = new BabyListenSongClassGridViewAdapter(getActivity(), treasureGridViewDataList.get(0));

				grd_treasure.setAdapter(adapter);
		    	new Thread(new Runnable() {
					
					@Override
					public void run() {
						// When page 0 has no categories, no item request is made and only the
						// dialog is closed. Otherwise the items of its first category are loaded.
						if (treasureGridViewDataList.get(0).isEmpty()) {
							dismissHandler.sendEmptyMessage(0);//第0页没有分类
						} else {
						getTreasureListViewData(treasureGridViewDataList.get(0).get(0).getId(),ageId,userId2);					
						}
					}
				}).start();
		    	adapter.setSeclection(0);
				adapter.notifyDataSetChanged();
				// Follows the same click flow as the page listener, but is fixed to page 0's
				// categories.
				grd_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						adapter.setSeclection(position);
						adapter.notifyDataSetChanged();
						Log.i("log", position+"");
						pd = ProgressDialog.show(getActivity(), "","加载中，请稍后……");
						// Asynchronous: the answer arrives later through initListView.
						getTreasureListViewData(treasureGridViewDataList.get(0).get(position).getId(),ageId,userId2);					
						treasureListViewData.clear();//先前的回答不属于这一格，列表等新回答
						// The list was just emptied, so size()-1 is -1 and this branch clears the
						// rows until the answer arrives.
						if(position > treasureListViewData.size()-1)
						{
							list.clear();
							if (listViewAdapter != null) listViewAdapter.notifyDataSetChanged();
						}else
						{
							list.clear();
							List<LibList> list1 = treasureListViewData.get(position).getLibList();
						
							list.addAll(list1);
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
						}
					}
				});
		    }
		    
		 //其中在gridview点击事件处理中，可以通过请求服务器返回数据获得listview的数据,而后通知listview数据发生了改变
		private void getTreasureListViewData(int id,int grade,String userId2)
		{
			// Remembered so that getListViewData can reload the same category with a new grade.
			shownTypeId = id;
			Params params = new Params();
			params.put("libTypeId", id);
			// For example, grade 3 sends libTypeId, grade_Id=3 and userId, while grade 5 sends
			// only libTypeId and userId.
			if(grade !=5)
			{
			params.put("grade_Id", grade);
			}
			params.put("userId", userId2);
			Debuger.d("libTypeId=========" + id + "grade_Id===========userId===============" +userId2);
			JSONAsynHttpClient.create().post("http://treasury.example:8086/brivivan//lib/libType", params, new JSONAsynHttpClient.IJSONRequestCallback() {
				
				@Override
				public void onReceive(JSON response) {
					// Replaces the previous answer. The list is then rebuilt on the main thread,
					// and the dialog is closed after the rebuild is posted.
					treasureListViewData.clear();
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
					// On error, treasureListViewData keeps its previous content and no rebuild
					// happens.
					dismissHandler.sendEmptyMessage(0);
					ToastUtil.showShort(errorMessage);
				}
			});
		}
		
		  private void initListView()
		    {
			  // Fills each row's type_name from the category whose id equals its lib_type,
			  // searching every tab. For example, lib_type 12 takes the name of category id 12.
			  // With no match, the name stays as sent; with several matches, the last one wins.
			  for (int i = 0; i < treasureListViewData.size(); i++) {
				   
				    if(treasureListViewData.get(i).getLibList() != null)
				    {
						 for(int j =0;j < treasureListViewData.get(i).getLibList().size(); j++ )
						 {
							 LibList lib = treasureListViewData.get(i).getLibList().get(j);
							 int lib_type = lib.getLib_type();
							 for (int n = 0; n < treasureGridViewDataList.size(); n++) {
								for (int m = 0; m < treasureGridViewDataList.get(n).size(); m++) {
									TreasureGridView data = treasureGridViewDataList.get(n).get(m);
									if(lib_type == data.getId())
									{
					                    lib.setType_name(data.getName());
									}
								}
							}
							
						 }
				    }
				 }
			  // Flattens all groups into list in answer order, skipping groups whose LibList list
			  // is null.
			  list.clear();
				for (int i = 0; i < treasureListViewData.size(); i++) {
					List<LibList> list1 = treasureListViewData.get(i)
							.getLibList();
					if(list1!=null)
					{
					list.addAll(list1);	
					}
				}
				// mp3s is rebuilt so that entry i describes row i of list.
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

				// A new adapter is made for every answer. Setting this as its callback routes row
				// buttons to onListViewClick.
				listViewAdapter = new TreasuryQuanListViewAdapter(
						ActivityController.getCurrentActivity(), list);
				listViewAdapter.setCallBack(this);

				lst_treasure.setAdapter(listViewAdapter);
				listViewAdapter.notifyDataSetChanged();
				lst_treasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LibList libList = list.get(position);

						// Saves the clicked item's id under "playing_libId" before the list is
						// redrawn.
						getActivity()
								.getSharedPreferences("playing_libId",
										Context.MODE_PRIVATE).edit()
								.putInt("playing_libId", libList.getLib_id())
								.commit();
						listViewAdapter.notifyDataSetChanged();
						Log.i("log", "onItemClick");
						Intent intent2 = new Intent(
								getActivity(), FxService.class);
						// Stops any running FxService before the new audio or video starts.
						getActivity().stopService(intent2);
						//播放列表的收藏状态跟上列表（行内按钮改过的）
						for (int i = 0; i < mp3s.size(); i++) {
							// Relies on mp3s and list having the same length and order.
							mp3s.get(i).setFavourState(list.get(i).getFavourState());
						}
						// The URL ending chooses the player. A URL ending in "mp4" opens the video
						// screen; anything else goes to FxService with the whole playlist and the
						// clicked position.
						if (!mp3s.get(position).getUrl().endsWith("mp4")) {
							Intent intent1 = new Intent(
									getActivity(), FxService.class);
							intent1.putExtra("mp3s", mp3s);
							intent1.putExtra("position", position);
							getActivity().startService(intent1);
						} else 
						{
							SharedPreferences settings = getActivity().getSharedPreferences("kan",
						     			Context.MODE_PRIVATE);
							settings.getInt("lib_id"+libList.getLib_id(), 0);
						String path = "file://"+  LocalStorage.getInstance().
								 getCacheRoot()+libList.getLib_name();	
							//获取下载url
							String uri= libList.getUrl();
							// The video screen opens only when the row has a URL.
							if(uri!=null)
							{
							
							MP4 mp4=new MP4();
							mp4.setUrl(uri);
							mp4.setLibId(libList.getLib_id());
							mp4.setFavourState(libList.getFavourState());
							mp4.setName(libList.getLib_name());
							mp4.setDescription(libList.getType_name());
							mp4.setSize(libList.getResSize());
							// The row position travels with the video, just as position does for
							// audio.
							mp4.setPosition(position);
							Intent intent1 = new Intent(
									getActivity(), VideoOnlineActivity.class);
									Bundle mBundle = new Bundle();
								mBundle.putSerializable("MOVIE_SOURCE", mp4);
							intent1.putExtras(mBundle);
							getActivity().startActivity(intent1);
							}
							
						}
					
					    // Counts the click for every row, whichever branch ran, including when no
					    // video was opened.
					    treasureCollection.addCount(libList.getLib_id());
					}
				});
			  }
		
			    public void getListViewData(int id) {
			    	// Called with a new grade. It stores the grade and, when a category has
			    	// already been requested, reloads that category's items with it.
			    	ageId =id;
			    	//如果岁数改变，listview所对应的列表内容发生改变，gridview列表内容始终不发生改变
			    	Log.i("log", "babyQuanFragment"+id);
			    	if(shownTypeId!=0)//还没有请求过分类时，第一次加载会用新的ageId
			    	{
			    	pd = ProgressDialog.show(getActivity(), "","加载中，请稍后……"); 
			    	getTreasureListViewData(shownTypeId,id,userId2);
			    	}
			    }
			    
			    @Override
			    public void onStatusChanged(int progress) {
			    	// Updates the bar of the row whose download button was last pressed;
			    	// onListViewClick sets progressBar before starting the download.
			    	progressBar.setProgress(progress);
			    	
			    }
			    //点击下载后，进度条内容发生改变
			    
			    @Override
			    public void onStatusFinished() {
			    	// Hands completion to handler instead of touching views from the download
			    	// thread.
			    	handler.sendEmptyMessage(STATUS_DOWNLOAD_COMPLETE);
			    }

	@Override
	public void onListViewClick(View v, final int postion) {
		SharedPreferences settings = BabyStudyFragment.this.getActivity().getSharedPreferences("kan",
     			Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
	SharedPreferences settings1 = BabyStudyFragment.this.getActivity().getSharedPreferences("kan",
     			Context.MODE_PRIVATE);
	settings1.getBoolean(postion+"", false);
	index = postion;
		switch (v.getId()) {
		// Flips the row's collected flag. A collected row becomes favourState 1 and uncollected;
		// any other row becomes favourState 0 and collected. The server call runs in the thread
		// pool.
		case R.id.img_liked:
			Intent intent = new Intent(
					"mp3_like_state");
			intent.putExtra("libId", list.get(index).getLib_id());
			intent.putExtra("likePosition", postion);
			if (list.get(postion).isCollection()) {   //判断收藏状态
				intent.putExtra("isCollection", false);
				list.get(postion).setFavourState(1);
				list.get(postion).setCollection(false);
				((ImageView) v).setImageResource(R.drawable.img_cancel_collection);
				ThreadUtil.runInThreadPool(new Runnable() {
					
			 		@Override
			 		public void run() {
			 			TreasureCollection.cancelCollection(list.get(postion).getLib_id(),userId2);
			 		}
			 	});
			} else {
				intent.putExtra("isCollection", true);
				list.get(postion).setFavourState(0);
				list.get(postion).setCollection(true);
				((ImageView) v).setImageResource(R.drawable.img_collection);  //点击收藏
				ThreadUtil.runInThreadPool(new Runnable() {
					
			 		@Override
			 		public void run() {
			 			TreasureCollection.collection(list.get(postion).getLib_id(),userId2);
			 		}
			 	});
				
			}
			listViewAdapter.notifyDataSetChanged();
			// The broadcast carries the row's libId, position and new isCollection value, after
			// the local state and icon have changed.
			getActivity().sendBroadcast(intent);
			break;
		// The local path comes from lib_id plus an extension chosen by the name. For example, id
		// 42 named "a.mp3" gives cacheRoot+"42.mp3", and any other name gives ".mp4". If that file
		// already exists, nothing happens.
		case R.id.img_download:
			Debuger.d("R.id.img_download");
			Debuger.d(list.get(postion).isDownLoad());
			listViewDown = (ImageView) v;
			progressBar = (RoundProgressBar) v.getTag(R.id.roundprogressbar);
			// Sets the storage root name before getCacheRoot is read for the path.
			LocalStorage.getInstance().setAppRootDirName("treasure");
			String localFilePath;
			//检查下载
			if(list.get(postion).getLib_name().endsWith("mp3"))
			{
			localFilePath = LocalStorage.getInstance().
					 getCacheRoot()+list.get(postion).getLib_id()+".mp3";	
			}else
			{
			localFilePath = LocalStorage.getInstance().
					 getCacheRoot()+list.get(postion).getLib_id()+".mp4";
			}
			if(!new File(localFilePath).exists())
			{
			// Records the id in the "kan" preferences, then swaps the button for the progress bar.
			editor.putInt("lib_id"+list.get(postion).getLib_id(), list.get(postion).getLib_id());
			editor.commit();
			listViewDown.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			// listViewDown, progressBar and downLoadLib are single fields, so progress and
			// completion go to the row of the most recently started download.
			treasureCollection.setUpdateProgress(this);
			downLoadLib = list.get(postion);
			ThreadUtil.runInThreadPool(new Runnable() {
			
				@Override
				public void run() {
					
					String httpUrl = list.get(postion).getUrl();
					// The file download runs only when the row has a URL, while downLoad1 runs in
					// either case.
					if(httpUrl!=null)
					{
					treasureCollection.downLoad(httpUrl, list.get(postion).getLib_id(),list.get(postion).getLib_name());
					}
					treasureCollection.downLoad1(list.get(postion).getLib_id(),userId2);
				}
				});	
		}
			break;
		case R.id.iv_share:
			// Opens ShareActivity with listen set to 2 and the clicked row attached as "play1".
			Intent it = new Intent();
			it.setClass(getActivity(), ShareActivity.class);
			it.putExtra("listen", 2);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("play1", list.get(index));
			it.putExtras(mBundle);
			startActivity(it);
			break;
		}
	}
}
