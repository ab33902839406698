/*
 * Starts the purchase of the first product, reading the purchases screen's billing helper, setup
 * listener, product and purchase listener at click time. When billing isn't ready it restarts
 * setup and shows a service-unavailable toast, and the user has to click again after setup
 * finishes.
 */
package com.cyvetix.publishertoword.activities;

import android.view.View;
import android.widget.Toast;

import com.cyvetix.publishertoword.R;

class ExtensionPurchaseClickListener implements View.OnClickListener{

    final PurchasesActivity activity;

    ExtensionPurchaseClickListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // A missing helper, or one whose setup failed or whose service disconnected, can't
            // buy; setup is retried when a helper exists, but this click is dropped.
            if (activity.iabHelper == null || !activity.iabHelper.setupDone) {
                if(activity.iabHelper != null)
                {
                    activity.iabHelper.startSetup(activity.setupListener);
                }
                Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
                return;
            }

            // firstProduct stays null until the inventory query assigns it, so an early click
            // throws here and ends in the toast below; 202 is the request code that
            // IabHelper.handleActivityResult later matches.
            activity.iabHelper.launchPurchaseFlow(activity, activity.firstProduct.getSku(), 202, activity.firstPurchaseListener, null);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
        }
    }
}
