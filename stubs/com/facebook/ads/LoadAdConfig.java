// Stand-in for Facebook Audience Network (an ad service, not served): one load request, shared by
// every ad type. It is its own builder; C is the concrete request type the builder calls return.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdConfig<C extends LoadAdConfig<C>> {
    AdListener listener;

    @SuppressWarnings("unchecked")
    public C withAdListener(AdListener listener) {
        this.listener = listener;
        return (C) this;
    }

    @SuppressWarnings("unchecked")
    public C build() {
        return (C) this;
    }

    /**
     * No ad is ever served: tells the listener "no fill" on the main thread, after the caller's
     * loadAd returns. Clearing listener first (an ad's destroy) drops the report.
     */
    void reportNoFill(final Ad ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }

    /** The request of the ad types that name no request type of their own. */
    public static final class Plain extends LoadAdConfig<Plain> {
    }
}
