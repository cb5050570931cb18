/*
 * Binds a user to a student-grid cell, sharing its layout with SignCardViewHolder. set stores the
 * user, loads the portrait through the small-image loader and shows the name.
 */
package com.mirodor.classmate.yzyp.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.util.ImageLoader;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * 学生ViewHolder
 */
public class StudentViewHolder extends ViewHolder<UserInfo> {
	/************************************ 本地控件 **************************************/
	
	private ImageView img_headerIcon;
	private TextView txt_userName;
	
	private UserInfo userInfo;
	
	/************************************ 公开方法 **************************************/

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
	public void set(UserInfo data) {		
		// The stored user is read back for both views below, so set must receive a non-null user.
		userInfo = data;
		
		// 显示用户头像
		ImageLoader.displaySmall(img_headerIcon, userInfo.getPortraiturl());
		// 名称
		txt_userName.setText(userInfo.getUsername());
	}
}
