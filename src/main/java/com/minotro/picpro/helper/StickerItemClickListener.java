package com.minotro.picpro.helper;

/** A tap on a sticker thumbnail, with the sticker's drawable id. */
public interface StickerItemClickListener {
    void onstickerItemClick(int stickerResId);
}
