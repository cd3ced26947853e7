// Stand-in for Zomato's photofilters library (not served; the real one works in native code):
// one step of a Filter.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    /** Changes the given mutable bitmap in place and returns it. */
    Bitmap process(Bitmap inputImage);
}
