/*
 * Binds ParentalTask items by creating one ParentalTaskListViewHolder for each row and passing it
 * this adapter.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyp.holder.ParentalTaskListViewHolder;
import com.mirodor.classmate.yzyp.model.ParentalTask;

import java.util.List;

public class ParentalTaskAdpter extends ViewAdapter<ParentalTask, ParentalTaskListViewHolder> {
	public ParentalTaskAdpter(Context context, List<ParentalTask> data) {
		super(context, data);
	}

	@Override
	protected ParentalTaskListViewHolder createViewHolder() {
		return new ParentalTaskListViewHolder(this);
	}

}
