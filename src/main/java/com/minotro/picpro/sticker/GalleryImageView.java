package com.minotro.picpro.sticker;

import android.content.Context;

/**
 * A photo layer in the free collage, moved, scaled and rotated like a StickerView. setBitmap on a
 * live layer swaps the photo and keeps its transform.
 * A touch does not raise it, so the hosts' onTop is never called from here: a raise would move the
 * layer in gViews, gBitmap and gUri after onEdit has taken its index as gPosition.
 */
public class GalleryImageView extends BaseStickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(GalleryImageView galleryImageView);

        void onTop(GalleryImageView galleryImageView);
    }

    private OperationListener operationListener;

    public GalleryImageView(Context context) {
        super(context, false);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    void notifyListener(int event) {
        if (event == EVENT_DELETE) {
            operationListener.onDeleteClick();
        } else {
            operationListener.onEdit(this);
        }
    }
}
