/*
 * All placement runs through one Matrix that is applied as the image matrix. fit() rebuilds it
 * from scratch as a centred cover scale and records that scale as baseScale. It runs from both
 * setImageDrawable and onSizeChanged, because it can only work once a drawable and a non-zero size
 * both exist. After that, the pinch and scroll callbacks post their changes onto the same matrix,
 * and keepCovered() clamps the result and applies it. A tap is mapped back through the inverse of
 * that matrix into drawable coordinates.
 */
package com.minotro.picpro.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.minotro.picpro.helper.helper;

/**
 * A collage cell: the picture fills the view (centre-crop through the image matrix), a pinch
 * zooms it up to four times and a drag pans it, always keeping the cell covered. A single tap
 * delivers the click listener and the photo-tap listener. A touch records the view in
 * helper.selectedCell, which the collage code reads to find the selected cell.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * The zoom limit is relative to baseScale, so the scale always stays between baseScale and
     * four times baseScale.
     */
    private static final float MAX_ZOOM = 4f;

    /**
     * This is the only transform this class sets as the image matrix; a resize or a new drawable
     * resets it through fit().
     */
    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    /**
     * Scratch array for reading the matrix; only the scale entry is used.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * The cover scale worked out by fit(); it is the lowest scale a pinch may reach.
     */
    private float baseScale = 1f;
    private OnPhotoTapListener onPhotoTapListener;
    private OnViewDragListener onViewDragListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed or setImageMatrix would have no effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                // Only setScale, postScale and postTranslate ever touch the matrix, so MSCALE_X is
                // the current uniform zoom.
                matrix.getValues(values);
                float current = values[Matrix.MSCALE_X];
                // Clamps the requested zoom. Example: baseScale 0.5 gives a limit of 2.0; a
                // current 1.8 times a factor of 1.5 wants 2.7, so it is clamped to 2.0.
                float wanted = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, current * detector.getScaleFactor()));
                // The ratio wanted / current makes the final scale exactly wanted (2.0 / 1.8 ≈
                // 1.11 above); scaling about the focus keeps the point between the fingers still.
                matrix.postScale(wanted / current, wanted / current, detector.getFocusX(), detector.getFocusY());
                // Zooming out about an off-centre focus can pull an edge inside the view, so the
                // picture is pushed back.
                keepCovered();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The click listener fires first, then the photo-tap listener.
                performClick();
                if (onPhotoTapListener != null && getDrawable() != null) {
                    // The inverse takes the tap from view pixels to drawable pixels. Example: a
                    // 200×100 drawable in a 100×100 view gets scale 1 and shift −50, so a tap at
                    // (50, 50) becomes (100, 50), reported as (0.5, 0.5).
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    float[] p = {e.getX(), e.getY()};
                    inverse.mapPoints(p);
                    onPhotoTapListener.onPhotoTap(PhotoView.this, p[0] / getDrawable().getIntrinsicWidth(),
                            p[1] / getDrawable().getIntrinsicHeight());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While a pinch is in progress scrolls are ignored, so one gesture does not both
                // zoom and pan.
                if (scaleDetector.isInProgress() || getDrawable() == null) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, so
                // negating them moves the picture with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepCovered();
                if (onViewDragListener != null) {
                    // Reports the drag as requested, before keepCovered's correction.
                    onViewDragListener.onDrag(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    public void setOnViewDragListener(OnViewDragListener onViewDragListener) {
        this.onViewDragListener = onViewDragListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before this class's fields exist.
        if (matrix != null) {
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize re-fits the picture, dropping any zoom and pan.
        fit();
    }

    /** Centre-crop: the smallest scale that covers the view, centred. */
    private void fit() {
        Drawable drawable = getDrawable();
        // Returns early until both a drawable and a size exist; whichever of the two arrives later
        // completes the fit.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // The larger of the two ratios covers both axes. Example: a 300×200 view with a 600×200
        // drawable gives max(0.5, 1) = 1.
        baseScale = Math.max((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(baseScale, baseScale);
        // The overflowing axis gets a negative offset, −150 in the example, so the overflow is
        // split evenly between both sides.
        matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    /** Moves the picture back so that no gap shows at any edge, then applies the matrix. */
    private void keepCovered() {
        // No null check here; every caller has already checked getDrawable().
        Drawable drawable = getDrawable();
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the drawable's rectangle to its current place in the view.
        matrix.mapRect(bounds);
        float dx = 0, dy = 0;
        // The scale never falls below baseScale, so the picture is at least as wide and tall as
        // the view and at most one side per axis can show a gap. One shift per axis is therefore
        // enough; a left edge at 10 is shifted by −10.
        if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Records this cell on every new touch, before either detector sees the event.
            helper.selectedCell = this;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always returns true so the view keeps getting the rest of the gesture.
        return true;
    }
}
