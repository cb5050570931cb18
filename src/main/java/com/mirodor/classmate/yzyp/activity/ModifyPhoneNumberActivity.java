/*
 * Lets the user bind a new phone number in two steps. Starting the verification-code countdown
 * checks and captures the typed number and requests a code, and the server's reply is kept in a
 * field. Submit compares the typed code against that stored code; on a match it sends the cached
 * user info carrying the captured number. A code must be received before submit can succeed.
 */
package com.mirodor.classmate.yzyp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.ToastUtil;
import com.alviro.xui.util.XUIUtil;
import com.alviro.xui.view.XUIVerificationCode;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.api.IUpdateUserInfoListener;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;

public class ModifyPhoneNumberActivity extends AbstractActivity implements XUIVerificationCode.OnCountListener {

    EditText edt_phoneNumber, edt_verificationCode;
    XUIVerificationCode btn_verificationCode;
    /**
     * Shared user cache. Its object is edited in place on submit and is persisted only after the
     * server accepts the change.
     */
    UserManager manager = UserManager.getInstance();

    /**
     * Both are set in onCountStart: phoneNumber at once, and verificationCode only when the
     * request's response arrives, so it stays null until then.
     */
    String verificationCode, phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setTitle(R.string.binding_new_phone_number);

        edt_phoneNumber = (EditText) viewFinder.findViewById(R.id.edt_phone_number);
        edt_verificationCode = (EditText) viewFinder.findViewById(R.id.edt_verification_code);
        btn_verificationCode = (XUIVerificationCode) viewFinder.findViewById(R.id.btn_verification_code);

        viewFinder.findViewById(R.id.btn_submit).setOnClickListener(this);

        btn_verificationCode.setOnCountListener(this);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_modify_phone_number;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btn_submit:
                // Catches both cases: no code requested yet, or a request whose response hasn't
                // arrived.
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtil.showShort("先获取验证码！");
                } else if (!edt_verificationCode.getText().toString().trim().equals(verificationCode)) {
                    ToastUtil.showShort("请输入正确的验证码！");
                } else {
                    UserInfo userInfo = manager.get();
                    // Uses the number captured when the code was requested, not the field's
                    // current text, so editing the field afterwards doesn't change which number is
                    // bound.
                    userInfo.setCellphone(phoneNumber);
                    Debuger.d("======================================");
                    BriviVanAPI.getInstance().modifyUserInfo(userInfo, new IUpdateUserInfoListener() {

                        @Override
                        public void onUpdateSucceed() {
                            Debuger.d("==================成功========================");
                            manager.save();
                            finish();
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            ToastUtil.showShort(errorMessage);
                            Debuger.d("==================失败========================");
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCountStart() {
        boolean result = false;
        phoneNumber = edt_phoneNumber.getText().toString().trim();
        if (!XUIUtil.isMobileNumber(phoneNumber)) {
            ToastUtil.showShort("手机号不正确！");
        } else {
            result = true;
            BriviVanAPI.getInstance().requestVerificationCode(phoneNumber, new IRequestListener<String>() {

                @Override
                public void onReceive(String response) {
                    // Each response overwrites the stored code, so only the latest code received
                    // matches on submit.
                    verificationCode = response;
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    ToastUtil.showShort(errorMessage);
                }
            });
        }
        return result;
    }

    @Override
    public void onCountComplete() {
    }

}
