package com.minotro.picpro.model;

public class ColorList {
    /** An ARGB colour value, not a resource id. */
    private int color_id;

    public int getColor_id() {
        return color_id;
    }

    public void setColor_id(int color_id) {
        this.color_id = color_id;
    }
}
