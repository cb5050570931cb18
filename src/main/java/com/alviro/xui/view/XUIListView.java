/*
 * Measures the list with a very large AT_MOST height, so ListView sizes itself to hold every row
 * instead of scrolling, which lets it sit inside another scrolling container.
 */
package com.alviro.xui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、按全部条目撑开高度的 ListView，可放在另一个列表或滚动视图里。
 */
public class XUIListView extends ListView {

    public XUIListView(Context context) {
        super(context);
    }

    public XUIListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XUIListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits,
        // and a larger size would spill into them.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
