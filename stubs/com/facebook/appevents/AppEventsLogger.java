// Stand-in for Facebook's app events logger (an analytics service): each event and its
// parameters only go to Logcat.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        // A Bundle built with put calls prints as Bundle[{key=value, ...}].
        Log.i("AppEventsLogger", eventName + " " + parameters);
    }
}
