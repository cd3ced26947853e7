package com.minotro.picpro.photoview;

/**
 * A drag on a PhotoView, by dx and dy pixels since the last report.
 */
public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
