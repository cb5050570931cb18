/*
 * Shows message board entries, one row per BoardUser, built from item_board_user with a ViewHolder
 * reused through convertView. Each row picks an avatar, shows the sender name and comment, and
 * marks unread entries with a dot. It also shows the month and day taken from createTime, read as
 * a seconds timestamp.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.util.ImageLoader;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.BoardUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageBoardAdapter extends BaseAdapter {
	Context context;
	List<BoardUser> list;

	public MessageBoardAdapter() {
		super();
	}

	public MessageBoardAdapter(Context context, List<BoardUser> boardUsers) {
		this.context = context;
		this.list = boardUsers;
	}

	@Override
	public int getCount() {
		// Equals list.size(). The list is set only by the two-argument constructor, so this needs
		// that constructor.
		return list.size() == 0 ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BoardUser boardUser = list.get(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_board_user, null);
			holder.img_head_icon = (ImageView) convertView
					.findViewById(R.id.img_head_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
			holder.iv_leave_point = (ImageView) convertView
					.findViewById(R.id.iv_leave_point);
			convertView.setTag(holder);// 每一个convertView都有一个Tag
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A receiver string containing a comma gets the group icon. Otherwise an empty head image
		// url gets the default contact icon, and any other url loads through
		// ImageLoader.displaySmall.
		if (boardUser.getReciver().contains(",")) {
			holder.img_head_icon.setImageResource(R.drawable.chats);
		} else if ("".equals(boardUser.getHeadImg())) {
			holder.img_head_icon.setImageResource(R.drawable.icon_contact);
		} else {
			ImageLoader.displaySmall(holder.img_head_icon,
					boardUser.getHeadImg());
		}
		holder.tv_name.setText(boardUser.getCreateName());
		holder.tv_content.setText(boardUser.getComment());
		// An isReaded value of 0 shows the unread dot. INVISIBLE, rather than GONE, keeps the
		// row's layout the same.
		holder.iv_leave_point.setVisibility(boardUser.getIsReaded() == 0 ? ImageView.VISIBLE : ImageView.INVISIBLE);
		
		// createTime must have at least 10 characters. The first 10 are read as seconds, so
		// "1234567890" becomes 1234567890000 ms.
		String text = boardUser.getCreateTime()+""; 
		text = text.substring(0, 10);
		String MessageTime = timeStamp2Date(text,"");
		// Characters 5 to 9 of "yyyy-MM-dd HH:mm:ss" are "MM-dd", so only the month and day are
		// shown.
		text = MessageTime.substring(5, 10);
		holder.tv_data.setText(text);
		return convertView;
	}

	/**
	 * Returns "" for null, empty or "null". Otherwise it appends "000" to turn seconds into
	 * milliseconds and formats in the default time zone, using "yyyy-MM-dd HH:mm:ss" when no
	 * pattern is given.
	 */
	public String timeStamp2Date(String seconds, String format) {
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(Long.valueOf(seconds + "000")));
	}

	private final class ViewHolder {
		ImageView img_head_icon;
		TextView tv_name;
		TextView tv_content;
		TextView tv_data;
		ImageView iv_leave_point;
	}
}
