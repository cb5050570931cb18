/*
 * Keeps the app's class data as a singleton, both in memory and in local storage. It holds one
 * chosen Classes object (the inherited data, stored under "class_config") and the list of the
 * user's classes (stored under "class"). The constructor loads both from storage, so cached values
 * are ready before any network call. Registering an adapter starts a server request for the
 * logged-in user's classes; the reply replaces the list in place, rewrites the cache and refreshes
 * the adapter. save() writes only the chosen class.
 */
package com.mirodor.classmate.yzyp.manager;

import android.widget.BaseAdapter;

import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.module.storage.SharedPrefManager;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ClassesManager extends LocalDataManager<Classes> {

	/**
	 * 本类的实例保持单例
	 */
	private static ClassesManager singleton = new ClassesManager();
	/**
	 * 获取Api的服务方法的实例
	 */
	private BriviVanAPI api;
	/**
	 * 班级信息列表
	 */
	private List<Classes> classesList;
	/**
	 * 班级数据列表适配器
	 */
	private BaseAdapter dataAdapter;
	/**
	 * 用户数据存储实例
	 */
	private LocalStorage storage;

	/**
	 * <p>
	 * 构造函数
	 * </p>
	 */
	private ClassesManager() {
		storage = LocalStorage.getInstance();
		this.classesList = new ArrayList<Classes>();
		this.api = BriviVanAPI.getInstance();
		this.sharedPref = SharedPrefManager.getInstance();
		byte[] configData = this.storage.getData("class_config");
		if (configData != null) {
			// Stored bytes are decoded with the platform default charset, which matches the
			// getBytes() call used when the same entry is written.
			this.data = JSONUtil.gson.fromJson(new String(configData), Classes.class);
		}
		byte[] buff = this.storage.getData("class");
		if (buff != null) {
			String json = new String(buff);
			List<Classes> datas = JSONUtil.parseToList(json, Classes.class);
			this.classesList.addAll(datas);
		}
	}

	/**
	 * <p>
	 * 获取本类的实例
	 * </p>
	 * 
	 * @return 此类的实例化单例
	 */
	public static ClassesManager getInstance() {
		return singleton;
	}

	/**
	 * <p>
	 * 设置数据列表的适配器
	 * </p>
	 * 
	 * @param adapter
	 *            数据适配器
	 */
	public void setWatchAdapter(BaseAdapter adapter) {
		this.dataAdapter = adapter;
		UserInfo userInfo = UserManager.getInstance().get();
		if (userInfo != null) {
			// With no logged-in user no request is made; the adapter is still kept, but the list
			// stays as loaded from storage.
			this.api.requestClassListByUserId(userInfo.getUserid(), new IRequestListener<List<Classes>>() {
				@Override
				public void onError(int code, String msg) {
					// On error the list and the cached "class" entry keep their previous contents.
					Debuger.e("更新班级列表数据失败");
				}

				@Override
				public void onReceive(List<Classes> datas) {
					// Clearing and refilling keeps the same list object, so a list already handed
					// out by getClassesList also shows the new items.
					classesList.clear();
					classesList.addAll(datas);
					storage.removeData("class");
					ClassesManager.this.storage.putData("class", JSONUtil.gson.toJson(datas).getBytes());
					if (dataAdapter != null) {
						dataAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	/**
	 * <p>
	 * 获取班级列表数据
	 * </p>
	 * 
	 * @return 班级数据List对象
	 */
	public List<Classes> getClassesList() {
		return classesList;
	}

	/**
	 * <p>
	 * 将班级数据保存到本地存储中
	 * </p>
	 * 
	 */
	@Override
	public void save() {
		// The entry is removed first, so a null data leaves no "class_config" entry and the next
		// start loads no chosen class.
		this.storage.removeData("class_config");
		if (data != null) {
			String json = JSONUtil.gson.toJson(data);
			this.storage.putData("class_config", json.getBytes());
		} // end if
	}

}
