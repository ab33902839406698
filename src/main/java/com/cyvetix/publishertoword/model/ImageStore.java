/*
 * A single static slot that passes a decoded bitmap from MainActivity to PDFCreationJob; the last
 * value set wins, including null.
 */
package com.cyvetix.publishertoword.model;

import android.graphics.Bitmap;

public class ImageStore {

    static Bitmap image;

    public static void setImage(Bitmap bitmap) { image = bitmap; }

    public static Bitmap getImage() { return image; }
}
