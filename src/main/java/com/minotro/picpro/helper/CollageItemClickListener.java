package com.minotro.picpro.helper;

/** A tap on a collage layout thumbnail, with its adapter position (0 to 9). */
public interface CollageItemClickListener {
    void oncollageItemClick(int position);
}
