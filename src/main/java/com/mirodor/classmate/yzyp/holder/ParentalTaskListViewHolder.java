/*
 * Binds a parental task to a list row: its name, a type-dependent icon, a due-date label, a red
 * dot for open tasks, the start time and the creator's name. set derives the progress string and
 * the dot from the task's type, status and finish time in seconds. The static helpers turn
 * second-based timestamps into relative text or a formatted date, and getStandardDate falls back
 * to formatData for ages of eight days or more.
 */
package com.mirodor.classmate.yzyp.holder;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.adapter.ViewHolder;
import com.alviro.xui.util.Debuger;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.model.ParentalTask;

import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 家长作业任务ViewHolder
 */
public class ParentalTaskListViewHolder extends ViewHolder<ParentalTask> {

	protected ImageView img_type;
	protected ImageView img_point;
	protected ImageView img_narrowRight;
	protected TextView txt_name;
	protected TextView txt_statistics;
	protected TextView txt_date;
	protected TextView txt_size;
	protected TextView txt_correct;
	private TextView txt_task_person;
	
	protected BaseAdapter adapter;
	
	protected ParentalTask task;
	
	public ParentalTaskListViewHolder(BaseAdapter adapter){
		this.adapter = adapter;
	}
	
	
	@Override
	protected int getItemLayout() {
		return R.layout.item_parental_task;
	}

	@Override
	protected void initWidgets() {
		img_type = (ImageView) viewFinder.findViewById(R.id.img_type);
		img_point = (ImageView) viewFinder.findViewById(R.id.img_point);
		img_narrowRight = (ImageView) viewFinder.findViewById(R.id.img_narrow_right);
		txt_name = (TextView) viewFinder.findViewById(R.id.txt_task_name);
		txt_statistics = (TextView) viewFinder.findViewById(R.id.txt_task_statistics);
		txt_date = (TextView) viewFinder.findViewById(R.id.txt_task_date);
		txt_task_person = (TextView) viewFinder.findViewById(R.id.txt_task_person);
	}

	@Override
	public void set(ParentalTask data) {
		// set cuts getFinishTimeString and getStartTimeString to their first five characters, so
		// both must have at least five, or subSequence and substring throw
		// StringIndexOutOfBoundsException.
		task = data;
		
		// 进度显示逻辑
		String progress = "";
		// 名称
		txt_name.setText(data.getName());
		// Types 1 to 3 show no icon, as the layout has none. Types 4 to 6 set their own icon. Any
		// other type leaves progress as "".
		img_type.setImageDrawable(null);
		switch(data.getType()){
		case 1:
			// 进度
			progress = "提交(" + data.getSubmitCount() + ")" + "   " + "评改(" + data.getNeedCorrectedCount() + ")";
			break;
		case 2:
			// 进度
			progress = "提交(" + data.getSubmitCount() + ")" + "   " + "评改(" + data.getNeedCorrectedCount() + ")";
			break;
		case 3:
			// 进度
			progress = "提交(" + data.getSubmitCount() + ")" + "   " + "评改(" + data.getNeedCorrectedCount() + ")";
			break;
		case 4:
			// 图标
			img_type.setImageResource(R.drawable.icon_task_yue_du);
			img_type.setTag(0);
			progress = "阅读(" + data.getSubmitCount() + ")";
			break;
		case 5:
			// 图标
			img_type.setImageResource(R.drawable.icon_task_du_li);
			// 进度
			progress = "提交(" + data.getSubmitCount() + ")" + "   " + "评改(" + data.getNeedCorrectedCount() + ")";
			break;
		case 6:
			// 图标
			img_type.setImageResource(R.drawable.icon_task_xie_zhu);
			// 进度
			progress = "提交(" + data.getSubmitCount() + ")" + "   " + "评改(" + data.getNeedCorrectedCount() + ")";
			break;
		}
		// 截至日期
		txt_statistics.setText("截至：" + data.getFinishTimeString().subSequence(0, 5));
		
		// 判断截至日期和当前日期情况
		int state = data.getStatus();
		// The finish time is in seconds, and multiplying by 1000L gives milliseconds in long
		// arithmetic for comparison with currentTimeMillis; for example, 1,000,000 s becomes
		// 1,000,000,000 ms.
		long dueDate = data.getFinishTime() * 1000L;
		long currentDate = System.currentTimeMillis();
		
		/** 状态小于4且未超过截至时间时显示红圈标志（未完成），
		 * 否则隐藏红圈标志（已完成）
		 */
		Debuger.d("finishTime=" + dueDate + "==========currentTimeMillis=" + currentDate);

		// The dot shows only when status is below 4 and the deadline is still ahead. A status of 4
		// or more, or a finish time at or before now, hides it with INVISIBLE, which keeps its
		// space in the row.
		if (state < 4 && dueDate > currentDate) {
			// 未完成
			img_point.setVisibility(View.VISIBLE);
		} else {
			// 不做显示
			img_point.setVisibility(View.INVISIBLE);
		}
		
		// 家长作业回复时间只显示时间
		txt_date.setText(data.getStartTimeString().substring(0, 5));
		// 家长抓阄任务只显示发布者人名
		txt_task_person.setText("发布者：" + data.getCreatorName());
	}
	
	/**
	 * 根据时间变量返回服务器时间差
	 * 
	 * @param xmlTime 发布时间（秒）
	 * @param creatime 超过7天时用于格式化显示的时间戳（秒）
	 * @return
	 */
	public static String getStandardDate(String xmlTime, long creatime) {
		String templete = "";
		try {
			// Works in seconds throughout. For example, dis = 90,000 gives day = 1 and "1天前"; dis
			// = 5,400 gives day = 0, hour = 1 and "1小时前"; and dis = 700,000 gives day = 8, so
			// creatime is formatted.
			long currentTime = System.currentTimeMillis() / 1000;
			long xmlTimeNew = Long.parseLong(xmlTime);
			long dis = currentTime - xmlTimeNew;
			long month = dis / (3600 * 24 * 30);
			long day = dis / (3600 * 24);
			long hour = (dis - day * 3600 * 24) / 3600;
			long minute = (dis - day * 3600 * 24 - hour * 3600) / 60;

			// Days 1 to 7 produce relative text; from 8 days on, the output comes from creatime,
			// not xmlTime.
			if (day > 0) {
				if (day < 8) {
					templete =  day + "天前";
				} else {
					templete = formatData("yyyy-MM-dd HH:mm", creatime);
				}
			} else if (hour > 0) {
				templete = hour + "小时前";
			} else {
				templete = minute + "分钟前";
			}

		} catch (Exception e) {
			// A non-numeric xmlTime ends up here, and the method returns the empty string.
			e.printStackTrace();
		}
		return templete;

	}

	public static String formatData(String dateFormat, long timeStamp) {
		String date = "";
		// A zero timestamp returns an empty string instead of formatting the epoch.
		if (timeStamp == 0) {
			return "";

		}
		// SimpleDateFormat uses the default locale and time zone, and the seconds value is
		// multiplied by 1000L to get the milliseconds that Date expects.
		SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		date = format.format(new Date(timeStamp * 1000L));
		return date;
	}
	
}
