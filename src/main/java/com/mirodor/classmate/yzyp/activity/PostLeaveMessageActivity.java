/*
 * Screen for a leave message with a grid of names, a text field and a submit button. The grid is
 * filled by an adapter that always reports five rows and inflates item_user_name for each without
 * binding any data.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.mirodor.classmate.yzyp.R;

/**
 * 请假消息
 * 
 */
public class PostLeaveMessageActivity extends Activity {
	private GridView gv_user_name;
	private EditText et_content;
	private Button btn_sub_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_leave_message);
		initView();
		initData();

	}

	private void initView() {
		gv_user_name = (GridView) findViewById(R.id.gv_user_name);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_sub_message = (Button) findViewById(R.id.btn_sub_message);
	}

	private void initData() {
		UserNameAdapter userNameAdapter = new UserNameAdapter();
		gv_user_name.setAdapter(userNameAdapter);
	}

	/**
	 * getItem and getItemId return the position itself, and getView reuses convertView when one is
	 * given.
	 */
	class UserNameAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 5;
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
			convertView = convertView == null ? View.inflate(
					PostLeaveMessageActivity.this, R.layout.item_user_name,
					null) : convertView;
			return convertView;
		}

	}
}
