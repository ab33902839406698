// Stand-in for the Android Image Cropper's guideline modes.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * The library also has ON_TOUCH and ON.
     */
    public enum Guidelines { OFF }
}
