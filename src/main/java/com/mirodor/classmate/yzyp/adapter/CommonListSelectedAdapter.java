/*
 * Binds CommonListItem entries through ViewAdapter with CommonListItemViewHolder, with or without
 * an initial list.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;

import com.alviro.xui.adapter.ViewAdapter;
import com.mirodor.classmate.yzyp.holder.CommonListItemViewHolder;
import com.mirodor.classmate.yzyp.model.CommonListItem;

import java.util.List;

public class CommonListSelectedAdapter extends ViewAdapter<CommonListItem, CommonListItemViewHolder>{

	/**
	 * Builds the adapter with no initial list, through the base class's one-argument constructor.
	 */
	public CommonListSelectedAdapter(Context context) {
		super(context);
	}
	
	public CommonListSelectedAdapter(Context context, List<CommonListItem> list) {
		super(context, list);
	}

	@Override
	protected CommonListItemViewHolder createViewHolder() {
		return new CommonListItemViewHolder();
	}
	
}
