/*
 * Binds UserInfo items in a grid through ViewAdapter, using a StudentViewHolder for each row.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyp.holder.StudentViewHolder;
import com.mirodor.classmate.yzyp.model.UserInfo;

public class StudentsGridViewAdapter extends ViewAdapter<UserInfo, StudentViewHolder> {

	public StudentsGridViewAdapter(Context context) {
		super(context);
	}

	@Override
	protected StudentViewHolder createViewHolder() {
		return new StudentViewHolder();
	}
}
