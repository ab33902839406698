/*
 * Runs when the conversion options dialog's button is clicked: it reads the quality and layout
 * radio groups, stores each choice as an integer code on MainActivity, and schedules a PDF
 * creation job with those codes. The activity fields are written first, so they also keep the last
 * choice made.
 */
package com.cyvetix.publishertoword.activities;

import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.cyvetix.publishertoword.R;
import com.cyvetix.publishertoword.pdfCreation.PDFCreationJob;

class ConversionOptionsDialogListener implements DialogInterface.OnClickListener{

    final RadioGroup qualityGroup;
    final RadioGroup layoutGroup;
    final MainActivity activity;

    ConversionOptionsDialogListener(MainActivity activity, RadioGroup qualityGroup, RadioGroup layoutGroup){

        this.activity = activity;
        this.qualityGroup = qualityGroup;
        this.layoutGroup = layoutGroup;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Low maps to 2 and medium to 1. Any other id falls through to 0, including -1 when
        // nothing is checked.
        int selection = qualityGroup.getCheckedRadioButtonId();

        if(selection == R.id.radio_button_low){

            activity.pdfQuality = 2;
        }
        else if(selection == R.id.radio_button_medium){

            activity.pdfQuality = 1;
        }
        else{
            activity.pdfQuality = 0;
        }

        // Cropped part maps to 0 and letter to 1. Anything else, including no selection, maps to
        // 2.
        selection = layoutGroup.getCheckedRadioButtonId();

        if(selection == R.id.radio_button_cropped_part){

            activity.pageLayout = 0;
        }
        else if(selection == R.id.radio_button_letter){

            activity.pageLayout = 1;
        }
        else{
            activity.pageLayout = 2;
        }

        // Reads the fields just written, so the scheduled job and the activity hold the same
        // quality and layout codes.
        PDFCreationJob.schedule(activity, activity.pdfQuality, activity.pageLayout, 1);
    }
}
