/*
 * Click handler for the image-to-Word choice in a MainActivity dialog. It tags every selected job
 * with the "CC-IMG2DOC" converter and IMAGE_TO_WORD type. It then either starts conversion
 * directly or, for a single job with an image Uri, puts the image in ImageStore and opens the crop
 * screen. The dialog is dismissed in both cases.
 */
package com.cyvetix.publishertoword.activities;

import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.cyvetix.publishertoword.R;
import com.cyvetix.publishertoword.model.ImageStore;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileNotFoundException;
import java.io.IOException;

class ImageToWordClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final MainActivity activity;

    ImageToWordClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        for (int i = 0; i < activity.selectedJobs.size(); i++) {

            activity.selectedJobs.get(i).setConverter("CC-IMG2DOC");
            activity.selectedJobs.get(i).setConversionType("IMAGE_TO_WORD");
        }

        // Cropping is offered only for exactly one job with a known Uri; several jobs or a null
        // Uri convert without it.
        if(activity.selectedJobs.size() > 1 || activity.imageUri == null)
            activity.startConversion();
        else {
            try {
                // An unreadable Uri only prints a stack trace; execution continues and the cropper
                // still opens.
                ImageStore.setImage(activity.readImage(activity.getContentResolver().openInputStream(activity.imageUri)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // False marks this crop as the Word path, unlike the PDF listener, which sets it to
            // true before the same cropper launch.
            activity.cropForPdf = false;

            // These cropper settings match the PDF path. The crop result comes back to
            // MainActivity, because start is given the activity.
            CropImage.activity(activity.imageUri).setGuidelines(CropImageView.Guidelines.OFF).setAllowRotation(true)
                    .setAllowCounterRotation(true).setAllowFlipping(false).setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setOutputCompressQuality(90).setInitialCropWindowPaddingRatio(0.05f).setBorderLineColor(ContextCompat.getColor(activity, R.color.gray_border))
                    .setBorderCornerColor(ContextCompat.getColor(activity, R.color.gray_border)).setGuidelinesColor(ContextCompat.getColor(activity, R.color.gray_border))
                    .start(activity);
        }

        dialog.dismiss();
    }
}
