/*
 * Binds CheckRecord.CheckUser entries to rows through the ViewAdapter base, using
 * CheckRecordViewHolder for each row.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyp.holder.CheckRecordViewHolder;
import com.mirodor.classmate.yzyp.model.CheckRecord;

import java.util.List;

public class CheckRecordAdapter extends ViewAdapter<CheckRecord.CheckUser, CheckRecordViewHolder>{

	public CheckRecordAdapter(Context context, List<CheckRecord.CheckUser> data) {
		super(context, data);
	}

	@Override
	protected CheckRecordViewHolder createViewHolder() {
		return new CheckRecordViewHolder();
	}
	
}
