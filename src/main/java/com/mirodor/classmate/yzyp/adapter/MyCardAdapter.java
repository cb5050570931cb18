/*
 * Lists sign-in cards, one row per SignCard, showing the card number and a role label chosen from
 * a numeric code. As a click listener it opens ModifySignCardActivity with a card's number and
 * role. getView records the position it bound last in a shared field, and onClick reads the card
 * at that position, so a click uses whichever row getView handled most recently.
 */
package com.mirodor.classmate.yzyp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.activity.ModifySignCardActivity;
import com.mirodor.classmate.yzyp.model.SignCard;

import java.util.List;

/**
 * 个人中心界面-签到卡页面的adpter
 */
public class MyCardAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * Row view cache kept in each row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHould {
		TextView tv_card_num;// 卡号
		TextView tv_card_role;// 卡角色
		TextView tv_card_change;// 修改
	}

	private List<SignCard> source;
	private Context context;
	/**
	 * Overwritten on every getView call; onClick depends on it, so it holds the last bound
	 * position, not the clicked one.
	 */
	private int position;
	private ViewHould viewHould;

	public MyCardAdapter(Context context, List<SignCard> source) {
		this.source = source;
		this.context = context;
	}

	@Override
	public int getCount() {
		return source.size() == 0 ? 0 : source.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		this.position = position;
		viewHould = null;
		// New rows are inflated once and their holder is stored in the tag; recycled rows get the
		// holder back from the tag, so a view must pass through the inflate branch before it can
		// be reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_card, null, true);
			viewHould = new ViewHould();
			viewHould.tv_card_num = (TextView) convertView.findViewById(R.id.tv_card_num);
			viewHould.tv_card_role = (TextView) convertView.findViewById(R.id.tv_card_role);
			convertView.setTag(viewHould);
		} else {
			viewHould = (ViewHould) convertView.getTag();
		}

		viewHould.tv_card_num.setText("卡号：" + source.get(position).getCardid());
		// Codes 1 to 7 map to fixed labels, 1 being mother and 7 other; any other code matches no
		// case and leaves the role label as it is.
		switch (source.get(position).getRole()) {
		case 1:
			viewHould.tv_card_role.setText("角色：妈妈");
			break;

		case 2:
			viewHould.tv_card_role.setText("角色：爸爸");
			break;

		case 3:
			viewHould.tv_card_role.setText("角色：奶奶");
			break;

		case 4:
			viewHould.tv_card_role.setText("角色：爷爷");
			break;

		case 5:
			viewHould.tv_card_role.setText("角色：外婆");
			break;

		case 6:
			viewHould.tv_card_role.setText("角色：外公");
			break;

		case 7:
			viewHould.tv_card_role.setText("角色：其他");
			break;
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String carNum= source.get(position).getCardid();
		
		
		//跳转到修改签到卡界面
		 Intent intent = new Intent(context, ModifySignCardActivity.class);
		 intent.setClass(context, ModifySignCardActivity.class);
		 // The card number goes in as a String under "card_num" and the role as an int under
		 // "role"; the receiving activity must read them with these keys and types.
		 intent.putExtra("card_num", carNum);
		 intent.putExtra("role", source.get(position).getRole());
		context.startActivity(intent);
	}

}
