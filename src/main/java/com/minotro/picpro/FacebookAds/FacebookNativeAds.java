/*
 * Loads one Facebook native ad, builds its view from the native_add_view layout once the ad
 * arrives, and passes the finished NativeAdLayout to the caller's onAddListener. Loading starts in
 * the constructor. adListener calls inflateAd on success and Fail on error. inflateAd fills the
 * text fields and call-to-action from the ad and registers the views for interaction. destroyed
 * releases the ad.
 */
package com.minotro.picpro.FacebookAds;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.minotro.picpro.R;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAds {

    Context context;
    NativeAd nativeAd;
    /**
     * Holds the layout built on the latest onAdLoaded.
     */
    NativeAdLayout nativeAdLayout;
    onAddListener onAddListener;

    public FacebookNativeAds(Context context, onAddListener onAddListener) {
        this.context = context;
        this.onAddListener = onAddListener;
        nativeAd = new NativeAd(context, context.getString(R.string.facebook_native_ad));
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(adListener).build());
    }

    NativeAdListener adListener = new NativeAdListener() {
        @Override
        public void onMediaDownloaded(Ad ad) {
            Log.e("Tag Adds ", "Banner Ads Media Downloaded");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            Log.e("Tag Adds ", "Banner Ads Error "+adError.getErrorMessage());
            if (onAddListener != null) {
                // Fail gets no details; the error message goes only to the log.
                onAddListener.Fail();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.e("Tag Adds ", "Banner Ads Loaded");
            // The view is built only after the load, because its text and media come from the ad's
            // data.
            nativeAdLayout = inflateAd(nativeAd);
            if (onAddListener != null && nativeAdLayout != null) {
                onAddListener.Loaded(nativeAdLayout);
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            Log.e("Tag Adds ", "Banner Ads Clicked");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Log.e("Tag Adds ", "Banner Ads Impression");
        }
    };

    private NativeAdLayout inflateAd(NativeAd nativeAd) {

        // Detaches any views registered earlier, so the ad is bound only to the layout built
        // below.
        nativeAd.unregisterView();

        // The SDK takes this NativeAdLayout as the root for AdOptionsView and
        // registerViewForInteraction; the inflated layout becomes its child.
        NativeAdLayout adView = new NativeAdLayout(context);

        // Inflated with a null parent, so layout params declared on the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.native_add_view, null);
        adView.addView(view);

        LinearLayout adChoicesContainer = (LinearLayout)view.findViewById(R.id.ad_choices_container);

        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adView);
        // Cleared first so the container holds only this AdOptionsView, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = (MediaView)view.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView)view.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView)view.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView)view.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView)view.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView)view.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button)view.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE, rather than GONE, keeps the button's space, so the layout does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Of the text views and button, only the title and the call-to-action are registered for
        // clicks; the body and social context are not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Binds the ad to the layout, with nativeAdMedia showing the main media and nativeAdIcon
        // the icon.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        return adView;
    }

    /**
     * Releases the SDK resources of the native ad held by this instance.
     */
    public void destroyed() {
        if (nativeAd != null)
            nativeAd.destroy();
    }

    /**
     * Loaded receives the built layout, ready to add to a parent view; Fail is called only when
     * the ad itself fails to load.
     */
    public interface onAddListener {
        void  Loaded(NativeAdLayout nativeAdLayout);
        void  Fail();
    }

}
