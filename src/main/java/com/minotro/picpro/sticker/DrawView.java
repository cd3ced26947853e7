/*
 * Strokes live in two lists: strokes holds what is drawn, in order, and undone is a stack that
 * undo pushes onto and redo pops from. A touch-down builds a new Stroke whose Paint copies the
 * colour, alpha and width set at that moment, so later setting changes affect only later strokes.
 * Touch points are shifted by the touchX/touchY offset, and moves are smoothed into quadratic
 * curves. The isTouch listener hears when a stroke starts and when it ends.
 */
package com.minotro.picpro.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The freehand drawing layer. Each stroke keeps its own path and paint (colour, width, alpha),
 * and all strokes are drawn in onDraw over a transparent background, so drawing the parent
 * captures them. While disabled it leaves touches to the views below.
 */
public class DrawView extends View {

    /**
     * Called with true when a stroke starts and false on up or cancel.
     */
    public interface isTouch {
        void isTouching(boolean touching);
    }

    /**
     * Each stroke's paint is fixed when the stroke is created and is not changed afterwards.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private final ArrayList<Stroke> strokes = new ArrayList<>();
    /**
     * Stack of undone strokes, with the most recently undone at the end.
     */
    private final ArrayList<Stroke> undone = new ArrayList<>();
    /**
     * The stroke being drawn; it is null until the first touch-down.
     */
    private Stroke current;
    private isTouch touchListener;
    private int storkColor = Color.RED, storkAlpha = 255, storkWidth = 10, touchX = 0, touchY = 0;
    private float lastX, lastY;

    public DrawView(Context context) {
        super(context);
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void Touching(isTouch touchListener) {
        this.touchListener = touchListener;
    }

    public int getStorkColor() {
        return storkColor;
    }

    public int getStorkAlpha() {
        return storkAlpha;
    }

    public int getStorkWidth() {
        return storkWidth;
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }

    /**
     * Setters like this one only store the value; the next touch-down copies it into a new
     * stroke's paint.
     */
    public void colorChanged(int color) {
        storkColor = color;
    }

    public void sizeChange(int width) {
        storkWidth = width;
    }

    public void alphaChange(int alpha) {
        storkAlpha = alpha;
    }

    /** The drawn point sits touchX pixels left of the finger. */
    public void setTouchX(int touchX) {
        this.touchX = touchX;
    }

    /** The drawn point sits touchY pixels above the finger. */
    public void setTouchY(int touchY) {
        this.touchY = touchY;
    }

    /**
     * Moves the newest stroke onto the undo stack; does nothing when there is nothing to undo.
     */
    public void onClickUndo() {
        if (!strokes.isEmpty()) {
            undone.add(strokes.remove(strokes.size() - 1));
            invalidate();
        }
    }

    /**
     * Restores the most recently undone stroke to the end of the drawing order.
     */
    public void onClickRedo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch fall through to the views below.
        if (!isEnabled()) {
            return false;
        }
        // Shifts the point by the offsets. Example: with touchY 50, a finger at y 300 draws at y
        // 250.
        float x = event.getX() - touchX, y = event.getY() - touchY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke();
                current.paint.setStyle(Paint.Style.STROKE);
                current.paint.setStrokeCap(Paint.Cap.ROUND);
                current.paint.setStrokeJoin(Paint.Join.ROUND);
                current.paint.setColor(storkColor);
                // Alpha must be set after the colour, because setColor also overwrites the paint's
                // alpha.
                current.paint.setAlpha(storkAlpha);
                current.paint.setStrokeWidth(storkWidth);
                current.path.moveTo(x, y);
                // The stroke is added at touch-down so it shows while it is still being drawn.
                strokes.add(current);
                // A new stroke ends the redo history.
                undone.clear();
                if (touchListener != null) {
                    touchListener.isTouching(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the previous point as the control and ends midway to the new point, which
                // rounds corners. Example: previous (10, 10), now (20, 30) ends the segment at
                // (15, 20).
                current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The curves stop at midpoints, so this closes the stroke at the real last point.
                current.path.lineTo(x, y);
                if (touchListener != null) {
                    touchListener.isTouching(false);
                }
                break;
            default:
                // Other actions, such as extra fingers, change neither the last point nor the
                // drawing.
                return true;
        }
        // The last point becomes the control point for the next move.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
