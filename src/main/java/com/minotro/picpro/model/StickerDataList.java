/*
 * A mutable holder for one int sticker id, read and written through its getter and setter.
 */
package com.minotro.picpro.model;

public class StickerDataList {
    private int sticker_id;

    public int getSticker_id() {
        return sticker_id;
    }

    public void setSticker_id(int sticker_id) {
        this.sticker_id = sticker_id;
    }
}
