/*
 * Click handler for the PDF-to-Word choice. It marks every selected job with the PDF2DOC converter
 * and conversion type, starts conversion, dismisses the dialog, and then notifies the activity.
 */
package com.cyvetix.publishertoword.activities;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class Pdf2DocClickListener implements View.OnClickListener {

    final AlertDialog dialog;
    final MainActivity activity;

    Pdf2DocClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        for (int i = 0; i < activity.selectedJobs.size(); i++) {

            activity.selectedJobs.get(i).setConverter("PDF2DOC");
            activity.selectedJobs.get(i).setConversionType("PDF2DOC");
        }

        activity.startConversion();
        dialog.dismiss();

        // onConversionChosen runs last, after conversion has started and the dialog has closed.
        activity.onConversionChosen();
    }
}
