package com.minotro.picpro.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * Decodes the image behind a content or file Uri, subsampled by the largest power of two that
     * keeps it at least width by height. Returns null for a null or unreadable Uri (including the
     * text "null" that String.valueOf gives the callers).
     */
    public static Bitmap getBitmapFromGallery(Context ctx, Uri uri, int width, int height) {
        if (uri == null) return null;
        ContentResolver resolver = ctx.getContentResolver();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            if (options.outWidth <= 0 || options.outHeight <= 0) return null;

            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
