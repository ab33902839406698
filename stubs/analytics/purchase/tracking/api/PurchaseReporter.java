// Stand-in for the purchase-tracking service: logs each report.
package analytics.purchase.tracking.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class PurchaseReporter {

    public PurchaseReporter(Context context) {}

    public void reportPurchase(String... values) { Log.i("PurchaseReporter", TextUtils.join(",", values)); }
}
