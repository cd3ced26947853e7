package com.minotro.picpro.helper;

/** Called after an effect has been applied to the selected collage cell's bitmap. */
public interface OnEffectClickListener {
    void onEffectClick();
}
