/*
 * Broadcast receiver held with PurchasesActivity. It ignores the intent and only changes the
 * result code of the ordered broadcast it receives.
 */
package com.cyvetix.publishertoword.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PurchasesResultReceiver extends BroadcastReceiver {

    final PurchasesActivity activity;

    PurchasesResultReceiver(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Sets the ordered broadcast's result code to 0
        setResultCode(0);
    }
}
