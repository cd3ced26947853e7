package com.minotro.picpro.helper;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Process-wide state shared by the screens, and a toast shortcut.
 */
public final class helper {
    /** Photos opened from the home screen; every third one shows an interstitial. */
    public static int PHOTO_OPEN_COUNT = 0;
    /** Incremented and logged on each editor's Done. */
    public static int INTERTITIALS_COUNT = 0;
    /** Drawable id of the sticker picked in StickerTabbedActivity. */
    public static int STICKER_IMG = 0;
    /** Adapter position of the tapped design thumbnail. */
    public static int DESIGN_POSITION = 0;
    /** Design tab (1 to 7) that picked the frame set. */
    public static int FRAGMENT_NUMBER = 0;
    /** Collage layout, 0 to 9. */
    public static int COLLAGE_POSITION = 0;
    /** 1 once the collage slots have been padded in this collage session. */
    public static int ONLY_ONCE = 0;
    /** The collage cell last touched or tapped. */
    public static View selectedCell;

    private helper() {
    }

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
