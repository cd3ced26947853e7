/*
 * Loads one Facebook banner ad and hands the loaded AdView to the caller through a callback,
 * without placing the view itself. The ShowAddView constructor requests a banner 50 high. The
 * ShowAddViews constructor requests a 320x50 banner, and its callback also hears about load
 * failures. Both constructors share adListener, which checks which callback field is set.
 */
package com.minotro.picpro.FacebookAds;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.minotro.picpro.R;

public class FacebookBannerAds {
    Context context;
    AdView adView;
    /**
     * Each constructor sets one of these two callback fields and leaves the other null.
     */
    ShowAddView showAddView;
    ShowAddViews showAddViews;
    FirebaseAnalytics firebaseAnalytics;

    public FacebookBannerAds(Context context, ShowAddView showAddView) {
        this.context = context;
        this.showAddView = showAddView;
        this.adView = new AdView(
                        context, context.getString(R.string.facebook_banner_ad),
                        AdSize.BANNER_HEIGHT_50);
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // Loading starts during construction, so a callback may fire at any time afterwards.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }


    public FacebookBannerAds(Context context, ShowAddViews showAddViews) {
        this.context = context;
        this.showAddViews = showAddViews;
        this.adView = new AdView(
                        context, context.getString(R.string.facebook_banner_ad),
                        AdSize.BANNER_320_50);
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    AdListener adListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("Tag Adds ", "Banner Ads Error "+adError.getErrorMessage());
            // Only ShowAddViews has a failure hook; with ShowAddView an error is just logged.
            if (showAddViews != null && adView != null) {
                showAddViews.onFailView();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {

            // Both checks run, but each constructor fills only one callback field, so only that
            // callback receives the view.
            if (showAddView != null && adView != null) {
                showAddView.onShowAddView(adView);
            }
            if (showAddViews != null && adView != null) {
                showAddViews.onShowAddView(adView);
            }
            Log.e("Tag Adds ", "Banner Ads Loaded"+ad.getPlacementId());
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.e("Tag Adds ", "Banner Ads Clicked"+ad.getPlacementId());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.e("Tag Adds ", "Banner Ads Expressed");
        }
    };

    public interface ShowAddViews {
        void  onShowAddView(AdView adView);
        void onFailView();
    }

    public interface ShowAddView {
        void  onShowAddView(AdView adView);
    }
}
