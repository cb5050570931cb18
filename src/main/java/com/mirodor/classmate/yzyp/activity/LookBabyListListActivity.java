/*
 * Shows the current class's cameras in a grid and keeps their list fresh by polling the server. A
 * background thread started in onCreate calls requestState every 3 seconds until onDestroy clears
 * isContinue, and initView also makes a request of its own. Each reply's code is written to
 * SharedPrefManager, and the grid's click handler reads it back to decide whether a camera's
 * stream may open in VideoOnlineActivity. Video is the row model parsed from the reply's data, and
 * VideoAdapter with VideoViewHolder render each row.
 */
package com.mirodor.classmate.yzyp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.adapter.ViewAdapter;
import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.module.storage.SharedPrefManager;
import com.alviro.xui.net.Params;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.net.json.JSONAsynHttpClient;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;

import java.util.List;

public class LookBabyListListActivity extends AbstractActivity {

	GridView grv_videos;
	private Video video;
	VideoAdapter adapter;
	
	private Thread thread;
	private  boolean isContinue = true;

	private TextView time;
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		initView();
		initListenet();
	}
	
	private void initListenet() {
		// The flag is read only before each request, so the loop ends at most one sleep after
		// onDestroy clears it.
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (isContinue) {
					requestState();
					try {
						// An interruption is only logged and the loop goes on; only isContinue
						// ends it.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
				
			}
		});
		thread.start();
	}

	private void requestState() {
		UserManager userManager = UserManager.getInstance();
		ClassesManager classesManager = ClassesManager.getInstance();
		// The request is built from the class id in ClassesManager and the school id of the
		// logged-in user, so both managers must already hold values.
		int clazzId = classesManager.get().getClsid();

		Params params = new Params();
		params.put("schoolId", userManager.get().getSchoolid());
		params.put("clsId", clazzId);
		JSONAsynHttpClient.create().post("http://school.example:8086/app/camera/list_apps",
				params, new JSONAsynHttpClient.IJSONRequestCallback() {
					@Override
					public void onError(int errorCode, String errorMessage) {
						Debuger.d("errorCode=" + errorCode + "errorMessage="
								+ errorMessage);
					}

					@Override
					public void onReceive(JSON response) {
						Debuger.d("===response====="+response.toString());
						String data2 = response.getData();
						List<Video> datas = JSONUtil.parseToList(data2, Video.class);
						int code = response.getCode();
						Debuger.d("code=========="+code);
						SharedPrefManager.getInstance().putInt("code", code);
						if (code!=1500) {
							// The whole list is replaced rather than merged, so a camera missing
							// from the latest reply disappears from the grid.
							adapter.getDataSource().clear();
							adapter.getDataSource().addAll(datas);
							adapter.notifyDataSetChanged();
							
							time.setText(response.getMsg());
						}
						
					}
				});

	}

	private void initView() {

		time = (TextView) viewFinder.findViewById(R.id.tv_look_baby_time);
		grv_videos = (GridView) viewFinder.findViewById(R.id.grv_videos);
		setTitle(R.string.video_online);
		adapter = new VideoAdapter(this);
		grv_videos.setAdapter(adapter);

		grv_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Falls back to -1 when no reply has been stored yet, so clicks are refused until
				// the first reply arrives.
				int code = SharedPrefManager.getInstance().getInt("code", -1);
				video = adapter.getItem(position);
				// The single | evaluates both comparisons and gives the same result as ||; only
				// codes 1100 and 1000 open the stream, and any other code, including -1, shows a
				// toast.
				if (code==1100|code==1000) {
					Intent intent = new Intent(LookBabyListListActivity.this, VideoOnlineActivity.class);
					intent.putExtra("video_url",video.getCameraurl());
					startActivity(intent);
				}else {
					ToastUtil.showShort("请在设定时间内观看");
				}
				
			}
		});

		// This request is in addition to the polling thread's, so two requests go out close
		// together when the screen opens.
		requestState();

	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_video_list;
	}
	
	/**
	 * Row model filled by JSONUtil.parseToList from the reply's data string.
	 */
	public class Video {
		private long cameraid;
		private long schoolid;
		private long clsid;
		private String cameraurl;
		private String cameraname;
		public long getCameraid() {
			return cameraid;
		}
		public void setCameraid(long cameraid) {
			this.cameraid = cameraid;
		}
		public long getSchoolid() {
			return schoolid;
		}
		public void setSchoolid(long schoolid) {
			this.schoolid = schoolid;
		}
		public long getClsid() {
			return clsid;
		}
		public void setClsid(long clsid) {
			this.clsid = clsid;
		}
		public String getCameraurl() {
			return cameraurl;
		}
		public void setCameraurl(String cameraurl) {
			this.cameraurl = cameraurl;
		}
		public String getCameraname() {
			return cameraname;
		}
		public void setCameraname(String cameraname) {
			this.cameraname = cameraname;
		}
	}

	class VideoAdapter extends ViewAdapter<Video,VideoViewHolder>{
		
		public VideoAdapter(Context context) {
			super(context);
		} 
		
		@Override
		protected VideoViewHolder createViewHolder() {
			return new VideoViewHolder();
		} 
	}
	
	class VideoViewHolder extends ViewHolder<Video>{
		
		TextView txt_cameraName;
		TextView txt_className;
		TextView txt_cameraNO;
		
		@Override
		protected int getItemLayout() {
			return R.layout.item_video;
		} 
		
		@Override
		protected void initWidgets() {
			txt_cameraName = (TextView) viewFinder.findViewById(R.id.txt_camera_name);
			txt_cameraNO = (TextView) viewFinder.findViewById(R.id.txt_camera_no);
			txt_className = (TextView) viewFinder.findViewById(R.id.txt_class_name);
		} 
		
		@Override
		public void set(Video video) {
			// A null or empty camera name shows a placeholder label instead.
			if (TextUtils.isEmpty(video.getCameraname())) {
				txt_cameraName.setText("未命名");
			} else {
				txt_cameraName.setText(video.getCameraname());
			} 
			// The class-name view is always hidden, and txt_cameraNO is looked up but never given
			// text.
			txt_className.setVisibility(View.GONE);
			Debuger.d("=================1"+video.getCameraurl()+"=======================");
			Debuger.d("=================2"+video.getCameraname()+"=======================");
			Debuger.d("=================3"+video.getCameraid()+"=======================");
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume creates a new adapter, re-binds the grid and its click listener and sends
		// another request; because onResume also follows onCreate, a fresh start runs initView
		// twice.
		initView();
	} 

	// Stops the polling thread once the screen is gone
	@Override
	protected void onDestroy() {
		// Clearing the flag does not interrupt the thread; it exits after its current sleep.
		isContinue = false;
		super.onDestroy();
	}
	
	
}
