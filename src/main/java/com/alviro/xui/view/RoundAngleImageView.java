/*
 * Clips the drawn image to a rounded rectangle that covers the whole view. The constructors read
 * the two corner radii once from XML attributes, falling back to 5dp in pixels. onDraw then builds
 * a rounded-rect path at the current size, clips the canvas to it and lets ImageView draw inside
 * that clip.
 */
package com.alviro.xui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mirodor.classmate.yzyp.R;

/**
 * 圆角图片：按 roundWidth/roundHeight（属性，默认5dp）裁剪四角。
 */
public class RoundAngleImageView extends ImageView {

    private float roundWidth;
    private float roundHeight;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default is 5dp in pixels, so at density 2.0 both radii default to 10px.
        float def = 5 * context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
        roundWidth = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, def);
        roundHeight = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, def);
        // The TypedArray goes back to the framework pool here, so it must not be read after this
        // line.
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused across frames; without reset, each draw would append another rounded
        // rect to it.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, roundWidth, roundHeight, Path.Direction.CW);
        // The save count lets restoreToCount undo exactly this clip, so it does not affect
        // anything drawn after this view.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
