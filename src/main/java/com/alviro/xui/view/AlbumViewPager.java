/*
 * Subclasses ViewPager so that an IllegalArgumentException from its touch handling reports the
 * event as unhandled instead of propagating.
 */
package com.alviro.xui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看图用的 ViewPager：放大的 TouchImageView 拖动时会禁止本控件拦截触摸；
 * 多指缩放时 ViewPager 可能因触点下标越界抛异常，这里吞掉该异常。
 */
public class AlbumViewPager extends ViewPager {

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // On the exception, false leaves the event to the child, so that one event does not
            // start a page swipe.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The same guard applies while the pager is already handling the gesture; the event is
            // reported as not consumed.
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
