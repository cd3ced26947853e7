/*
 * Initializes the ads SDK once, when the application process starts and before any activity.
 */
package com.minotro.picpro;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }
}
