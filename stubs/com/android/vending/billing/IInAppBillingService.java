// Stand-in for the store's billing service, answering unpaid: billing is supported, every product has
// details, nothing is owned and a buy request is cancelled by the user.
package com.android.vending.billing;

import android.os.*;

import java.util.*;

public class IInAppBillingService {

    static final Set<String> owned = new HashSet<>();

    public static class Stub {

        public static IInAppBillingService asInterface(IBinder binder) { return new IInAppBillingService(); }

        // For tests only: the product is then owned, and buying it answers 7
        public static void markOwned(String sku) { owned.add(sku); }
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) { return 0; }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) details.add("{\"productId\":\"" + sku + "\"}");
        return answer("DETAILS_LIST", details);
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        // No BUY_INTENT is returned, unlike Play billing: the code is only 7 (owned) or 1 (user
        // cancelled).
        answer.putInt("RESPONSE_CODE", owned.contains(sku) ? 7 : 1);
        return answer;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Only product IDs are listed; Play also returns purchase data and signatures.
        return answer("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
    }

    static Bundle answer(String key, ArrayList<String> list) {
        Bundle answer = new Bundle();
        answer.putStringArrayList(key, list);
        return answer;
    }
}
