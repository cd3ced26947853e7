// Stand-in for Facebook Audience Network (an ad service, not served): a full-screen ad. Every load
// reports no fill, so it is never loaded and never shows.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private LoadAdConfig.Plain lastLoad;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadAdConfig.Plain buildLoadAdConfig() {
        return new LoadAdConfig.Plain();
    }

    public void loadAd(LoadAdConfig.Plain config) {
        lastLoad = config;
        config.reportNoFill(this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Returns whether an ad was shown: never, as none is loaded. */
    public boolean show() {
        return isAdLoaded();
    }

    /** Drops the pending answer of the last load, so the listener hears nothing more. */
    public void destroy() {
        if (lastLoad != null) {
            lastLoad.listener = null;
        }
    }
}
