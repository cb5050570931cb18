/*
 * Shows one class's title in a list row and forwards taps on its edit icon to a listener passed in
 * at construction. set stores the bound item, so onClick and getItem report whichever class the
 * row currently shows.
 */
package com.mirodor.classmate.yzyp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.ClassesEditAdapter;
import com.mirodor.classmate.yzyp.model.Classes;

public class ClassesEditViewHolder extends ViewHolder<Classes> implements View.OnClickListener {
	/************************************ 本地控件 **************************************/
	
	private TextView txt_title;
	private ImageView img_edit;
	
	/**
	 * Holds the last object given to set and is null until the first bind, so onEdit would receive
	 * null if the icon were tapped before any set call.
	 */
	private Classes item;	
	
	/************************************ 自定义事件 **************************************/
	
	private ClassesEditAdapter.OnEditClassesListener listener;
	
	public ClassesEditViewHolder(ClassesEditAdapter.OnEditClassesListener listener) {
		this.listener = listener;
	}
	
	/************************************ 公开方法 **************************************/

	@Override
	protected int getItemLayout() {
		return R.layout.item_class_manager_view_holder;
	}

	@Override
	protected void initWidgets() {
		txt_title = (TextView) viewFinder.findViewById(R.id.txt_title);
		img_edit = (ImageView) viewFinder.findViewById(R.id.img_edit);
		
		// 设置事件
		img_edit.setOnClickListener(this);
	}
		
	public Classes getItem(){
		return item;
	}
	
	@Override
	public void set(Classes data) {
		this.item = data;
		
		// 名字
		txt_title.setText(data.getTitle());
	}

	@Override
	public void onClick(View v) {
		// A null listener is allowed and makes the edit icon do nothing.
		if (listener != null) {
			listener.onEdit(item);
		}
	}
}
