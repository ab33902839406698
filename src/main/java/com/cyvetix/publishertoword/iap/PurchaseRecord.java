/*
 * Keeps only productId from a JSON string; malformed JSON or a missing productId throws
 * JSONException.
 */
package com.cyvetix.publishertoword.iap;

import org.json.*;

public class PurchaseRecord {

    final String sku;

    public PurchaseRecord(String purchaseData) throws JSONException { sku = new JSONObject(purchaseData).getString("productId"); }

    public String getSku() { return sku; }
}
