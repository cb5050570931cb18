/*
 * Binds a SignCard to a student-grid cell by showing its role name. initWidgets looks up the
 * portrait view, but set fills only the name.
 */
package com.mirodor.classmate.yzyp.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.SignCard;

public class SignCardViewHolder extends ViewHolder<SignCard> {
	/************************************ 本地控件 **************************************/
	
	private ImageView img_headerIcon;
	private TextView txt_userName;
	
	/************************************ 公开方法 **************************************/
	
	private SignCard card;
	
	@Override
	protected int getItemLayout() {
		return R.layout.item_student_grid_view;
	}

	@Override
	protected void initWidgets() {
		img_headerIcon = (ImageView) viewFinder.findViewById(R.id.img_header_icon);
		txt_userName = (TextView) viewFinder.findViewById(R.id.txt_user_name);
	}

	@Override
	public void set(SignCard data) {
		card = data;
		
		// 名称
		txt_userName.setText(data.getRoleName());
	}
}
