package com.minotro.picpro.helper;

/** A tap on a font sample, with its position in the font list. */
public interface FontItemClickListener {
    void onfontItemClick(int position);
}
