package com.minotro.picpro.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The brush preview in the draw panel: a dot in the brush's colour, radius and alpha, centred in
 * the view.
 */
public class BrushViewCircle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color, radius, alphaValue;

    public BrushViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setAlphaValue(int alphaValue) {
        this.alphaValue = alphaValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        paint.setAlpha(alphaValue);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
