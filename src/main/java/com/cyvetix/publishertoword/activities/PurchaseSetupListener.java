/*
 * Callback for billing setup on PurchasesActivity. Once setup succeeds, it starts an asynchronous
 * inventory query for the activity's product ids, and the results go to the activity's
 * inventoryListener.
 */
package com.cyvetix.publishertoword.activities;

import com.cyvetix.publishertoword.iap.IabHelper;
import com.cyvetix.publishertoword.iap.PurchaseResult;
import com.crashlytics.android.Crashlytics;

class PurchaseSetupListener implements IabHelper.SetupFinishedListener {

    final PurchasesActivity activity;

    PurchaseSetupListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(final PurchaseResult result) {

        // A failed setup does nothing, so no inventory is queried.
        if (result.isSuccess()) {

            try {
                activity.iabHelper.queryInventoryAsync(true, activity.productIds, activity.inventoryListener);
            } catch (Exception e) {
                // Any exception from starting the query is logged to Crashlytics and otherwise
                // ignored.
                Crashlytics.logException(e);
            }
        }
    }
}
