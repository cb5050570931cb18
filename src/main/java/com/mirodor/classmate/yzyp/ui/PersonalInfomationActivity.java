/*
 * Shows the signed-in user's name, avatar, bound phone and family contact fields, and lets the
 * user open editors or change the avatar. onResume refreshes name and avatar from the UserInfo
 * singleton and starts UserInfoLoadTask on a new thread; results come back as handler messages
 * that update the views (6 and 7 for the phone row, 8 for the detail fields). Changing the avatar
 * is a chain: a content chooser (request 3), then CropImageActivity (request 256, result 257),
 * then AvatarUploadTask, whose message 3 displays the new image. The singleton is saved into the
 * instance state and restored in onCreate.
 */
package com.mirodor.classmate.yzyp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.activity.EditStudentActivity;
import com.mirodor.classmate.yzyp.activity.ModifyPhoneNumberActivity;
import com.mirodor.classmate.yzyp.common.CommonUtils;
import com.mirodor.classmate.yzyp.model.EditablePersonalInfo;
import com.mirodor.classmate.yzyp.model.UserInfo;

// 个人信息页
public class PersonalInfomationActivity extends Activity {
	static final String TAG = "YZYP-" + PersonalInfomationActivity.class.getSimpleName();
	/**
	 * Shared by refreshAvatar and handler message 3; images are cached in memory and on disk.
	 */
	public static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	private ImageView headImageView;
	private TextView nameTextView;
	TextView phoneTextView;
	String avatarUrl;
	ProgressDialog progressDialog;
	/**
	 * cellPhone, phoneBound and infoLoaded decide what a tap on the phone row does; message 6
	 * shows cellPhone.
	 */
	String cellPhone = "";
	Boolean phoneBound = false;
	Boolean infoLoaded = false;

	TextView mainPhoneView;
	TextView birthDayView;
	TextView fatherPhoneView;
	TextView motherPhoneView;
	TextView fFatherPhoneView;
	TextView fMotherPhoneView;
	TextView mFatherPhoneView;
	TextView mMotherPhoneView;
	TextView otherView;

	/**
	 * Default to empty strings, so the edit screen and message 8 never receive null before loading
	 * has filled them.
	 */
	String mainPhoneValue = "";
	String birthDayValue = "";
	String fatherPhoneValue = "";
	String motherPhoneValue = "";
	String fFatherPhoneValue = "";
	String fMotherPhoneValue = "";
	String mFatherPhoneValue = "";
	String mMotherPhoneValue = "";
	String otherValue = "";
	
