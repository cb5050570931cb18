/*
 * Plays a list of MP3 tracks handed over in the start intent, from the local cache when a file
 * named after the track's library id exists there, otherwise streamed from its URL. onStart loads
 * the list and index, and prepareAndPlay resets the shared MediaPlayer, starts the track and runs
 * a timer that pushes the playback position into FxService's seek bar. Control comes back through
 * MusicSercieReceiver, which reacts to FxService broadcasts by moving current, pausing, resuming,
 * stopping, toggling a favourite or toggling replay of one track. The fields current, state and
 * isBackState are shared by these paths, and completion advances current until the last track.
 */
package com.alviro.xui.service.player;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.alviro.circleFriends.model.Content;
import com.alviro.xui.module.MP3;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.NetUtil;
import com.alviro.xui.util.TimeUtil;
import com.alviro.xui.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service {

	
	String [] musics ={
			"http://media.example:8086/file/youjiao/library/22999/2016-06-28/2407ae85db3e775736312da82a19c957-3589512.mp3",
			"http://media.example:8086/file/youjiao/library/22999/2016-06-28/156af6d7ac280e7adcae973682767f36-3341198.mp3"
		};
	/**
	 * Created in onCreate and released in onDestroy; every play path calls reset() on it before
	 * setting a new data source.
	 */
	static MediaPlayer mediaPlayer;

	AssetManager assetManager;
	/**
	 * Index into mp3s of the track being played; the receiver and the completion listener move it
	 * and pass it to prepareAndPlay.
	 */
	int current = 0;
	/**
	 * Set to 291 after a start, 292 after a pause, and 293 after a stop or when the last track
	 * ends; 290 is only the start value, so the first play command reloads the track.
	 */
	int state = 290;
	int backState = 1;
	/**
	 * Set by the first run of a timer task and cleared when prepareAndPlay cancels that timer
	 * before starting another.
	 */
	boolean isTimerRunning = false;
	Timer mTimer;
	TimerTask mTimerTask;
	private Intent intent;
	private MP3 mp3;
	/**
	 * While true, timer tasks skip writing the position to the seek bar.
	 */
	static boolean isChanging = false;
	/**
	 * When true, a finished track is played again instead of advancing; toggled by control 514.
	 */
	private boolean isBackState = false;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Posts userId and libId to the favour endpoint; the callbacks only show a toast, so the
	 * caller's local favourState does not depend on the server's answer.
	 */
	public static void collection(final int id,String userId){
		Log.i("log", id+"collection");
		Params params = new Params();
		params.put("userId", userId);
		params.put("libId", id);
		Debuger.d("========================userId的值"+userId);
		JSONAsynHttpClient.create().post(Content.SERVER_URL+"/lib/favour", params, new JSONAsynHttpClient.IJSONRequestCallback() {
			@Override 
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort("收藏失败");
			}
			@Override
			public void onReceive(JSON json) {
				ToastUtil.showShort("收藏成功");
			}
		});
	}
	/**
	 * Same request shape as collection, sent to the cancel endpoint.
	 */
	public static void cancelCollection(int id,String userId){
		Params params = new Params();
		params.put("userId", userId);
		params.put("libId", id);
		Debuger.d("========================userId的值"+userId);
		JSONAsynHttpClient.create().post(Content.SERVER_URL+"/lib/cancleFavour", params, new JSONAsynHttpClient.IJSONRequestCallback() {

			@Override
			public void onError(int errorCode, String errorMessage) {
				ToastUtil.showShort("取消收藏失败");
			}

			@Override
			public void onReceive(JSON json) {
				ToastUtil.showShort("取消收藏成功");
				Debuger.d("===========================取消收藏=============================="+json.toString());
			}
		});
	}
	
	/**
	 * Registers the control receiver and creates the player once per service instance; the
	 * completion listener decides what follows a finished track.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		sercieReceiver = new MusicSercieReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FxService.MUSICSERVICE_ACTION);
		registerReceiver(sercieReceiver, filter);
		mediaPlayer = new MediaPlayer();
		assetManager = getAssets();
		
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {									
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Example with three tracks: finishing index 0 or 1 plays the next one, while
				// finishing index 2 sets state 293 and broadcasts; CONTROL_PLAY then sees 293 and
				// reloads index 2.
				if(isBackState){
					prepareAndPlay(current);
				}else if(current < mp3s.size() - 1){
					current++;
					prepareAndPlay(current);
				}else{
					// 最后一首播完：停下，播放键从这首重新开始
					state = 293;
					sendBroadcast(new Intent("change_mp3_play_pause"));
				}
			}
		});
	}
	private MusicSercieReceiver sercieReceiver;
	@Override
	public void onDestroy() {
		// 停止播放：计时器、接收器与播放器一并释放
		if(mTimer != null){
			mTimer.cancel();
		}
		unregisterReceiver(sercieReceiver);
		mediaPlayer.release();
		super.onDestroy();
	}
	private String userId;
	private int position;
	private ArrayList<MP3> mp3s;
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent == null) { // a restart by the system brings no playlist
			return;
		}
		// Each start command rereads the user id used by the favourite requests and replaces the
		// playlist and index with those in the intent.
		SharedPreferences sp = this.getSharedPreferences("userId", MODE_PRIVATE);
		userId = sp.getString("userId2", "");
		Debuger.d("TAG_userId="+userId);
		mp3s = (ArrayList<MP3>) intent.getSerializableExtra("mp3s");
		current = intent.getIntExtra("position", 0);
		prepareAndPlay(current);
	}
	/**
	 * Loads and starts mp3s.get(current); the position argument only goes into the broadcast and
	 * the position field, and the callers in this class pass current itself. A one-track list
	 * forces current to 0. Each branch that starts playback sets state to 291, sets the seek bar
	 * maximum to the duration, rebroadcasts the intent with the formatted total time and starts a
	 * 10 ms timer copying the player position into the seek bar.
	 */
	protected void prepareAndPlay(int position) {
		this.position = position;
		if(mp3s.size() == 1){
			current = 0;
		}
		mp3 = mp3s.get(current);
		// Stops the previous track's seek-bar timer so a single timer updates the bar.
		if(isTimerRunning ){
			mTimer.cancel();
			isTimerRunning = false;
		}
		// This first broadcast announces the new index before loading, which can block while
		// prepare() fetches a stream.
		intent = new Intent();
		intent.putExtra("current", position);
		intent.setAction("com.jph.musicbox.MUSICBOX_ACTION");
		sendBroadcast(intent);
		try {
			mediaPlayer.reset();
			// The cache path is the cache root followed by the library id and .mp3, so id 42 gives
			// cacheRoot + "42.mp3".
			LocalStorage.getInstance().setAppRootDirName("treasure");
			String cacheRoot = LocalStorage.getInstance().getCacheRoot();
			String path = cacheRoot + mp3.getLibId() + ".mp3";
			File audioFile = new File(path);
			// Play from the local cache when available
			if(audioFile.exists()){
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
            	mediaPlayer.start();
            	state =291;
            	
				FxService.seekBar.setMax(mediaPlayer.getDuration());
				String playerTotalTime = TimeUtil.formatTime(mediaPlayer.getDuration());
				intent.putExtra("playerTotalTime", playerTotalTime);
				sendBroadcast(intent);
				
				mTimer = new Timer();
				mTimerTask = new TimerTask() {
				@Override
					public void run() {
						isTimerRunning = true;
						if(isChanging == true){
						}else{
							FxService.seekBar.setProgress(mediaPlayer.getCurrentPosition());
						}
					}
				};	
				// Runs immediately and then every 10 ms until the next prepareAndPlay or onDestroy
				// cancels it.
				mTimer.schedule(mTimerTask, 0, 10);
			}else{
				// Without a cached file, streaming starts right away only on WIFI; other
				// connection types go to the dialog.
				int connectype = NetUtil.getAPNType(MusicService.this);
				if(connectype == NetUtil.NETWORK_WIFI){
					mediaPlayer.setDataSource(mp3.getUrl());
					mediaPlayer.prepare();
	            	mediaPlayer.start();
	            	state =291;
	            	
					FxService.seekBar.setMax(mediaPlayer.getDuration());
					String playerTotalTime = TimeUtil.formatTime(mediaPlayer.getDuration());
					intent.putExtra("playerTotalTime", playerTotalTime);
					sendBroadcast(intent);
					
					mTimer = new Timer();
					mTimerTask = new TimerTask() {
					@Override
						public void run() {
							isTimerRunning = true;
							if(isChanging == true){
							}else{
								FxService.seekBar.setProgress(mediaPlayer.getCurrentPosition());
							}
						}
					};	
					mTimer.schedule(mTimerTask, 0, 10);
				}else{
					// Not on WIFI: ask before streaming
					AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
					builder.setMessage("非WIFI状态，是否继续？");
					// This button stops FxService; the player stays reset with no data source.
					builder.setPositiveButton("否",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(MusicService.this,FxService.class);
							stopService(intent );
						}
					});
					builder.setNegativeButton("是",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The player was reset before the dialog appeared, so the stream
							// source can be set here directly; failures are only logged.
							try {
								mediaPlayer.setDataSource(mp3.getUrl());
								mediaPlayer.prepare();
				            	mediaPlayer.start();
				            	state =291;
				            	
								FxService.seekBar.setMax(mediaPlayer.getDuration());
								String playerTotalTime = TimeUtil.formatTime(mediaPlayer.getDuration());
								intent.putExtra("playerTotalTime", playerTotalTime);
								sendBroadcast(intent);
								
								mTimer = new Timer();
								mTimerTask = new TimerTask() {
								@Override
									public void run() {
										isTimerRunning = true;
										if(isChanging == true){
										}else{
											FxService.seekBar.setProgress(mediaPlayer.getCurrentPosition());
										}
									}
								};	
								mTimer.schedule(mTimerTask, 0, 10);
								
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					final AlertDialog dialog = builder.create();
					// A dialog built on the application context from a service needs a system
					// alert window type to be shown.
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.show();
				}
			}
			
		} catch (IOException e) {
			// A failing setDataSource or prepare is logged and leaves state unchanged, so no timer
			// starts and no total time is broadcast.
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Handles the code in the "control" extra of FxService.MUSICSERVICE_ACTION broadcasts; a
	 * missing extra gives -1 and falls to default.
	 */
	class MusicSercieReceiver extends BroadcastReceiver{
		
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			int control = intent.getIntExtra("control", -1);

			// Read before the switch, so the like case flips the track that was current when the
			// command arrived.
			MP3 mp3 = mp3s.get(current);
			
			switch (control) {
			
			case FxService.CONTROL_PREVIOUS:
				// Does nothing on the first track; the index is decremented before being passed.
				if(current != 0 ){
					prepareAndPlay(-- current);
					backState = 0;
				}
				break;
				
			case FxService.CONTROL_PLAY:
				// Resumes from the paused position when state is 292, leaves the player alone when
				// it is already 291, and reloads current from the start for any other state, such
				// as 290 or 293.
				if(state == 292){
					mediaPlayer.start();
				}else if(state != 291){
					prepareAndPlay(current);
				}
				state = 291;
				sendBroadcast(new Intent("change_mp3-play_state"));
				break;
				
			case FxService.CONTROL_PAUSE:
				// Pausing applies only while playing, so repeated pause commands are ignored.
				if(state == 291){
					mediaPlayer.pause();
					state = 292;

					sendBroadcast(new Intent("change_mp3_play_pause"));
				}
				break;
				
			case FxService.CONTROL_NEXT:
				// Does nothing on the last track.
				if(current != mp3s.size()-1){
					prepareAndPlay(++ current);
					state = 291;
				}
				break;
				
			case 293:
				// Stops the player and marks state 293, so a later play command reloads the track.
				if(state == 291 || state == 292){
					mediaPlayer.stop();
					state = 293;
				}
				mediaPlayer.stop();
			break;	
			case FxService.CONTROL_LIKE:
				
				int favourState= mp3.getFavourState();
				Intent refreshIntent = new Intent("refresh_mp3_list_data");
				refreshIntent.putExtra("current", current);
				// Flips the local flag at once: 0 sends a cancel request and becomes 1, 1 sends a
				// favour request and becomes 0; any other value sends nothing and the refresh
				// broadcast carries only the index.
				if(favourState == 0){
					cancelCollection(mp3.getLibId(),userId);
					mp3.setFavourState(1);
					refreshIntent.putExtra("favourState", 1);
					}else if(favourState == 1){
						collection(mp3.getLibId(),userId);
						mp3.setFavourState(0);
						refreshIntent.putExtra("favourState", 0);
					}
				sendBroadcast(refreshIntent);
				break;
			case 514: {
				Intent backStateIntent = new Intent("changde_back_state");
				// Toggles replay of the finished track; the broadcast carries 0 when replay turns
				// on and 1 when it turns off.
				if(!isBackState){
					backStateIntent.putExtra("isBackState", 0);
					isBackState = true;
				}else if(isBackState){
					backStateIntent.putExtra("isBackState", 1);
					isBackState = false;
				}
				sendBroadcast(backStateIntent);
				break;
			}
			default:
				break;
			}
		}
	}
}
