/*
 * Shows the signed-in child's record, fetched from the server by user id, with the current class
 * name from ClassesManager. The edit button opens EditStudentActivity with the loaded record. A
 * result code of 101 triggers another fetch; any other result leaves the page as it is.
 */
package com.mirodor.classmate.yzyp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.ImageLoader;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.StudentData;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * 个人信息：孩子的档案（服务器上的记录），右上角"编辑"进入 EditStudentActivity。
 */
public class StudentDetailActivity extends AbstractActivity implements IRequestListener<UserInfo> {

    /**
     * Null until the first response arrives, so editing is refused until then.
     */
    private UserInfo student;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setTitle(R.string.student_detail);
        btn_headRight.setText(R.string.account_edit);
        btn_headRight.setVisibility(View.VISIBLE);
        btn_headRight.setOnClickListener(this);
        load();
    }

    private void load() {
        BriviVanAPI.getInstance().requestStudentInfoById(UserManager.getInstance().get().getUserid(), this);
    }

    @Override
    public void onReceive(UserInfo response) {
        student = response;
        ImageLoader.display((ImageView) viewFinder.findViewById(R.id.img_header_icon), student.getPortraiturl());
        show(R.id.tv_user_name, "姓名：" + text(student.getUsername()));
        // Only the name, class and birthday carry a label; the seven phones are shown as bare
        // values.
        show(R.id.tv_class, "班级：" + text(ClassesManager.getInstance().get().getClsname()));
        StudentData info = student.getStuInfo();
        // Without stuInfo the birthday and phone views are not touched, so after a reload they
        // keep what an earlier response put there.
        if (info != null) {
            show(R.id.tv_birthday, "生日：" + text(info.getBirthday()));
            show(R.id.tv_father, info.getFatherphone());
            show(R.id.tv_mother, info.getMotherphone());
            show(R.id.tv_ye_ye, info.getFfatherphone());
            show(R.id.tv_nai_nai, info.getFmotherphone());
            show(R.id.tv_wai_gong, info.getMfatherphone());
            show(R.id.tv_wai_po, info.getMmotherphone());
            show(R.id.tv_other, info.getOther());
        }
    }

    @Override
    public void onError(int code, String message) {
        ToastUtil.showShort(message);
    }

    /**
     * Passes through text(), so a null value is shown as an empty string.
     */
    private void show(int id, String value) {
        ((TextView) viewFinder.findViewById(id)).setText(text(value));
    }

    private static String text(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_head_right && student != null) {
            Intent intent = new Intent(this, EditStudentActivity.class);
            // Passed as a Parcelable under EXTRA_USER, which AddStudentActivity reads with
            // getParcelableExtra.
            intent.putExtra(AddStudentActivity.EXTRA_USER, (android.os.Parcelable) student);
            // Request code 1 is not checked on return; only the result code decides whether to
            // reload.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            load();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_student_detail;
    }
}