	@SuppressWarnings("unused")
	public void doBtnAction(View v) {
		switch (v.getId()) {

		case R.id.acd_ll_back:
			onBackPressed();
			break;

		case R.id.api_rl_head:
			pickAvatar();
			break;

		case R.id.api_iv_head:
			pickAvatar();
			break;

		case R.id.api_rl_phone_num:
			// Loaded and bound: open the phone editor with the current number, but only if one
			// exists. Loaded and not bound: open the same editor without a number to bind one. Not
			// loaded yet: retry loading instead.
			if (this.infoLoaded) {
				if (this.phoneBound) {
					if (!TextUtils.isEmpty(this.cellPhone)) {
						Intent intent = new Intent(PersonalInfomationActivity.this, ModifyPhoneNumberActivity.class);

						intent.putExtra("cellPhone", cellPhone);

						startActivity(intent);
					}
				} else {
					// 绑定手机号
					Intent intent = new Intent(PersonalInfomationActivity.this, ModifyPhoneNumberActivity.class);

					startActivity(intent);
				}
			} else {
				loadUserInfo();
			}
			break;
			
		case R.id.wrap_ll_bianji:

			// 获取可编辑的个人信息
			EditablePersonalInfo editablePersonalInfo = new EditablePersonalInfo();
			editablePersonalInfo.setUserName(UserInfo.getInstance().getUserName());
			editablePersonalInfo.setMainPhone(this.mainPhoneValue);
			editablePersonalInfo.setBirthDay(this.birthDayValue);
			editablePersonalInfo.setFatherPhone(this.fatherPhoneValue);
			editablePersonalInfo.setMotherPhone(this.motherPhoneValue);
			editablePersonalInfo.setFFatherPhone(this.fFatherPhoneValue);
			editablePersonalInfo.setFMotherPhone(this.fMotherPhoneValue);
			editablePersonalInfo.setMFatherPhone(this.mFatherPhoneValue);
			editablePersonalInfo.setMMotherPhone(this.mMotherPhoneValue);
			editablePersonalInfo.setOther(this.otherValue);
			
			Intent intent = new Intent(PersonalInfomationActivity.this, EditStudentActivity.class);
			
			intent.putExtra("editablePersonalInfo", editablePersonalInfo);
			
			startActivity(intent);
		default:
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The whole UserInfo singleton is stored so onCreate can put it back if the activity is
		// recreated.
		outState.putSerializable("UserInfo", UserInfo.getInstance());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoration happens before setContentView and before any read of the singleton below.
		if (savedInstanceState != null) {
			UserInfo info = (UserInfo) savedInstanceState.getSerializable("UserInfo");
			if (info != null)
				UserInfo.getInstance().restoreFrom(info);
		}

		setContentView(R.layout.activity_personal_information);

		this.avatarUrl = UserInfo.getInstance().getAvatarUrl();
		// ImageLoader is initialised with defaults if no one has done it yet, so the displayImage
		// calls here work.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		this.headImageView = ((ImageView) findViewById(R.id.api_iv_head));
		this.nameTextView = ((TextView) findViewById(R.id.api_tv_name));
		this.phoneTextView = ((TextView) findViewById(R.id.api_tv_phone_num));
		
		this.mainPhoneView = ((TextView) findViewById(R.id.api_tv_mainPhone));
		this.birthDayView = ((TextView) findViewById(R.id.api_tv_birthDay));
		this.fatherPhoneView = ((TextView) findViewById(R.id.api_tv_fatherPhone));
		this.motherPhoneView = ((TextView) findViewById(R.id.api_tv_motherPhone));
		this.fFatherPhoneView = ((TextView) findViewById(R.id.api_tv_fFatherPhone));
		this.fMotherPhoneView = ((TextView) findViewById(R.id.api_tv_fMotherPhone));
		this.mFatherPhoneView = ((TextView) findViewById(R.id.api_tv_mFatherPhone));
		this.mMotherPhoneView = ((TextView) findViewById(R.id.api_tv_mMotherPhone));
		this.otherView = ((TextView) findViewById(R.id.api_tv_other));
		
		this.nameTextView.setText(UserInfo.getInstance().getUserName());
		refreshAvatar();

	}

	@Override
	protected void onResume() {
		// Runs on every return to the page, so edits made in the phone or student screens show up;
		// each call starts a new load thread.
		super.onResume();
		this.nameTextView.setText(UserInfo.getInstance().getUserName());
		refreshAvatar();
		loadUserInfo();
	}

	/**
	 * 显示加载对话框
	 * @param message
	 */
	void showProgressDialog(String message) {
		// The dialog is created once and reused; its message is replaced each time it is shown.
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog.setProgressStyle(0);
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setCancelable(false);
		}
		if (!this.progressDialog.isShowing() && !isFinishing()) {
			this.progressDialog.setMessage(message);
			this.progressDialog.show();
		}
	}

	void dismissProgressDialog() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	private void loadUserInfo() {
		// Every call starts its own thread, including each tap on the phone row while info is not
		// yet loaded.
		new Thread(new UserInfoLoadTask(this)).start();
	}

	private void pickAvatar() {

		// Avatar changes are refused on rapid repeated taps and when there is no network.
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}

		if (!CommonUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, "无网络连接,不能修改头像！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Asks for any openable image through a chooser; request code 3 is matched in
		// onActivityResult.
		Intent picture = new Intent("android.intent.action.GET_CONTENT");

		picture.addCategory("android.intent.category.OPENABLE");
		picture.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(picture, "选择图片");

		startActivityForResult(wrapperIntent, 3);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Step one: the chosen image must resolve to a file path; a missing intent or unresolvable
		// path sends message 4.
		if ((requestCode == 3) && (resultCode == RESULT_OK)) {
			if (data == null) {
				Log.i("onActivityResult", "data == null");
				this.handler.sendEmptyMessage(4);
				return;
			}

			String path = CommonUtils.getPathFromUri(this, data.getData());

			if (path == null) {
				Log.i("onActivityResult", "path == null");
				this.handler.sendEmptyMessage(4);
			} else {
				// Step two: the crop screen gets the path and is expected to answer with result
				// code 257.
				Intent intent = new Intent(this, CropImageActivity.class);

				intent.putExtra("restorePath", path);
				startActivityForResult(intent, 256);
			}
		} else if ((requestCode == 256) && (resultCode == 257)) {
			if (data == null) {
				this.handler.sendEmptyMessage(4);
				return;
			}
			final Bundle citeria = data.getExtras();
			if (citeria == null) {
				this.handler.sendEmptyMessage(4);
				return;
			}
			new Thread(new AvatarUploadTask(this, citeria)).start();
		}
	}

