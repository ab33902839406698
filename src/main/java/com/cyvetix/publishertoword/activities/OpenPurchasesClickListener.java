/*
 * Click handler that opens PurchasesActivity from MainActivity with an explicit intent carrying no
 * extras, leaving MainActivity on the back stack.
 */
package com.cyvetix.publishertoword.activities;

import android.content.Intent;
import android.view.View;

class OpenPurchasesClickListener implements View.OnClickListener {

    final MainActivity activity;

    OpenPurchasesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.startActivity(new Intent(activity, PurchasesActivity.class));
    }
}
