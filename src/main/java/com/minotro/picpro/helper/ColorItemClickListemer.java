package com.minotro.picpro.helper;

/** A tap on a colour swatch, with the ARGB colour value itself. */
public interface ColorItemClickListemer {
    void oncolorItemClick(int color);
}
