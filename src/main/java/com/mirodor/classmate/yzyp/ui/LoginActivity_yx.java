/*
 * Signs a user in from this login screen, either online by starting LoginTask on a new thread or
 * offline by matching the typed account and password against local database records. Background
 * work reports back through handler messages: 2, 3 and 4 show a toast, 5 opens MainActivity and
 * finishes, 10 shows the role chooser filled from userChoices, and 11 handles a failed auto login.
 * When several local records match, the picked row goes to UserChoiceLoginTask. Account, password,
 * user id and online state live in default SharedPreferences, which onCreate reads to prefill the
 * fields and decide on auto login.
 */
package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.MainActivity;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.activity.FlashActivity;
import com.mirodor.classmate.yzyp.common.CommonUtils;
import com.mirodor.classmate.yzyp.common.LoginDataStore;
import com.mirodor.classmate.yzyp.model.UserChoice;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.model.UserRecord;
import com.mirodor.classmate.yzyp.parent.App;
import com.mirodor.classmate.yzyp.ui.adapter.UserChoiceAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 文件说明：登录页
 */
public class LoginActivity_yx extends Activity {

	private static final String TAG = "YZYP-"
			+ LoginActivity_yx.class.getSimpleName();

	private EditText accountInput; // 用户帐号
	private EditText passwordInput; // 用户密码
	/**
	 * Created once in onCreate and handed to userChoiceAdapter; the offline branch of login clears
	 * and refills this same list before message 10 calls notifyDataSetChanged.
	 */
	List userChoices; // 备选的用户选项列表
	Dialog userChoiceDialog; // 用户选择对话框
	UserChoiceAdapter userChoiceAdapter; // 用户选择适配器
	private InputMethodManager inputMethodManager; // 输入法管理器
	/**
	 * Mirrors the remember-password checkbox; the listener updates it together with the
	 * rembmer_password preference.
	 */
	Boolean rememberedFlag; // 初始化 记住密码标示
	/**
	 * Visible only while an auto login is running; hidden when auto login is not attempted or when
	 * message 2 reports a failed manual attempt.
	 */
	LinearLayout startupLayout; // 自动登录时的关键界面
	private CheckBox rememberPasswordCheckBox;
	/**
	 * Set once in onCreate; handler cases 2 and 11 read it to choose between leaving the screen
	 * and letting the user retry.
	 */
	boolean autoLogin; // 是否为自动登录
	ProgressDialog loadingDialog; // 登录中

	/**
	 * Copied from the input fields at the start of every login attempt and written to preferences
	 * by saveAccountPreferences.
	 */
	String account;
	String password;

