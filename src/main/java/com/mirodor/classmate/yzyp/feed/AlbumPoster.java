/*
 * Uploads queued feeds' pictures one at a time on a single worker thread, then files them into an
 * album with one HTTP post per feed. add snapshots the current user and
 * PhotoAlbumUpPictureActivity.albumId, queues the feed and starts a PosterThread if none is
 * running; hasWaiting drops the worker when the queue empties so the next add starts a fresh one.
 * The worker polls once a second for flags the async callbacks set, sendNextPicture after each
 * upload and sendNextFeed after the album insert. Any failure interrupts the worker; it exits and
 * the rest of the queue waits for the next add.
 */
package com.mirodor.classmate.yzyp.feed;

import android.content.Intent;

import com.alviro.circleFriends.model.Feed;
import com.alviro.circleFriends.model.FeedImage;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.activity.PhotoAlbumUpPictureActivity;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.parent.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumPoster {

	private static AlbumPoster singleton = new AlbumPoster();

	private int albumId ;
	/**
	 * Comma-joined resource ids of the feed being sent, e.g. uploads returning 12 then 34 give
	 * "12,34"; replaced with a new buffer per feed and sent as resId in the album request.
	 */
	public static StringBuffer resId;//资源号

	public StringBuffer getResId() {
		return resId;
	}

	private UserInfo userInfo ;

	/**
	 * Synchronized because add runs on the caller's thread while the worker removes entries.
	 */
	private volatile List<Feed> waitingList = Collections.synchronizedList(new ArrayList<Feed>());//默认大小是10

	/**
	 * Volatile because the upload callback appends to this feed from another thread.
	 */
	private volatile Feed sendingFeed = null;

	private PosterThread sendThread;

	private AlbumPoster() {

	}

	public static AlbumPoster getInstance() {
		return singleton;
	}
	/**
	 * Counter of uploads for the current feed; while 1 the id is appended without a leading comma.
	 */
	private int count = 1;
	/**
	 * 添加Feed到发送列表
	 * @param feed
	 */
	public synchronized void add(Feed feed) {
		userInfo = UserManager.getInstance().get();
		// Overwritten on every add, so the album post for a queued feed uses the user and album of
		// the most recent add, not of the feed's own.
		albumId = PhotoAlbumUpPictureActivity.albumId;
		if (feed != null) {
			waitingList.add(feed);
			if (sendThread == null) {
				sendThread = new PosterThread();
				sendThread.start();
			}
		}

	}

	/**
	 * Under add's lock, so a feed added just as the worker finds the queue empty either is seen
	 * here or starts a new worker.
	 */
	private synchronized boolean hasWaiting() {
		if (waitingList.isEmpty()) {
			// The worker clears its own reference here, letting add start a new thread.
			sendThread = null;
		}
		return sendThread != null;
	}

	/**
	 * 发送线程
	 *
	 */
	class PosterThread extends Thread implements
			IRequestListener<JSON> {

		// 每秒检测一次
		final int interval = 1000;

		BriviVanAPI api = BriviVanAPI.getInstance();

		boolean sendNextPicture = false;
		boolean sendNextFeed = false;

		@Override
		public void onError(int errorCode, String message) {
			ToastUtil.showShort("班级圈发布失败");
			Debuger.e("图片上传失败", message);
			// The run loop sees the interrupt flag and returns; the feed being sent is not put
			// back in the queue.
			interrupt();
		}

		@Override
		public void onReceive(JSON response) {
			Debuger.d("图片上传成功", response.getData());

			//原来的图片上传接口，得到data后，再把地址存放在FeedImage是的path字段中
			//后来由于调用了两个接口，所以把它的地址存放在一个集合中
			sendingFeed.getResouces().add(response.getData()+"");
			sendNextPicture = true;
			if(count==1){
				// append returns the same buffer, so the assignment keeps resId pointing at it.
				resId=resId.append(response.getData()+"");
			}else{
				resId.append(","+response.getData());
			}
			count++;
		}

		@Override
		public void run() {
			// 队列找那个有数据或者该sendingFeed含有图片时，就一直收集
			while (hasWaiting()) {
				if (isInterrupted()) {
					sendThread = null;
					return;
				}
				// hasWaiting has just found the queue non-empty, and only the worker removes
				// entries.
				sendingFeed = waitingList.remove(0);
				resId = new StringBuffer();
				count = 1;
				// 该sendingFeed含有图片时，就一直收集
				while (sendingFeed.getImages() != null	&& sendingFeed.getImages().size() > 0) {
					if (isInterrupted()) {
						sendThread = null;
						return;
					}
					// The uploader id is read fresh for each picture, unlike the userInfo snapshot
					// used for the album post.
					int UserId=UserManager.getInstance().get().getUserid();
					// Images are removed from the feed itself, so its image list is empty once all
					// are sent.
					String path = sendingFeed.getImages().remove(0).getPath();
					api.uploadPicture(UserId, path,
							this);
					sendNextPicture = false;
					// The upload result is noticed up to one interval late.
					while (sendNextPicture == false) {
						if (isInterrupted()) {
							sendThread = null;
							return;
						}
						try {
							Thread.sleep(interval);
						} catch (InterruptedException e) {
							Debuger.e("Feed发布，图片上传暂停异常",
									e.getMessage());
							// 恢复中断标记，使上面的检查能结束等待
							interrupt();
						}
					}

				}
				//当图片发布到章鱼云推中时，就发送相册请求
				//将图片组名和图片资源号传到接口中，并返回相片ID，进入图片详情

				Params params = new Params();
				// Album fields come from the values captured by the latest add.
				params.put("userId", userInfo.getUserid());
				params.put("clsId", userInfo.getClsId());
				params.put("userRole",8);
				params.put("albumId", albumId);
				// The ids collected from this feed's uploads, e.g. "12,34".
				params.put("resId", resId);
				JSONAsynHttpClient.create().post("http://server.example:8086/brivivan/album/insertPictureToAlbum", params,
						new JSONAsynHttpClient.IJSONRequestCallback() {
					@Override
					public void onError(int errorCode, String message) {
						ToastUtil.showLong("上传相片失败");
						interrupt();
					}

					@Override
					public void onReceive(JSON response) {
						ToastUtil.showLong("发送相片成功");
						Debuger.d("resId="+resId);
						// Cleared after use; the next feed gets a new buffer before any upload
						// appends to it.
						resId=null;
						count = 1;
						// "closeActivity" and "refreshAlbum" are raw action strings, not constants
						// in BroadcastConstant.
						Intent intent = new Intent("closeActivity");
						App.globalContext.sendBroadcast(intent);
						Intent intent2 = new Intent(BroadcastConstant.ACTION_FEED_POST_FINISH);
						App.globalContext.sendBroadcast(intent2);

						Intent refreshAlbums = new Intent("refreshAlbum");
						App.globalContext.sendBroadcast(refreshAlbums);
						sendNextFeed = true;

					}
				});
				sendNextFeed = false;
				// The next feed is taken only after the album insert succeeds or the worker is
				// interrupted.
				while (sendNextFeed == false) {
					if (isInterrupted()) {
						sendThread = null;
						return;
					}
					try {
						Thread.sleep(interval);
					} catch (InterruptedException e) {
						Debuger.e("Feed 发布，提交暂停异常", e.getMessage());
						interrupt();
					}
				}
			}
		}

	}

}
