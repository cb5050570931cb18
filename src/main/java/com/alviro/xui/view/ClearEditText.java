/*
 * Adds a clear icon as the right compound drawable whenever the text is non-empty, keeping the
 * other compound drawables. A release inside the icon's area empties the text.
 */
package com.alviro.xui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.mirodor.classmate.yzyp.R;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击图标清空内容。
 */
public class ClearEditText extends EditText {

    private Drawable clear;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        clear = getResources().getDrawable(R.drawable.img_edittext_right);
        // The icon is 1.2 times the text size in pixels, so 40 px text gives a 48 px square.
        // setCompoundDrawables needs bounds set first.
        int size = (int) (getTextSize() * 1.2f);
        clear.setBounds(0, 0, size, size);
        // Starts hidden; the watcher below shows the icon on later text changes.
        showClear(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText("") from a tap on the icon, which hides
                // it again.
                showClear(s.length() > 0);
            }
        });
    }

    private void showClear(boolean show) {
        // Reads the current drawables so left, top and bottom set elsewhere are kept; index 2 is
        // the right slot.
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], show ? clear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit test on release only, and only while the icon is showing. The touch must lie within
        // the icon's width left of the right padding. Example: width 600, padding 20, icon 48
        // gives x of at least 532.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            setText("");
            // Consumes the event so the base class does not also treat it as a normal tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
