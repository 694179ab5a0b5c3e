/*
 * Reads a product's id and formatted price from the store's details JSON. Missing fields become
 * empty strings, and malformed JSON throws, which queryInventoryAsync turns into a failed result.
 */
package com.quavonex.livetalk.strangerscall.InAppBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store lists them.
 */
public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject json = new JSONObject(jsonSkuDetails);
        this.sku = json.optString("productId");
        this.price = json.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
