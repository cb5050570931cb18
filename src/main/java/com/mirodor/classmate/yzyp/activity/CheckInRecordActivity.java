/*
 * Shows one class's kindergarten arrival records for a chosen day and lets a teacher change each
 * student's status, one at a time or in a batch. requestCheckRecord stores the date, fetches the
 * records and refills the shared source list in place, which the grid adapter and the batch menu
 * both read. Both edit menus send status codes 1, 2 or 3 through sumbitModifyCheckRecord, which
 * sends them for the stored date and then calls requestCheckRecord again, so the grid and the
 * counts refresh after every change. The calendar callback reloads only dates that are not after
 * today.
 */
package com.mirodor.classmate.yzyp.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.TimeUtil;
import com.alviro.xui.util.ToastUtil;
import com.lorbeza.calendarweight.KCalendarPopupwindow;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.adapter.CheckRecordAdapter;
import com.mirodor.classmate.yzyp.adapter.MultiSelectedAdapter;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.model.CheckRecord;
import com.mirodor.classmate.yzyp.model.Classes;
import com.mirodor.classmate.yzyp.model.CommonListItem;
import com.mirodor.classmate.yzyp.widgets.MultiSelectedPopupMenu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 学生到园记录页面
 */
public class CheckInRecordActivity extends AbstractActivity implements
		KCalendarPopupwindow.onSelectedCallback {
	BriviVanAPI api;

	TextView txt_className;
	TextView txt_date;
	TextView txt_checkNumber;
	TextView txt_leaveNumber;

	GridView grv_students;

	String date;
	Classes classes;

	MultiStudentCheckStatePopupMenu multiStudentCheckStatePopupMenu;
	SingleStudentCheckStatePopupMenu checkStateModifyPopupMenu;

	CheckRecordAdapter adapter;
	List<CheckRecord.CheckUser> source = new ArrayList<CheckRecord.CheckUser>();
	CheckRecord.CheckUser selectedCheckUser;

	List<CommonListItem> checkStateSource = new ArrayList<CommonListItem>();

	/**
	 * Reads the current class and the API client at construction time; onCreate calls
	 * classes.getClsname() right away, so ClassesManager must already hold a class before this
	 * activity is created.
	 */
	public CheckInRecordActivity() {
		super();
		classes = ClassesManager.getInstance().get();
		api = BriviVanAPI.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setTitle(R.string.check_record);

		viewFinder.findViewById(R.id.btn_modify_batch).setOnClickListener(this);
		viewFinder.findViewById(R.id.img_date).setOnClickListener(this);

		txt_date = (TextView) viewFinder.findViewById(R.id.txt_date);
		txt_checkNumber = (TextView) viewFinder
				.findViewById(R.id.txt_check_number);
		txt_leaveNumber = (TextView) viewFinder
				.findViewById(R.id.txt_leave_number);
		txt_className = (TextView) viewFinder.findViewById(R.id.txt_class_name);
		txt_className.setText(classes.getClsname());

		date = TimeUtil.formatTime(System.currentTimeMillis(),
				TimeUtil.FORMAT_DATE); //获取当前的日期；
		// Runs before txt_date is used inside requestCheckRecord, so the text views must be looked
		// up above this call.
		requestCheckRecord(date);

		// The ids here are the status codes the server uses, and each sits at index code minus
		// one, which the grid click handler relies on to preselect a student's current status.
		checkStateSource.add(new CommonListItem(1, "到园"));
		checkStateSource.add(new CommonListItem(2, "未到"));
		checkStateSource.add(new CommonListItem(3, "请假"));

		checkStateModifyPopupMenu = new SingleStudentCheckStatePopupMenu(view_root,
				checkStateSource,
				new MultiSelectedAdapter.OnRadioClickListener<CommonListItem>() {

					@Override
					public void onSelected(CommonListItem item) {
						// Dismissal is put off by 500 ms while the submit starts at once, so the
						// menu stays on screen briefly after a choice.
						ThreadUtil.runOnMainThread(new Runnable() {

							@Override
							public void run() {
								checkStateModifyPopupMenu.dismiss();
							}
						}, 500L);
						// Uses selectedCheckUser, which the grid click handler sets before it
						// shows this menu, so it always refers to the tapped student.
						CheckInRecordActivity.this.sumbitModifyCheckRecord(
								new int[] { selectedCheckUser.getUserId() },
								item.getId());

					}
				});

		// Gets the same source list instance as the adapter, so each in-place refill in
		// requestCheckRecord reaches both without rewiring.
		multiStudentCheckStatePopupMenu = new MultiStudentCheckStatePopupMenu(
				view_root, source);
		adapter = new CheckRecordAdapter(this, source);
		grv_students = (GridView) viewFinder
				.findViewById(R.id.grv_students);
		grv_students.setAdapter(adapter);
		grv_students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedCheckUser = adapter.getItem(position);
				checkStateModifyPopupMenu.reset();
				checkStateModifyPopupMenu.setTitle(selectedCheckUser
						.getUserName());
				// A status of 0 preselects nothing; for example status 3 marks checkStateSource
				// index 2, the on-leave item.
				int state = adapter.getItem(position).getStatus();
				if (state > 0)
					checkStateSource.get(state - 1).setSelected(true);
				checkStateModifyPopupMenu.show();
			}
		});
	}

	/**
	 * 提交修改到园记录
	 * 
	 * @param studentId
	 *            学生ID
	 * @param state
	 *            到园状态
	 */
	private void sumbitModifyCheckRecord(int[] studentId, int state) {
		// Sends the stored date field, so edits always apply to the day currently on screen,
		// including a past day picked from the calendar.
		api.modifyCheckRecord(studentId, date, classes.getClsid(), state,
				new IRequestListener<JSON>() {
					@Override
					public void onError(int code, String message) {
						Debuger.e("更新到园数据失败", message);
					}
					@Override
					public void onReceive(JSON response) {
						// On success it reloads the same day so the grid and counts show the
						// server's new state; on failure it only logs and the screen keeps the old
						// data.
						requestCheckRecord(date);
					}
				});
	}

	/**
	 * 请求对应到园数据
	 * 
	 * @param date
	 */
	private void requestCheckRecord(String date) {
		// Saves the date first because sumbitModifyCheckRecord later reads this field; the label
		// shows the same date with its dashes changed to dots.
		this.date = date;
		txt_date.setText(date.replace("-", "."));
		BriviVanAPI.getInstance().requestCheckRecord(classes.getClsid(), date,
				new IRequestListener<CheckRecord>() {
					@Override
					public void onError(int code, String message) {
						Debuger.e("获取学生到园记录失败", message);
					}

					@Override
					public void onReceive(CheckRecord record) {
						// Clears and refills the existing list rather than replacing it, because
						// the adapter and the batch menu keep a reference to this exact instance.
						source.clear();
						source.addAll(record.getList());
						// The first label shows arrived/total from into and sum, and the second
						// shows the leave count from off.
						txt_checkNumber.setText("已到/总数："
								+ record.getInto() + "/" + record.getSum());
						txt_leaveNumber.setText("请假：" + record.getOff());
						adapter.notifyDataSetChanged();
					}
				});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_date:
			// Passes this activity as the callback, so a picked date comes back through
			// onSelectedDate.
			new KCalendarPopupwindow(this, view_root, this, null);
			break;
		case R.id.btn_modify_batch:
			multiStudentCheckStatePopupMenu.reset();
			multiStudentCheckStatePopupMenu.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_check_record;
	}

	/**
	 * Batch editor over the student list: the header-left button selects every student,
	 * header-right closes the menu, and each bottom button applies a single status to all selected
	 * students.
	 */
	class MultiStudentCheckStatePopupMenu extends
			MultiSelectedPopupMenu<CheckRecord.CheckUser> {

		public MultiStudentCheckStatePopupMenu(View locationView,
				List<CheckRecord.CheckUser> source) {
			super(locationView, source);
			finder.findViewById(R.id.btn_header_left).setOnClickListener(this);
			finder.findViewById(R.id.btn_header_right)
					.setOnClickListener(this);
		}

		@Override
		@SuppressLint("InflateParams")
		protected View getContentView() {
			return layoutInflater.inflate(
					R.layout.view_popup_menu_multi_check_record_edit, null);
		}

		@Override
		public void onClick(View v) {
			// Stays 0 for the header buttons and unknown ids, so only the bottom buttons reach the
			// submit step.
			int state = 0;
			switch (v.getId()) {
			case R.id.btn_header_left:
				for (CheckRecord.CheckUser user : adapter.getDataSource()) {
					user.setSelected(true);
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.btn_header_right:
				popupWindow.dismiss();
				break;
			case R.id.btn_buttom_left:
				// Bottom buttons left, center and right map to codes 1, 2 and 3, matching the ids
				// in checkStateSource.
				state = 1;
				break;
			case R.id.btn_buttom_center:
				state = 2;
				break;
			case R.id.btn_buttom_right:
				state = 3;
				break;
			default:
				break;
			}
			if (state > 0) {
				List<CheckRecord.CheckUser> list = adapter.getSelectedItem();
				// With nothing selected no request is sent and the menu stays open; with, say, two
				// students selected it closes and sends a two-element id array.
				if (list.size() > 0) {
					popupWindow.dismiss();
					int[] studentId = new int[list.size()];
					for (int i = 0; i < studentId.length; i++) {
						studentId[i] = list.get(i).getUserId();
					}
					sumbitModifyCheckRecord(studentId, state);
				}
			}
		}
	}

	/**
	 * Single-student editor that lists the three statuses in radio mode; picking a row makes it
	 * the radio item, and the listener passed in from onCreate submits that status.
	 */
	class SingleStudentCheckStatePopupMenu extends
			MultiSelectedPopupMenu<CommonListItem> {

		public SingleStudentCheckStatePopupMenu(View locationView,
				List<CommonListItem> source,
				MultiSelectedAdapter.OnRadioClickListener<CommonListItem> radioListener) {
			super(locationView, source);
			finder.findViewById(R.id.btn_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
			adapter.setRadioModel(true, radioListener);
			lsv_content
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							adapter.setRadioItem(adapter.getItem(position));
						}
					});
		}

		@Override
		@SuppressLint("InflateParams")
		protected View getContentView() {
			return layoutInflater.inflate(
					R.layout.view_popup_menu_check_record_edit, null);
		}
	}

	@Override
	public void onSelectedDate(String date) {

		Date today =TimeUtil.parseToDate(TimeUtil.getCurrentDate());      //把当前的时间转换成Date；
		Date selectedDate=TimeUtil.parseToDate(date);    //把选中的日期转换为Date;
		int compare=TimeUtil.DateCompare(today,selectedDate);
		// Rejects dates after today with a toast and no request; today or any earlier date is
		// loaded and becomes the date that later edits use.
		if(compare<0){          //当选择的时间比当天的时间晚的时候；
			ToastUtil.showShort("不能晚于当天的时间");
		}else {
			requestCheckRecord(date);
		}

	}
}
