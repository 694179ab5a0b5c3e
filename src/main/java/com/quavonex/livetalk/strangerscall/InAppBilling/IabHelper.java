/*
 * Wraps the in-app billing service in a callback API. startSetup binds the service and marks setup
 * done once the store supports billing v3 for one-time items; the other calls then use that bound
 * service. Only one operation may run at a time: flagStartAsync sets asyncInProgress and throws if
 * it is already set, and flagEndAsync clears it and runs any dispose that disposeWhenFinished
 * postponed. A purchase spans two calls: launchPurchaseFlow opens the store's screen and keeps the
 * request code and listener, and handleActivityResult, fed from the activity's onActivityResult,
 * finishes it. Inventory and consume calls run on a new thread and post their result to the main
 * thread, where a disposed helper drops it.
 */
package com.quavonex.livetalk.strangerscall.InAppBilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to the Play store's billing service (version 3): setup, inventory, purchase and
 * consumption. Every purchase must carry a signature that the public key handed to the
 * constructor verifies, or it is refused.
 */
public class IabHelper {
    /**
     * The store's codes are zero or positive, and the helper's own failures use negative codes, so
     * an IabResult can't mistake one kind for the other.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_NOT_SET_UP = -1009;

    /**
     * Every service call passes this version and the inapp item type, so only one-time products
     * are handled.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    /**
     * Holds the application context rather than the caller's, so the helper doesn't keep the
     * activity it was built from alive.
     */
    private final Context context;
    private final String signatureBase64;
    /**
     * Worker threads post their callbacks through this handler, so listeners run on the main
     * thread.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * asyncInProgress guards the single running operation, disposeAfterAsync defers a dispose
     * until that operation ends, and disposed makes callbacks posted later drop their result.
     */
    private boolean debugLog, setupDone, disposed, asyncInProgress, disposeAfterAsync;
    private IInAppBillingService service;
    private ServiceConnection serviceConn;
    /**
     * Saved by launchPurchaseFlow so handleActivityResult can tell the purchase answer from other
     * activity results; a non-null purchaseListener marks a flow as pending.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }

    /**
     * Binding is asynchronous: the listener is called later from onServiceConnected, or at once
     * when the service can't be found or bound.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        serviceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so setupDone stays false.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                try {
                    // Setup counts as done only when the store answers OK for v3 inapp; any other
                    // code is passed to the listener as the failure result.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Billing v3 is not supported."));
                        return;
                    }
                    setupDone = true;
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder reference is dropped here; setupDone is left as it was.
                service = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the store's package means only its billing service can answer
        // the bind.
        intent.setPackage("com.android.vending");
        // No matching service, or a bind that fails, reports BILLING_UNAVAILABLE (3) at once.
        // serviceConn is cleared so dispose won't unbind a connection that never bound.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
            serviceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * While an operation runs, this only sets a flag and flagEndAsync disposes when that operation
     * ends; otherwise it disposes now.
     */
    public void disposeWhenFinished() {
        if (asyncInProgress) {
            disposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    /**
     * Unbinds and clears the state. disposed stays true, so callbacks already posted by a worker
     * thread see it and skip their listener.
     */
    private void dispose() {
        logDebug("Disposing.");
        if (serviceConn != null) {
            context.unbindService(serviceConn);
        }
        disposed = true;
        setupDone = false;
        service = null;
        serviceConn = null;
        purchaseListener = null;
    }

    /**
     * Synchronized so two threads can't both see the flag clear and start together. Every path of
     * the operation must end with flagEndAsync, or each later call throws.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start " + operation + " because another operation is in progress.");
        }
        asyncInProgress = true;
    }

    /**
     * Called on the main thread by handleActivityResult and on worker threads by the async calls,
     * so a deferred dispose can run on either.
     */
    private synchronized void flagEndAsync() {
        asyncInProgress = false;
        if (disposeAfterAsync) {
            dispose();
        }
    }

    /**
     * A missing RESPONSE_CODE counts as OK (0), and a null bundle counts as IABHELPER_BAD_RESPONSE
     * (-1002).
     */
    private static int getResponseCode(Bundle bundle) {
        return bundle == null ? IABHELPER_BAD_RESPONSE : bundle.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
    }

    /**
     * Before setup completes, the listener gets IABHELPER_NOT_SET_UP and no flag is set. After
     * setup, a second flow can't start until handleActivityResult or a failure path clears the
     * flag.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        if (!setupDone) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up."), null);
            return;
        }
        flagStartAsync("launchPurchaseFlow");
        try {
            // extraData is the developer payload; the store returns it inside the purchase JSON,
            // where Purchase.getDeveloperPayload reads it.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            // The flag is cleared before the listener runs, so the listener may start another
            // operation.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            // These are stored only after the store hands back a buy intent, so a failed start
            // leaves no pending flow for handleActivityResult to claim.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The store's screen answers through the activity's onActivityResult with this request
            // code, and the activity has to pass that answer on to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
        }
    }

    /**
     * Takes the store's answer to the purchase flow; false when the answer isn't for it.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no pending flow, returns false so the caller handles the
        // result itself.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        // The listener is taken and cleared, and the flag ended, before any callback runs. A
        // repeated result is then ignored, and the listener can start a new operation.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();

        // A missing data intent counts as BAD_RESPONSE. Example: RESULT_OK with RESPONSE_CODE 7
        // takes the second branch and reports 7, while RESULT_CANCELED reports USER_CANCELLED
        // whatever the code.
        int responseCode = data == null ? IABHELPER_BAD_RESPONSE : getResponseCode(data.getExtras());
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // Missing data, a missing signature or a failed check all give VERIFICATION_FAILED
            // with no Purchase, before any JSON is parsed.
            if (!verifyPurchase(purchaseData, dataSignature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
                return true;
            }
            try {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchasing item."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    /**
     * Lists what the user owns, with verified signatures only, and the details of those products.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The flag is set on the caller's thread, so a second call throws before any thread
        // starts.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result starts as success and is replaced on failure. The inventory is
                // returned even then, holding whatever was added before the failure.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = new Inventory();
                try {
                    // A null continuation token asks for the first page of owned items.
                    Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                    if (getResponseCode(owned) != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(getResponseCode(owned), "Error refreshing inventory.");
                    } else {
                        ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        ArrayList<String> skus = new ArrayList<>();
                        // The two lists are parallel, so signatures.get(i) signs purchases.get(i).
                        // A purchase that fails verification is left out without changing the
                        // result.
                        for (int i = 0; i < purchases.size(); i++) {
                            if (verifyPurchase(purchases.get(i), signatures.get(i))) {
                                Purchase purchase = new Purchase(purchases.get(i));
                                inventory.addPurchase(purchase);
                                skus.add(purchase.getSku());
                            }
                        }
                        // Details are fetched only for verified owned SKUs. With none,
                        // getSkuDetails isn't called and the inventory holds purchases only.
                        if (!skus.isEmpty()) {
                            Bundle query = new Bundle();
                            query.putStringArrayList("ITEM_ID_LIST", skus);
                            Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
                            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                                inventory.addSkuDetails(new SkuDetails(json));
                            }
                        }
                    }
                } catch (RemoteException | JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory: " + e);
                }
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                // The flag is ended before the post, so the listener may start another operation
                // from its callback.
                flagEndAsync();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the helper was disposed in the meantime, the result is dropped
                        // silently.
                        if (!disposed) listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    /**
     * The purchase's token identifies it to the store. After a successful consume, the SKU no
     * longer appears among owned purchases and can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                final IabResult finalResult = result;
                flagEndAsync();
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed) listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * True only when the signature is the key's RSA signature of the purchase data.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // An empty key, data or signature refuses the purchase without attempting verification.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(signatureBase64)) {
            return false;
        }
        try {
            // The key is rebuilt from its Base64 X.509 bytes on each call; a malformed key throws
            // and is caught as a refusal.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            logDebug("Purchase refused: " + e);
            return false;
        }
    }
}
