// Stand-in for Zomato's photofilters library (not served; the real one works in native code):
// the pixel loop the three subfilters share. Alpha is kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class PixelSubFilter implements SubFilter {

    /** Returns the new colour of one pixel as 0xRRGGBB. */
    abstract int filter(int r, int g, int b);

    @Override
    public Bitmap process(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = (c & 0xFF000000) | filter((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF);
        }
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }

    /** Packs three channel values, rounded and clamped to 0..255. */
    static int rgb(float r, float g, float b) {
        return clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }
}
