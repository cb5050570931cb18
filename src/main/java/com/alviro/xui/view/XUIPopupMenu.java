/*
 * A PopupWindow sized to wrap the caller's content view. The caller sets a location view and then
 * calls show, which places the popup according to its direction inside the window that holds that
 * view; CENTER is the only direction.
 */
package com.alviro.xui.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出菜单：把调用方的内容视图显示在定位视图所在窗口上。
 */
public class XUIPopupMenu extends PopupWindow {

    /**
     * 弹出位置
     */
    public enum Direction {
        /** 窗口中央 */
        CENTER
    }

    private final Direction direction;
    private View locationView;

    public XUIPopupMenu(View contentView, Direction direction) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.direction = direction;
        // 有背景时点击外部才能关闭（setOutsideTouchable(true)）
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * @param view 用于取得所在窗口的视图
     */
    public void setLocationView(View view) {
        // This must be set before show, which passes it to showAtLocation to find the window to
        // attach to.
        this.locationView = view;
    }

    public void show() {
        switch (direction) {
            case CENTER:
                // Gravity.CENTER with zero offsets centers the popup in the location view's
                // window.
                showAtLocation(locationView, Gravity.CENTER, 0, 0);
                break;
        }
    }
}