	/**
	 * Created on the main thread, so background tasks update views through it.
	 */
	Handler handler = new Handler() {

		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Codes 0, 1, 2 and 4 only show fixed error toasts.
			case 0:
				Toast.makeText(PersonalInfomationActivity.this, "获取手机绑定状态失败", Toast.LENGTH_SHORT).show();
				break;

			case 1:

				Toast.makeText(PersonalInfomationActivity.this, "请求超时", Toast.LENGTH_SHORT).show();

				break;

			case 2:

				Toast.makeText(PersonalInfomationActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();

				break;
			case 4:
				Toast.makeText(PersonalInfomationActivity.this, "更换头像失败", Toast.LENGTH_SHORT).show();

				break;
			case 3:

				// Message 3 must carry a non-empty "avatarUrl"; otherwise a toast tells whether
				// the key was missing or the value empty.
				Bundle data = msg.getData();
				String avatarUrl;
				if ((data != null) && (data.containsKey("avatarUrl"))) {
					avatarUrl = data.getString("avatarUrl");
					if (!TextUtils.isEmpty(avatarUrl)) {
						if (ImageLoader.getInstance().isInited())
							ImageLoader.getInstance().displayImage(avatarUrl, PersonalInfomationActivity.this.headImageView, PersonalInfomationActivity.imageOptions);
					} else {
						Toast.makeText(PersonalInfomationActivity.this, "头像URL无效", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PersonalInfomationActivity.this, "没获取到头像URL", Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				PersonalInfomationActivity.this.phoneTextView.setText(PersonalInfomationActivity.this.cellPhone);
				break;
			
			case 7:

				// Message 7 means no bound phone, so the row invites the user to bind one.
				PersonalInfomationActivity.this.phoneTextView.setText("请点击绑定手机");
				break;

			// Message 8 pushes the current field values into the detail views.
			case 8:
				// 设置个人信息
				showPersonalInfo(PersonalInfomationActivity.this.mainPhoneValue, 
						PersonalInfomationActivity.this.birthDayValue, 
						PersonalInfomationActivity.this.fatherPhoneValue, 
						PersonalInfomationActivity.this.motherPhoneValue, 
						PersonalInfomationActivity.this.fFatherPhoneValue, 
						PersonalInfomationActivity.this.fMotherPhoneValue, 
						PersonalInfomationActivity.this.mFatherPhoneValue, 
						PersonalInfomationActivity.this.mMotherPhoneValue, 
						PersonalInfomationActivity.this.otherValue);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 显示个人详情信息
	 * @param mainPhone
	 * @param birthDay
	 * @param fatherPhone
	 * @param motherPhone
	 * @param fFatherPhone
	 * @param fMotherPhone
	 * @param mFatherPhone
	 * @param mMotherPhone
	 * @param other
	 */
	final void showPersonalInfo(String mainPhone, String birthDay, String fatherPhone, String motherPhone, String fFatherPhone, String fMotherPhone,  String mFatherPhone, 
			String mMotherPhone, String other){
		// Plain setText calls, so this must run on the main thread, as it does from handler
		// message 8.
		this.mainPhoneView.setText(mainPhone);
		this.birthDayView.setText(birthDay);
		this.fatherPhoneView.setText(fatherPhone);
		this.motherPhoneView.setText(motherPhone);
		this.fFatherPhoneView.setText(fFatherPhone);
		this.fMotherPhoneView.setText(fMotherPhone);
		this.mFatherPhoneView.setText(mFatherPhone);
		this.mMotherPhoneView.setText(mMotherPhone);
		this.otherView.setText(other);
	}

	final void refreshAvatar() {
		// Re-reads the URL from the singleton each time; an empty URL leaves the current image in
		// place.
		this.avatarUrl = UserInfo.getInstance().getAvatarUrl();
		if ((!TextUtils.isEmpty(this.avatarUrl)) && (ImageLoader.getInstance().isInited()))
			ImageLoader.getInstance().displayImage(this.avatarUrl, this.headImageView, imageOptions);
	}
}
