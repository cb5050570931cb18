/*
 * Binds one student's check-in record to a grid cell. The portrait URL goes to the small-image
 * loader, the name goes to a text view, and the numeric status picks the badge's text, background
 * and visibility. The base ViewHolder must call getItemLayout and initWidgets before set, because
 * set uses the three views that initWidgets looks up.
 */
package com.mirodor.classmate.yzyp.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.CheckRecord;

/**
 * 到园记录学生ViewHolder
 */
public class CheckRecordViewHolder extends ViewHolder<CheckRecord.CheckUser> {

	private ImageView img_headerIcon;
	private TextView txt_userName;
	private TextView txt_checkState;
	
	/************************************ 公开方法 **************************************/

	@Override
	protected int getItemLayout() {
		return R.layout.item_check_record_student_grid_view;
	}

	@Override
	protected void initWidgets() {
		img_headerIcon = (ImageView) viewFinder.findViewById(R.id.img_header_icon);
		txt_userName = (TextView) viewFinder.findViewById(R.id.txt_user_name);
		txt_checkState = (TextView) viewFinder.findViewById(R.id.txt_check_state);
	}

	@Override
	public void set(CheckRecord.CheckUser data) {
		// 图片
		ImageLoader.displaySmall(img_headerIcon, data.getPortraiturl());
		// 名称
		txt_userName.setText(data.getUserName());
		// 到园状态
		switch (data.getStatus()) {
		// Code 0 hides the badge completely. Codes 1 to 3 show it with their text and background.
		case 0:
			// 什么都不显示
			txt_checkState.setVisibility(View.GONE);
			break;
		case 1:
			// 到园
			txt_checkState.setText("到园");
			// VISIBLE is set again in every shown state because status 0 may have hidden this same
			// view when the cell was bound before.
			txt_checkState.setVisibility(View.VISIBLE);
			txt_checkState.setBackgroundResource(R.drawable.check_record_state_green);
			break;
		case 2: 
			// 未到
			txt_checkState.setText("未到");
			txt_checkState.setVisibility(View.VISIBLE);
			txt_checkState.setBackgroundResource(R.drawable.check_record_state_gray);
			break;
		case 3: 
			// 请假
			txt_checkState.setText("请假");
			txt_checkState.setVisibility(View.VISIBLE);
			txt_checkState.setBackgroundResource(R.drawable.check_record_state_orange);
			break;
		// Any other status is only logged. The badge's text, background and visibility stay as the
		// previous bind left them, which matters when a cell is reused.
		default:
			// 其它是错误情况
			Debuger.e("到园记录 state:" + data.getStatus());
			break;
		}
	}
}
