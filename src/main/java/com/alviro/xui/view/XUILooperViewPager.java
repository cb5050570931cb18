package com.alviro.xui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The xui library's view pager, declared in layouts (the splash's guide pages page through it).
 */
public class XUILooperViewPager extends ViewPager {

    public XUILooperViewPager(Context context) {
        super(context);
    }

    public XUILooperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
