/*
 * Runs the splash and welcome flow before sign-in. onCreate registers a receiver that finishes the
 * activity on "close_flash". 2000 ms later it opens SignInActivity if UserManager holds a stored
 * user, and calls initView otherwise. initView starts a 5-second TimeCount and fills the pager
 * with four pages. The countdown ending, a tap on the countdown text or enterClick each switch to
 * the enter screen by hiding the pager, buttons and timer and setting the enter background;
 * bt_enter_log then opens SignInActivity, and back exits the whole process.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alviro.xui.util.ActivityController;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.view.XUILooperViewPager;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.ViewPagerAdapter;
import com.mirodor.classmate.yzyp.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面：2秒后若已有用户则进入登录界面SignInActivity，
 * 否则显示5秒倒计时和可滑动的4个欢迎页面
 */
public class FlashActivity extends Activity implements View.OnClickListener{
	private List<View> viewPages;
	
	private XUILooperViewPager vp_flash;
	
	private RelativeLayout ll_flash;
	
	private Button  bt_flash;
	
	private Button  bt_enter_log;
	
	private TextView tv_time;
	protected Handler handler=new Handler();
	
	/**
	 * Created only in initView. The pager listener that cancels it is also set there, so it is
	 * always assigned before that listener can read it.
	 */
	private TimeCount timeCount ;
	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//不能横屏
		setContentView(R.layout.activity_flash);
		
		//关闭FlashActivity的广播
		IntentFilter filter = new IntentFilter("close_flash");
		registerReceiver(receiver, filter);
		bt_enter_log = (Button)findViewById(R.id.bt_enter_log);
		bt_enter_log.setOnClickListener(this);
		vp_flash=(XUILooperViewPager) findViewById(R.id.vp_flash);
		
		ll_flash=(RelativeLayout) findViewById(R.id.ll_flash);
		bt_flash=(Button) findViewById(R.id.bt_flash);
		tv_time = (TextView) findViewById(R.id.tv_time);
		//如果来自SignInActivity则直接显示进入界面
		if("SignInActivity".equals(getIntent().getStringExtra("From"))) {
			bt_flash.setVisibility(View.GONE);
			vp_flash.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
			ll_flash.setBackgroundResource(R.drawable.flash_enter_yzy);
		}
		
		// The stored-user check runs 2000 ms after onCreate, on the thread that created handler.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//判断当前是否有历史用户，如果存在，则直接进入登录界面，否则进入正常闪屏界面（导航页）；
				UserManager userManager = UserManager.getInstance();
				if(userManager.get()!= null) {
					startActivity(new Intent(FlashActivity.this,SignInActivity.class));
					finish();
				}else {
					initView();
				}
			}
		},2000);
		
	}
	
	
	private void initView() {
		tv_time.setOnClickListener(this);
		tv_time.setVisibility(View.VISIBLE);
		// 5000 ms in 1000 ms steps, so the label counts down from about 5 seconds to 0.
		timeCount = new TimeCount(5000, 1000);//构造CountDownTimer对象
		timeCount.start();//开始计时
		
		SharedPreferences sp = getSharedPreferences("isEnterFlash_p", MODE_PRIVATE);
		// Defaults to 0 when unset. Only the value 1 skips to the enter screen, and the timer
		// started above keeps running in that case too.
		int enterFlash = sp.getInt("isEnterFlash_p", 0);
		if(enterFlash == 1) {
			bt_flash.setVisibility(View.GONE);
			vp_flash.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
			ll_flash.setBackgroundResource(R.drawable.flash_enter_yzy);
		}
		
		viewPages = new ArrayList<View>();

		/**初始化4个view*/
		LayoutInflater inflater=LayoutInflater.from(this);
		View viewPage1=inflater.inflate(R.layout.flash_page_1, null);
		View viewPage2=inflater.inflate(R.layout.flash_page_2, null);
		View viewPage3=inflater.inflate(R.layout.flash_page_3, null);
		View viewPage4=inflater.inflate(R.layout.flash_page_4, null);

		/**每个页面的view数据*/
		viewPages.add(viewPage1);
		viewPages.add(viewPage2);
		viewPages.add(viewPage3);
		viewPages.add(viewPage4);
		/**填充ViewPager的数据适配器*/
		ViewPagerAdapter adapter=new ViewPagerAdapter(viewPages);
		vp_flash.setAdapter(adapter);
		vp_flash.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// With four pages, the enter button shows only on index 3. On the other pages it
				// is made INVISIBLE, so it still takes up its space.
				if (arg0 == viewPages.size() - 1) {
					bt_flash.setVisibility(View.VISIBLE);
				} else {
					bt_flash.setVisibility(View.INVISIBLE);
				}

			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				//滑动时停止倒计时并隐藏跳过按钮
				timeCount.cancel();
				tv_time.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Makes the same switch to the enter screen as the countdown ending and a tap on tv_time.
	 */
	public void enterClick(View v) {
		bt_flash.setVisibility(View.GONE);
		tv_time.setVisibility(View.GONE);
		vp_flash.setVisibility(View.GONE);
		ll_flash.setBackgroundResource(R.drawable.flash_enter_yzy);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time:
			bt_flash.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
			vp_flash.setVisibility(View.GONE);
			ll_flash.setBackgroundResource(R.drawable.flash_enter_yzy);
			break;
		case R.id.bt_enter_log:
			startActivity(new Intent(this,SignInActivity.class));
			finish();
			overridePendingTransition(R.anim.in_from_up, R.anim.in_from_down);
			break;
		}
	}
	
	/**
	 * Lets other screens close the splash by sending "close_flash"; onDestroy unregisters it.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	/**
	 * 倒计时，计时过程显示
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			bt_flash.setVisibility(View.GONE);
			tv_time.setVisibility(View.GONE);
			vp_flash.setVisibility(View.GONE);
			ll_flash.setBackgroundResource(R.drawable.flash_enter_yzy);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			// Integer division truncates the seconds, so 3400 ms left shows as "跳过  3s".
			tv_time.setText("跳过  "+millisUntilFinished /1000 + "s");
			}
		}

	
	//返回时退出应用
	@Override
	public void onBackPressed() {
		// After the default back handling, finishAll closes the other activities and
		// System.exit(0) ends the process.
		super.onBackPressed();
		Debuger.d("======退出程序");
		ActivityController.finishAll();
		System.exit(0);
	}
	
}
