/*
 * A login screen that either skips straight to MainActivity when UserSession already reports a
 * login, or builds the form from values saved in the default SharedPreferences. doLogin sends
 * credentials to LoginRunnable on a worker thread when the network is up. With no network it
 * matches them against the local database and fills UserSession itself. Outcomes are posted as
 * numbered messages to the shared handler, and saveLoginPrefs persists account, password, user id
 * and online state after a success. A cover layout slides up or down by the height of the top
 * image, steered by the isCoverShown and isAnimating flags.
 */
package com.mirodor.classmate.yzyp.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.MainActivity;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.common.CommonUtils;
import com.mirodor.classmate.yzyp.common.LoginDataStore;
import com.mirodor.classmate.yzyp.data.LocalUser;
import com.mirodor.classmate.yzyp.data.UserChoice;
import com.mirodor.classmate.yzyp.data.UserSession;
import com.mirodor.classmate.yzyp.parent.App;
import com.mirodor.classmate.yzyp.ui.adapter.UserChoiceAdapter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {
	private static final String TAG = "YZYP-" + LoginActivity.class.getSimpleName();
	
	
	ProgressDialog progressDialog;
	Dialog choiceDialog;
	// 启动界面
	LinearLayout startupLayout;
	// 弹出层
	RelativeLayout coverLayout;
	// 对话框
	private RelativeLayout dialogLayout;
	// 对话框顶部背景图片
	ImageView topBackground;
	// 对话框箭头图片
	ImageView arrowImage;
	// 用户名输入框
	EditText accountInput;
	// 密码输入框
	EditText passwordInput;	
	// 用户名删除按钮
	ImageView accountDeleteButton;
	// 密码删除按钮
	ImageView passwordDeleteButton;
	
	// 账号
	String account;
	// 密码
	String password;
	
	private CheckBox rememberPasswordBox;
	private InputMethodManager inputMethodManager;
	// 是否自动启动登陆
	boolean isStartupLogin;
	// 蒙层是否展开
	Boolean isCoverShown = true;
	// 是否在动画中
	Boolean isAnimating = false;
	Boolean stateFlag;

	UserChoiceAdapter choiceAdapter;
	/**
	 * Raw list created in onCreate and handed to choiceAdapter; doLogin clears and refills this
	 * same object, so the adapter keeps seeing current entries. It stays null when onCreate takes
	 * the already-logged-in branch.
	 */
	List userChoices;
	/**
	 * Built at field initialisation, so it exists before onCreate; worker threads and static
	 * helpers post their results to it.
	 */
	Handler handler = new LoginHandler(this);
	
	/**
     * 隐藏软键盘
     */
	final void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard through the account field's window token only when that field holds
		// focus; flag 0 requests no special hide behaviour.
		if (accountInput != null && accountInput.isFocused()) {
			inputManager.hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
		}
		if (passwordInput != null && passwordInput.isFocusable()) {
			inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
		}
	}
	
    final void slideView(View view, float length, Boolean isDrop) {
        final View mview = view;
        final float dis = length;
        final Boolean isOpen = isDrop;
        // All four type arguments are 0 (Animation.ABSOLUTE), so the view moves only along Y, from
        // its current place by dis pixels. For example, dis = -200 moves it up 200 px over 500 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(0, 0.0f, 0, 0.0f, 0, 0.0f, 0, dis);
        mHiddenAction.setDuration(500);
        // The listener receives the view, the distance and the open/close direction, so it can
        // settle the final state when the animation ends.
        mHiddenAction.setAnimationListener(new SlideAnimationListener(this, mview, dis, isOpen));
        mview.startAnimation(mHiddenAction);
    }

	// 在后台以选中的用户登录
	static void startChoiceLogin(LoginActivity activity, UserChoice userChoice) {
		// Each call starts a new plain thread, which keeps the choice login off the UI thread.
		new Thread(new ChoiceLoginRunnable(activity, userChoice)).start();
	}

	static void connectImFor(LoginActivity activity, String token) {
		// Static bridge that lets other classes reach the private connectIm.
		activity.connectIm(token);
	}

	// 保存在线登录返回的数据并通知登录成功，失败时通知错误
	static void finishOnlineLogin(LoginActivity activity, String userId, String account, String password,
			String imToken, String userName, String userType) {
		// Saves the login data, marks the session, then writes prefs before posting 5. An
		// exception at any of these steps posts 3 instead, so data saved before the failure stays
		// saved. UI work happens only through the handler, so this method may be called from a
		// worker thread.
		try {
			LoginDataStore.saveLoginData(userId, account, password, imToken, userName, userType);
			UserSession.getInstance().markLoggedIn();
			activity.saveLoginPrefs();
			activity.handler.sendEmptyMessage(5);
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

	/**
	 * 登录：有网络时在线登录，否则使用本地保存的账号登录
	 */
	private void doLogin(Boolean hasPicture) {
		// Returns before reading any input when CommonUtils reports a repeated click.
		if(CommonUtils.isRepeatedClick()) {
			return;
		}
		// 检查是否有网络
		if(CommonUtils.isNetworkAvailable(this)) {
			// The values are copied into fields because saveLoginPrefs later writes these fields,
			// not the inputs.
			account = accountInput.getText().toString();
			password = passwordInput.getText().toString();
			if (CommonUtils.isEmpty(account) || CommonUtils.isEmpty(password)) {
				Toast.makeText(LoginActivity.this, getString(R.string.account_or_password_is_null), Toast.LENGTH_SHORT).show();
			} else {
				// hasPicture is true for the auto-login started from onCreate and false for the
				// button.
				new Thread(new LoginRunnable(this, hasPicture)).start();
			}
		} else {
			// Offline, credentials are checked in two lookups so that an unknown account and a
			// wrong password produce different messages.
			account = accountInput.getText().toString();
			password = passwordInput.getText().toString() ;
			if(account == null || account.equals("") || password == null || password.equals("")) {
				Toast.makeText(this, getString(R.string.account_or_password_is_null), Toast.LENGTH_SHORT).show();
			} else {
				List users = App.getDatabase().findUsersByAccount(account);
				// No stored user for this account gives message 2 with info "无网络连接"; a known
				// account with no password match gives message 2 with "密码错误".
				if(users == null || users.size() == 0) {
					Bundle bundle = new Bundle();
					bundle.putString("info", "无网络连接");
					Message message = new Message();
					message.setData(bundle);
					message.what = 2;
					handler.sendMessage(message);
				} else {
					users = App.getDatabase().findUsersByAccountAndPassword(account, password);
					if (users == null || users.size() == 0) {
						Bundle bundle = new Bundle();
						bundle.putString("info", "密码错误");
						Message message = new Message();
						message.setData(bundle);
						message.what = 2;
						handler.sendMessage(message);
					} else {
						// One match logs in directly; several matches let the user choose among
						// them.
						if(users.size() == 1) {
							LocalUser user = (LocalUser) users.get(0);	
							UserSession.getInstance().setUserId(user.getUserId());
							UserSession.getInstance().setUserName(user.getUserName());
							UserSession.getInstance().setUserType(user.getUserType());
							
							// All six session lists are cleared before refilling, so data from an
							// earlier user does not mix with this one's.
							UserSession.getInstance().getClassList().clear();
							UserSession.getInstance().getGroupList().clear();
							UserSession.getInstance().getContactList().clear();
							UserSession.getInstance().getAccountUsers().clear();
							UserSession.getInstance().getCourseList().clear();
							UserSession.getInstance().getNoticeList().clear();
							
							UserSession.getInstance().getClassList().addAll(App.getDatabase().queryClasses(UserSession.getInstance().getUserId()));
							UserSession.getInstance().getGroupList().addAll(App.getDatabase().queryGroups(UserSession.getInstance().getUserId()));
							UserSession.getInstance().getContactList().addAll(App.getDatabase().queryContacts(UserSession.getInstance().getUserId()));
							UserSession.getInstance().getAccountUsers().addAll(App.getDatabase().findUsersByAccount(UserSession.getInstance().getAccount()));
							UserSession.getInstance().getCourseList().addAll(App.getDatabase().queryCourses(UserSession.getInstance().getUserId()));
							UserSession.getInstance().getNoticeList().addAll(App.getDatabase().queryNotices(UserSession.getInstance().getUserId()));
							SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor editor = shared.edit();
							editor.putBoolean("is_online", false);
							editor.commit();
							saveLoginPrefs();
							handler.sendEmptyMessage(5);
						} else {
							// Builds one UserChoice per matching LocalUser, carrying id, name and
							// description; two matches give two entries, then message 10 is
							// posted.
							userChoices.clear();
							for(int i = 0; i < users.size(); i ++) {
								LocalUser user = (LocalUser) users.get(i);
								UserChoice userChoice = new UserChoice();
								userChoice.setUserId(user.getUserId());
								userChoice.setUserName(user.getUserName());
								userChoice.setDescription(user.getDescription());
								userChoices.add(userChoice);
							}
							handler.sendEmptyMessage(10);
						}
					}
				}
			}
		}
	}

	private void connectIm(String token) {
		// The IM connection result is delivered to ImConnectCallback, which holds a reference to
		// this activity.
		RongIM.connect(token, new ImConnectCallback(this));
	}
	
	final void saveLoginPrefs() {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = shared.edit();
		// Stores the account last typed into doLogin.
		editor.putString("defaultAccount", account);
		// the password is kept only while 记住密码 is ticked
		editor.putString("defaultPassword", shared.getBoolean("rembmer_password", true) ? password : "");
		// onCreate's auto-login needs this userId to be non-empty, together with the saved account
		// and password.
		editor.putString("userId", UserSession.getInstance().getUserId());
		editor.putBoolean("is_online", !UserSession.getInstance().isOffline());
		editor.commit();
	}

	/**
     * 显示登录过程对话框
     */
	static void showProgressDialog(LoginActivity activity) {
		// Created lazily. onCreate normally creates it already, but not when it takes the
		// logged-in branch.
		if (activity.progressDialog == null) {
			activity.createProgressDialog();
		}
		// Skips show() on a finishing activity, where adding a dialog window would fail.
		if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.show();
		}
	}
	
	final void createProgressDialog() {
		progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(getString(R.string.logining_info));
        progressDialog.setCancelable(false);
	}
	/**
     * 关闭登录过程对话框
     */
	final void dismissProgressDialog() {
		// The null check covers onDestroy after the logged-in branch, which never creates the
		// dialog.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// 用位移动画收起或展开蒙层，动画进行中时不处理
	static void slideCover(LoginActivity activity) {
		if (!activity.isAnimating) {
			activity.isAnimating = true;
			if (activity.isCoverShown) {
				Matrix matrix = new Matrix();
				// Flips the arrow 180° about its centre; the pivot uses integer halves, so a 48×48
				// image pivots at (24, 24).
				matrix.postRotate(180.0F, activity.arrowImage.getWidth() / 2, activity.arrowImage.getHeight() / 2);
				activity.arrowImage.setImageMatrix(matrix);
				// Measured height is the slide distance and is 0 before the first layout pass; for
				// a height of 200 the cover moves by -200.
				int measuredHeight = activity.topBackground.getMeasuredHeight();
				activity.slideView(activity.coverLayout, -measuredHeight, Boolean.valueOf(false));
			} else {
				activity.hideKeyboard();
				Matrix matrix = new Matrix();
				// Rotating a fresh matrix by 0 leaves the identity, returning the arrow to its
				// unrotated look.
				matrix.postRotate(0.0F);
				activity.arrowImage.setImageMatrix(matrix);
				int measuredHeight = activity.topBackground.getMeasuredHeight();
				activity.slideView(activity.coverLayout, measuredHeight, Boolean.valueOf(true));
			}
		}
	}

	// 用属性动画收起或展开蒙层
	static void animateCover(LoginActivity activity) {
		if (activity.isCoverShown) {
			Matrix matrix = new Matrix();
			matrix.postRotate(180.0F, activity.arrowImage.getWidth() / 2, activity.arrowImage.getHeight() / 2);
			activity.arrowImage.setImageMatrix(matrix);
			int measuredHeight = activity.topBackground.getMeasuredHeight();
			// Unlike slideView, this animates the real "y" property from absolute 0 to -height, so
			// the view's position and touch area move with it.
			ObjectAnimator animator = ObjectAnimator.ofFloat(activity.coverLayout, "y", new float[]{0.0F, -measuredHeight})
					.setDuration(500L);
			animator.addListener(new CoverHideAnimatorListener(activity));
			animator.start();
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(0.0F);
			activity.arrowImage.setImageMatrix(matrix);
			activity.hideKeyboard();
			int measuredHeight = activity.topBackground.getMeasuredHeight();
			// The reverse path starts from -height, so it assumes the cover sits exactly where the
			// hide animation left it.
			ObjectAnimator animator = ObjectAnimator.ofFloat(activity.coverLayout, "y", new float[]{-measuredHeight, 0.0F})
					.setDuration(500L);
			animator.addListener(new CoverShowAnimatorListener(activity));
			animator.start();
		}
	}
	
	public void doBtnAction(View view) {
		// Only al_btn_login is handled; clicks from any other view id do nothing.
		switch(view.getId()) {
		case R.id.al_btn_login:
			doLogin(false);
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Already logged in, so the screen connects IM with the stored token, opens MainActivity
		// and finishes. No views, dialogs or userChoices are created on this path.
		if(UserSession.getInstance().isLoggedIn()) {
			connectIm(UserSession.getInstance().getImToken());
			startActivity(new Intent(LoginActivity.this, MainActivity.class));
			LoginActivity.this.finish();
		} else {
			
			userChoices = new ArrayList();
			
			isCoverShown = true;
			isAnimating = false;
			
			setContentView(R.layout.activity_login);
			
			inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
			
			// 初始化账号输入框
			accountInput = (EditText) findViewById(R.id.al_et_account);
			// 初始化密码输入框
			passwordInput = (EditText) findViewById(R.id.al_et_password);

			// 获取存储的账号，密码
			SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
			// These locals shadow the account and password fields, which stay null until doLogin
			// runs.
			String account = shared.getString("defaultAccount", "");
			String password = shared.getString("defaultPassword", "");
			String userId = shared.getString("userId", "");
			Boolean isSavePassword = shared.getBoolean("rembmer_password", true);
			// 启动布局
			startupLayout = (LinearLayout) findViewById(R.id.al_ll_qidong);
			coverLayout = (RelativeLayout) findViewById(R.id.al_rl_dl_cover);
			dialogLayout = (RelativeLayout) findViewById(R.id.al_rl_dlt);
			// 对话框顶部背景图片
			topBackground = (ImageView) findViewById(R.id.al_rl_dl_top_bg);		
			// 对话框箭头图片
			arrowImage = (ImageView) findViewById(R.id.al_iv_dlt_arrow);
			accountDeleteButton = (ImageView) findViewById(R.id.al_iv_account_delete);
			passwordDeleteButton = (ImageView) findViewById(R.id.al_iv_password_delete);
			accountInput.addTextChangedListener(new AccountTextWatcher(this));
			passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
			dialogLayout.setOnClickListener(new CoverToggleClickListener(this));
			accountDeleteButton.setOnClickListener(new AccountDeleteClickListener(this));
			passwordDeleteButton.setOnClickListener(new PasswordDeleteClickListener(this));
	        // 初始化复选框
			rememberPasswordBox = (CheckBox) findViewById(R.id.al_cb_remember_pw);
			Boolean isRemember = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("rembmer_password", true);
			
			// 根据是否记住密码设置复选框
			if(isRemember) {
				rememberPasswordBox.setChecked(true);
			} else {
				rememberPasswordBox.setChecked(false);
			};
			rememberPasswordBox.setOnCheckedChangeListener(new RememberPasswordListener(this));
			
			if(CommonUtils.isNotEmpty(account)) {
				accountInput.setText(account);	
			}	
			
			// 如果记住密码，则显示密码
			if(isSavePassword && CommonUtils.isNotEmpty(password)) {
				passwordInput.setText(password);	
			} else {
				password = "";
			}
			
			createProgressDialog();
			
			// The choice dialog is built once; its list reuses choiceAdapter, which is bound to
			// userChoices.
			View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_valid_user_choice, null);
			ListView choiceList = (ListView) dialogView.findViewById(R.id.lv_vdvuc_list);
			choiceAdapter = new UserChoiceAdapter(this, userChoices);
			choiceList.setAdapter(choiceAdapter);
			choiceList.setOnItemClickListener(new UserChoiceItemClickListener(this));
			choiceDialog = new Dialog(this, R.style.dialog);
			choiceDialog.setCanceledOnTouchOutside(false);
			choiceDialog.setContentView(dialogView);
        	Window window = choiceDialog.getWindow();
        	WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 70% of App.SCREEN_WIDTH, truncated by the cast: 1080 gives 756.
            lp.width = (int) (App.SCREEN_WIDTH * 0.7);
        	window.setGravity(Gravity.CENTER);
			
        	// Defaults to true, so an intent without this extra still allows auto-login.
        	Boolean loginFlag = getIntent().getBooleanExtra("loginFlag", true);
        	
        	// Auto-login needs all three saved values. It shows the startup layout and calls
        	// doLogin(true), which goes offline when there is no network.
        	if(loginFlag && CommonUtils.isNotEmpty(account) && CommonUtils.isNotEmpty(password) && CommonUtils.isNotEmpty(userId)) {
    			startupLayout.setVisibility(View.VISIBLE);
    			isStartupLogin = true;
    			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
    		            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    			// 启动自动登录
    			doLogin(true);
    		} else {
    			isStartupLogin = false;
    			startupLayout.setVisibility(View.GONE);
    			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
    		            | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    		}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is released while the
		// activity is still alive.
		dismissProgressDialog();
		super.onDestroy();
	}
	
	/**
	 * 返回键回到桌面
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean flag = false;
        // Back opens the home screen instead of finishing this activity, and returning true
        // consumes the key. The check uses event.getKeyCode(), not the keyCode parameter.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
        	Intent intent = new Intent(Intent.ACTION_MAIN);
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addCategory(Intent.CATEGORY_HOME);
	        startActivity(intent);
	        flag = true;
        } else {
        	flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
