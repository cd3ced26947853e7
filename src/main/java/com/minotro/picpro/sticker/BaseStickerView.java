package com.minotro.picpro.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shared body of StickerView, CustomTextView and GalleryImageView: a view the size of its parent
 * that draws one bitmap through its own matrix. Dragging the bitmap moves it, the blue corner
 * handle scales and rotates it and the red handle deletes it. The border and handles are drawn
 * only while in edit, so a saved picture carries none. A touch that misses the bitmap and its
 * handles is not consumed, so the views below still get it. The handles are plain shapes drawn
 * with Paint, so no theme or resource is needed.
 */
public abstract class BaseStickerView extends View {

    static final int EVENT_DELETE = 0, EVENT_EDIT = 1, EVENT_TOP = 2;
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;

    private final boolean raiseOnTouch;
    private final Matrix matrix = new Matrix();
    private final Matrix startMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private final float[] corners = new float[8];
    private Bitmap bitmap;
    private boolean placed, inEdit;
    private int mode = NONE;
    private float lastX, lastY, centerX, centerY, startDistance, startAngle;

    /**
     * raiseOnTouch: a touch on the content brings the view to the front and reports onTop.
     */
    BaseStickerView(Context context, boolean raiseOnTouch) {
        super(context);
        this.raiseOnTouch = raiseOnTouch;
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(2 * density);
    }

    /** Passes a delete, edit or top event on to the subclass's listener. */
    abstract void notifyListener(int event);

    /**
     * Shows the bitmap. On a view that already shows one, the current scale and rotation are kept
     * and the new bitmap is centred where the old one was.
     */
    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != null && placed) {
            float[] c = {this.bitmap.getWidth() / 2f, this.bitmap.getHeight() / 2f,
                    bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
            matrix.mapPoints(c);
            matrix.postTranslate(c[0] - c[2], c[1] - c[3]);
        }
        this.bitmap = bitmap;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * The first placement: centred, shrunk to at most half the smaller side of the view. It waits
     * until the view has a size.
     */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(1f, 0.5f * Math.min(getWidth(), getHeight())
                / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** Maps the bitmap's corners (top-left, top-right, bottom-right, bottom-left) to the view. */
    private void mapCorners() {
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        corners[0] = 0; corners[1] = 0;
        corners[2] = w; corners[3] = 0;
        corners[4] = w; corners[5] = h;
        corners[6] = 0; corners[7] = h;
        matrix.mapPoints(corners);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        mapCorners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
        }
        // Delete: a red circle with a white x on the top-left corner.
        handlePaint.setColor(Color.RED);
        canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
        float d = handleRadius * 0.45f;
        handlePaint.setColor(Color.WHITE);
        canvas.drawLine(corners[0] - d, corners[1] - d, corners[0] + d, corners[1] + d, handlePaint);
        canvas.drawLine(corners[0] - d, corners[1] + d, corners[0] + d, corners[1] - d, handlePaint);
        // Scale and rotate: a blue circle on the bottom-right corner.
        handlePaint.setColor(Color.BLUE);
        canvas.drawCircle(corners[4], corners[5], handleRadius, handlePaint);
    }

    private boolean nearHandle(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    private boolean onContent(float x, float y) {
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bitmap == null) {
                    return false;
                }
                mapCorners();
                if (inEdit && nearHandle(x, y, corners[0], corners[1])) {
                    notifyListener(EVENT_DELETE);
                    return true;
                }
                if (inEdit && nearHandle(x, y, corners[4], corners[5])) {
                    float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(c);
                    centerX = c[0];
                    centerY = c[1];
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    startMatrix.set(matrix);
                    mode = SCALE_ROTATE;
                    return true;
                }
                if (!onContent(x, y)) {
                    return false;
                }
                mode = DRAG;
                lastX = x;
                lastY = y;
                notifyListener(EVENT_EDIT);
                if (raiseOnTouch) {
                    bringToFront();
                    notifyListener(EVENT_TOP);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == SCALE_ROTATE) {
                    float scale = (float) Math.hypot(x - centerX, y - centerY) / startDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    matrix.set(startMatrix);
                    matrix.postScale(scale, scale, centerX, centerY);
                    matrix.postRotate(angle - startAngle, centerX, centerY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return true;
        }
    }
}
