package com.minotro.picpro;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.facebook.ads.RewardedVideoAd;
import com.minotro.picpro.FacebookAds.FacebookAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The ad wrapper built for a rewarded video: it loads, and a show with no video lets the caller go on once. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAdsTest {

    @Test
    public void rewardedVideoWrapperLetsTheCallerGoOn() {
        Context context = RuntimeEnvironment.getApplication();
        FacebookAds ads = new FacebookAds(context, new RewardedVideoAd(context, "picpro_rewarded"));
        ShadowLooper.idleMainLooper();
        int[] dismissed = {0};
        ads.showVidAds(isDismiss -> dismissed[0]++);
        ShadowLooper.idleMainLooper();
        assertEquals(1, dismissed[0]);
        ads.destroyed();
    }
}
