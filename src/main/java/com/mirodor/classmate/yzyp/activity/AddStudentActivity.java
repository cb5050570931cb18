/*
 * Base for the student profile forms. onCreate resolves the student and binds the birthday field
 * and seven phone fields. pickBirthday fills the birthday through a date dialog, and checkInput
 * validates the phones and gathers everything into params for the subclass to submit. The student
 * comes from the EXTRA_USER parcelable, or is built from the signed-in user plus an
 * EditablePersonalInfo when only that is passed. With neither, user stays null and the form still
 * works, just without a name.
 */
package com.mirodor.classmate.yzyp.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.net.Params;
import com.alviro.xui.util.ToastUtil;
import com.alviro.xui.util.XUIUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.EditablePersonalInfo;
import com.mirodor.classmate.yzyp.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 学生档案表单：生日和七个联系电话。子类的布局须含这些控件；
 * 学生由 Parcelable 附加数据 {@link #EXTRA_USER} 传入（或由 "editablePersonalInfo" 的档案字段给出登录的孩子）。
 */
public abstract class AddStudentActivity extends AbstractActivity {

    public static final String EXTRA_USER = "user";

    protected UserInfo user;
    /**
     * Set only by a successful checkInput; a failed check leaves the previous value in place.
     */
    protected Params params;

    protected ImageView img_headerIcon;
    protected TextView txt_birthday;
    protected EditText edt_farther, edt_mother, edt_yeYe, edt_waiGong, edt_naiNai, edt_waiPo, edt_other;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        user = getIntent().getParcelableExtra(EXTRA_USER);
        // 另一版本的个人信息页（ui.PersonalInfomationActivity）传来登录孩子的档案字段
        EditablePersonalInfo edited = (EditablePersonalInfo) getIntent().getSerializableExtra("editablePersonalInfo");
        // The EXTRA_USER student takes precedence. The profile fields are used only when it is
        // absent, combined with the signed-in user's id and portrait.
        if (user == null && edited != null) {
            UserInfo signedIn = UserManager.getInstance().get();
            user = new UserInfo();
            user.setUserid(signedIn.getUserid());
            user.setUsername(edited.getUserName());
            user.setPortraiturl(signedIn.getPortraiturl());
            user.setStuInfo(edited);
        }
        // 表单的提交按钮在标题栏右侧
        btn_headRight.setVisibility(View.VISIBLE);

        img_headerIcon = (ImageView) viewFinder.findViewById(R.id.img_header_icon);
        txt_birthday = (TextView) viewFinder.findViewById(R.id.txt_birthday);
        edt_farther = (EditText) viewFinder.findViewById(R.id.edt_father);
        edt_mother = (EditText) viewFinder.findViewById(R.id.edt_mother);
        edt_yeYe = (EditText) viewFinder.findViewById(R.id.edt_ye_ye);
        edt_naiNai = (EditText) viewFinder.findViewById(R.id.edt_nai_nai);
        edt_waiGong = (EditText) viewFinder.findViewById(R.id.edt_wai_gong);
        edt_waiPo = (EditText) viewFinder.findViewById(R.id.edt_wai_po);
        edt_other = (EditText) viewFinder.findViewById(R.id.edt_other);
        txt_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBirthday();
            }
        });
    }

    /** 日期选择框从显示的生日（没有时从今天）开始，选定的日子以 yyyy-MM-dd 写回。 */
    private void pickBirthday() {
        // The same format parses the shown text and writes the picked date, so whatever is written
        // can be read back the next time the dialog opens.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar shown = Calendar.getInstance();
        try {
            // Text that does not parse, including an empty field, leaves shown at the current
            // date.
            shown.setTime(format.parse(txt_birthday.getText().toString()));
        } catch (ParseException e) {
            // 没有生日：从今天选起
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                // DatePickerDialog and Calendar both count months from 0, so the value passes
                // through unchanged: picking 5 March 2015 arrives as month 2 and is written as
                // 2015-03-05.
                picked.set(year, month, day);
                txt_birthday.setText(format.format(picked.getTime()));
            }
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 校验输入并填好 params（姓名、生日、七个电话；空电话表示清除）。
     *
     * @return 输入有效
     */
    protected boolean checkInput() {
        // The three arrays are matched by index, so reordering one without the others sends a
        // phone under the wrong key or names the wrong relative in the error.
        EditText[] phones = {edt_farther, edt_mother, edt_yeYe, edt_naiNai, edt_waiGong, edt_waiPo, edt_other};
        String[] keys = {"fatherphone", "motherphone", "ffatherphone", "fmotherphone", "mfatherphone", "mmotherphone", "other"};
        String[] names = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他"};

        Params input = new Params();
        boolean anyPhone = false;
        for (int i = 0; i < phones.length; i++) {
            String phone = phones[i].getText().toString().trim();
            // A blank entry skips validation but is still put for its key as an empty string. The
            // first invalid non-blank number stops the check with a toast naming that relative.
            if (phone.length() > 0) {
                if (!XUIUtil.isMobileNumber(phone)) {
                    ToastUtil.showShort(names[i] + "电话不正确");
                    return false;
                }
                anyPhone = true;
            }
            input.put(keys[i], phone);
        }
        if (!anyPhone) {
            ToastUtil.showShort("请至少填写一个联系电话");
            return false;
        }
        // Without a user no userName is sent, and an empty birthday is left out rather than sent
        // empty.
        if (user != null) {
            input.put("userName", user.getUsername());
        }
        String birthday = txt_birthday.getText().toString().trim();
        if (birthday.length() > 0) {
            input.put("birthday", birthday);
        }
        params = input;
        return true;
    }
}
