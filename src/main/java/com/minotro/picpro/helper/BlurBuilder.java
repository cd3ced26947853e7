package com.minotro.picpro.helper;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java: it is scaled down, then blurred with three horizontal and vertical
 * box passes, which together come close to a Gaussian blur.
 */
public final class BlurBuilder {
    /** The blur works on a copy scaled to this fraction of the source, so the result is smaller. */
    private static final float BITMAP_SCALE = 0.4f;

    private BlurBuilder() {
    }

    /**
     * Radius 0 returns an unblurred full-size copy; 0 to 25 is the useful range. The result is
     * always ARGB_8888.
     */
    public static Bitmap blur(Context ctx, Bitmap image, float radius) {
        if (image == null) return null;
        if (radius <= 0) return image.copy(Bitmap.Config.ARGB_8888, true);

        int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);

        // Three box passes of this radius spread about as far as a Gaussian of the given radius.
        int box = Math.max(1, Math.round(radius * 0.4f));
        for (int pass = 0; pass < 3; pass++) {
            // Each call blurs rows and writes them transposed, so two calls cover both directions.
            boxBlurTransposed(pixels, buffer, width, height, box);
            boxBlurTransposed(buffer, pixels, height, width, box);
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel of every row of src (w by h) with its r neighbours on either side, edges
     * repeated, and writes the result transposed into dst (h by w).
     */
    private static void boxBlurTransposed(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int in = src[row + Math.min(x + r + 1, w - 1)];
                int out = src[row + Math.max(x - r, 0)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
