package com.minotro.picpro.helper;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user drag the view with one finger, and move, pinch-scale and rotate it with two, through
 * its translation, scale and rotation properties. A touch down calls removeBorder().
 */
public class MultiTouchListener implements View.OnTouchListener {
    private static final float MIN_SCALE = 0.2f, MAX_SCALE = 10f;

    private final OnTouch onTouch;
    /** Pointers seen by the last move; 0 makes the next move only record its start. */
    private int lastCount;
    private float lastX, lastY, lastSpan, lastAngle;
    private final float[] points = new float[4];

    public MultiTouchListener(OnTouch onTouch) {
        this.onTouch = onTouch;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouch.removeBorder();
                lastCount = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int count = Math.min(event.getPointerCount(), 2);
                toParent(view, event, count);
                float x = count == 2 ? (points[0] + points[2]) / 2 : points[0];
                float y = count == 2 ? (points[1] + points[3]) / 2 : points[1];
                float span = count == 2 ? (float) Math.hypot(points[2] - points[0], points[3] - points[1]) : 0;
                float angle = count == 2 ? (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0])) : 0;
                if (count == lastCount) {
                    view.setTranslationX(view.getTranslationX() + x - lastX);
                    view.setTranslationY(view.getTranslationY() + y - lastY);
                    if (count == 2 && lastSpan > 0) {
                        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, view.getScaleX() * span / lastSpan));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        view.setRotation(view.getRotation() + angle - lastAngle);
                    }
                }
                lastCount = count;
                lastX = x;
                lastY = y;
                lastSpan = span;
                lastAngle = angle;
                break;
        }
        return true;
    }

    /**
     * Maps the first count pointers from the view's own (moved, scaled, rotated) coordinates into
     * its parent's, which the translation properties are measured in.
     */
    private void toParent(View view, MotionEvent event, int count) {
        for (int i = 0; i < count; i++) {
            points[2 * i] = event.getX(i);
            points[2 * i + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points, 0, points, 0, count);
        for (int i = 0; i < count; i++) {
            points[2 * i] += view.getLeft();
            points[2 * i + 1] += view.getTop();
        }
    }
}
