/*
 * Two maps keyed by SKU, one for verified purchases and one for product details, filled by
 * IabHelper in this package. A later entry with the same SKU replaces the earlier one, and unknown
 * SKUs look up as null.
 */
package com.quavonex.livetalk.strangerscall.InAppBilling;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store says the user owns, and the details of those products.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
