/*
 * A mutable holder for one int, read and written through its getter and setter.
 */
package com.minotro.picpro.model;

public class CollageDataList {
    private int collage_id;

    public int getCollage_id() {
        return collage_id;
    }

    public void setCollage_id(int collage_id) {
        this.collage_id = collage_id;
    }
}
