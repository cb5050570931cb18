/*
 * Binds UserInfo entries through ViewAdapter with LeaveViewHolder and reports stable item ids.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyp.holder.LeaveViewHolder;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.util.List;

public class LeaveAdapter extends ViewAdapter<UserInfo, LeaveViewHolder>{

	public LeaveAdapter(Context context, List<UserInfo> list) {
		super(context, list);
	}

	public LeaveAdapter(Context context) {
		super(context);
	}

	@Override
	protected LeaveViewHolder createViewHolder() {
		return new LeaveViewHolder();
	}
	
	 @Override
	    public boolean hasStableIds() {
	        return true;
	    }


}
