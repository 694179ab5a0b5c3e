/*
 * Three tests cover the diamonds shop on a newly signed-up user. Without a billing service, setup
 * fails with a toast and a pack click credits nothing. When StoreStandIn is bound for the billing
 * intent, buying runs twice, unpaid and then paid; the store's answer is handed back through
 * onActivityResult, and the server history stays empty both times. The third test reaches the shop
 * through the filter dialog and credits one rewarded video. The helpers read the balance from the
 * shop's label and the history from the server, not from the app.
 */
package com.quavonex.livetalk.strangerscall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.widget.TextView;

import com.android.vending.billing.StoreStandIn;
import com.quavonex.livetalk.strangerscall.InAppBilling.IabBroadcastReceiver;
import com.quavonex.livetalk.strangerscall.Main_Menu.MainMenuActivity;
import com.quavonex.livetalk.strangerscall.fragments.Diamonds_Shop_F;
import com.quavonex.livetalk.strangerscall.fragments.Home_F;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The diamonds shop: balance, in-app purchases against the store stand-in, rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Assigned by Host.launch at the start of each test; JUnit creates a new instance for every
     * test.
     */
    MainMenuActivity activity;

    private Diamonds_Shop_F openShop() throws Exception {
        activity.findViewById(R.id.shop).performClick();
        Host.await(() -> Host.screen(activity) instanceof Diamonds_Shop_F);
        return (Diamonds_Shop_F) Host.screen(activity);
    }

    private String balance() {
        return ((TextView) activity.findViewById(R.id.txt1)).getText().toString();
    }

    /**
     * Asks the server directly for this user's history and returns its "msg" array.
     */
    private JSONArray history() throws Exception {
        return Host.post("getDiamondHistory", "{\"yourid\":\"" + Host.me(activity) + "\"}").getJSONArray("msg");
    }

    /**
     * A registered IabBroadcastReceiver is the sign that billing setup finished; leaving the shop
     * must remove it.
     */
    private boolean receiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof IabBroadcastReceiver) return true;
        }
        return false;
    }

    @Test
    public void withoutTheStoreSetupFailsAndAPackCreditsNothing() throws Exception {
        activity = Host.launch();
        openShop();
        assertEquals("You have 0 Diamonds", balance());
        // Setup runs asynchronously, so the test waits for the toast.
        Host.await(() -> "Problem setting up in-app billing:".equals(Host.toast()));
        activity.findViewById(R.id.main3).performClick();
        // Checked right after the click, without waiting.
        assertEquals(0, history().length());
        assertEquals("You have 0 Diamonds", balance());
        assertFalse(receiverRegistered());
    }

    @Test
    public void theStoreAnswersUnpaidAndAPaidPurchaseIsRefusedByThePlaceholderKey() throws Exception {
        activity = Host.launch();
        Application app = RuntimeEnvironment.getApplication();
        // ResolveInfo lets the package manager resolve this intent, and the shadow binds it to the
        // store object. Stub.asInterface then returns the same object through queryLocalInterface.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
        StoreStandIn store = new StoreStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "BillingService"), store);

        openShop();
        // Buying only works once setup has completed, which the receiver registration shows.
        Host.await(this::receiverRegistered);
        // In the first round the store answers USER_CANCELED, which maps to RESULT_CANCELED. In
        // the second round payNextPurchase makes it answer OK with purchase data and an empty
        // signature, which maps to RESULT_OK.
        for (boolean paid : new boolean[]{false, true}) {
            if (paid) store.payNextPurchase();
            activity.findViewById(R.id.main4).performClick();
            // The purchase is started through an IntentSender with request code 10001, and the
            // result is delivered back with the same code.
            assertEquals(10001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
            Intent answer = store.purchaseResult();
            shadowOf(activity).callOnActivityResult(10001, store.purchaseResultCode(answer), answer);
            // Runs the main-thread work posted while the result was handled, before the history is
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(0, history().length());
        }
        activity.onBackPressed();
        Host.await(() -> Host.screen(activity) instanceof Home_F && !receiverRegistered());
        // Leaving the shop releases the single billing connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aWatchedVideoCreditsTwoToFiveDiamonds() throws Exception {
        activity = Host.launch();
        // Reaches the shop from the filter dialog's profile view instead of the shop button.
        activity.findViewById(R.id.filter).performClick();
        Host.dialog().findViewById(R.id.profile).performClick();
        Host.await(() -> Host.screen(activity) instanceof Diamonds_Shop_F);
        Diamonds_Shop_F shop = (Diamonds_Shop_F) Host.screen(activity);
        // No ad network runs, so the ad's completion callback is called directly.
        shop.onRewardedVideoCompleted();
        SharedPreferences pref = activity.getSharedPreferences("VideoCall", 0);
        Host.await(() -> !pref.getString("diamond", "0").equals("0"));
        int earned = Integer.parseInt(pref.getString("diamond", "0"));
        assertTrue(earned >= 2 && earned <= 5);
        assertEquals("You have " + earned + " Diamonds", balance());
        // Reads the first entry of the server history.
        assertEquals("Earn Diamonds For Watching Video AD", history().getJSONObject(0).getString("message"));
    }
}
