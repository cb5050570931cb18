/*
 * Wraps a content-sized PopupWindow around the given view. It shows the popup only when it isn't
 * already showing, and it can be dismissed from any thread.
 */
package com.mirodor.classmate.yzyp.recorder;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 录音提示弹窗。dismiss() 可在任意线程调用。
 */
public class PopupWindowFactory {

    private final View view;
    private final PopupWindow popupWindow;

    public PopupWindowFactory(Context context, View view) {
        this.view = view;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(false);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A second call while the popup is showing does nothing, so it keeps its first position.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        // PopupWindow must be handled on the UI thread; from any other thread the dismissal is
        // posted through the content view's message queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            popupWindow.dismiss();
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            });
        }
    }
}
