package com.minotro.picpro.helper;

/** A tap on a frame thumbnail, with the frame's drawable id. */
public interface FrameItemClickListener {
    void onframeItemClick(int frameResId);
}
