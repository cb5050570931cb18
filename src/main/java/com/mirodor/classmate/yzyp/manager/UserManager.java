package com.mirodor.classmate.yzyp.manager;

import com.alviro.xui.util.JSONUtil;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * <p>
 * APP中用户对象的管理类，用于管理登入用户的信息
 * </p>
 */
public class UserManager extends LocalDataManager<UserInfo> {
	/**
	 * 本类的的实例
	 */
	private static UserManager singleton = new UserManager();

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 */
	private UserManager() {
		// The logged-in user is restored from "sign". It stays null when nothing is stored, which
		// the class and contact managers treat as no user.
		byte[] buff = this.storage.getData("sign");
		if (buff != null) {
			this.data = JSONUtil.gson.fromJson(new String(buff), UserInfo.class);
		}
	}

	/**
	 * <p>
	 * 获取本类的实例
	 * </p>
	 * 
	 * @return 本类的实例化单例
	 */
	public static UserManager getInstance() {
		return singleton;
	}

	/**
	 * <p>
	 * 将登入的数据存储到app中
	 * </p>
	 * 
	 */
	@Override
	public void save() {
		// Removing first means that saving after clear() deletes the stored login.
		this.storage.removeData("sign");
		if (data != null) {
			String json = JSONUtil.gson.toJson(this.data);
			this.storage.putData("sign", json.getBytes());
		} // end if

	}

}
