/*
 * Shows the class circle feed for the selected class and turns the user's actions on it into
 * server calls. onCreate builds a FeedFragment and gives it the inner FeedPresenterImpl. The
 * presenter loads feeds from a per-type local cache and from the server, updates comments and
 * favours after each successful request, and writes the list back to the cache. The popup menu
 * chooses the feed type; each choice, like the first load, sets the type and then calls attach,
 * which starts a refresh on the fragment. Three receivers registered in onCreate and removed in
 * onDestroy re-attach after a post finishes and open the album or video screens on request.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alviro.circleFriends.FeedFragment;
import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedComment;
import com.alviro.circleFriends.model.FeedFavourite;
import com.alviro.circleFriends.model.UserInfo;
import com.alviro.circleFriends.mvpview.MvpFeedView;
import com.alviro.circleFriends.presenter.BaseFragmentPresenter;
import com.alviro.circleFriends.presenter.IFeedPresenter;
import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.module.MP4;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.StringUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.ToastUtil;
import com.alviro.xui.util.XUIUtil;
import com.brivivan.treasury.service.VideoOnlineActivity;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyp.feed.FeedPoster;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.CommonListItem;
import com.mirodor.classmate.yzyp.widgets.SingleSelectedPopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedListActivity extends AbstractActivity{
	
	FeedFragment fragment_feeds;
	SingleSelectedPopupMenu popupMenu;
	FeedPresenterImpl feedPresenter;
	/**
	 * Entry ids double as feed types, 0 (照片) through 4 (宝库). The popup listener indexes this list
	 * by position, and initView uses entry 3 (全部) as the default.
	 */
	List<CommonListItem> menuList = new ArrayList<CommonListItem>();

	private String userName;

	LocalStorage storage = LocalStorage.getInstance();
	BriviVanAPI api = BriviVanAPI.getInstance();
	
	
	/**
	 * Read once, when the activity object is constructed and before onCreate runs.
	 * loadDataFromServer and loadMoreData both take the class id from this object.
	 */
	Classes selectedClass=ClassesManager.getInstance().get();  //获取用户selectedClass,包括班级ID
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		initBroadcast();
		setTitle("班级圈(照片)");	
		
		// Null when the starting intent has no "userName" extra; the value is stored as it is.
		userName = getIntent().getStringExtra("userName");

		// The value goes under "userName" in the private "name" preferences file, and commit
		// writes it synchronously on the main thread.
		SharedPreferences settings = getSharedPreferences("name", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userName", userName);
		editor.commit();
		
		Log.d("userName", "==============="+userName+"==================");
		
		img_headRight.setVisibility(View.GONE);
		viewFinder.findViewById(R.id.img_narrow_down).setOnClickListener(this);
		txt_headTitle.setOnClickListener(this);
		
		menuList.add(new CommonListItem(0, "照片"));
		menuList.add(new CommonListItem(1, "课程"));
		menuList.add(new CommonListItem(2, "食谱"));
		menuList.add(new CommonListItem(3, "全部"));
		menuList.add(new CommonListItem(4, "宝库"));
		popupMenu = new SingleSelectedPopupMenu(view_root, menuList);
		popupMenu.setTitle("选择分类");
		// feedPresenter is only assigned further down, but this listener reads it at click time,
		// after onCreate has already set it.
		popupMenu.setOnSelectedItemListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				popupMenu.dismiss();
				txt_headTitle.setText("班级圈("+menuList.get(position).getTitle()+")");
				// Setting the type before attaching matters because the presenter builds its cache
				// key from feedType. Choosing 课程 (id 1), for example, reads and writes "feed_1".
				feedPresenter.setFeedType(menuList.get(position).getId());
				feedPresenter.attach(FeedListActivity.this);
			}
			
		});
		
		// The fragment must hold the presenter before initView calls attach, because attach drives
		// the fragment's refresh through onRefreshStart.
		fragment_feeds = new FeedFragment();
		feedPresenter = new FeedPresenterImpl(fragment_feeds);
		fragment_feeds.setPresenter(feedPresenter);
		initView();

		FragmentManager fManager = getFragmentManager();
		fManager.beginTransaction()
			.replace(R.id.feeds_container, fragment_feeds)
			.commit();
		
		// This action announces that a post has finished; receiver answers it by re-attaching the
		// presenter after a delay.
		IntentFilter intentFilter = new IntentFilter(BroadcastConstant.ACTION_FEED_POST_FINISH);
		registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * Registers two receivers that turn in-app broadcasts into screen launches; onDestroy
	 * unregisters both.
	 */
	private void initBroadcast(){
		// Only senders holding the app's signature permission reach these two, so no other app can
		// start the album or the player through them.
		IntentFilter filter=new IntentFilter("enterAlbum");
		registerReceiver(receiver1, filter, "com.mirodor.classmate.yzyp.permission.OWN_BROADCAST", null);
		IntentFilter filter1=new IntentFilter("TOVIDEOONLINE");
		registerReceiver(receiver2, filter1, "com.mirodor.classmate.yzyp.permission.OWN_BROADCAST", null);

	}
	
	/**
	 * Sets the starting state to menu entry 3 (全部, type 3) and starts the first refresh.
	 */
	private void initView() {
		txt_headTitle.setText("班级圈("+menuList.get(3).getTitle()+")");
		feedPresenter.setFeedType(menuList.get(3).getId());
		feedPresenter.attach(FeedListActivity.this);
	}

	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The arrow and the title share one case, so tapping either opens the popup. super.onClick
		// runs first so the base activity still handles its own views.
		switch(v.getId()) {
		case R.id.img_narrow_down:
		case R.id.txt_head_title:
			//显示菜单
			popupMenu.show();
			break;
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_feed_list;
	}
	
	/**
	 * Opens PhotoAlbumDetailActivity for the album named in the broadcast and adds flag 1 to the
	 * extras.
	 */
	BroadcastReceiver receiver1=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String albumDescription = intent.getStringExtra("albumDescription");
			// When the broadcast carries no albumId, -1 is passed on.
			int albumId = intent.getIntExtra("albumId", -1);
			
			Intent intent1 = new Intent(FeedListActivity.this,
					PhotoAlbumDetailActivity.class);
			intent1.putExtra("albumDescription",albumDescription);
			intent1.putExtra("albumId", albumId);
			intent1.putExtra("flag", 1);
			startActivity(intent1);

		}
	};
	
	/**
	 * Passes the MP4 found under "MOVIE_SOURCE" to VideoOnlineActivity under the same key, wrapped
	 * in a Bundle.
	 */
	BroadcastReceiver receiver2=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			MP4 mp4 = (MP4) intent.getSerializableExtra("MOVIE_SOURCE");
			Intent intent1 = new Intent(FeedListActivity.this,
					VideoOnlineActivity.class);
			Bundle mBundle=new Bundle();
			mBundle.putSerializable("MOVIE_SOURCE", mp4);
			intent1.putExtras(mBundle);
			startActivity(intent1);

		}
	};
	/**
	 * Presenter for the feed fragment. Each server success handler edits the list the view already
	 * holds, notifies the view and saves the list again, so the screen and the cache stay in step.
	 */
	class FeedPresenterImpl extends BaseFragmentPresenter<List<Feed>> implements IFeedPresenter {

		MvpFeedView feedView;
		
		int feedType = 0;
		
		/**
		 * Index of the feeds on screen, keyed by UID. loadDataFromServer rebuilds it from page 1,
		 * and loadMoreData checks it to drop feeds that are already shown.
		 */
		volatile Map<String, Feed> feedRecord = new HashMap<String, Feed>();
		
		FeedPresenterImpl(MvpFeedView feedView) {
			this.feedView = feedView;
		}
		
		public void setFeedType(int feedType) {
			this.feedType = feedType;
		}
		
		/**
		 * Each call starts a new refresh on the view. The first load, a menu choice, a new comment
		 * and a finished post all come through here.
		 */
		@Override
		public void attach(Context context) {
			super.attach(context);
			feedView.onRefreshStart();
			
		}
		
		@Override
		public void detach() {
		}

		@Override
		public UserInfo getCurrentUser() {
			return UserManager.getInstance().get();
		}

		/**
		 * Sends the comment. Only on success is it added, to the first feed whose messageId
		 * matches.
		 */
		@Override
		public void postComments(final FeedComment comment) {
			api.postFeedComment(comment, new IRequestListener<JSON>() {

				@Override
				public void onError(int errorCode, String msg) {
					ToastUtil.showShort("添加评论失败");
					Debuger.e("添加评论失败", errorCode, msg);
				}

				@Override
				public void onReceive(JSON source) {
					List<Feed> source1 = feedView.getSource();
					
					for (Feed feed : source1) {
						if (feed.getMessageId() == comment.getMessageId()) {
							feed.getComments().add(comment);
							break;
						}
					}
					
					feedView.notifySourceChanged();
					// After the local update the presenter attaches again, which starts another
					// refresh on the view. The current list is then saved under the current type's
					// key.
					FeedListActivity.this.feedPresenter.attach(FeedListActivity.this);
					saveDataToDB(feedView.getSource());
				}
			});
		}

		/**
		 * Mirrors postComments. On success it removes the comment from the first feed with the
		 * same messageId using the list's remove(Object), so matching follows FeedComment's
		 * equality.
		 */
		@Override
		public void deleteComments(final FeedComment comment) {
			api.deleteFeedComment(comment, new IRequestListener<JSON>() {

				@Override
				public void onError(int errorCode, String msg) {
					ToastUtil.showShort("删除评论失败");
				}

				@Override
				public void onReceive(JSON source) {
					for (Feed feed : feedView.getSource()) {
						if (feed.getMessageId() == comment.getMessageId()) {
							feed.getComments().remove(comment);
							break;
						}
					}
					feedView.notifySourceChanged();
					saveDataToDB(feedView.getSource());
				}
			});
		}

		@Override
		public void postFeed(Feed feed) {
			// Only queues the feed with FeedPoster; the list is refreshed when receiver gets the
			// post-finished broadcast.
			FeedPoster.getInstance().add(feed);
		}

		@Override
		public void liked(final Feed feed) {
			api.likeFeed(feed, new IRequestListener<JSON>() {

				@Override
				public void onError(int errorCode, String msg) {
					Debuger.e("点赞错误", msg);
					ToastUtil.showShort("点赞失败");
				}

				@Override
				public void onReceive(JSON source) {
					// The favour is built locally from the current user's id and name, not from
					// the server response.
					FeedFavourite favourite = new FeedFavourite();
					favourite.setCreatorId(UserManager.getInstance().get().getUserid());
					favourite.setUserName(UserManager.getInstance().get().getUsername());
					feed.getFavours().add(favourite);
					feedView.notifySourceChanged();
					saveDataToDB(feedView.getSource());
				}
			});
		}

		@Override
		public void cancleLiked(final Feed feed) {
			api.cancelLikeFeed(feed, new IRequestListener<JSON>() {

				@Override
				public void onError(int errorCode, String msg) {
					Debuger.e("取消点赞错误", msg);
					ToastUtil.showShort("取消点赞失败");
				}

				@Override
				public void onReceive(JSON source) {
					// Removes only the first favour whose creator id equals the current user's.
					// The break leaves the loop right after the removal, so iteration does not go
					// on over the changed list.
					for (FeedFavourite favourite : feed.getFavours()) {
						if (favourite.getCreatorId() == UserManager.getInstance().get().getUserid()) {
							feed.getFavours().remove(favourite);
							break;
						}
					}
					feedView.notifySourceChanged();
					saveDataToDB(feedView.getSource());
				}
			});
		}

		@Override
		public void loadDataFromDB() {
			// There is one cache entry per feed type; type 3, for example, uses the key "feed_3".
			// If the entry is missing, the view is left untouched.
			String key = "feed_" + feedType;
			byte[] cache = storage.getData(key);
			if (cache != null) {
				// The bytes are decoded with the platform default charset, the same one
				// saveDataToDB uses in getBytes.
				String s = new String(cache);
				
				List<Feed> onLoadSource = JSONUtil.parseToList(s, Feed.class);
	            
	            if (feedView != null) {

					//初始化一个 feedRecord;
					for (Feed feed : onLoadSource) {
						feedRecord.put(feed.getUID(), feed);
					}
					
					feedView.update(onLoadSource);
					feedView.setResultSize(onLoadSource.size());
	            }
			}
		}

		@Override
		public void saveDataToDB(List<Feed> source) {
			String key = "feed_" + feedType;
			String f;
			byte[] data;
			// The JSON is assigned and tested in one step. An empty string leaves the stored entry
			// as it was.
			if (!StringUtil.isEmpty(f = JSONUtil.gson.toJson(source))) {
				data = f.getBytes();
				storage.putData(key, data);
			}
		}

		@Override
		public void loadDataFromServer() {
			// A refresh always asks for page 1; later pages come from loadMoreData.
			int pageIndex = 1;

			int clsid=selectedClass.getClsid();
			// A class id of 0 means no class was loaded. No request is sent, and the user is told
			// to sign in again.
			if (clsid==0) {//如果未获取到班级id
				ToastUtil.showLong("登陆信息过期，请退出重新登录...");
			}else{
				api.requestFeedList(UserManager.getInstance().get().getUserid(), selectedClass.getClsid(), feedType, pageIndex, new IRequestListener<List<Feed>>() {

					@Override
					public void onError(int errorCode, String msg) {
						ToastUtil.showShort("获取班级圈列表失败");
						Debuger.e("刷新班级圈列表失败", msg);
						feedView.onRefreshEnd();
					}

					// The cache write runs on a pool thread, while feedRecord and the view are
					// updated directly in this callback.
					@Override
					public void onReceive(final List<Feed> source) {
						//更新缓存
						ThreadUtil.runInThreadPool(new Runnable() {
							
							@Override
							public void run() {
								saveDataToDB(source);
							}
						});
						
						feedRecord.clear();
						for(Feed feed : source) {
							feedRecord.put(feed.getUID(), feed);
						}
						
						feedView.update(source);
					}
					
				});
				
			}
		}

		@Override
		public void loadMoreData() {
			// The page number is derived from how many feeds the view already holds.
			int pageIndex = XUIUtil.getPageIndex(feedView.getSource().size());
			api.requestFeedList(UserManager.getInstance().get().getUserid(), selectedClass.getClsid(), feedType, pageIndex, new IRequestListener<List<Feed>>() {

				@Override
				public void onError(int errorCode, String msg) {
					ToastUtil.showShort("加载更多失败");
					Debuger.e("班级圈列表加载更多失败", msg);
				}

				@Override
				public void onReceive(List<Feed> source) {
					// Drops feeds that are already in feedRecord and records the new ones. After a
					// removal, i is stepped back so the element shifted into slot i is checked
					// next. With [A, B, C] and B known: i=1 removes B, i goes back to 0 and then
					// on to 1, and C is checked.
					for (int i=0; i < source.size(); i++) {
						Feed feed = source.get(i);
						//检查某条feed是否已经加入;
						if (feedRecord.containsKey(feed.getUID())) {
							source.remove(i);
							i--;
						} else {
							feedRecord.put(feed.getUID(), feed);
						}
					}
					feedView.append(source);
				}
			});
		}

	}
	
	
	/**
	 * Unregisters all three receivers that onCreate registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		feedPresenter.detach();		
		unregisterReceiver(receiver);
		unregisterReceiver(receiver1);
		unregisterReceiver(receiver2);
	}
	
	/**
	 * Passes 4000 to runOnMainThread with a re-attach of the presenter, so the list refreshes on
	 * the main thread after a post finishes.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ThreadUtil.runOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					FeedListActivity.this.feedPresenter.attach(FeedListActivity.this);
				}
			}, 4000);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
