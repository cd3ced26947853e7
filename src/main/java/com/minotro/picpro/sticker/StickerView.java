package com.minotro.picpro.sticker;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * A sticker drawable laid over the picture. It covers its parent and draws the drawable through
 * its own matrix (see BaseStickerView). The drawable must be a raster image.
 */
public class StickerView extends BaseStickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context, true);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    void notifyListener(int event) {
        if (event == EVENT_DELETE) {
            operationListener.onDeleteClick();
        } else if (event == EVENT_EDIT) {
            operationListener.onEdit(this);
        } else {
            operationListener.onTop(this);
        }
    }
}
