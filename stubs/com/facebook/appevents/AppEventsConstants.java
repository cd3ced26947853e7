// Stand-in for Facebook's app event names and parameter keys (an analytics service).
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_NAME_VIEWED_CONTENT = "viewed_content";
    public static final String EVENT_PARAM_CONTENT_TYPE = "content_type";
    public static final String EVENT_PARAM_CONTENT = "content";
    public static final String EVENT_PARAM_CONTENT_ID = "content_id";
}
