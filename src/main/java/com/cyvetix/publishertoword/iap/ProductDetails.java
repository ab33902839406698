/*
 * Parses one product-details JSON string in the same way as a purchase record, keeping only its
 * productId.
 */
package com.cyvetix.publishertoword.iap;

import org.json.JSONException;

public class ProductDetails extends PurchaseRecord {

    public ProductDetails(String details) throws JSONException { super(details); }
}
