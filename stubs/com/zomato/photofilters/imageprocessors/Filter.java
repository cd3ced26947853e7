// Stand-in for Zomato's photofilters library (not served; the real one works in native code):
// a chain of subfilters applied in the order they were added.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private final List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Changes the given mutable bitmap in place and returns it. No subfilter leaves it as it is. */
    public Bitmap processFilter(Bitmap inputImage) {
        for (SubFilter subFilter : subFilters) {
            inputImage = subFilter.process(inputImage);
        }
        return inputImage;
    }
}
