package com.cyvetix.publishertoword.iap;

import org.json.*;

public class ProductDetails {

    final String sku;

    public ProductDetails(String details) throws JSONException { sku = new JSONObject(details).getString("productId"); }

    public String getSku() { return sku; }
}
