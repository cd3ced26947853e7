// Stand-in for Zomato's photofilters library (not served; the real one works in native code):
// moves each pixel away from (factor above 1) or towards (below 1) its luminance grey. A grey
// pixel stays as it is.
package com.zomato.photofilters.imageprocessors.subfilters;

public class SaturationSubfilter extends PixelSubFilter {
    private final float saturation;

    public SaturationSubfilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    int filter(int r, int g, int b) {
        // Integer weights summing to 1000, so r == g == b gives exactly that grey.
        float grey = (299 * r + 587 * g + 114 * b) / 1000f;
        return rgb(grey + (r - grey) * saturation, grey + (g - grey) * saturation,
                grey + (b - grey) * saturation);
    }
}
