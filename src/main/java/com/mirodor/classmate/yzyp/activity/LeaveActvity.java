/*
 * Lets the user pick one or more contacts from the ContactManager list, then asks the server
 * whether a leave-message record already exists between the current user and those recipients. The
 * header's right button gathers the checked rows into the public static lists and the comma-joined
 * reciver buffer, then calls checkLeaveMessage, which posts them. callBack1 reads the returned id
 * and does one of two things: it opens the matching TPInteractiveActivity board entry in
 * FangweixinChatActivity, or it stores the selection count and opens that screen with no extras.
 * The static lists are public and keep the last selection after this screen finishes.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ToastUtil;
import com.google.gson.Gson;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.LeaveAdapter;
import com.mirodor.classmate.yzyp.manager.ContactManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.BoardUser;
import com.mirodor.classmate.yzyp.model.DATA;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class LeaveActvity extends Activity implements View.OnClickListener {

	private ImageView img_head_left;
	private TextView txt_head_title;
	private TextView tv_head_right;
	private ListView lsv_content;
	private ContactManager contactManager;
	private List<UserInfo> mUserList;
	private LeaveAdapter adapter;
	StringBuffer st = null;
	private LinearLayout ll_leave_message_all;
	/**
	 * Count of checked rows from the last confirm click; it is also saved under "peoples" when the
	 * server reports no record.
	 */
	private int size;
	/**
	 * Recipient user ids, each followed by a comma, e.g. ids 12 and 7 give "12,7,"; the trailing
	 * comma is cut off before use.
	 */
	private StringBuffer reciver = new StringBuffer();
	/**
	 * Reference to TPInteractiveActivity's static list, taken when this activity is constructed;
	 * callBack1 searches it for the id the server returns.
	 */
	private List<BoardUser> boardUsers = TPInteractiveActivity.boardUsers;
	/**
	 * These four lists are filled in the same order on each confirm click, so index i in each
	 * describes the same selected contact.
	 */
	public  static List<String> createIds = new ArrayList<String>();
	public  static List<String> recrenames = new ArrayList<String>();
	public  static List<String> portraiturs = new ArrayList<String>();
	public  static List<UserInfo> peoples = new ArrayList<UserInfo>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		setContentView(R.layout.activity_leave_message);
		SharedPreferences sp = getSharedPreferences("LeaveMessage", MODE_PRIVATE);
		// Resets the counter stored under "LeaveMessage" to 0 each time this screen is created.
		sp.edit().putInt("LeaveMessage", 0).commit();
		// initView must run first because initData and InitListener use the views it looks up.
		initView();
		initData();
		InitListener();
		
	}

	private void initView() {
		img_head_left = (ImageView) findViewById(R.id.img_head_left);
		txt_head_title = (TextView) findViewById(R.id.txt_head_title);
		tv_head_right = (TextView) findViewById(R.id.tv_head_right);
		lsv_content = (ListView) findViewById(R.id.lsv_content);
		ll_leave_message_all = (LinearLayout) findViewById(R.id.ll_leave_message_all);
		// Tag 1 means the select-all toggle is unchecked; its listener flips the tag between 1 and
		// 0.
		ll_leave_message_all.setTag(1);
		img_head_left.setOnClickListener(this);
	}


	/**
	 * 获取联系通讯录
	 */
	private void initData() {
		txt_head_title.setText("选择老师");
		contactManager = ContactManager.getInstance();
		contactManager.refresh();
		mUserList = contactManager.get();
		adapter = new LeaveAdapter(this, mUserList);
		contactManager.setWatchAdapter(adapter);
		lsv_content.setAdapter(adapter);
		// Multiple choice makes the ListView track checked rows itself; the confirm handler reads
		// them back with getCheckedItemIds, which returns ids only if the adapter reports stable
		// ids.
		lsv_content.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE );
		lsv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserInfo userInfo = mUserList.get(position);
				Debuger.d("====userInfo======" + userInfo.toString());

			}
		});
	}

	private void InitListener() {
		tv_head_right.setOnClickListener(new View.OnClickListener() {
			private long[] checkedItemIds;
			@Override
			public void onClick(View v) {
				// All shared selection state is cleared first, so a second click does not append
				// to the previous selection.
				createIds.clear();recrenames.clear(); portraiturs.clear();
				peoples.clear();
				reciver.setLength(0);
				checkedItemIds = lsv_content.getCheckedItemIds();
				size= checkedItemIds.length;
				// With nothing checked, no request is sent and the screen stays open.
				if (size!= 0) {
				for (int i = 0; i < size; i++) {
					long k = checkedItemIds[i];
					// The item id is cast to int and used as a position in mUserList, so the
					// adapter's ids must equal row positions.
					int j =  (int) k;
					int reciverId = mUserList.get(j).getUserid();
					String username = mUserList.get(j).getUsername();
					String portraitur = mUserList.get(j).getPortraiturl();
					
					
					// This copy carries only the portrait url and name; the user id goes into
					// createIds instead.
					UserInfo userInfo = new  UserInfo();
					userInfo.setPortraiturl(portraitur);
					userInfo.setUsername(username);
					peoples.add(userInfo);
					
					createIds.add(reciverId+"");
					recrenames.add(username);
					portraiturs.add(portraitur);			
					reciver.append(reciverId + ",");
				}
				Debuger.d("substringreciver="
						+ reciver.substring(0, reciver.length() - 1));
				// Reached only after at least one id was appended, so reciver is non-empty and the
				// substring inside checkLeaveMessage has length at least 1.
				checkLeaveMessage();
				}
			}
		});

		ll_leave_message_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tag 0 means every row is checked and the checked drawable is shown; tag 1 means
				// none are.
				int tag = (Integer) ll_leave_message_all.getTag();
				if (tag == 0) {
					ll_leave_message_all
							.setBackgroundResource(R.drawable.unchecked);
					ll_leave_message_all.setTag(1);
					for (int i = 0; i < mUserList.size(); i++) {
						lsv_content.setItemChecked(i, false);
					}
					// The return keeps the tag == 1 branch below from re-checking every row right
					// after the tag was set to 1.
					return;
				}
				if (tag == 1) {
					ll_leave_message_all
							.setBackgroundResource(R.drawable.checked);
					ll_leave_message_all.setTag(0);
	
					for (int i = 0; i < mUserList.size(); i++) {
						lsv_content.setItemChecked(i, true);

					}
				}

			}
		});
	}



	protected void checkLeaveMessage() {
		// Drops the trailing comma, e.g. "12,7," becomes "12,7".
		String substringreciver = reciver
				.substring(0, reciver.length() - 1);
		int userid = UserManager.getInstance().get().getUserid();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("createId", userid+"");
		params.addBodyParameter("reciver", substringreciver);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://school.example:8086/app/leaveMessage/check", params, callBack1);
	

	}

	/**
	 * The response body is parsed into DATA; a non-zero data value is looked up as an existing
	 * record id.
	 */
	RequestCallBack<String> callBack1 = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException exception, String msg) {

			ToastUtil.showLong("检查记录失败" + exception + msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> arg0) {

			Gson gson = new Gson();
			DATA data = gson.fromJson(arg0.result.toString(), DATA.class);
			Debuger.d("=====data=======" + data.getData() + "===========");
			int ids = data.getData();
			if (ids != 0) {
				boolean hasRecode = false;
				// If no board user has that id, nothing is launched and this screen stays open.
				for (int i = 0; i < boardUsers.size(); i++) {
					int id = boardUsers.get(i).getId();
					if (ids == id) {
						hasRecode = true;
						if (hasRecode) {
							Intent intent = new Intent(LeaveActvity.this,
									FangweixinChatActivity.class);
							intent.putExtra("name", boardUsers.get(i)
									.getCreateName());
							intent.putExtra("id", boardUsers.get(i).getId());
							intent.putExtra("messageId", boardUsers.get(i)
									.getMessageId());
							intent.putExtra("reciver", boardUsers.get(i)
									.getReciver());
							intent.putExtra("createId", boardUsers.get(i)
									.getCreateId());
							// The "hasRecord" tag and these extras set this launch apart from the
							// launch below, which sends no extras.
							intent.putExtra("tag", "hasRecord");
							startActivity(intent);
							LeaveActvity.this.finish();
							// Stops at the first board entry whose id matches.
							return;
						}

					}
				}
			} else {
				// 跳转到新建留言页面
				SharedPreferences sp = getSharedPreferences("peoples", MODE_PRIVATE);
				// Only the recipient count is saved here; the names, ids and portraits stay in the
				// static lists.
				sp.edit().putInt("peoples", size).commit();
				Intent intent = new Intent(LeaveActvity.this,FangweixinChatActivity.class);
				startActivity(intent);

				LeaveActvity.this.finish();
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key closes the screen, not only back, and returning true consumes the event.
		LeaveActvity.this.finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the header's left image is registered with this listener; clicking it closes the
		// screen.
		switch (v.getId()) {
		case R.id.img_head_left:
			finish();
			break;
		}
	}
}
