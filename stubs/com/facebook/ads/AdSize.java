// Stand-in for Facebook Audience Network (an ad service, not served): banner sizes.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50),
    BANNER_320_50(50);

    /** Height in dp. */
    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
