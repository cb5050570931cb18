/*
 * A button that runs a 60-second countdown when clicked and the listener agrees. onClick disables
 * the button and posts tick to the view's queue. tick decreases remain once a second and reposts
 * itself until it reaches zero, then re-enables the button, restores the default label and
 * notifies the listener. Both run on the UI thread through postDelayed, so remain is never touched
 * from two threads.
 */
package com.alviro.xui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.mirodor.classmate.yzyp.R;

/**
 * 获取验证码按钮：点击后若 OnCountListener.onCountStart() 返回true，则禁用按钮倒计时，
 * 结束后恢复并回调 onCountComplete()。
 */
public class XUIVerificationCode extends Button implements View.OnClickListener {

    private static final int COUNT_SECONDS = 60;

    private OnCountListener listener;
    private int remain;

    /**
     * From a click, the label shows 60, then 59 after one second, and so on down to 1; the next
     * tick reaches 0 and ends the count, 60 seconds in total.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remain--;
            if (remain > 0) {
                setText(remain + "秒后重新获取");
                postDelayed(this, 1000);
            } else {
                setEnabled(true);
                setText(R.string.xui_request_verification_code);
                if (listener != null) {
                    listener.onCountComplete();
                }
            }
        }
    };

    public XUIVerificationCode(Context context) {
        super(context);
        init();
    }

    public XUIVerificationCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XUIVerificationCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Text set in XML is kept; the default label is used only when the text is empty.
        if (getText().length() == 0) {
            setText(R.string.xui_request_verification_code);
        }
        setOnClickListener(this);
    }

    public void setOnCountListener(OnCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener, or when onCountStart returns false, the click does nothing.
        if (listener != null && listener.onCountStart()) {
            setEnabled(false);
            remain = COUNT_SECONDS;
            setText(remain + "秒后重新获取");
            postDelayed(tick, 1000);
        }
    }

    public interface OnCountListener {
        /**
         * @return true 开始倒计时
         */
        boolean onCountStart();

        void onCountComplete();
    }
}
