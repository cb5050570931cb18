package com.mirodor.classmate.yzyp.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mirodor.classmate.yzyp.MainActivity;

/**
 * LoginActivity's messages: 1 signing in, 2 refused (Bundle "info"), 3 the sign-in could not be kept,
 * 5 signed in (the home), 10 several parents to choose from.
 */
final class LoginHandler extends Handler {

    static final int STARTED = 1;

    private final LoginActivity a;

    LoginHandler(LoginActivity a) {
        super(Looper.getMainLooper());
        this.a = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case STARTED:
                LoginActivity.showProgressDialog(a);
                break;
            case 2:
                a.startupLayout.setVisibility(View.GONE);
                a.dismissProgressDialog();
                Toast.makeText(a, msg.getData().getString("info"), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                a.startupLayout.setVisibility(View.GONE);
                a.dismissProgressDialog();
                Toast.makeText(a, "登录信息保存失败", Toast.LENGTH_SHORT).show();
                break;
            case 5:
                a.dismissProgressDialog();
                a.startActivity(new Intent(a, MainActivity.class));
                a.finish();
                break;
            case 10:
                a.dismissProgressDialog();
                a.choiceAdapter.notifyDataSetChanged();
                a.choiceDialog.show();
                break;
            default:
                break;
        }
    }
}
