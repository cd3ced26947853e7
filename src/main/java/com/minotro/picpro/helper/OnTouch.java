package com.minotro.picpro.helper;

/** Called by MultiTouchListener when a touch starts on the photo, to clear edit borders. */
public interface OnTouch {
    void removeBorder();
}
