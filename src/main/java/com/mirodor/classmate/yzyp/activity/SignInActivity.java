/*
 * Login screen that either skips straight to the main screen or sends a typed name and password to
 * the server. initial runs on create and on each new intent: it binds the views and, when a
 * network type above zero and a stored user are both present, calls signInSuccess; otherwise it
 * fills in saved credentials. On submit the name is stored, the fields are checked, and a UserInfo
 * goes to signIn. On success the user, id, portrait URL, school website and remember-password
 * choice are persisted before signInSuccess opens MainActivity. onResume then refills the fields
 * from preferences and config.
 */
package com.mirodor.classmate.yzyp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.util.ActivityController;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.NetUtil;
import com.alviro.xui.util.ToastUtil;
import com.alviro.xui.util.VersionUtils;
import com.mirodor.classmate.yzyp.MainActivity;
import com.mirodor.classmate.yzyp.R;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.ConfigManager;
import com.mirodor.classmate.yzyp.manager.ContactManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.Config;
import com.mirodor.classmate.yzyp.model.UserInfo;

/**登陆界面
 */
public class SignInActivity extends AbstractActivity{

    CheckBox cbx_rememberPassword;
    EditText edt_userName;
    EditText edt_password;
    UserManager userManager;
    ConfigManager configManager;
    Config config;
    private ImageView img_arrow_down;
    /**
     * Taken from the checkbox when the sign-in response arrives, not when the button is tapped.
     */
    private boolean savePwd;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        initial();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initial();
    }

    /**
     * Runs again from onNewIntent, so views and listeners are rebound and the auto-login check
     * repeats each time the activity is reused.
     */
    private void initial() {
        userManager = UserManager.getInstance();
        configManager = ConfigManager.getInstance();
        config = configManager.get();
        edt_userName = (EditText)viewFinder.findViewById(R.id.edt_user_name);
        edt_password = (EditText)viewFinder.findViewById(R.id.edt_password);
        img_arrow_down = (ImageView) viewFinder.findViewById(R.id.img_arrow_down);
        img_arrow_down.setOnClickListener(this);
        cbx_rememberPassword = (CheckBox)viewFinder.findViewById(R.id.cbx_remember);
        viewFinder.findViewById(R.id.btn_submit).setOnClickListener(this);
        TextView tv_sigin_version = (TextView) viewFinder.findViewById(R.id.tv_sigin_version);
        // 显示当前程序版本号
        tv_sigin_version.setText("v " + VersionUtils
                .getVersionName(this));

        img_headRight.setOnClickListener(this);

        int netType = NetUtil.getAPNType(this);
        // The non-short-circuit `&` evaluates both sides. For example, network type 0 with a
        // stored user gives false, so the saved name and password are filled in instead of
        // skipping ahead.
        boolean loged=netType>0 & userManager.get()!=null;
        if (loged){
            signInSuccess();
        }else{
            // 自动填写本地的用户名和密码
            if (config.isSaveSignInfo()) {
                edt_userName.setText(config.getLoginName());
                edt_password.setText(config.getPassword());
            }
        }
    }

    protected void signInSuccess() {

        // 更改首次安装进入的标记
        SharedPreferences preference = getSharedPreferences(
                "isEnterFlash_p", MODE_PRIVATE);
        // Writes 1 under "isEnterFlash_p" synchronously with commit, before the broadcast and the
        // switch to MainActivity.
        preference.edit().putInt("isEnterFlash_p", 1).commit();

        // The "close_flash" action reaches any receiver registered for it; no data is attached.
        Intent intent = new Intent("close_flash");
        sendBroadcast(intent);

        ContactManager.getInstance().refresh();
        startActivity(new Intent(this,MainActivity.class));
        // finish removes the login screen, so going back from MainActivity does not return here.
        finish();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_sign_in;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_submit:
                // 存储用户名
                String str_loginName = edt_userName.getText().toString().trim();

                // The name is stored before the empty checks, so even an empty or failed attempt
                // replaces the name that onResume will later show.
                SharedPreferences shared1 = getSharedPreferences("loginName",
                        MODE_PRIVATE);
                shared1.edit().putString("username", str_loginName).commit();

                String str_password = edt_password.getText().toString().trim();
                if (TextUtils.isEmpty(str_loginName)) {
                    ToastUtil.showShort(R.string.login_name_no_empty);
                    return;
                } else if (TextUtils.isEmpty(str_password)) {
                    ToastUtil.showShort(R.string.password_no_empty);
                    return;
                }


                // Falls back to an empty string when no alias was ever saved; the result is sent
                // as the registration id.
                String alias = getSharedPreferences("alias", MODE_PRIVATE).getString("alias", "");
                UserInfo user = new UserInfo();
                user.setLoginname(str_loginName);
                user.setPassword(str_password);
                user.setRegistrationId(alias);
                // Role "8" is fixed here, the same value UpPictureActivity sends as userRole.
                user.setUserRole("8");

                BriviVanAPI.getInstance().signIn(user, new IRequestListener<UserInfo>() {
                    @Override
                    public void onError(int code, String message) {
                        ToastUtil.showShort(message);
                    }

                    @Override
                    public void onReceive(UserInfo user) {
                        SharedPreferences portraitur = getSharedPreferences("portraitur", MODE_PRIVATE);
                        portraitur.edit().putString("portraitur",user.getPortraiturl()).commit();

                        // set then save, so the user is in memory and persisted before the later
                        // steps read it.
                        userManager.set(user);
                        userManager.save();
                        // The same id is stored twice, as an int under "userId" and as a string
                        // under "userId2", in the "userId" preferences file.
                        getSharedPreferences("userId", MODE_PRIVATE).edit().putInt("userId", user.getUserid())
                                .putString("userId2", String.valueOf(user.getUserid())).commit();

                        String schoolWebsite = user.getSchoolWebsite();
                        SharedPreferences shared = getSharedPreferences("schoolWebsite",
                                MODE_PRIVATE);

                        SharedPreferences.Editor edit = shared.edit();
                        edit.putString("schoolWebsite", schoolWebsite);
                        edit.commit();
                        savePwd = cbx_rememberPassword.isChecked();
                        config.setSaveSignInfo(savePwd);
                        // With the box unchecked, the saved name and password are blanked, so the
                        // next initial or onResume fills no password.
                        config.setLoginName(savePwd ? user.getLoginname() : "");
                        config.setPassword(savePwd ? user.getPassword() : "");
                        configManager.save();
                        signInSuccess();
                    }
                });
                break;
            case R.id.img_arrow_down:
                // The extra "From" = "SignInActivity" is passed to FlashActivity; this screen
                // finishes and the slide animation is applied afterwards.
                Intent intent = new Intent(this, FlashActivity.class);
                intent.putExtra("From","SignInActivity");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_up,R.anim.in_from_down);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so this overwrites the name initial took from config with
        // the last name typed on submit, or "" if none.
        String str = getSharedPreferences("loginName", MODE_PRIVATE).getString("username", "");
        edt_userName.setText(str);

        if (config.isSaveSignInfo()) {

            // The password still comes from config only when saving is enabled; otherwise the
            // field is cleared.
            edt_password.setText(config.getPassword());
        } else {
            edt_password.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Debuger.d("======退出程序");
        // Finishing all tracked activities and then calling System.exit(0) ends the whole process,
        // not just this screen.
        ActivityController.finishAll();
        System.exit(0);
    }
}
