// Stand-in for Zomato's photofilters library (not served; the real one works in native code):
// adds an offset to R, G and B.
package com.zomato.photofilters.imageprocessors.subfilters;

public class BrightnessSubFilter extends PixelSubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    int filter(int r, int g, int b) {
        return rgb(r + brightness, g + brightness, b + brightness);
    }
}
