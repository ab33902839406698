/*
 * Broadcast receiver held with FileChooserListActivity. It ignores the intent, and its only effect
 * is to change the result code of the ordered broadcast it receives.
 */
package com.cyvetix.publishertoword.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FileChooserResultReceiver extends BroadcastReceiver{

    final FileChooserListActivity activity;

    FileChooserResultReceiver(FileChooserListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Sets the ordered broadcast's result code to 0
        setResultCode(0);
    }
}
