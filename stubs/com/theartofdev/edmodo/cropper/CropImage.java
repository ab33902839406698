// Stand-in for the Android Image Cropper: CropImageActivity crops without a UI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropImage {

    /**
     * The library's value is 203; callers comparing against this constant still match.
     */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 300;

    public static ActivityBuilder activity(Uri uri) { return new ActivityBuilder(uri); }

    // Colours, guidelines and rotation only shape a UI
    public static class ActivityBuilder {

        final Intent intent = new Intent();

        ActivityBuilder(Uri uri) { intent.setData(uri); }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) { return this; }
        public ActivityBuilder setAllowRotation(boolean allow) { return this; }
        public ActivityBuilder setAllowCounterRotation(boolean allow) { return this; }
        /**
         * Flipping is ignored too, so the result is never flipped.
         */
        public ActivityBuilder setAllowFlipping(boolean allow) { return this; }
        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) { intent.putExtra("format", format.name()); return this; }
        public ActivityBuilder setOutputCompressQuality(int quality) { intent.putExtra("quality", quality); return this; }
        public ActivityBuilder setInitialCropWindowPaddingRatio(float ratio) { intent.putExtra("padding", ratio); return this; }
        public ActivityBuilder setBorderLineColor(int color) { return this; }
        public ActivityBuilder setBorderCornerColor(int color) { return this; }
        public ActivityBuilder setGuidelinesColor(int color) { return this; }

        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
