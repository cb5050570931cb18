package com.mirodor.classmate.yzyp.manager;

import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.module.storage.SharedPrefManager;

/**
 * 此类用于数据在本地的保存
 */
public abstract class LocalDataManager<T> {

	/**
	 * 配置文件存储
	 */
	protected SharedPrefManager sharedPref;

	/**
	 * 存储数据文件
	 */
	protected LocalStorage storage;

	/**
	 * 要存贮的数据对象
	 */
	protected T data;

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 * 
	 */
	protected LocalDataManager() {
		this.sharedPref = SharedPrefManager.getInstance();
		this.storage = LocalStorage.getInstance();
	}

	/**
	 * <p>
	 * 获取本地存储的数据对象
	 * </p>
	 * 
	 * @return 数据对象
	 */
	public T get() {
		return data;
	}

	/**
	 * <p>
	 * 清除保存的数据
	 * </p>
	 * 
	 */
	public void clear() {
		// Only clears memory; the stored copy stays until save() is called.
		data = null;
	}

	/**
	 * <p>
	 * 设置数据对象
	 * </p>
	 * 
	 * @param t
	 *            数据对象
	 */
	public void set(T t) {
		this.data = t;
	}

	/**
	 * <p>
	 * 将数据进行本地保存
	 * </p>
	 * 
	 */
	public abstract void save();

}
