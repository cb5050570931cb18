/*
 * Renders a parent contact row with a small portrait, the name and a phone icon whose image and
 * enabled state depend on whether a cellphone number is present. set keeps the bound user so the
 * click handler can build a tel: URI from that user's number and start a call intent through the
 * holder's context. Only the phone icon gets a click listener in initWidgets.
 */
package com.mirodor.classmate.yzyp.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.UserInfo;

public class ContactViewHolder extends ViewHolder<UserInfo> implements
		View.OnClickListener {
	/************************************ 本地控件 **************************************/

	private ImageView img_headerIcon;
	private TextView txt_name;
	private ImageView img_phone;
	private ImageView img_message;
	public static final String ACTION_INTENT_TEST = "com.broadcast";
	private UserInfo data;

	public interface CallBackListView {
		void onListViewClick(View v, int location);
	}

	private CallBackListView mCallBack1;

	public void setCallBack(CallBackListView call) {
		mCallBack1 = call;
	}

	/************************************ 公开方法 **************************************/

	@Override
	protected int getItemLayout() {
		return R.layout.item_parent_contacts;
	}

	@Override
	protected void initWidgets() {
		img_headerIcon = (ImageView) viewFinder
				.findViewById(R.id.img_header_icon);
		txt_name = (TextView) viewFinder.findViewById(R.id.txt_name);
		img_phone = (ImageView) viewFinder.findViewById(R.id.img_phone);
		img_message = (ImageView) viewFinder.findViewById(R.id.img_message);

		// 设置标签
		img_message.setTag(0);

		// 设置事件
		img_phone.setOnClickListener(this);
	}

	@Override
	public void set(UserInfo data) {
		// 显示用户头像
		ImageLoader.displaySmall(img_headerIcon, data.getPortraiturl());
		// 名称
		txt_name.setText(data.getUsername());
		this.data = data;
		// Only null disables the button; an empty string still counts as a number here and leaves
		// it enabled with phone_y.
		if (data.getCellphone() == null) {
			img_phone.setImageResource(R.drawable.phone_n);
			// A disabled view does not dispatch clicks, so onClick never dials for a user whose
			// number is null.
			img_phone.setEnabled(false);
		} else {
			img_phone.setImageResource(R.drawable.phone_y);
			img_phone.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_phone:
			Debuger.d("电话被点了");
			Intent intent = new Intent();
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission; without
			// it, startActivity throws a SecurityException.
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:" + data.getCellphone()));
			context.startActivity(intent);

			break;
		case R.id.img_message:
			Debuger.d("信息被点了");
			break;
		}
	}
}
