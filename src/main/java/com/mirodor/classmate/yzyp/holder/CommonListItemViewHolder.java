/*
 * Binds a CommonListItem to a single-title row: initWidgets looks up the title view once, and set
 * copies the item's title into it on each bind.
 */
package com.mirodor.classmate.yzyp.holder;

import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.CommonListItem;

/**
 * 通用ListViewItem样式
 */
public class CommonListItemViewHolder extends ViewHolder<CommonListItem> {

	private TextView txt_title;
	
	
	@Override
	protected int getItemLayout() {
		return R.layout.item_common_list_view_holder;
	}

	@Override
	protected void initWidgets() {
		txt_title = (TextView) viewFinder.findViewById(R.id.txt_title);
		
		
	}

	@Override
	public void set(CommonListItem data) {
		txt_title.setText(data.getTitle());	
	}

	
}
