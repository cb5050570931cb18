/*
 * Holds the app's Config as a singleton and keeps it as JSON under "data_config" in shared
 * preferences.
 */
package com.mirodor.classmate.yzyp.manager;

import android.text.TextUtils;

import com.alviro.xui.util.JSONUtil;
import com.mirodor.classmate.yzyp.model.Config;

/**
 * <p>
 * 用于记录APP中的配置信息
 * </p>
 */
public class ConfigManager extends LocalDataManager<Config> {

	/**
	 * 类的实例化单例
	 */
	private static ConfigManager singleton = new ConfigManager();

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 */
	private ConfigManager() {
		// sharedPref is already set here, because the base constructor runs before this body.
		String configJson = this.sharedPref.getString("data_config", null);
		this.data = new Config();
		if (!TextUtils.isEmpty(configJson)) {
			this.data = JSONUtil.gson.fromJson(configJson, Config.class);
		} // end if
		// Covers JSON that decodes to null, so get() returns a Config after construction.
		if (this.data == null) {
			this.data = new Config();
		} // end if
	}

	/**
	 * <p>
	 * 获取此类的实例对象
	 * </p>
	 * 
	 * @return 实例对象
	 */
	public static ConfigManager getInstance() {
		return singleton;
	}

	@Override
	public void save() {
		// A null config is saved as an empty string, which the constructor treats as missing and
		// replaces with a default Config.
		String json = "";
		if (data != null) {
			json = JSONUtil.gson.toJson(data);
		} // end if
		this.sharedPref.putString("data_config", json);
	}

}
