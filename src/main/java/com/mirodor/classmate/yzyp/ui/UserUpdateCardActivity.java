/*
 * Edits a card binding passed in through the intent extras "cardId" and "role". onCreate finishes
 * at once if either one is missing. Otherwise it preselects that role, fills the number field with
 * cardId and builds the same role dialog and progress dialog as the bind screen. btn_ok validates,
 * then binds with the selected role through message 6 and UpdateBindCardRunnable. btn_unbind asks
 * for confirmation with UnbindConfirmListener, and checkAndUpdateCard validates and updates
 * through message 16 and UpdateCardRunnable. bindCard and updateCard each start a new thread.
 */
package com.mirodor.classmate.yzyp.ui;

import android.app.Activity;
import android.app.AlertDialog;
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

public class UserUpdateCardActivity extends Activity {

	// 定义基本变量
	Handler handler = new UserUpdateCardHandler(this);

	EditText cardNumberEdit;
	List roles;

	TextView roleView;
	Dialog roleDialog;
	private RoleAdapter roleAdapter;
	/**
	 * Starts as intentRole and then follows the dialog choice.
	 */
	String role;

	ProgressDialog progressDialog;

	/**
	 * Private and only used to fill the number field.
	 */
	private String cardId;
	/**
	 * The role the card had when the screen opened; picking another role in the dialog changes
	 * role, not this.
	 */
	String intentRole;

	/**************** 基本功能控制接口 ****************/
	// 初始化进度条弹窗
	final void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}

	// 关闭进度条弹窗
	static void dismissProgressDialog(UserUpdateCardActivity activity) {
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	// 显示进度条弹窗
	static void showProgressDialog(UserUpdateCardActivity activity, String message) {
		if (activity.progressDialog == null) {
			activity.initProgressDialog();
		}
		// An already showing dialog keeps its old message; a finishing activity gets none.
		if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.setMessage(message);
			activity.progressDialog.show();
		}
	}

	// 绑定卡片
	private synchronized void bindCard(String cardNumber, String role) {
		// Same shape as updateCard, but runs UpdateBindCardRunnable with the selected role.
		Thread thread = new Thread(new UpdateBindCardRunnable(this, cardNumber, role));
		thread.start();
	}

	// 选择角色
	static void selectRole(UserUpdateCardActivity activity, String role) {
		activity.role = role;
		activity.roleView.setText(AppUtils.getRoleName(role));
		// roleDialog exists only if onCreate got past the intent check.
		activity.roleDialog.dismiss();
	}

	// 更新卡片
	final synchronized void updateCard(String cardNumber, String role) {
		// Returns at once; the update runs on a new thread.
		Thread thread = new Thread(new UpdateCardRunnable(this, cardNumber, role));
		thread.start();
	}

	// 校验输入后以传入的原角色更新卡片
	static void checkAndUpdateCard(UserUpdateCardActivity activity) {
		// role is only checked for emptiness here; what is sent at the end is intentRole, so a
		// role picked in the dialog has no effect on this path.
		if (TextUtils.isEmpty(activity.role)) {
			AppUtils.showToast(activity, "请先选择角色");
		} else {
			String number = activity.cardNumberEdit.getText().toString().trim();
			if (TextUtils.isEmpty(number)) {
				AppUtils.showToast(activity, "请输入卡号");
			} else {
				// Same rule as btn_ok: digits only, sent as typed (leading zeros kept).
				Boolean isNumber = number.matches("[0-9]+");
				if (!isNumber) {
					AppUtils.showToast(activity, "请输入正确的卡号");
				} else {
					// Message 16 goes out before the update thread starts; btn_ok sends 6 instead.
					activity.handler.sendEmptyMessage(16);
					activity.updateCard(number, activity.intentRole);
				}
			}
		}
	}

	/**************** UI 事件监听器 ****************/
	// 点击事件
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.ll_choose_juese:
			roleAdapter.update(roles, role);
			roleDialog.show();
			break;
		case R.id.btn_unbind:
			// 点击解除绑定
			new AlertDialog.Builder(this).setTitle("提示").setMessage("您确定要解除绑定吗？").setPositiveButton("确定", new UnbindConfirmListener(this)).setNegativeButton("取消", null).show();
			break;
		case R.id.btn_ok:
			if (TextUtils.isEmpty(role)) {
				AppUtils.showToast(this, "请先选择角色");
			} else {
				String number = cardNumberEdit.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					AppUtils.showToast(this, "请输入卡号");
				} else {
					// Same validation as checkAndUpdateCard, but this binds with the selected
					// role: picking code "3" sends "3" whatever the intent carried.
					Boolean isNumber = number.matches("[0-9]+");
					if (!isNumber) {
						AppUtils.showToast(this, "请输入正确的卡号");
					} else {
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

		// 恢复变量状态
		if (savedInstanceState != null) {
			UserInfo ui = (UserInfo) savedInstanceState.getSerializable("UserInfo");
			if (ui != null)
				UserInfo.getInstance().restore(ui);
		}

		setContentView(R.layout.activity_user_update_card);

		// Read before any view setup, because the check below can end the activity.
		cardId = getIntent().getStringExtra("cardId");
		intentRole = getIntent().getStringExtra("role");
		// Both cardId and role are required from the intent. If either is empty, the activity is
		// finished and nothing else is set up.
		if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(intentRole)) {
			this.finish();
			// The early return leaves roleView, roleDialog and progressDialog null; onDestroy's
			// null check covers this case.
			return;
		} else {
			role = intentRole;

			roles = new ArrayList();
			roles.add("1");
			roles.add("2");
			roles.add("3");
			roles.add("4");
			roles.add("5");
			roles.add("6");
			roles.add("7");
		}

		roleView = (TextView) findViewById(R.id.tv_now_choosed_juese);
		cardNumberEdit = (EditText) findViewById(R.id.et_kahao);

		roleView.setText(AppUtils.getRoleName(role));
		// The card id becomes the editable number, so an unchanged field submits that id, trimmed.
		cardNumberEdit.setText(cardId);

		View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_role_choice, null);
		ListView listView = (ListView) view.findViewById(R.id.lv_vdrc_role);
		roleAdapter = new RoleAdapter(this, roles, role);
		listView.setAdapter(roleAdapter);
		listView.setOnItemClickListener(new UpdateRoleItemClickListener(this));
		roleDialog = new Dialog(this, R.style.dialog);
		roleDialog.setContentView(view);

		Window roleDialogWindow = roleDialog.getWindow();
		// 70 percent of App.SCREEN_WIDTH with the fraction dropped: 1000 gives 700.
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
		// Null when onCreate returned early for missing extras.
		if (roleDialog != null)
			roleDialog.dismiss();
	}

}
