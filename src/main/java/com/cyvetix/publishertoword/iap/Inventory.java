package com.cyvetix.publishertoword.iap;

import java.util.*;

public class Inventory {

    final Map<String, ProductDetails> details = new HashMap<>();
    final Set<String> owned = new HashSet<>();

    public ProductDetails getProductDetails(String sku) { return details.get(sku); }

    public boolean hasPurchase(String sku) { return owned.contains(sku); }
}
