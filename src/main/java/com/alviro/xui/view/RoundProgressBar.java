/*
 * Draws a circular progress indicator for a value kept within 0..100. It draws a light grey ring,
 * then a blue arc over it whose length follows the progress, starting at twelve o'clock and going
 * clockwise, then the percentage as centered text. setProgress stores the value in a volatile
 * field and calls postInvalidate, so it can be called off the UI thread; onDraw reads the field on
 * the next frame.
 */
package com.alviro.xui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条（0-100）：灰色圆环上画出进度弧，中间显示百分比。setProgress 可在任意线程调用。
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, so -5 becomes 0 and 150 becomes 100.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The ring is a tenth of the smaller content side, with a minimum of 2px; a 200px square
        // gives a 20px ring.
        float ring = Math.max(2, Math.min(width, height) / 10);
        // The stroke is centered on the circle, so half the ring width is taken off to keep its
        // outer edge inside the content area; 200px gives a radius of 100 - 10 = 90.
        float radius = Math.min(width, height) / 2 - ring / 2;
        float cx = getPaddingLeft() + width / 2;
        float cy = getPaddingTop() + height / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // For the sweep, progress 25 gives 360*25/100 = 90 degrees, and the -90 start puts the
        // arc's beginning at the top.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        paint.setTextSize(radius * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // until the glyphs are vertically centered on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
