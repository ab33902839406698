/*
 * Dialog button listener whose click handler does nothing, so the dialog's own dismissal is the
 * button's only effect.
 */
package com.cyvetix.publishertoword.activities;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    EmptyDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
