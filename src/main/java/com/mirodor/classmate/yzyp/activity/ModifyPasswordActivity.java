/*
 * Changes the signed-in user's password. Three checks run in order, and the first failing one
 * shows its toast. Then the new password is written into the shared UserInfo and sent with
 * modifyUserInfo. Success persists it through UserManager.save and closes the screen; failure puts
 * the old password back so the cached user is left unchanged.
 */
package com.mirodor.classmate.yzyp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IUpdateUserInfoListener;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**
 * 修改密码：原密码核对后，经 modifyUserInfo 提交新密码（passWord）。
 */
public class ModifyPasswordActivity extends AbstractActivity {

    private EditText edt_oldPassword, edt_newPassword, edt_confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setTitle(R.string.modify_password);
        edt_oldPassword = (EditText) viewFinder.findViewById(R.id.edt_old_password);
        edt_newPassword = (EditText) viewFinder.findViewById(R.id.edt_new_password);
        edt_confirmPassword = (EditText) viewFinder.findViewById(R.id.edt_confirm_password);
        viewFinder.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Base-class handling runs first for every click; only the submit button goes on to the
        // checks.
        if (v.getId() != R.id.btn_submit) {
            return;
        }
        final UserInfo userInfo = UserManager.getInstance().get();
        final String oldPassword = userInfo.getPassword();
        final String newPassword = edt_newPassword.getText().toString().trim();
        // The old password is compared with the one kept in the local UserInfo, not with the
        // server, and input is trimmed, so surrounding spaces never count.
        if (!edt_oldPassword.getText().toString().trim().equals(oldPassword)) {
            ToastUtil.showShort("原密码不正确");
        } else if (newPassword.length() < 6) {
            // New passwords of length 0 to 5 are refused here; a six-character one such as abc123
            // passes.
            ToastUtil.showShort("新密码不能少于6位");
        } else if (!newPassword.equals(edt_confirmPassword.getText().toString().trim())) {
            ToastUtil.showShort("两次输入的新密码不一致");
        } else {
            // Set before the request because modifyUserInfo is passed this same UserInfo object.
            userInfo.setPassword(newPassword);
            BriviVanAPI.getInstance().modifyUserInfo(userInfo, new IUpdateUserInfoListener() {

                @Override
                public void onUpdateSucceed() {
                    UserManager.getInstance().save();
                    ToastUtil.showShort("密码修改成功");
                    finish();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    userInfo.setPassword(oldPassword);
                    ToastUtil.showShort(errorMessage);
                }
            });
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_modify_password;
    }
}
