/*
 * Binds UserInfo entries to contact rows through ViewAdapter, using ContactViewHolder for each
 * row.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyp.holder.ContactViewHolder;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.List;

public class ContactAdapter extends ViewAdapter<UserInfo, ContactViewHolder> {

	public ContactAdapter(Context context, List<UserInfo> list) {
		super(context, list);
	}

	public ContactAdapter(Context context) {
		super(context);
	}

	@Override
	protected ContactViewHolder createViewHolder() {
		return new ContactViewHolder();
	}

}
