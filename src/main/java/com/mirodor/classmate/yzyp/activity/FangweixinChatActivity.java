/*
 * Shows a chat-style thread of leave messages and lets the current user post a new message or
 * reply to an existing one. onCreate reads a mode flag from shared preferences and fills the
 * screen either from the intent (reply) or from static lists on LeaveActvity (new post). Either
 * path may fetch existing history through BriviVanAPI, and that result arrives in onReceive. send
 * picks the add or reply endpoint, then shows the text locally at once. The first successful post
 * stores the new message id in data and clears isFirstpost, so later sends become replies to that
 * message.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.TimeUtil;
import com.alviro.xui.util.ToastUtil;
import com.google.gson.Gson;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.ChatMsgViewAdapter;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.LeaveMessage;
import com.mirodor.classmate.yzyp.model.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FangweixinChatActivity extends Activity implements OnClickListener,
		IRequestListener<List<LeaveMessage>>, OnItemLongClickListener {

	private ListView mListView;
	private Button mBtnSend;
	private EditText mEditTextContent;
	private ImageView mImgBack, mImgHeadRight;
	private TextView mTvTitle;
	private ChatMsgViewAdapter mAdapter;
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, so replacing the object would detach it from the adapter.
	 */
	private List<LeaveMessage> mDataArrays = new ArrayList<LeaveMessage>();
	private BriviVanAPI api = BriviVanAPI.getInstance();
	/**
	 * id is the message id from the intent, 0 when absent; leaveMessage is the mode flag (0 post,
	 * 1 reply, -1 unset); createId is the thread creator from the reply intent.
	 */
	private int id, leaveMessage, messageId, createId;
	/**
	 * reciver is a comma-separated list of user ids; data holds the id string returned by the add
	 * endpoint.
	 */
	private String reciver, username, data;
	/**
	 * Evaluated when the activity object is constructed, so UserManager must already hold a user
	 * by then.
	 */
	private int userid = UserManager.getInstance().get().getUserid();
	private StringBuffer titleName = new StringBuffer();
	private StringBuffer reciverids = new StringBuffer();
	/**
	 * Message last long-pressed, used to address a reply to its author alone.
	 */
	private LeaveMessage object;
	// 首次发送时发布留言，之后改为回复
	private boolean isFirstpost = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_wei_xin_chat);
		initView();
		// 获取用户是留言还是回复
		SharedPreferences spf = getSharedPreferences("LeaveMessage",
				Context.MODE_PRIVATE);
		// Any value other than 0 or 1 leaves the list empty and the recipient list unset.
		leaveMessage = spf.getInt("LeaveMessage", -1);
		if (leaveMessage == 0) {
			// 留言数据初次填充
			initDataPost();
		} else if (leaveMessage == 1) {
			// 回复数据初次填充
			initDatarReply();
		}
	}

	public void initView() {
		mTvTitle = (TextView) findViewById(R.id.txt_head_title);
		mListView = (ListView) findViewById(R.id.listview);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mImgBack = (ImageView) findViewById(R.id.img_head_left);
		mImgHeadRight = (ImageView) findViewById(R.id.img_head_right);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mListView.setOnItemLongClickListener(this);
		mBtnSend.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
	}

	public void initDatarReply() {
		// 获取title名字
		String titleName = getIntent().getStringExtra("name");
		username = UserManager.getInstance().get().getUsername();
		messageId = getIntent().getIntExtra("messageId", 0);
		reciver = getIntent().getStringExtra("reciver");
		createId = getIntent().getIntExtra("createId", 0);
		mTvTitle.setText(titleName);
		// History loads asynchronously; onReceive appends it whenever it arrives.
		requestMessageList();
		// 判断是多人聊天还是一人聊天
		if (reciver.contains(",")) {
			SharedPreferences spe = getSharedPreferences("peoples",
					Context.MODE_PRIVATE);
			int peoples = spe.getInt("peoples", -1);
			mTvTitle.setText("留言详情(" + peoples + ")");
			mImgHeadRight.setVisibility(View.VISIBLE);
			mImgHeadRight.setOnClickListener(this);
		} else {
			mImgHeadRight.setVisibility(View.INVISIBLE);
		}
	}

	public void initDataPost() {
		String titleName1 = "";
		// Reads lists filled by LeaveActvity; names and createIds are walked by the same index, so
		// createIds must be at least as long as names.
		List<String> names = LeaveActvity.recrenames;
		List<String> createIds = LeaveActvity.createIds;
		peoples = LeaveActvity.peoples;
		String tag = getIntent().getStringExtra("tag");
		if ("hasRecord".equals(tag)) {
			requestMessageList();
		}
		// Names [A,B] with ids [4,9] become title "AB" and reciverids "4,9,".
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			titleName = titleName.append(name);
			titleName1 = createIds.get(i);
			reciverids = reciverids.append(titleName1 + ",");
		}
		mTvTitle.setText(titleName);
		String substring = reciverids.toString();
		// Drops the trailing comma, so "4,9," becomes "4,9"; at least one name is needed for
		// length minus one to be a valid end index.
		reciver = substring.substring(0, substring.length() - 1);
		// 判断是多人聊天还是一人聊天
		if (reciver.contains(",")) {
			SharedPreferences spe = getSharedPreferences("peoples",
					Context.MODE_PRIVATE);
			int peoples = spe.getInt("peoples", -1);
			mTvTitle.setText("留言详情(" + peoples + ")");
			mImgHeadRight.setVisibility(View.VISIBLE);
			mImgHeadRight.setOnClickListener(this);
		} else {
			mImgHeadRight.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_head_left:
			finish();
			break;
		case R.id.btn_send:
			send();
			break;
		case R.id.img_head_right:
			// 跳转到查看聊天人数界面
			Intent intent = new Intent(FangweixinChatActivity.this,
					ChatPeoples.class);
			// id is set only once requestMessageList has run; otherwise 0 is passed.
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void send() {
		String contString = mEditTextContent.getText().toString();
		if (contString.length() > 0) {
			// 获取界面跳转的标记，区分留言跳转和回复跳转
			String tag = getIntent().getStringExtra("tag");
			// Only the first send of a fresh post goes to the add endpoint; an opened existing
			// record ("hasRecord") or any later send replies instead.
			if (leaveMessage == 0 && !"hasRecord".equals(tag) && isFirstpost) {
				postLeaveMessage(contString);
			} else {
				replyLeaveMessage(contString);

			}
			// Appended locally right away, without waiting for the server, and stamped with the
			// local time.
			LeaveMessage entity = new LeaveMessage();
			entity.setCreateName(username);
			entity.setCreateTime(TimeUtil.timeStamp1());
			entity.setComment(contString);
			entity.setCreateId(userid);
			mDataArrays.add(entity);
			mAdapter.notifyDataSetChanged();
			mEditTextContent.setText("");
			mListView.setSelection(mListView.getCount() - 1);
		}
	}

	// 时间的格式化设置
	private String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		String date = sDateFormat.format(new Date());
		return date;
	}

	protected void requestMessageList() {
		// Also stores the intent id in the field, which later selects the messageId sent with a
		// reply.
		id = getIntent().getIntExtra("id", 0);
		int userid = UserManager.getInstance().get().getUserid();
		api.requestLeaveMessageDetial(id, userid, this);
	}

	// 发送评论
	protected void replyLeaveMessage(String comment) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("createId", userid + "");
		// A reply goes to one person only when a message was long-pressed and the text still
		// contains its "@name"; deleting the mention falls back to the whole list. E.g. reciver
		// "3,13", userid 3, createId 9 sends "9,13".
		if (object != null && comment.contains("@" + object.getCreateName())) {
			params.addBodyParameter("reciver", object.getCreateId() + "");
		} else {
			// whole ids only: the user's own id becomes the creator's, ids that contain it stay
			params.addBodyParameter("reciver",
					reciver.replaceAll("\\b" + userid + "\\b", createId + ""));
		}
		params.addBodyParameter("comment", comment);
		// id 0 means the thread was created in this screen, so the id returned by the add call is
		// used; until that response arrives, data is still null.
		if (id == 0) {
			params.addBodyParameter("messageId", data);
		} else {
			params.addBodyParameter("messageId", id + "");
		}
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example:8086/app/leaveMessage/reply", params,
				callBackReply);
	}

	// 发布留言
	protected void postLeaveMessage(String comment) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("createId",
				UserManager.getInstance().get().getUserid() + "");
		params.addBodyParameter("reciver", reciver);
		params.addBodyParameter("comment", comment);
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example:8086/app/leaveMessage/add", params,
				callBackPost);
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		ToastUtil.showShort(errorMessage);
	}

	@Override
	public void onReceive(List<LeaveMessage> response) {
		Debuger.d("===========" + response + "===========");
		// A null response adds nothing; non-null results are appended after any locally sent
		// entries, then the list scrolls to its end.
		if (response != null) {
			mDataArrays.addAll(response);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	// 根据长点击的名字回复人
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Debuger.d("position=" + position);
		// position indexes mDataArrays directly, the same list the adapter displays.
		object = mDataArrays.get(position);
		mEditTextContent.setText("@" + object.getCreateName());
		// 将光标移至末尾
		mEditTextContent.requestFocus();
		String substring = mEditTextContent.getText().toString().trim();
		mEditTextContent.setSelection(substring.length());
		// Returning false leaves the long-press unconsumed.
		return false;
	}

	RequestCallBack<String> callBackPost = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			ToastUtil.showLong("发布留言失败" + arg0 + arg1);

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The body is parsed with Gson into JSON and its data value is kept as the new message
			// id; isFirstpost is cleared only here, so a send made before this callback still goes
			// to the add endpoint.
			String data = responseInfo.result.toString();
			Gson gson = new Gson();
			JSON json = gson.fromJson(data, JSON.class);
			FangweixinChatActivity.this.data = json.getData();
			Debuger.d("=====data=======" + FangweixinChatActivity.this.data
					+ "===========");
			FangweixinChatActivity.this.isFirstpost = false;

		}
	};

	RequestCallBack<JSON> callBackReply = new RequestCallBack<JSON>() {

		@Override
		public void onFailure(HttpException arg0, String arg1) {

			ToastUtil.showLong("回复失败" + arg0 + arg1);
		}

		@Override
		public void onSuccess(ResponseInfo<JSON> arg0) {
			// The reply response is only logged; send already showed the entry.
			Debuger.d("=====arg0.toString()=======" + arg0.toString()
					+ "===========");

		}
	};
	/**
	 * Assigned in initDataPost from LeaveActvity.peoples.
	 */
	public static List<UserInfo> peoples;
}
