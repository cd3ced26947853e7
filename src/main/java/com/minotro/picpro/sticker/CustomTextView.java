package com.minotro.picpro.sticker;

import android.content.Context;

/**
 * A text sticker: the text rendered to a bitmap (setBitmap), moved, scaled and rotated like a
 * StickerView. It is made with the application context, so it uses no theme.
 */
public class CustomTextView extends BaseStickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(CustomTextView customTextView);

        void onTop(CustomTextView customTextView);
    }

    private OperationListener operationListener;

    public CustomTextView(Context context) {
        super(context, true);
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
