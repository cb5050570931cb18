/*
 * Reuses the add-student form to edit an existing student, whose user object is inherited from the
 * parent activity. It fills the screen right away from that object, then again once the server
 * returns the student's full details. Save runs checkInput, adds stuId to the inherited params and
 * submits them; a reply with code 1000 sends a student-modified broadcast carrying the student id,
 * sets result 101 and finishes. Other reply codes leave the screen open with no message.
 */
package com.mirodor.classmate.yzyp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.StringUtil;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.broadcast.BroadcastConstant;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * 编辑学生档案界面
 * 
 * @see AddStudentActivity
 * 
 */
public class EditStudentActivity extends AddStudentActivity {
	private TextView tv_user_name, tv_birthday, tv_class;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setTitle(R.string.edit_student_info);
		btn_headRight.setText("保存");
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_class = (TextView) findViewById(R.id.tv_class);

		// Without a user nothing is requested and updateUerInfoShow below leaves every field as it
		// was.
		if (user != null) {
			// 请求学生详细信息接口 更新学生信息
			BriviVanAPI.getInstance().requestStudentInfoById(user.getUserid(),
					new IRequestListener<UserInfo>() {

						@Override
						public void onError(int code, String message) {
							ToastUtil.showShort(message);
						}

						@Override
						public void onReceive(UserInfo t) {
							// Replaces the inherited user with the server copy, so a later save
							// uses the id from that copy.
							user = t;
							updateUerInfoShow();
						}
					});
		}

		// Fills the form at once from the passed-in user; the callback above fills it again when
		// the detailed record arrives.
		updateUerInfoShow();

		btn_headRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A false result from checkInput means nothing is sent and the screen stays as it
				// is.
				boolean isEdit = checkInput();
				if (isEdit) {
					// 提交修改后的学生信息
					params.put("stuId", user.getUserid());
					BriviVanAPI.getInstance().modifyStudentInfo(params,
							new IRequestListener<JSON>() {

								@Override
								public void onError(int code, String message) {
									Debuger.d("错误信息```````````````````````````");
									ToastUtil.showShort(message);
								}

								@Override
								public void onReceive(JSON t) {
									if (t.getCode() == 1000) {
										ToastUtil.showShort("修改个人信息成功");
										Intent intent = new Intent(
												BroadcastConstant.ACTION_MODIFY_STUDENT);
										intent.putExtra(
												BroadcastConstant.PARAMS_STUDENT_ID,
												user.getUserid());
										// Other screens that listen for ACTION_MODIFY_STUDENT get
										// the edited student's id; result code 101 goes back to
										// the caller.
										sendBroadcast(intent);
										setResult(101);
										finish();
									}
								}
							});
				}

			}
		});
	}

	/**
	 * 更新UI界面显示
	 */
	private void updateUerInfoShow() {
		// 显示学生简要信息
		if (user != null) {
			tv_user_name.setText("姓名：" + outputText(user.getUsername()));
			tv_class.setText("班级："
					+ outputText(ClassesManager.getInstance().get().getClsname()));
			// A non-empty portrait URL saved under the "portraitur" preference takes priority over
			// the student's own portrait URL.
			SharedPreferences preferences = getSharedPreferences(
					"portraitur", MODE_PRIVATE);
			String portraiturl = preferences.getString("portraitur", "");
			if (!StringUtil.isEmpty(portraiturl)) {
				ImageLoader.display(img_headerIcon, portraiturl);
			} else {
				ImageLoader.display(img_headerIcon, user.getPortraiturl());
			}
			// 显示学生详细信息
			if (user.getStuInfo() != null) {
				tv_birthday.setText("生日："
						+ outputText(user.getStuInfo().getBirthday()));
				txt_birthday
						.setText(outputText(user.getStuInfo().getBirthday()));
				edt_farther
						.setText(outputText(user.getStuInfo().getFatherphone()));
				edt_mother
						.setText(outputText(user.getStuInfo().getMotherphone()));
				edt_yeYe.setText(outputText(user.getStuInfo().getFfatherphone()));
				edt_waiGong
						.setText(outputText(user.getStuInfo().getMfatherphone()));
				edt_naiNai
						.setText(outputText(user.getStuInfo().getFmotherphone()));
				edt_waiPo
						.setText(outputText(user.getStuInfo().getMmotherphone()));
				edt_other.setText(outputText(user.getStuInfo().getOther()));

			}
		}
	}

	// 空值时输出空字符串
	private String outputText(String string) {
		// Turns null or empty text into an empty string, so labels never show the word null.
		if (TextUtils.isEmpty(string))
			return "";
		else
			return string;
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_edit_student;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
