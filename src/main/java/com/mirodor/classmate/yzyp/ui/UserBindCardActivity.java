/*
 * Binds a card number to the user under a chosen role. onCreate builds a dialog listing role codes
 * "1" to "7", with RoleItemClickListener on its list. selectRole stores a picked code, shows its
 * name and closes the dialog. The OK button checks the role, then the number, then that it is
 * digits only. It then sends message 6 to UserBindCardHandler and starts BindCardRunnable on a new
 * thread. The static progress helpers take the activity as an argument and share its one
 * progressDialog field.
 */
package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.common.AppUtils;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.parent.App;
import com.mirodor.classmate.yzyp.ui.adapter.RoleAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserBindCardActivity extends Activity {

	// 定义基本变量
	Handler handler = new UserBindCardHandler(this);

	private EditText cardNumberEdit;
	/**
	 * Seven role codes filled in onCreate; the same list goes to the adapter each time the dialog
	 * opens.
	 */
	List roles;

	TextView roleView;
	Dialog roleDialog;
	private RoleAdapter roleAdapter;
	/**
	 * Null until a role is picked, which keeps btn_ok from going further.
	 */
	String role;

	ProgressDialog progressDialog;


	/**************** 基本功能控制接口 ****************/
	// 初始化进度条弹窗
	final void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		// Not cancelable, so the back key does not close it.
		progressDialog.setCancelable(false);
	}

	// 关闭进度条弹窗
	static void dismissProgressDialog(UserBindCardActivity activity) {
		// Does nothing when the dialog was never created or is already hidden.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	// 显示进度条弹窗
	static void showProgressDialog(UserBindCardActivity activity, String message) {
		// Creates the dialog lazily if it does not exist yet.
		if (activity.progressDialog == null) {
			activity.initProgressDialog();
		}
		// An already showing dialog keeps its old message, and a finishing activity gets no
		// dialog, because showing a window for it can fail.
		if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.setMessage(message);
			activity.progressDialog.show();
		}
	}

	// 绑定卡片
	private synchronized void bindCard(String cardNumber, String role) {
		// Returns at once; each call starts a separate thread with the given number and role.
		Thread thread = new Thread(new BindCardRunnable(this, cardNumber, role));
		thread.start();
	}

	// 选择角色
	static void selectRole(UserBindCardActivity activity, String role) {
		activity.role = role;
		activity.roleView.setText(AppUtils.getRoleName(role));
		// Assumes roleDialog exists, as onCreate creates it.
		activity.roleDialog.dismiss();
	}

	/**************** UI 事件监听器 ****************/
	// 点击事件
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.ll_choose_juese:
			// The adapter gets the last picked role (null at first) before the dialog shows.
			roleAdapter.update(roles, role);
			roleDialog.show();
			break;
		case R.id.btn_ok:
			// Checks run in order: role, empty number, digits. The first one that fails shows its
			// toast and stops. For example, " 0123 " trims to "0123" and passes, while "12-34"
			// fails the pattern.
			if (TextUtils.isEmpty(role)) {
				AppUtils.showToast(this, "请先选择角色");
			} else {
				String number = cardNumberEdit.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					AppUtils.showToast(this, "请输入卡号");
				} else {
					// Digits only; the text is sent as typed, so leading zeros and ten-digit
					// cards are kept (as the main version's AddSignCardActivity sends it).
					Boolean isNumber = number.matches("[0-9]+");
					if (!isNumber) {
						AppUtils.showToast(this, "请输入正确的卡号");
					} else {
						// The handler message goes out before the bind thread starts.
						handler.sendEmptyMessage(6);
						bindCard(number, role);
					}
				}
			}
			break;
		default:
			break;
		}
	}


	/**************** 基本方法定义 ****************/
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("UserInfo", UserInfo.getInstance());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			UserInfo ui = (UserInfo) savedInstanceState.getSerializable("UserInfo");
			if (ui != null)
				UserInfo.getInstance().restore(ui);
		}

		setContentView(R.layout.activity_user_bind_card);

		roles = new ArrayList();
		roles.add("1");
		roles.add("2");
		roles.add("3");
		roles.add("4");
		roles.add("5");
		roles.add("6");
		roles.add("7");

		roleView = (TextView) findViewById(R.id.tv_now_choosed_juese);
		cardNumberEdit = (EditText) findViewById(R.id.et_kahao);

		View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_role_choice, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_vdrc_role);
		roleAdapter = new RoleAdapter(this, roles, role);
		listView.setAdapter(roleAdapter);
		listView.setOnItemClickListener(new RoleItemClickListener(this));
		roleDialog = new Dialog(this, R.style.dialog);
		roleDialog.setContentView(view);

		Window roleDialogWindow = roleDialog.getWindow();
		// The width is 70 percent of App.SCREEN_WIDTH and the cast drops any fraction: a width of
		// 1000 gives 700.
		roleDialogWindow.getAttributes().width = (int) (App.SCREEN_WIDTH * 0.7);
		roleDialogWindow.setGravity(Gravity.CENTER);

		initProgressDialog();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the role dialog if it is still open when the activity goes away.
		if (roleDialog != null)
			roleDialog.dismiss();
	}

}
