/*
 * Parses the store's purchase JSON once, in the constructor, and keeps the product id, developer
 * payload and token. optString turns absent fields into empty strings, while text that isn't a
 * JSON object throws JSONException.
 */
package com.quavonex.livetalk.strangerscall.InAppBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final String token;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.sku = json.optString("productId");
        this.developerPayload = json.optString("developerPayload");
        // The token is the value consumeAsync sends to the store.
        this.token = json.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }
}
