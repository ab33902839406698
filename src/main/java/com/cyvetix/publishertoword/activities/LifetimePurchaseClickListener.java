/*
 * Starts the purchase of the second product in the same way as the extension button, using
 * secondProduct and secondPurchaseListener. If billing isn't set up it retries setup and shows the
 * service-unavailable toast.
 */
package com.cyvetix.publishertoword.activities;

import android.view.View;
import android.widget.Toast;

import com.cyvetix.publishertoword.R;

class LifetimePurchaseClickListener implements View.OnClickListener {
    final PurchasesActivity activity;

    LifetimePurchaseClickListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (activity.iabHelper == null || !activity.iabHelper.setupDone) {
                if(activity.iabHelper != null)
                {
                    activity.iabHelper.startSetup(activity.setupListener);
                }
                Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
                return;
            }

            // secondProduct is null until inventory arrives, so an early click throws and is
            // caught below; request code 202 is the one handleActivityResult matches.
            activity.iabHelper.launchPurchaseFlow(activity, activity.secondProduct.getSku(), 202, activity.secondPurchaseListener, null);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.service_unavailable), Toast.LENGTH_LONG).show();
        }
    }
}