	/**
	 * Stores the account always, but the password only while rembmer_password is true (default
	 * true), otherwise an empty string; an empty stored password makes the auto-login check in
	 * onCreate fail on the next start. commit writes synchronously before returning.
	 */
	final void saveAccountPreferences() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).edit();
		editor.putString("defaultAccount", this.account);
		// the password is kept only while 记住密码 is ticked
		editor.putString("defaultPassword", PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("rembmer_password", true) ? this.password : "");
		editor.putString("userId", UserInfo.getInstance().getUserId()); // 用户Id
		editor.putBoolean("is_online", !UserInfo.getInstance().isOffline()); // 是否在线
		editor.commit();
	}

	/**
	 * 在后台线程中以选中的用户身份登录
	 * 
	 * @param choice
	 */
	private void startUserChoiceLogin(UserChoice choice) {
		// Each pick starts a fresh thread; the task receives this activity and the chosen record.
		new Thread(new UserChoiceLoginTask(this, choice)).start();
	}

	/**
	 * 保存登录数据，成功后进入主页
	 */
	void completeLogin(String loginAccount, String loginPassword,
			String userType, String userId, String classAccount, String token) {
		// Order matters: if LoginDataStore.save throws, markLoggedIn and the preference write are
		// skipped, so the user is not left marked as logged in. UI work goes only through the
		// handler (5 on success, 3 on any exception), so this method can run off the main thread.
		try {
			LoginDataStore.save(loginAccount, loginPassword, userType, userId,
					classAccount, token);
			UserInfo.getInstance().markLoggedIn();
			saveAccountPreferences();
			this.handler.sendEmptyMessage(5);
		} catch (Exception e) {
			this.handler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	public void doBtnAction(View v) {
		// The login button always starts a manual login (isAutoLogin false).
		switch (v.getId()) {
		case R.id.al_btn_login: // 登录
			this.login(false);
			break;
		default:
			break;
		}
	}

	void connectIm(String token) {
		// Callbacks only adjust the UserInfo offline flag and log. Any error first marks the user
		// online, and only error value 31004 switches to offline; an incorrect token also marks
		// offline.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {

			@Override
			public void onSuccess(String id) {
				UserInfo.getInstance().setOffline(false); // 设置为在线
				Log.d(TAG, "IM连接成功");
			}

			@Override
			public void onError(RongIMClient.ErrorCode error) {
				UserInfo.getInstance().setOffline(false);
				Log.d(TAG, "IM连接失败,ErrorCode:" + error.getValue());
				if (error.getValue() == 31004) {
					UserInfo.getInstance().setOffline(true);
				}
			}

			@Override
			public void onTokenIncorrect() {
				UserInfo.getInstance().setOffline(true);
				Log.d(TAG, "IM连接失败,Token无效");
			}

		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 如果已经登录
		if (UserInfo.getInstance().isLoggedIn()) {
			connectIm(UserInfo.getInstance().getImToken());
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_login_yx);
			this.userChoices = new ArrayList();
			this.inputMethodManager = ((InputMethodManager) getSystemService("input_method"));
			this.accountInput = ((EditText) findViewById(R.id.al_et_account));
			this.passwordInput = ((EditText) findViewById(R.id.al_et_password));

			SharedPreferences app = PreferenceManager
					.getDefaultSharedPreferences(this);
			String account = app.getString("defaultAccount", "");
			String passwd = app.getString("defaultPassword", "");
			String userId = app.getString("userId", "");
			// Missing preference defaults to true, so a fresh install remembers passwords; the
			// same key spelling is used for every read and write here.
			Boolean rembmer_password = Boolean
					.valueOf(app.getBoolean("rembmer_password", true));

			this.startupLayout = ((LinearLayout) findViewById(R.id.al_ll_qidong));
			// 记住密码checkBox
			this.rememberPasswordCheckBox = ((CheckBox) findViewById(R.id.al_cb_remember_pw));
			// setChecked runs before the listener is attached, so this initial state does not
			// trigger a preference write.
			if (Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(
					this).getBoolean("rembmer_password", true))
					.booleanValue())
				this.rememberPasswordCheckBox.setChecked(true);
			else {
				this.rememberPasswordCheckBox.setChecked(false);
			}
			// 记住密码 监听
			this.rememberPasswordCheckBox
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The choice is committed at once, whether or not a later login
							// succeeds.
							if (rememberPasswordCheckBox.isChecked()) {
								PreferenceManager
										.getDefaultSharedPreferences(
												LoginActivity_yx.this).edit()
										.putBoolean("rembmer_password", true)
										.commit();
								rememberedFlag = true;
							} else {
								PreferenceManager
										.getDefaultSharedPreferences(
												LoginActivity_yx.this).edit()
										.putBoolean("rembmer_password", false)
										.commit();
								rememberedFlag = false;
							}
						}
					});

			// 如果帐号不为空
			if (CommonUtils.isNotEmpty(account)) {
				this.accountInput.setText(account);
			}
			// 如果记住密码，且密码不为空
			if ((rembmer_password.booleanValue())
					&& (CommonUtils.isNotEmpty(passwd))) {
				this.passwordInput.setText(passwd);
			} else {
				passwd = "";
			}

			initProgressDialog();

			// init dialog
			View dialogView = LayoutInflater.from(this).inflate(
					R.layout.view_dialog_valid_user_choice, null);

			// The chooser dialog is built once here and reused each time message 10 shows it.
			final ListView userListView = (ListView) dialogView
					.findViewById(R.id.lv_vdvuc_list);
			this.userChoiceAdapter = new UserChoiceAdapter(this,
					this.userChoices);
			userListView.setAdapter(this.userChoiceAdapter);

			userListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// position indexes userChoices directly because the adapter renders
							// that same list.
							UserChoice option = (UserChoice) LoginActivity_yx.this.userChoices
									.get(position);

							// The dialog is closed before the login thread starts, so the user
							// cannot pick twice from it.
							if (userChoiceDialog.isShowing()) {
								userChoiceDialog.dismiss();
							}
							startUserChoiceLogin(option);
						}
					});

			// Outside touches do not cancel the dialog, forcing an explicit choice. Width is 70%
			// of App.SCREEN_WIDTH, for example 0.7 × 1080 = 756 px.
			this.userChoiceDialog = new Dialog(this, R.style.dialog);
			this.userChoiceDialog.setCanceledOnTouchOutside(false);
			this.userChoiceDialog.setContentView(dialogView);
			Window dialogWindow = this.userChoiceDialog.getWindow();
			WindowManager.LayoutParams dialogParas = dialogWindow
					.getAttributes();
			dialogParas.width = ((int) (0.7D * App.SCREEN_WIDTH));
			dialogWindow.setGravity(Gravity.CENTER);

			// 获取Intent，是否为自动登录
			boolean autoLogin = Boolean.valueOf(
					getIntent().getBooleanExtra("loginFlag", true))
					.booleanValue();
			// 如果为自动登录，且已保存帐号、用户密码、用户Id，则进行自动登录
			if ((!autoLogin)
					|| (!CommonUtils.isNotEmpty(account))
					|| (!CommonUtils.isNotEmpty(passwd))
					|| (!CommonUtils.isNotEmpty(userId))) {
				this.autoLogin = false;
				this.startupLayout.setVisibility(View.GONE);
			} else {
				this.autoLogin = true;
				this.startupLayout.setVisibility(View.VISIBLE);
				// Keeps the soft keyboard hidden while the auto login runs.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

				this.login(true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExecuted = false;

		// Back opens the home screen instead of finishing, so this activity stays in its task and
		// the event is consumed by returning true.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);

			isExecuted = true;
		} else {
			isExecuted = super.onKeyDown(keyCode, event);
		}

		return isExecuted;
	}

	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before the activity goes away so its window is not left
		// attached.
		dismissProgressDialog();
		super.onDestroy();
	}

	final void initProgressDialog() {
		this.loadingDialog = new ProgressDialog(this);

		// Style 0 is the spinner style; setCancelable(false) means Back cannot close the dialog
		// while a login is in progress.
		this.loadingDialog.setProgressStyle(0);

		this.loadingDialog.setIndeterminate(false);

		this.loadingDialog.setMessage(getString(R.string.logining_info));

		this.loadingDialog.setCancelable(false);
	}

	final void showProgressDialog() {
		if (this.loadingDialog == null) {
			initProgressDialog();
		}
		// Skips showing while the activity is finishing, since a dialog cannot be attached to a
		// window that is being torn down.
		if (!this.loadingDialog.isShowing() && !isFinishing()) {
			this.loadingDialog.show();
		}
	}

	final void dismissProgressDialog() {
		if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
			this.loadingDialog.dismiss();
	}

	/**
	 * 登录
	 * 
	 * @param isAutoLogin
	 */
	private void login(Boolean isAutoLogin) {
		// Rapid repeated calls return silently; this also applies to the auto-login call from
		// onCreate.
		if (CommonUtils.isFastDoubleClick()) {
			return;
		}
		// 无网络连接
		if (!CommonUtils.isNetworkAvailable(this)) {

			this.account = this.accountInput.getText().toString();
			this.password = this.passwordInput.getText().toString();

			if ((this.account == null) || this.account.equals("")
					|| (this.password == null) || this.password.equals("")) {
				Toast.makeText(this, getString(R.string.account_or_password_is_null),
						0).show();
				return;
			}

			// 获取账户对应的本地记录
			List userRecordList = App.getDatabase()
					.queryRecordsByAccount(this.account);

			Message message;
			// 如果为空，即没有账户数据
			if ((userRecordList == null)
					|| (userRecordList.size() == 0)) {
				message = new Message();

				Bundle data = new Bundle();
				data.putString("info", "无网络连接");
				message.setData(data);
				message.what = 2;
				this.handler.sendMessage(message);
				return;
			}
			// 获取账户&&密码对应的本地记录
			List userRecordList_password = App.getDatabase()
					.queryRecordsByAccountAndPassword(this.account,
							this.password);
			// 如果密码不正确，即没有账户&&密码数据
			if ((userRecordList_password == null)
					|| (userRecordList_password.size() == 0)) {
				message = new Message();

				Bundle data = new Bundle();
				data.putString("info", "密码错误");
				message.setData(data);
				message.what = 2;
				this.handler.sendMessage(message);
			}
			// 如果记录不止一条，让用户选择
			else if ((userRecordList_password.size() != 1)) {
				this.userChoices.clear();
				for (Iterator iterator = userRecordList_password
						.iterator(); iterator.hasNext();) {
					UserRecord record = (UserRecord) iterator.next();
					UserChoice choiceOption = new UserChoice();
					choiceOption.setUserType(record.getUserType());
					choiceOption.setUserId(record.getUserId());
					choiceOption.setClassAccount(record.getClassAccount());
					// 用户选择清单加入选项
					this.userChoices.add(choiceOption);
				}
				this.handler.sendEmptyMessage(10);
			}
			// 只有一条记录，直接登录
			else {
				// Exactly one record: copy its identity into UserInfo and rebuild the in-memory
				// caches from the database.
				UserRecord userRecord = (UserRecord) userRecordList_password
						.get(0);
				UserInfo.getInstance().setUserType(userRecord.getUserType());
				UserInfo.getInstance().setUserId(userRecord.getUserId());
				UserInfo.getInstance().setAvatarUrl(userRecord.getAvatarUrl());

				// 清除缓存
				UserInfo.getInstance().getEntries().clear();
				UserInfo.getInstance().getImageTexts().clear();
				UserInfo.getInstance().getGifts().clear();
				UserInfo.getInstance().getPointsHistory().clear();
				UserInfo.getInstance().getTopics().clear();
				UserInfo.getInstance().getTopicContents().clear();

				// 从数据库恢复缓存
				UserInfo.getInstance()
						.getEntries()
						.addAll(App
								.getDatabase().queryEntries(
										UserInfo.getInstance().getUserId()));
				UserInfo.getInstance()
						.getImageTexts()
						.addAll(App
								.getDatabase().queryImageTexts(
										UserInfo.getInstance().getUserId()));
				UserInfo.getInstance()
						.getGifts()
						.addAll(App
								.getDatabase().queryGifts(
										UserInfo.getInstance().getUserId()));
				UserInfo.getInstance()
						.getPointsHistory()
						.addAll(App
								.getDatabase().queryPointsHistory(
										UserInfo.getInstance().getClassId()));
				UserInfo.getInstance()
						.getTopics()
						.addAll(App
								.getDatabase().queryTopics(
										UserInfo.getInstance().getUserId()));
				UserInfo.getInstance()
						.getTopicContents()
						.addAll(App
								.getDatabase().queryTopicContents(
										UserInfo.getInstance().getUserId()));
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("is_online", false); // 是否在线
				editor.commit();
				// 保存用户帐号
				saveAccountPreferences();
				this.handler.sendEmptyMessage(5);
			}

		}
		
		// 进行网络连接
		else {
				// Online path performs the same empty-field check before starting LoginTask on a
				// new thread with the auto-login flag.
				this.account = this.accountInput.getText().toString();
				this.password = this.passwordInput.getText().toString();

				if (CommonUtils.isEmpty(this.account)
						|| CommonUtils.isEmpty(this.password)) {
					Toast.makeText(this,
							getString(R.string.account_or_password_is_null),
							0).show();
					return;
				}
				new Thread(new LoginTask(this, isAutoLogin)).start();
			}
		}

	/**
	 * Built during construction on the main thread, so handleMessage runs there; worker tasks use
	 * this handler to touch views safely.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// In auto-login mode a failure toasts and switches to FlashActivity; otherwise the
			// keyboard is hidden and the loading dialog shown.
			case 11: // 自动跳入登录页，手动登录
				// 如果进入此界面为自动登陆点击按钮进入，那么发送错误消息，跳过页面
				
				if (autoLogin) {
					Toast.makeText(LoginActivity_yx.this,
							R.string.auto_login_invalid_tips, 0).show();

					startActivity(new Intent(LoginActivity_yx.this,
							FlashActivity.class));

					finish();

				} else {
					
					if (LoginActivity_yx.this.inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(
								LoginActivity_yx.this.accountInput
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					if ((LoginActivity_yx.this.loadingDialog != null)
							&& (!LoginActivity_yx.this.loadingDialog
									.isShowing())) {
						LoginActivity_yx.this.loadingDialog.show();
					}
					
					return;
				}
				return;
			case 2:
				// 如果进入此界面为自动登陆点击按钮进入，那么发送错误消息，跳过页面
				if (autoLogin) {
					Toast.makeText(LoginActivity_yx.this,
							R.string.auto_login_invalid_tips, 0).show();
					finish();

				} else {
					startupLayout.setVisibility(View.GONE);
					LoginActivity_yx.this.dismissProgressDialog();
					Bundle b = msg.getData();
					if (b.containsKey("status")) {
						Toast.makeText(LoginActivity_yx.this,
								b.getString("info"), 0).show();
					} else {
						Toast.makeText(LoginActivity_yx.this,
								b.getString("info"), 0).show();
					}
					return;
				}
				return;
			case 3: {
				Bundle b = msg.getData();
				Toast.makeText(LoginActivity_yx.this,
						b.getString("info"), 0).show();
				return;
			}
			case 4: {
				Bundle b = msg.getData();
				Toast.makeText(LoginActivity_yx.this,
						b.getString("info"), 0).show();
				return;
			}
				
			// finish after starting MainActivity so Back from the main screen does not return to
			// login.
			case 5:
				startActivity(new Intent(LoginActivity_yx.this,
						MainActivity.class));
				finish();
				return;
			case 10:
				// The loading dialog is closed before the chooser appears, and the adapter is
				// notified because login refilled userChoices.
				if (LoginActivity_yx.this.loadingDialog != null && LoginActivity_yx.this.loadingDialog.isShowing()) {
					LoginActivity_yx.this.loadingDialog.dismiss();
				}
				// 显示选择用户角色的对话框
				LoginActivity_yx.this.userChoiceAdapter.notifyDataSetChanged();
				LoginActivity_yx.this.userChoiceDialog.show();
				return;

			default:
				return;
			}
		}
	};
}
