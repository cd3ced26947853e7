// Stand-in for Facebook Audience Network (an ad service, not served): where a native ad's image
// or icon goes. No ad is served, so it stays blank.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
