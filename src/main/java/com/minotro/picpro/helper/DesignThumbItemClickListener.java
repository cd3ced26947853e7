package com.minotro.picpro.helper;

/** A tap on a design thumbnail, with its adapter position. */
public interface DesignThumbItemClickListener {
    void ondesignthumbItemClick(int position);
}
