/*
 * Wraps the bound billing service. startSetup binds it, and onServiceConnected checks billing
 * support, sets setupDone and reports through the setup listener. queryInventoryAsync reads owned
 * SKUs and product details on a worker thread and hands them to its listener on the main thread.
 * launchPurchaseFlow opens the store's buy screen and remembers the request code and listener,
 * which handleActivityResult matches when the activity passes its result on. service stays null
 * until the connection is made.
 */
package com.cyvetix.publishertoword.iap;

import android.app.*;
import android.content.*;
import android.os.*;

import com.android.vending.billing.IInAppBillingService;

import java.util.*;

// Billing v3 responses: 0 OK, 7 already owned, -1005 cancelled by the user, -1001 service failed
public class IabHelper implements ServiceConnection {

    public interface SetupFinishedListener { void onSetupFinished(PurchaseResult result); }

    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(PurchaseResult result, Map<String, ProductDetails> details, List<String> owned); }

    public interface PurchaseFinishedListener { void onPurchaseFinished(PurchaseResult result, PurchaseRecord info); }

    /**
     * Public so the click listeners can check readiness; it is true only after billing reports 0
     * and is reset when the service disconnects.
     */
    public boolean setupDone;
    final Context context;
    IInAppBillingService service;
    SetupFinishedListener setupListener;
    PurchaseFinishedListener purchaseListener;
    /**
     * Set only by launchPurchaseFlow; before any purchase purchaseListener is still null, so no
     * result matches.
     */
    int requestCode;

    /**
     * Only the application context is kept, so binding holds no reference to the activity that was
     * passed in.
     */
    public IabHelper(Context context) { this.context = context.getApplicationContext(); }

    public void startSetup(SetupFinishedListener listener) {
        // Stored before binding, because onServiceConnected reads it later.
        setupListener = listener;
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // If bindService refuses, the listener hears response 3 at once on the calling thread, and
        // setupDone stays false.
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) listener.onSetupFinished(new PurchaseResult(3));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = IInAppBillingService.Stub.asInterface(binder);
        // Starts as the service-failed code, so an exception during the check is reported as
        // -1001.
        int response = -1001;
        try {
            // Asks whether version 3 supports in-app items for this package.
            response = service.isBillingSupported(3, context.getPackageName(), "inapp");
        } catch (Exception e) {}
        // Any response other than 0 leaves the helper unusable, yet it still reaches the listener,
        // for example -1001 after an exception.
        setupDone = response == 0;
        setupListener.onSetupFinished(new PurchaseResult(response));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) { setupDone = false; }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, QueryInventoryFinishedListener listener) {
        // The handler is bound to the main looper, so the listener runs on the UI thread whichever
        // thread calls this.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Map<String, ProductDetails> details = new HashMap<>();
            List<String> owned = new ArrayList<>();
            int response = 0;
            try {
                // The item list holds the owned product IDs; a null service or a missing list
                // throws, and the catch below handles it.
                owned.addAll(service.getPurchases(3, context.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST"));
                if (querySkuDetails) {
                    Bundle query = new Bundle();
                    // Copied into an ArrayList because the Bundle call takes only that type.
                    query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
                    for (String json : service.getSkuDetails(3, context.getPackageName(), "inapp", query).getStringArrayList("DETAILS_LIST")) {
                        ProductDetails product = new ProductDetails(json);
                        // Keyed by productId, so a duplicate SKU keeps its last entry.
                        details.put(product.getSku(), product);
                    }
                }
            } catch (Exception e) {
                // Whatever was collected before the failure is still delivered, together with the
                // -1001 result.
                response = -1001;
            }
            PurchaseResult result = new PurchaseResult(response);
            handler.post(() -> listener.onQueryInventoryFinished(result, details, owned));
        }).start();
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String extraData) throws Exception {
        Bundle buyIntent = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", extraData);
        int response = buyIntent.getInt("RESPONSE_CODE");
        if (response != 0) {
            // A refused buy intent is reported at once with null info: response 1 becomes -1005,
            // other codes such as 7 pass through, and nothing is stored for a later result.
            listener.onPurchaseFinished(new PurchaseResult(response == 1 ? -1005 : response), null);
            return;
        }
        // Remembered so that handleActivityResult can match the request code and call this
        // listener.
        this.requestCode = requestCode;
        purchaseListener = listener;
        PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
        // The store's screen returns its result to the activity's onActivityResult, which has to
        // forward it to handleActivityResult.
        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes, or when no purchase was launched, so the activity
        // handles the result itself.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        // A cancelled screen or missing data counts as -1005, and a missing RESPONSE_CODE extra is
        // read as 0.
        int response = resultCode != Activity.RESULT_OK || data == null ? -1005 : data.getIntExtra("RESPONSE_CODE", 0);
        PurchaseRecord info = null;
        try {
            // Only a success carries purchase data; missing or malformed JSON turns the result
            // into -1001 with null info.
            if (response == 0) info = new PurchaseRecord(data.getStringExtra("INAPP_PURCHASE_DATA"));
        } catch (Exception e) {
            response = -1001;
        }
        purchaseListener.onPurchaseFinished(new PurchaseResult(response), info);
        return true;
    }
}
