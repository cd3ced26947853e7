// Stand-in for Facebook Audience Network (an ad service, not served): SDK settings.
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
        Log.d("AdSettings", "Test device " + deviceIdHash);
    }
}
