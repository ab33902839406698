/*
 * Handles the end of a purchase flow for the business extension on PurchasesActivity. Each outcome
 * either unlocks the extension (sets a flag in the activity's preferences, then refreshes the
 * purchase screen) or sends a purchase report with outcome "0". A successful purchase of a listed
 * SKU does both and reports "1". Every report carries user, device, install date, offer variant,
 * app version, language and country from the same preferences, plus the number of offers held in
 * AppSettings.
 */
package com.cyvetix.publishertoword.activities;

import android.widget.Toast;

import analytics.purchase.tracking.api.PurchaseReporter;

import com.cyvetix.publishertoword.iap.IabHelper;
import com.cyvetix.publishertoword.iap.PurchaseRecord;
import com.cyvetix.publishertoword.iap.PurchaseResult;
import com.cyvetix.publishertoword.model.AppSettings;
import com.cyvetix.publishertoword.model.AppUtils;

class ExtensionPurchaseListener implements IabHelper.PurchaseFinishedListener {

    final PurchasesActivity activity;

    ExtensionPurchaseListener(PurchasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(PurchaseResult result, PurchaseRecord info) {

        // A new reporter and offer count are built on every callback, even on paths that end up
        // sending no report.
        PurchaseReporter reporter = new PurchaseReporter(activity);

        String num_of_offers_made = String.valueOf(AppSettings.getInstance(activity).getOffers().size());

        if(result.isFailure()) {

            // Response 7 is handled like a success: a toast is shown, the extension is unlocked
            // and the screen is refreshed, but no report is sent. info is not read on any failure
            // path.
            if(result.getResponse() == 7) {

                Toast.makeText(activity, AppUtils.getPurchaseMessage("com.cyvetix.publishertoword.businessextension", activity), Toast.LENGTH_LONG).show();

                activity.preferences.setExtensionPurchased(true);
                activity.refreshPurchaseState();

            } else if(result.getResponse() == -1005) {

                // This response code and every other failure send the same report, with outcome
                // "0" and nothing unlocked.
                reporter.reportPurchase("PublishertoWord", activity.preferences.getUserId(), activity.preferences.getDeviceId(), activity.preferences.getInstallDate(), "extension", activity.preferences.getOfferVariant(), "optionsMenuOffer", num_of_offers_made, "0", activity.preferences.getAppVersion(), activity.preferences.getLanguage(), activity.preferences.getCountry());
            } else {

                reporter.reportPurchase("PublishertoWord", activity.preferences.getUserId(), activity.preferences.getDeviceId(), activity.preferences.getInstallDate(), "extension", activity.preferences.getOfferVariant(), "optionsMenuOffer", num_of_offers_made, "0", activity.preferences.getAppVersion(), activity.preferences.getLanguage(), activity.preferences.getCountry());
            }
        }
        else if (info.getSku().equals("com.cyvetix.publishertoword.businessextension") || info.getSku().equals("com.cyvetix.publishertoword.businessextension_t") || info.getSku().equals("com.cyvetix.publishertoword.businessextension_a")
                || info.getSku().equals("com.cyvetix.publishertoword.businessextension_b") || info.getSku().equals("com.cyvetix.publishertoword.businessextension_1") || info.getSku().equals("com.cyvetix.publishertoword.businessextension_2") || info.getSku().equals("com.cyvetix.publishertoword.businessextension_3")
                || info.getSku().equals("com.cyvetix.publishertoword.businessextension_4") || info.getSku().equals("com.cyvetix.publishertoword.businessextension_5")
                || info.getSku().equals("com.cyvetix.publishertoword.businessextension_6") || info.getSku().equals("com.cyvetix.publishertoword.businessextension_7")
                || info.getSku().equals("com.cyvetix.publishertoword.businessextension_8")|| info.getSku().equals("com.cyvetix.publishertoword.businessextension_9")
                || info.getSku().equals("com.cyvetix.publishertoword.businessextension_10")) {

            // Reached only for a non-failure result whose SKU is the base extension id or one of
            // its variants (_t, _a, _b, _1 to _10). The report is sent before the unlock.
            reporter.reportPurchase("PublishertoWord", activity.preferences.getUserId(), activity.preferences.getDeviceId(), activity.preferences.getInstallDate(), "extension", activity.preferences.getOfferVariant(), "optionsMenuOffer", num_of_offers_made, "1", activity.preferences.getAppVersion(), activity.preferences.getLanguage(), activity.preferences.getCountry());

            // The toast text always comes from the base id, whichever variant was bought.
            Toast.makeText(activity, AppUtils.getPurchaseMessage("com.cyvetix.publishertoword.businessextension", activity), Toast.LENGTH_LONG).show();

            activity.preferences.setExtensionPurchased(true);
            activity.refreshPurchaseState();
        } else {

            // A successful purchase of any other SKU unlocks nothing and is reported with outcome
            // "0".
            reporter.reportPurchase("PublishertoWord", activity.preferences.getUserId(), activity.preferences.getDeviceId(), activity.preferences.getInstallDate(), "extension", activity.preferences.getOfferVariant(), "optionsMenuOffer", num_of_offers_made, "0", activity.preferences.getAppVersion(), activity.preferences.getLanguage(), activity.preferences.getCountry());
        }
    }
}
