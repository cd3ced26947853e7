// Stand-in for Facebook Audience Network (an ad service, not served): rewarded video callbacks.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
