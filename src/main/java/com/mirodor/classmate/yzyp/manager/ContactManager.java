/*
 * Keeps the current class's contacts as a singleton list of UserInfo, cached under "contact". The
 * constructor loads the cache and drops the logged-in user from it. refresh() asks the server for
 * the contacts of the class chosen in ClassesManager, then replaces the list in place, saves it
 * and notifies the watching adapter. Each save drops the logged-in user again, so both the list
 * and the cache omit that user.
 */
package com.mirodor.classmate.yzyp.manager;

import android.widget.BaseAdapter;

import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.JSONUtil;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactManager extends LocalDataManager<List<UserInfo>> {

	private static ContactManager singleton = new ContactManager();
	private BaseAdapter dataAdapter;
	private LocalStorage storage;
	private BriviVanAPI api;
	private ClassesManager classManager;
	private UserManager userManager;

	private ContactManager() {
		this.storage = LocalStorage.getInstance();
		this.api = BriviVanAPI.getInstance();
		this.classManager = ClassesManager.getInstance();
		this.userManager = UserManager.getInstance();
		this.data = new ArrayList<UserInfo>();
		byte[] buff = this.storage.getData("contact");
		if (buff != null) {
			String json = new String(buff);
			List<UserInfo> datas = JSONUtil.parseToList(json, UserInfo.class);
			this.data.addAll(datas);
			filterMySelf();
		}
	}

	public static ContactManager getInstance() {
		return singleton;
	}

	public void refresh() {
		if (this.classManager.get() != null) {
			// Nothing happens while no class is chosen; on error the old list stays.
			this.api.requestContactList(this.classManager.get().getClsid(), 9, new IRequestListener<List<UserInfo>>() {
				@Override
				public void onError(int code, String msg) {
					Debuger.e("从服务器更新联系人数据失败");
				}

				@Override
				public void onReceive(List<UserInfo> response) {
					ContactManager.this.data.clear();
					ContactManager.this.data.addAll(response);
					ContactManager.this.save();
					if (dataAdapter != null) {
						dataAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	public void setWatchAdapter(BaseAdapter adapter) {
		this.dataAdapter = adapter;
	}

	@Override
	public void clear() {
		this.data.clear();
	}

	@Override
	public void save() {
		this.storage.removeData("contact");
		// An empty list leaves no "contact" entry, so an empty server reply also clears the cache.
		if ((this.data != null) && (this.data.size() > 0)) {
			filterMySelf();
			String json = JSONUtil.gson.toJson(this.data);
			this.storage.putData("contact", json.getBytes());
		} // end if
	}

	/**
	 * Linear search that returns the first contact with this id, or null when none matches.
	 */
	public UserInfo find(int userId) {
		if (data != null) {
			for (UserInfo u : data) {
				if (u.getUserid() == userId) {
					return u;
				}
			}
		}
		return null;
	}

	/**
	 * Removes only the first matching entry; the break also stops the loop before the removal
	 * shifts later indices.
	 */
	private void filterMySelf() {
		UserInfo myInfo = this.userManager.get();
		if (myInfo != null) {
			for (int i = 0; i < this.data.size(); i++) {
				if (this.data.get(i).getUserid() == myInfo.getUserid()) {
					this.data.remove(i);
					break;
				}
			}
		}
	}
}
