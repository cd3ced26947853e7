// Stand-in for Facebook Audience Network (an ad service, not served): a rewarded video ad. Every
// load reports no fill, so it is never loaded and never shows.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {
    private final String placementId;
    private RewardedVideoLoadAdConfig lastLoad;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        lastLoad = config;
        config.reportNoFill(this);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Returns whether a video was shown: never, as none is loaded. */
    public boolean show() {
        return isAdLoaded();
    }

    /** Drops the pending answer of the last load, so the listener hears nothing more. */
    public void destroy() {
        if (lastLoad != null) {
            lastLoad.listener = null;
        }
    }

    public static final class RewardedVideoLoadAdConfig extends LoadAdConfig<RewardedVideoLoadAdConfig> {
        boolean failOnCacheFailure;
        RewardData rewardData;
        AdExperienceType adExperience;

        public RewardedVideoLoadAdConfig withFailOnCacheFailureEnabled(boolean enabled) {
            failOnCacheFailure = enabled;
            return this;
        }

        public RewardedVideoLoadAdConfig withRewardData(RewardData rewardData) {
            this.rewardData = rewardData;
            return this;
        }

        public RewardedVideoLoadAdConfig withAdExperience(AdExperienceType adExperience) {
            this.adExperience = adExperience;
            return this;
        }
    }
}
