/*
 * Reacts to a broadcast by showing an offline-notice dialog on whichever activity
 * ActivityController reports as current, and handles the dialog's buttons itself. "重新登录" rebuilds
 * credentials from shared preferences and ConfigManager and signs in again through BriviVanAPI; on
 * success it stores the returned user and school website, refreshes contacts and opens
 * MainActivity. "取消" deletes the cache directory on a pool thread, empties the user, class and
 * contact managers and opens SignInActivity. The activity captured in onReceive is the one onClick
 * and signInSuccess later use, so the dialog must come from onReceive.
 */
package com.mirodor.classmate.yzyp.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.util.ActivityController;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.FileUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui.util.ToastUtil;
import com.mirodor.classmate.yzyp.MainActivity;
import com.mirodor.classmate.yzyp.activity.SignInActivity;
import com.mirodor.classmate.yzyp.api.BriviVanAPI;
import com.mirodor.classmate.yzyp.api.IRequestListener;
import com.mirodor.classmate.yzyp.manager.ConfigManager;
import com.mirodor.classmate.yzyp.manager.ClassesManager;
import com.mirodor.classmate.yzyp.manager.ContactManager;
import com.mirodor.classmate.yzyp.manager.UserManager;
import com.mirodor.classmate.yzyp.model.UserInfo;

public class ShowLogInDialogBroadcast extends BroadcastReceiver implements
        DialogInterface.OnClickListener {
    /**
     * Set on each receive and used afterwards by the click handler and the async sign-in callback.
     */
    private Activity activity;
    /**
     * Shared by both branches: filled and saved on re-login, cleared and saved on cancel.
     */
    UserManager userManager =UserManager.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {
        // A dialog needs an activity window, so the current activity is used rather than the
        // receiver's context.
        activity = ActivityController.getCurrentActivity();
        Log.d("activity",activity+"");
        Debuger.d("========广播是否继续登录==============");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("下线通知");
        // The labels are swapped against the usual roles: negative means sign in again and
        // positive means log out, and onClick switches on these same constants.
        builder.setNegativeButton("重新登录", this);
        builder.setPositiveButton("取消", this);
        builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_NEGATIVE:
                Debuger.d("=========继续登录=========");
                // The alias is sent as the registration id; it is empty if no alias was ever
                // stored.
                String aliasStro =  activity.getSharedPreferences("alias", activity.MODE_PRIVATE).getString("alias", "");
                // the name sign-in keeps ("loginName"/"username") and the password it remembers (ConfigManager)
                String loginName =  activity.getSharedPreferences("loginName",activity.MODE_PRIVATE).getString("username", "");
                // The password is not kept in preferences but taken from the ConfigManager config
                // object.
                String password = ConfigManager.getInstance().get().getPassword();
                UserInfo user = new UserInfo();
                user.setLoginname(loginName);
                user.setPassword(password);
                user.setRegistrationId(aliasStro);
                user.setUserRole("9");
                // signIn is asynchronous; the dialog has already closed when either callback runs.
                BriviVanAPI.getInstance().signIn(user, new IRequestListener<UserInfo>() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // A failed re-login only shows the server message; the user stays on the
                        // current screen with no retry.
                        ToastUtil.showShort(message);
                        Debuger.d("======重新登录失败==========");
                    }

                    @Override
                    public void onReceive(UserInfo data) {
                        userManager.set(data);
                        // Persists the returned user before the school website is stored and
                        // MainActivity opens.
                        userManager.save();
                        String schoolWebsite = data.getSchoolWebsite();
                        SharedPreferences schoolWeb = activity.getSharedPreferences("schoolWebsite", activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = schoolWeb.edit();
                        editor.putString("schoolWebsite", schoolWebsite);
                        // commit writes synchronously, so the value is on disk before
                        // signInSuccess starts the next activity.
                        editor.commit();
                        Debuger.d("======重新登录成功==========");
                        signInSuccess();
                    }

                });

                break;
            /**
             * 得到当前的应用可以使用的缓存，只包含yzyp的缓存
             */
            case AlertDialog.BUTTON_POSITIVE:
                // Cache deletion runs on a pool thread and is not awaited; the managers below are
                // cleared at the same time.
                ThreadUtil.runInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String dirPath = LocalStorage.getInstance().getCacheRoot();
                        long dirSize = FileUtil.getDirFileLength(dirPath);
                        String dsize = FileUtil.byteSizetoMBSize(dirSize);
                        // 删除缓存
                        FileUtil.delete(dirPath);
                    }
                });

                userManager.clear();
                userManager.save();
                ClassesManager classesManager = ClassesManager.getInstance();
                classesManager.clear();
                // The list returned by getClassesList is emptied as well before save.
                classesManager.getClassesList().clear();
                classesManager.save();
                ContactManager contactManager = ContactManager.getInstance();
                contactManager.clear();
                contactManager.save();
                Debuger.d("========退出登录，不需要掉接口=========");
                // SignInActivity is started without finishing the current activity.
                activity.startActivity(new Intent(activity,SignInActivity.class));
                break;

            default:

                break;
        }
    }


    // 登录成功
    protected void signInSuccess() {

        // Contacts are refreshed before MainActivity opens.
        ContactManager.getInstance().refresh();//刷新通讯录

        activity.startActivity(new Intent(activity, MainActivity.class));

    }
}
