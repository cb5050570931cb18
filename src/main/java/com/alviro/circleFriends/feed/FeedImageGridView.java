/*
 * A GridView that measures all its rows at once.
 */
package com.alviro.circleFriends.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表条目里的图片网格：不滚动，按全部内容的高度显示。
 */
public class FeedImageGridView extends GridView {

    public FeedImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec's 30 size bits can hold lets every row count
        // toward the height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
