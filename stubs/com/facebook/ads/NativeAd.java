// Stand-in for Facebook Audience Network (an ad service, not served): a native ad whose parts the
// app lays out itself. Every load reports no fill, so it never has any content: the getters
// answer null and there is no call to action.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private NativeLoadAdConfig lastLoad;
    private final List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public NativeLoadAdConfig buildLoadAdConfig() {
        return new NativeLoadAdConfig();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        lastLoad = config;
        config.reportNoFill(this);
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** A tap on any of the clickable views is reported to the listener as an ad click. */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIcon,
                                           List<View> clickableViews) {
        for (View v : clickableViews) {
            v.setOnClickListener(clicked -> listener.onAdClicked(this));
            registeredViews.add(v);
        }
    }

    public void unregisterView() {
        for (View v : registeredViews) {
            v.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    /** Drops the pending answer of the last load, so the listener hears nothing more. */
    public void destroy() {
        if (lastLoad != null) {
            lastLoad.listener = null;
        }
    }

    public static final class NativeLoadAdConfig extends LoadAdConfig<NativeLoadAdConfig> {
    }
}
