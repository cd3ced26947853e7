// Stand-in for Facebook Audience Network (an ad service, not served): why a load failed.
package com.facebook.ads;

public class AdError {
    /** The only answer the stand-in gives: it never serves an ad. */
    static final AdError NO_FILL = new AdError("No fill: the ad service is not available");

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
