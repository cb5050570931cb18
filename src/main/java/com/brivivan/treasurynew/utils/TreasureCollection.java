/*
 * Wraps the server calls for a library item: play counting, sharing to a class, adding and
 * cancelling favourites, recording a download, and fetching the media file itself. Each request
 * method builds Params and posts them asynchronously. The outcome is only logged or shown as a
 * toast, and nothing is returned to the caller. downLoad hands a task to DownloadManager and
 * forwards its status to the UpdateProgress listener, so setUpdateProgress must be called first.
 * share, collection and cancelCollection are static, while addCount, downLoad1 and downLoad need
 * an instance.
 */
package com.brivivan.treasurynew.utils;

import android.util.Log;

import com.alviro.xui.module.storage.DownloadTask;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ToastUtil;

public class TreasureCollection {
	/**
	 * Must be set before downLoad, because the download callback calls it directly.
	 */
	private UpdateProgress progress;
	
	public void setUpdateProgress(UpdateProgress progress) {
		this.progress = progress;
	}
	
	

	/**
	 * Posts libId to the play-count endpoint; success and failure are only logged.
	 */
	public void addCount(int libId){
		Params params=new Params();
		params.put("libId", libId);
		JSONAsynHttpClient.create().post("http://api.example:8086/brivivan//lib/playNums", params,new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(JSON response) {
				Debuger.d("===================网络请求成功=======================");
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				Debuger.d("===================网络请求失败=======================");
				
			}
		});
	}
	/**
	 * Posts a class message built from the given type, content and ids; the user sees a toast
	 * either way, and on failure the error message and code are also logged.
	 */
	public static void share(int clsId,int messageType,String creatorId,String content,int schoolId,int libId){
		Params params=new Params();
		params.put("clsId", clsId);
		params.put("messageType", messageType);
		params.put("creatorId",creatorId);
		params.put("content", content);
		params.put("schoolId", schoolId);
		params.put("libId", libId);
		JSONAsynHttpClient.create().post("http://api.example:8086/brivivan//classMessage/clsMsgCreate_app", params,new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(JSON response) {
				ToastUtil.showShort("分享成功");
				Debuger.d("===================分享成功=======================");
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort("分享失败");
				Debuger.d("===================分享失败=======================");
				Debuger.d("===================分享失败======================="+errorMessage+errorCode);
				
			}
		});
	}
	/**
	 * Marks libId as a favourite of userId; success is silent, and only a failure shows a toast.
	 */
	public static void collection(int id ,String userId){
		Log.i("log", id+"collection");
		Params params=new Params();
		params.put("userId", userId);
		params.put("libId", id);
		Debuger.d("========================userId的值"+userId);
		JSONAsynHttpClient.create().post("http://api.example:8086/brivivan//lib/favour", params,new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(JSON response) {
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort("收藏失败");
				
			}
		});
	}
	/**
	 * Removes libId from userId's favourites; the response is logged, and a failure shows a toast.
	 */
	public static void cancelCollection(int id,String userId){
		Params params=new Params();
		params.put("userId",userId);
		params.put("libId", id);
		Debuger.d("========================userId的值"+userId);
		JSONAsynHttpClient.create().post("http://api.example:8086/brivivan//lib/cancleFavour", params,new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(JSON response) {
				Debuger.d("==========================="+"取消收藏"+response.toString());
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort("取消收藏失败");
				
			}
		});
	}
	/**
	 * Only records on the server that userId downloaded libId; the file itself is fetched by
	 * downLoad.
	 */
	public void downLoad1(int id,String userId){
		Params params=new Params();
		params.put("userId", userId);
		params.put("libId", id);
		Debuger.d("===========调下载的接口TREASURE_DOWNLOADLIST=========");
		JSONAsynHttpClient.create().post("http://api.example:8086/brivivan//lib/downLoadList", params,new JSONAsynHttpClient.IJSONRequestCallback() {
			
			@Override
			public void onReceive(JSON response) {
				Debuger.d("===========================调下载的接口TREASURE_DOWNLOADLIST==========成功==============================");
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				
			}
		});
		
	}
	public  interface UpdateProgress{
		/**
		 * Receives the value reported by DownloadStatus.getProgress while the status is
		 * downloading.
		 */
		void onStatusChanged(int progress);
		void onStatusFinished();
	}
	String  localFilePath;
	/**
	 * Saves url under the cache root, naming the file by id; the extension is .mp3 only when
	 * libName ends with ".mp3", else .mp4. E.g. id 42 with "song.mp3" gives cacheRoot+"42.mp3",
	 * and with "clip.avi" gives cacheRoot+"42.mp4".
	 */
	public void downLoad(String url,int id,String libName){
		// Declared final so the anonymous callback can capture it; it shadows the field of the
		// same name.
		final String localFilePath;
		LocalStorage.getInstance().setAppRootDirName("treasure");
		if(libName.endsWith(".mp3")){
			localFilePath=LocalStorage.getInstance().getCacheRoot()+id+".mp3";
		} else {
			localFilePath=LocalStorage.getInstance().getCacheRoot()+id+".mp4";
		}
		
		Debuger.d("========================"+localFilePath+"=================================");
		
		DownloadManager.getInstance().addTask(url, localFilePath, new IDownlodStatusCallback() {
			
			@Override
			public void onDownloadStatusChanged(DownloadTask task, DownloadStatus status) {
				// Statuses other than finished and downloading are ignored, so the listener only
				// hears progress and completion.
				if(status.getStatus() == DownloadStatus.STATUS_FINISHED){
					Debuger.d("下载完成");
					Debuger.d("==========localFilePath=============="+localFilePath+"=================================");
					progress.onStatusFinished();
				}else if(status.getStatus() == DownloadStatus.STATUS_DOWNLOADING){
					progress.onStatusChanged(status.getProgress());
				}
			}
		});
	}
	
}
