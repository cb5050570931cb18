/*
 * Settings screen with rows for profile, phone number, sign-in card, password, cache clearing,
 * update check and sign-out, plus a label showing the installed version name. All row clicks go
 * through onClick, which first lets AbstractActivity handle the view. Sign-out removes the stored
 * portrait, tells the server, deletes the cache in the background, and empties and saves the user,
 * class and contact managers. It then opens the sign-in screen and finishes.
 */
package com.mirodor.classmate.yzyp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.FileUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.ContactManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.mirodor.classmate.yzyp.parent.UpdateManager;

public class SettingActivity extends AbstractActivity {
	private int clsId;
	private TextView tv_verson;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setTitle(R.string.setting);

		SharedPreferences sharePreferencews = getSharedPreferences(
				"clsid_schoolid", MODE_PRIVATE);
		// clsId is the class id of the class currently held by ClassesManager.
		clsId = ClassesManager.getInstance().get().getClsid();

		// findView
		viewFinder.findViewById(R.id.view_people_info).setOnClickListener(this);
		viewFinder.findViewById(R.id.view_modify_password).setOnClickListener(
				this);
		viewFinder.findViewById(R.id.view_clear_cache).setOnClickListener(this);
		viewFinder.findViewById(R.id.view_check_update).setOnClickListener(this);
		viewFinder.findViewById(R.id.view_sign_out).setOnClickListener(this);
		viewFinder.findViewById(R.id.view_card).setOnClickListener(this);
		viewFinder.findViewById(R.id.view_phone).setOnClickListener(this);

		tv_verson = (TextView) viewFinder.findViewById(R.id.tv_verson);
		// getVersionName can throw if the package lookup fails. The exception is only printed, so
		// the label keeps its layout default.
		try {
			tv_verson.setText("当前版本 " + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_setting;
	}

	@Override
	public void onClick(View v) {
		// The base class sees each click first, and the switch then handles this screen's own
		// rows.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_people_info:
			UserInfo info = UserManager.getInstance().get();
			Intent intent = new Intent(SettingActivity.this,
					StudentDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.view_phone:
			startActivity(new Intent(this, ModifyPhoneNumberActivity.class));
			break;
		case R.id.view_card:
			startActivity(new Intent(this, SignCardManagerActivity.class));
			break;
		case R.id.view_modify_password:
			startActivity(new Intent(this, ModifyPasswordActivity.class));
			break;
		case R.id.view_clear_cache:// 清除缓存
			// The cache size is measured before deletion so the toast can report how much was
			// freed. The disk work runs on a pool thread, off the UI thread.
			ThreadUtil.runInThreadPool(new Runnable() {
				@Override
				public void run() {

					String cacheDirPath = LocalStorage.getInstance()
							.getCacheRoot();
					long length = FileUtil.getDirFileLength(cacheDirPath);
					String size = FileUtil.byteSizetoMBSize(length);

					FileUtil.delete(cacheDirPath);

					ToastUtil.showShort("清空缓存 " + size + " MB!");
					Debuger.d("清空缓存", size, "MB");
				}
			});

			break;
		case R.id.view_check_update:// 检查更新
			doCheckUpdate();
			break;
		case R.id.view_sign_out:
			// The "portraitur" entry is removed from its own preference file.
			getSharedPreferences("portraitur",
					MODE_PRIVATE).edit()
					.remove("portraitur").commit();//去掉图像
			// 获取userId请求退出登录
			int userId = getSharedPreferences("userId",
					MODE_PRIVATE).getInt("userId", 0);
			Debuger.d("=========userId=========" + userId);

			// The logout request's result is only logged. Local sign-out continues without waiting
			// for it.
			BriviVanAPI.getInstance().getOut(userId, new IRequestListener<JSON>() {

				@Override
				public void onError(int errorCode, String errorMessage) {

					Debuger.d("errorCode=" + errorCode + "----errorMessage="
							+ errorMessage);
				}

				@Override
				public void onReceive(JSON response) {
					Debuger.d("response=" + response.toString());
				}
			});

			// The cache is deleted again here as part of sign-out. The size computed here is not
			// reported anywhere.
			ThreadUtil.runInThreadPool(new Runnable() {
				@Override
				public void run() {
					String cacheDirPath = LocalStorage.getInstance()
							.getCacheRoot();
					long length = FileUtil.getDirFileLength(cacheDirPath);
					String size = FileUtil.byteSizetoMBSize(length);
					FileUtil.delete(cacheDirPath);
				}
			});

			UserManager userManager = UserManager.getInstance();
			// Each manager is cleared and then saved, so its emptied state is what save() writes.
			userManager.clear();
			userManager.save();

			ClassesManager classManager = ClassesManager.getInstance();
			classManager.clear();
			// The class list is emptied explicitly in addition to clear() before saving.
			classManager.getClassesList().clear();
			classManager.save();

			ContactManager contactManager = ContactManager.getInstance();
			contactManager.clear();
			contactManager.save();

			// Sign-in is started before finishing, so the user lands on the login screen rather
			// than a previous activity.
			startActivity(new Intent(this, SignInActivity.class));
			finish();
			break;
		}
	}

	private void doCheckUpdate() {
		UpdateManager mUpdateManager = new UpdateManager(this, true);

		mUpdateManager.checkUpdateInfo();
	}

	/**
	 * Reads versionName from the PackageInfo of this app's own package, requested with no extra
	 * flags.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名

		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);

		String version = packInfo.versionName;

		return version;

	}
}
