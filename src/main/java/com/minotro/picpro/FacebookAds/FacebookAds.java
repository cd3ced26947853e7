/*
 * Wraps Facebook Audience Network interstitial and rewarded video ads. Every constructor starts
 * loading an interstitial, and the one that takes a RewardedVideoAd also loads that video. The
 * listeners start a new load after an ad is dismissed or completed, so one instance can show ads
 * again and again. Interstitial load and display events are logged to Firebase Analytics. Callers
 * show ads through showAdd or showVidAds, and can pass a callback that hears when the ad is gone
 * or could not be shown. Calling destroyed releases both ads.
 */
package com.minotro.picpro.FacebookAds;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdExperienceType;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minotro.picpro.R;

public class FacebookAds {
    private static final String TAG = "TAG Ads";

    /**
     * Created by the first and third constructors or supplied to the second; reloaded by
     * interstitialAdListener after each dismissal.
     */
    InterstitialAd interstitialAd;

    FirebaseAnalytics firebaseAnalytics;
    Context context;
    /**
     * Set by showAdd(onDismissAds) and never cleared, so the same callback also fires on later
     * dismissals of ads shown through the plain showAdd.
     */
    onDismissAds dismissAds;
    /**
     * Only set by the RewardedVideoAd constructor and null otherwise, which is why destroyed
     * checks it.
     */
    RewardedVideoAd videoAd;
    onDismissVidAds dismissVidAds;
    /**
     * Set by onLoadToShow; when true, the next successful interstitial load shows the ad at once
     * and then clears the flag.
     */
    boolean loadToShow = false;

    public FacebookAds(Context context) {
        this.context = context;
        this.interstitialAd = new InterstitialAd(context,
                   context.getString(R.string.facebook_interstitial_ad));
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // The listener field is declared below the constructors but is already set here, because
        // Java runs field initializers before the constructor body.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Takes an interstitial built by the caller and starts loading it with this class's listener.
     */
    public FacebookAds(Context context, InterstitialAd interstitialAd) {
        this.context = context;
        this.interstitialAd = interstitialAd;
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        this.interstitialAd.loadAd(
                this.interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        // One Bundle is shared by every event of this listener; each event overwrites the
        // interstitial_status key before logging.
        Bundle params = new Bundle();

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            params.putString("interstitial_status", "Interstitial Shown");
            firebaseAnalytics.logEvent("interstitial_ads", params);
            Log.e(TAG, "Interstitial ad displayed.");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // Starts loading the next interstitial right away, with the same listener, so a later
            // showAdd finds one ready.
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            // Null when only the plain showAdd has been used.
            if (dismissAds != null)
                dismissAds.isDismiss(true);

            Log.e(TAG, "Interstitial ad dismissed.");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // No reload is started on failure, so a later showAdd(onDismissAds) finds no loaded ad
            // and calls its callback at once.
            Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            params.putString("interstitial_status", "Interstitial Request");
            firebaseAnalytics.logEvent("interstitial_ads", params);
            Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            // For example, onLoadToShow is called while a load is pending; when the load finishes
            // the ad is shown here, and the flag is reset so the reload started on dismissal is
            // not shown automatically.
            if (loadToShow) {
                interstitialAd.show();
                loadToShow = false;
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.d(TAG, "Interstitial ad clicked!");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.d(TAG, "Interstitial ad impression logged!");
        }
    };

    /**
     * Sets up both a rewarded video and an interstitial; it is the only constructor that fills
     * videoAd, so showVidAds relies on it.
     */
    public FacebookAds(Context context, RewardedVideoAd videoAd) {
        this.context = context;
        this.videoAd = videoAd;
        // withFailOnCacheFailureEnabled makes the load report an error if the video cannot be
        // cached; the reward data passes a user id, a reward name and an amount of 10 to the SDK.
        videoAd.loadAd(videoAd.buildLoadAdConfig().withAdListener(adListener)
                .withFailOnCacheFailureEnabled(true)
                .withRewardData(
                        new RewardData("YOUR_USER_ID", "YOUR_REWARD", 10))
                .withAdExperience(
                        AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED)
                .build());
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        interstitialAd = new InterstitialAd(context, context.getString(R.string.facebook_interstitial_ad));
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    RewardedVideoAdListener adListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            // Rebuilds the same config as the constructor, so the next rewarded video starts
            // loading as soon as this one completes.
            RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = videoAd.buildLoadAdConfig()
                    .withAdListener(adListener).withFailOnCacheFailureEnabled(true)
                    .withRewardData(
                            new RewardData("YOUR_USER_ID", "YOUR_REWARD", 10))
                    .withAdExperience(
                            AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED)
                    .build();

            videoAd.loadAd(loadAdConfig);
            // The receiver is told once, by onRewardedVideoClosed, when the video is closed.
            Log.e(TAG, "Video ad Complete.");
        }

        @Override
        public void onRewardedVideoClosed() {
            // Null unless showVidAds(onDismissVidAds) has been called.
            if (dismissVidAds != null)
                dismissVidAds.isDismiss(true);

            Log.e(TAG, "Video ad Closed.");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e(TAG, "Video ad Error.");
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.e(TAG, "Video ad Loaded.");
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.e(TAG, "Video ad Clicked.");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.e(TAG, "Video ad Impressed.");
        }
    };


    /**
     * Does nothing if no interstitial has loaded yet; onLoadToShow covers showing it once the load
     * finishes.
     */
    public void showAdd() {
        if (interstitialAd.isAdLoaded())
            interstitialAd.show();
    }

    public void showVidAds() {
        if (videoAd.isAdLoaded())
            videoAd.show();
    }

    /**
     * Keeps the callback for the dismissal event; if no ad is ready, the callback runs immediately
     * with true, so the caller continues as if the ad had been closed.
     */
    public void showAdd(onDismissAds dismissAds) {
        this.dismissAds = dismissAds;
        if (interstitialAd.isAdLoaded())
            interstitialAd.show();
        else
            this.dismissAds.isDismiss(true);
    }

    /**
     * Mirrors showAdd(onDismissAds) for the rewarded video: the callback fires on close, or at
     * once if nothing is loaded.
     */
    public void showVidAds(onDismissVidAds dismissVidAds) {
        this.dismissVidAds = dismissVidAds;
        if (videoAd.isAdLoaded())
            videoAd.show();
        else
            this.dismissVidAds.isDismiss(true);
    }

    public void onLoadToShow() {
        loadToShow = true;
    }

    /**
     * Each ad is null-checked because videoAd exists only when the rewarded constructor was used.
     */
    public void destroyed() {
        if (interstitialAd != null)
            interstitialAd.destroy();
        if (videoAd != null)
            videoAd.destroy();
    }

    public interface onDismissAds {
        void isDismiss(boolean isdismiss);
    }

    public interface onDismissVidAds {
        void isDismiss(boolean isdismiss);
    }
}
