// Stand-in for Zomato's photofilters library (not served; the real one works in native code):
// scales each channel about middle grey (128).
package com.zomato.photofilters.imageprocessors.subfilters;

public class ContrastSubFilter extends PixelSubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    int filter(int r, int g, int b) {
        return rgb((r - 128) * contrast + 128, (g - 128) * contrast + 128, (b - 128) * contrast + 128);
    }
}
