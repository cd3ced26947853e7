// Stand-in for GabrielBB's Android-CutOut library (not served): starts CutOutActivity, which cuts
// a picture's plain background away without a screen, and reads its result.
package com.github.gabrielbb.cutout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CutOut {
    public static final int CUTOUT_ACTIVITY_REQUEST_CODE = 368;
    public static final int CUTOUT_ACTIVITY_RESULT_ERROR_CODE = 3680;

    static final String EXTRA_BORDERED = "CUTOUT_EXTRA_BORDERED";
    static final String EXTRA_CROP = "CUTOUT_EXTRA_CROP";
    static final String EXTRA_ERROR = "CUTOUT_EXTRA_ERROR";

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The PNG written on RESULT_OK. */
    public static Uri getUri(Intent data) {
        return data.getData();
    }

    /** What went wrong, on CUTOUT_ACTIVITY_RESULT_ERROR_CODE. */
    public static Exception getError(Intent data) {
        return (Exception) data.getSerializableExtra(EXTRA_ERROR);
    }

    public static final class ActivityBuilder {
        private Uri source;
        private boolean bordered;
        private boolean crop = true;

        public ActivityBuilder src(Uri source) {
            this.source = source;
            return this;
        }

        /** Outlines what is kept. */
        public ActivityBuilder bordered() {
            bordered = true;
            return this;
        }

        /** Keeps the full picture size instead of trimming the result to what is kept. */
        public ActivityBuilder noCrop() {
            crop = false;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CutOutActivity.class)
                    .setData(source)
                    .putExtra(EXTRA_BORDERED, bordered)
                    .putExtra(EXTRA_CROP, crop);
            activity.startActivityForResult(intent, CUTOUT_ACTIVITY_REQUEST_CODE);
        }
    }
}
