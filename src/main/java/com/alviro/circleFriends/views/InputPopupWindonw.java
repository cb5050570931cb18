/*
 * Wraps a focusable bottom PopupWindow with an EditText and a send button: show() opens it and
 * asks for the keyboard, send passes the text to the callback, and hide() and clear() close it and
 * empty the field.
 */
package com.alviro.circleFriends.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alviro.circleFriends.R;

/**
 * 底部评论输入框：show() 弹出并获取焦点，点“发送”把输入内容交给回调。
 */
public class InputPopupWindonw {

    public interface InputCompleteCallback {
        /**
         * Gets the raw text, possibly empty; the field is not cleared on send, so callers call
         * clear() themselves.
         */
        void inputContent(String content);
    }

    private final View parent;
    private final PopupWindow window;
    private final EditText edt_input;
    private InputCompleteCallback callback;

    @SuppressLint("InflateParams")
    public InputPopupWindonw(View parent) {
        this.parent = parent;
        View content = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comments_input, null);
        edt_input = (EditText) content.findViewById(R.id.edt_input);
        content.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, send does nothing.
                if (callback != null) {
                    callback.inputContent(edt_input.getText().toString());
                }
            }
        });
        // The last argument makes the window focusable, which the EditText needs to receive
        // keyboard input.
        window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets the outside-touch setting dismiss the window; a transparent one leaves
        // the layout's look unchanged.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setInputCompleteCallback(InputCompleteCallback callback) {
        this.callback = callback;
    }

    public void show() {
        // The window is shown before focus is requested, since the EditText can take focus and
        // input only once it is in a showing window.
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        edt_input.requestFocus();
        InputMethodManager imm = (InputMethodManager) parent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edt_input, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hide() {
        InputMethodManager imm = (InputMethodManager) parent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before dismiss, while edt_input still has a window token.
        imm.hideSoftInputFromWindow(edt_input.getWindowToken(), 0);
        window.dismiss();
    }

    public void clear() {
        edt_input.setText("");
    }
}
