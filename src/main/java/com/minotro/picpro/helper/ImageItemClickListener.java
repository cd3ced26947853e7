package com.minotro.picpro.helper;

/** A tap on a saved image, with its absolute file path. */
public interface ImageItemClickListener {
    void onimageItemClick(String path);
}
