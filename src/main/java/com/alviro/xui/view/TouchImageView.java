/*
 * Shows a drawable fitted and centered, then lets the user zoom between 1x and 4x by pinch or
 * double tap, and pan while zoomed. Every transform builds up in one Matrix, applied through the
 * MATRIX scale type, and scale tracks the total zoom relative to the fitted state. fitCenter
 * resets both whenever the drawable or the view size changes. zoom scales around a focus point,
 * and keepInside corrects the translation after each zoom or drag so no blank gap opens at an
 * edge. onTouchEvent also tells the parent whether it may intercept, blocking it while zoomed
 * until a drag reaches a horizontal limit.
 */
package com.alviro.xui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：图片按比例居中显示，双指缩放（1~4 倍）、双击放大/还原，放大后可拖动；
 * 放大时拖动不让父控件（AlbumViewPager）翻页，拖到边缘后才交还。
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    /**
     * Zoom relative to the fitted image: 1 means fitted, and zoom keeps it within 1..MAX_SCALE.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: a zoomed image goes back to fit; otherwise it zooms 2x
                // around the tap point.
                if (isZoomed()) {
                    fitCenter();
                } else {
                    zoom(2f, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public boolean isZoomed() {
        // The small tolerance keeps float drift from repeated pinch factors near 1 from counting
        // as zoomed.
        return scale > 1.01f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    /** 图片按比例完整显示在中间 */
    private void fitCenter() {
        Drawable d = getDrawable();
        scale = 1f;
        matrix.reset();
        // A missing drawable, a view not yet laid out (width 0) or a drawable reporting no
        // intrinsic width leaves the identity matrix.
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // For example, a 1000x500 image in a 500x500 view scales by 0.5 to 500x250, offset
            // 125px from the top.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float x, float y) {
        // The total is clamped first, then the factor actually applied is recomputed: at scale 3.5
        // a pinch factor of 2 targets 4, so the applied factor becomes 4/3.5, about 1.14.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        scale = target;
        // Reaching 1 snaps back to an exact fit rather than scaling down, which also discards the
        // panning offset built up so far.
        if (scale <= 1f) {
            fitCenter();
            return;
        }
        matrix.postScale(factor, factor, x, y);
        keepInside();
    }

    /** 平移后不留出空白：图比控件大时边缘贴边，图比控件小时居中 */
    private boolean keepInside() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        // The drawable bounds are mapped through the matrix to get the image's rectangle on
        // screen.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(r);
        float dx = 0;
        float dy = 0;
        // An image narrower than the view is centered; a wider one has any gapped edge pulled
        // back. With a 500px view and a 1000px image at left = 40, dx = -40.
        if (r.width() <= getWidth()) {
            dx = (getWidth() - r.width()) / 2 - r.left;
        } else if (r.left > 0) {
            dx = -r.left;
        } else if (r.right < getWidth()) {
            dx = getWidth() - r.right;
        }
        if (r.height() <= getHeight()) {
            dy = (getHeight() - r.height()) / 2 - r.top;
        } else if (r.top > 0) {
            dy = -r.top;
        } else if (r.bottom < getHeight()) {
            dy = getHeight() - r.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        // Returns true only when a horizontal correction was needed: the drag hit the left or
        // right limit, or a narrow image was off-center. Vertical corrections do not count.
        return dx != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the pan logic, so pinch and double tap are still
        // recognized.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                // At touch start the parent is blocked only while zoomed, so an unzoomed image
                // lets the parent swipe.
                getParent().requestDisallowInterceptTouchEvent(isZoomed());
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped during a pinch, because the scale detector is already moving
                // the matrix.
                if (isZoomed() && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    // 横向已到边缘时交还给翻页
                    boolean atEdge = keepInside();
                    // Once a drag has been clamped horizontally, the parent may take over the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(!atEdge);
                }
                // last is updated on every move, even when not panning, so panning starts without
                // a jump.
                last.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Consuming every event keeps the move and up stream coming to this view.
        return true;
    }
}
