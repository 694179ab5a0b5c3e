/*
 * Stand-in for the Play store's billing service, which can't be had here. It answers unpaid: a
 * purchase ends cancelled unless a test's own call to payNextPurchase() pays it. It holds no Play
 * signing key, so what it sells carries no signature. A test registers it for the billing intent
 * (the host's part) and delivers purchaseResult() to the activity.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreStandIn extends IInAppBillingService.Stub {
    private static final int OK = 0, USER_CANCELED = 1, ITEM_NOT_OWNED = 8;
    private final Context context;
    private final Map<String, String> owned = new LinkedHashMap<>();
    private String pendingSku, pendingPayload;
    private boolean payNext;

    public StoreStandIn(Context context) {
        this.context = context;
    }

    public void payNextPurchase() {
        payNext = true;
    }

    /** What the store's purchase screen answers for the last buy intent. */
    public Intent purchaseResult() {
        Intent data = new Intent();
        if (!payNext || pendingSku == null) {
            return data.putExtra("RESPONSE_CODE", USER_CANCELED);
        }
        payNext = false;
        String purchase;
        try {
            purchase = new JSONObject().put("orderId", "order." + owned.size()).put("packageName", context.getPackageName())
                    .put("productId", pendingSku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", pendingPayload).put("purchaseToken", "token." + pendingSku).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(pendingSku, purchase);
        return data.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", "");
    }

    public int purchaseResultCode(Intent data) {
        return data.getIntExtra("RESPONSE_CODE", USER_CANCELED) == OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    /**
     * Answers OK whatever the API version or type, whereas the Play billing service answers with
     * an error code when that version or type isn't supported.
     */
    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return OK;
    }

    /** The store knows no product's details. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        pendingSku = sku;
        pendingPayload = developerPayload;
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /**
     * Ignores type and continuationToken and returns every owned item in one answer, with no
     * continuation token, whereas the Play service pages long lists through that token.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> signatures = new ArrayList<>();
        for (int i = 0; i < owned.size(); i++) {
            signatures.add("");
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned.keySet()));
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.keySet().removeIf(sku -> purchaseToken.equals("token." + sku)) ? OK : ITEM_NOT_OWNED;
    }
}
