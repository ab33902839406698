// Stand-in for the Android Image Cropper's screen: no UI, it crops to the initial crop window.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Bundle;

import java.io.*;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(request.getStringExtra("format"));
        File out = new File(getCacheDir(), "cropped." + format.name().toLowerCase());
        try (InputStream in = getContentResolver().openInputStream(request.getData()); OutputStream stream = new FileOutputStream(out)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            float padding = request.getFloatExtra("padding", 0);
            int x = (int) (image.getWidth() * padding), y = (int) (image.getHeight() * padding);
            Bitmap.createBitmap(image, x, y, image.getWidth() - 2 * x, image.getHeight() - 2 * y).compress(format, request.getIntExtra("quality", 90), stream);
            // The library returns a parcelable result extra read through
            // CropImage.getActivityResult; here only the data Uri is set.
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
