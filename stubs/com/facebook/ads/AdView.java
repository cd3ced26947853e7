// Stand-in for Facebook Audience Network (an ad service, not served): a banner ad view. It is a
// plain FrameLayout of the banner's height, so it can be a RecyclerView row; it never gets an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight(Math.round(adSize.height * context.getResources().getDisplayMetrics().density));
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadAdConfig.Plain buildLoadAdConfig() {
        return new LoadAdConfig.Plain();
    }

    public void loadAd(LoadAdConfig.Plain config) {
        config.reportNoFill(this);
    }
}
