// Stand-in for Facebook Audience Network (an ad service, not served): SDK start-up.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "Stand-in started in " + context.getPackageName()
                + ": every ad load will report no fill");
    }
}
