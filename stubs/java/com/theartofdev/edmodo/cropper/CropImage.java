// Stand-in for android-image-cropper (com.theartofdev.edmodo:android-image-cropper), which is not served: a small working replacement (CropImageActivity crops for real), with only the members the app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Entry point: builds the intent for CropImageActivity and reads its result.
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_MIN_WIDTH = "CROP_IMAGE_EXTRA_MIN_WIDTH";
    static final String EXTRA_MIN_HEIGHT = "CROP_IMAGE_EXTRA_MIN_HEIGHT";
    static final String EXTRA_FIX_ASPECT = "CROP_IMAGE_EXTRA_FIX_ASPECT";
    static final String EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * The result CropImageActivity handed back, or null when there is no result intent.
     */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        // Reads two separate extras, where the library reads one parcelable result object that
        // also carries the crop details.
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private int minCropWindowWidth;
        private int minCropWindowHeight;
        private boolean fixAspectRatio;
        private CharSequence activityTitle;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        /**
         * Smallest crop window, in screen pixels.
         */
        public ActivityBuilder setMinCropWindowSize(int minCropWindowWidth, int minCropWindowHeight) {
            this.minCropWindowWidth = minCropWindowWidth;
            this.minCropWindowHeight = minCropWindowHeight;
            return this;
        }

        /**
         * true keeps the crop window square (1:1).
         */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            this.fixAspectRatio = fixAspectRatio;
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence activityTitle) {
            this.activityTitle = activityTitle;
            return this;
        }

        /**
         * The options are not checked here, while the library's getIntent validates them first and
         * throws IllegalArgumentException on bad values such as a negative minimum crop window
         * size.
         */
        public Intent getIntent(Context context) {
            Intent intent = new Intent();
            intent.setClass(context, CropImageActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_MIN_WIDTH, minCropWindowWidth);
            intent.putExtra(EXTRA_MIN_HEIGHT, minCropWindowHeight);
            intent.putExtra(EXTRA_FIX_ASPECT, fixAspectRatio);
            intent.putExtra(EXTRA_TITLE, activityTitle);
            return intent;
        }

        /**
         * The result comes back to the fragment's onActivityResult under
         * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
         */
        public void start(Context context, Fragment fragment) {
            fragment.startActivityForResult(getIntent(context), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Holds only the Uri and the error; the library's result also gives the original Uri, the crop
     * rectangle, the rotation and the sample size.
     */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /**
         * file: Uri of the cropped JPEG in the app's cache directory.
         */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
