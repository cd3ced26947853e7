package com.minotro.picpro.helper;

/** Called after a crop result has replaced the selected collage cell's bitmap. */
public interface OnCropClickListener {
    void onCropClick();
}
