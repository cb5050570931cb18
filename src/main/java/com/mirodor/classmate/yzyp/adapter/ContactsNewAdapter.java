/*
 * Binds UserInfo entries through ViewAdapter with ContactsNewViewHolder. One constructor takes an
 * initial list and the other takes none.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyp.holder.ContactsNewViewHolder;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.List;

public class ContactsNewAdapter extends ViewAdapter<UserInfo, ContactsNewViewHolder>{
	
	public ContactsNewAdapter(Context context, List<UserInfo> list) {
		super(context, list);
	}

	public ContactsNewAdapter(Context context) {
		super(context);
	}

	@Override
	protected ContactsNewViewHolder createViewHolder() {
		return new ContactsNewViewHolder();
	}

}
