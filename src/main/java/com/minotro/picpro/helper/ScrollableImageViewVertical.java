/*
 * Passes true to the parent constructor, so the image fills the view's width and pans up and down.
 */
package com.minotro.picpro.helper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ScrollableImageView that pans vertically.
 */
public class ScrollableImageViewVertical extends ScrollableImageView {
    public ScrollableImageViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
