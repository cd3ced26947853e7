package com.minotro.picpro.helper;

/** A tap on an overlay thumbnail, with the overlay's drawable id. */
public interface OverlayItemClickListner {
    void onoverlayItemClick(int overlayResId);
}
