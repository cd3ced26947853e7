package com.minotro.picpro.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its image scaled to fill the view (the overflow cut off) and starting centred. Dragging
 * pans the image horizontally within its bounds; ScrollableImageViewVertical pans vertically.
 */
public class ScrollableImageView extends AppCompatImageView {
    private final boolean vertical;
    /** Position along the pan axis: 0 shows the image's start, 1 its end. */
    private float pan = 0.5f;
    /** How far the scaled image overflows the view along the pan axis, in pixels. */
    private float excess;
    private float lastTouch;

    public ScrollableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    protected ScrollableImageView(Context context, AttributeSet attrs, boolean vertical) {
        super(context, attrs);
        this.vertical = vertical;
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        pan = 0.5f;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = vertical ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = position;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (excess > 0) {
                    // Moving the finger forward moves the image forward, towards its start.
                    pan = Math.max(0f, Math.min(1f, pan - (position - lastTouch) / excess));
                    updateMatrix();
                }
                lastTouch = position;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Scales the image to cover the view and shifts it by pan along the pan axis; the other axis stays centred. */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewW <= 0 || viewH <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;

        float scale = Math.max(viewW / (float) drawable.getIntrinsicWidth(), viewH / (float) drawable.getIntrinsicHeight());
        float overW = drawable.getIntrinsicWidth() * scale - viewW;
        float overH = drawable.getIntrinsicHeight() * scale - viewH;
        excess = vertical ? overH : overW;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        if (vertical) {
            matrix.postTranslate(-overW / 2, -pan * overH);
        } else {
            matrix.postTranslate(-pan * overW, -overH / 2);
        }
        setImageMatrix(matrix);
    }
}
