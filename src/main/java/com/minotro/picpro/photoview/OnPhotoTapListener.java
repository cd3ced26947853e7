package com.minotro.picpro.photoview;

import android.widget.ImageView;

/**
 * A single tap on a PhotoView. x and y are relative to the picture, from 0 to 1.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
