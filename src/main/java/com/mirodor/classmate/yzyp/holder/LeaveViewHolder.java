/*
 * Binds a user to a leave-list row that shows a rounded portrait and the user's name. set stores
 * the user first so the click handler can read its cellphone. initWidgets only looks up the two
 * views it fills.
 */
package com.mirodor.classmate.yzyp.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.view.RoundAngleImageView;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.UserInfo;

public class LeaveViewHolder extends ViewHolder<UserInfo> implements View.OnClickListener {
	/************************************ 本地控件 **************************************/
	
	private RoundAngleImageView img_headerIcon;
	private TextView txt_name;
	public static final String ACTION_INTENT_TEST = "com.broadcast";
	private UserInfo data;
	private CheckBox btn_check;
	private boolean checked;
	
	/************************************ 公开方法 **************************************/

	@Override
	protected int getItemLayout() {
		return R.layout.item_leave;
	}

	@Override
	protected void initWidgets() {
		img_headerIcon = (RoundAngleImageView) viewFinder.findViewById(R.id.img_header_icon);
		txt_name = (TextView) viewFinder.findViewById(R.id.txt_name);
	}

	@Override
	public void set(UserInfo data) {
		this.data = data;
		// 显示用户头像
		ImageLoader.display(img_headerIcon, data.getPortraiturl());
		// 名称
		txt_name.setText(data.getUsername());
	}

	/**
	 * Reacts only to a view with id img_phone: it builds a tel: URI from the stored user's number
	 * and starts a call through the holder's context. data is null until set has run.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_phone:
			Debuger.d("电话被点了");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:" + data.getCellphone()));
			context.startActivity(intent);
			break;
		
		}
	}
	
	/**
	 * Callback that receives the clicked view and its row position; setCallBack stores one
	 * instance per holder and replaces any earlier one.
	 */
	public interface CallBackListView {
		void onListViewClick(View v, int location);
	}

	private CallBackListView mCallBack1;

	public void setCallBack(CallBackListView call) {
		mCallBack1 = call;
	}
}
