/*
 * Sells diamond packs through in-app billing and adds a small random diamond reward for watching a
 * rewarded video, with the server keeping the balance. onCreateView loads the ad, reads the stored
 * balance, builds the billing helper and wires one click target per pack. Once setup succeeds, an
 * inventory query fills in the prices and consumes a pack still owned. A purchase goes from the
 * purchase flow, through onActivityResult, to mPurchaseFinishedListener and then a consume.
 * mConsumeFinishedListener turns the pack into a diamond count and posts it to the server, whose
 * reply becomes the new stored and shown balance.
 */
package com.quavonex.livetalk.strangerscall.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.quavonex.livetalk.strangerscall.InAppBilling.IabBroadcastReceiver;
import com.quavonex.livetalk.strangerscall.InAppBilling.IabHelper;
import com.quavonex.livetalk.strangerscall.InAppBilling.IabResult;
import com.quavonex.livetalk.strangerscall.InAppBilling.Inventory;
import com.quavonex.livetalk.strangerscall.InAppBilling.Purchase;
import com.quavonex.livetalk.strangerscall.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.custom.ApiRequest;
import com.quavonex.livetalk.strangerscall.custom.Callback;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.custom.Functions;
import com.quavonex.livetalk.strangerscall.custom.TextViewCustom;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Diamonds_Shop_F extends RootFragment implements IabBroadcastReceiver.IabBroadcastListener, RewardedVideoAdListener {

    View view;


    Context context;

    /**
     * Request code handed to every launchPurchaseFlow call; the purchase result comes back through
     * onActivityResult with this code, where the helper claims it.
     */
    static final int RC_REQUEST = 10001;

    /**
     * Billing helper shared by all listeners below; onDestroy sets it to null, so each callback
     * checks for null first and ignores results that arrive after the screen is gone.
     */
    IabHelper mHelper;

    /**
     * Click targets: main1 plays the rewarded video and main3 to main10 each start the purchase of
     * one pack, from the smallest to the largest.
     */
    RelativeLayout main1, main3, main4, main5, main6, main7, main8, main9, main10;

    SharedPreferences pref;

    SharedPreferences.Editor edit;

    /**
     * txt1 shows the diamond balance read from preferences; txt12 to txt19 show the store prices
     * of the eight packs, in the same order as main3 to main10.
     */
    TextViewCustom txt1, txt12, txt13, txt14, txt15, txt16, txt17, txt18, txt19;


    /**
     * Rewarded video ad, obtained from MobileAds in onCreateView with this fragment as its
     * listener, so the callbacks near the end of the class drive the reward.
     */
    private RewardedVideoAd mRewardedVideoAd;


    /**
     * Product ids of the eight consumable packs; the same ids are matched in the purchase,
     * inventory and consume listeners, and the number in each name is the diamond amount that
     * mConsumeFinishedListener credits.
     */
    static final String SKU_300_Coins = "coins_300_purchase";
    static final String SKU_500_Coins = "coins_500_purchase";
    static final String SKU_1200_Coins = "coins_1200_purchase";
    static final String SKU_1500_Coins = "coins_1500_purchase";
    static final String SKU_2000_Coins = "coins_2000_purchase";
    static final String SKU_5500_Coins = "coins_5500_purchase";
    static final String SKU_10000_Coins = "coins_10000_purchase";
    static final String SKU_20000_Coins = "coins_20000_purchase";


    /**
     * Only created after billing setup succeeds, which is why onDestroy checks it for null before
     * unregistering.
     */
    IabBroadcastReceiver mBroadcastReceiver;


    /**
     * Runs after the purchase flow returns. A successful purchase of a known pack is consumed at
     * once, so it can be bought again, and the credit is granted in mConsumeFinishedListener and
     * not here.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // The helper is null once onDestroy has run, so a late result is dropped.
            if (mHelper == null) return;


            if (result.isFailure()) {
                return;
            }

            // verifyDeveloperPayload returns true for any purchase, so this check never stops the
            // flow.
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            // Every branch does the same consume; a purchase whose id matches none of the eight
            // packs is left unconsumed. If another async operation is running, the consume is
            // skipped and the purchase stays owned until a later inventory query consumes it.
            if (purchase.getSku().equals(SKU_300_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            } else if (purchase.getSku().equals(SKU_500_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            } else if (purchase.getSku().equals(SKU_1200_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            } else if (purchase.getSku().equals(SKU_1500_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            } else if (purchase.getSku().equals(SKU_2000_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            } else if (purchase.getSku().equals(SKU_5500_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            } else if (purchase.getSku().equals(SKU_10000_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            } else if (purchase.getSku().equals(SKU_20000_Coins)) {
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    return;
                }
            }
        }


    };


    /**
     * Handles the inventory query started after setup and on each purchase-update broadcast: it
     * first shows store prices, then consumes owned packs.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // Same guard as the purchase listener: a disposed helper means the fragment is gone.
            if (mHelper == null) return;


            if (result.isFailure()) {

                return;
            }


            // A pack the store did not return details for keeps whatever text its label had from
            // the layout.
            if (inventory.getSkuDetails(SKU_300_Coins) != null)
                txt12.setText(inventory.getSkuDetails(SKU_300_Coins).getPrice().toString());


            if (inventory.getSkuDetails(SKU_500_Coins) != null)
                txt13.setText(inventory.getSkuDetails(SKU_500_Coins).getPrice().toString());


            if (inventory.getSkuDetails(SKU_1200_Coins) != null)
                txt14.setText(inventory.getSkuDetails(SKU_1200_Coins).getPrice().toString());


            if (inventory.getSkuDetails(SKU_1500_Coins) != null)
                txt15.setText(inventory.getSkuDetails(SKU_1500_Coins).getPrice().toString());

            if (inventory.getSkuDetails(SKU_2000_Coins) != null)
                txt16.setText(inventory.getSkuDetails(SKU_2000_Coins).getPrice().toString());


            if (inventory.getSkuDetails(SKU_5500_Coins) != null)
                txt17.setText(inventory.getSkuDetails(SKU_5500_Coins).getPrice().toString());

            if (inventory.getSkuDetails(SKU_10000_Coins) != null)
                txt18.setText(inventory.getSkuDetails(SKU_10000_Coins).getPrice().toString());

            if (inventory.getSkuDetails(SKU_20000_Coins) != null)
                txt19.setText(inventory.getSkuDetails(SKU_20000_Coins).getPrice().toString());


            // Each block below consumes at most one owned pack and returns, so a single query
            // credits only the first owned pack in this order; any others stay owned until the
            // next query. For example, with both the 500 and the 2000 pack owned, only the 500
            // pack is consumed this time.
            Purchase _300premiumPurchase = inventory.getPurchase(SKU_300_Coins);
            if (_300premiumPurchase != null && verifyDeveloperPayload(_300premiumPurchase)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_300_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }


            Purchase _500premiumPurchase = inventory.getPurchase(SKU_500_Coins);
            if (_500premiumPurchase != null && verifyDeveloperPayload(_500premiumPurchase)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_500_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }


            Purchase _1200premiumPurchase = inventory.getPurchase(SKU_1200_Coins);
            if (_1200premiumPurchase != null && verifyDeveloperPayload(_1200premiumPurchase)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_1200_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }


            Purchase _1500premiumPurchase = inventory.getPurchase(SKU_1500_Coins);
            if (_1500premiumPurchase != null && verifyDeveloperPayload(_1500premiumPurchase)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_1500_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }


            Purchase _2000premiumPurchase = inventory.getPurchase(SKU_2000_Coins);
            if (_2000premiumPurchase != null && verifyDeveloperPayload(_2000premiumPurchase)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_2000_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }


            Purchase _5500premiumPurchase = inventory.getPurchase(SKU_5500_Coins);
            if (_5500premiumPurchase != null && verifyDeveloperPayload(_5500premiumPurchase)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_5500_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }


            Purchase _10000premiumPurchase = inventory.getPurchase(SKU_10000_Coins);
            if (_10000premiumPurchase != null && verifyDeveloperPayload(_10000premiumPurchase)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_10000_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }


            Purchase _20000premiumPurchase = inventory.getPurchase(SKU_20000_Coins);
            if (_20000premiumPurchase != null && verifyDeveloperPayload(_20000premiumPurchase)) {
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_20000_Coins), mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
                return;
            }

        }
    };


    /**
     * Final step of both the purchase and the recovery path: after a successful consume, maps the
     * pack id to its diamond count and sends that count to the server.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase,
                                              IabResult result) {
                    if (mHelper == null) return;

                    // A failed consume credits nothing; the purchase stays owned and the next
                    // inventory query retries it.
                    if (result.isSuccess()) {
                        // An id matching no branch leaves the count at 0, and that 0 is still sent
                        // to the server.
                        int diamonds = 0;
                        if (purchase.getSku().equals(SKU_300_Coins)) {
                            diamonds = 300;


                        } else if (purchase.getSku().equals(SKU_500_Coins)) {
                            diamonds = 500;


                        } else if (purchase.getSku().equals(SKU_1200_Coins)) {
                            diamonds = 1200;


                        } else if (purchase.getSku().equals(SKU_1500_Coins)) {
                            diamonds = 1500;


                        } else if (purchase.getSku().equals(SKU_2000_Coins)) {
                            diamonds = 2000;


                        } else if (purchase.getSku().equals(SKU_5500_Coins)) {
                            diamonds = 5500;


                        } else if (purchase.getSku().equals(SKU_10000_Coins)) {
                            diamonds = 10000;


                        } else if (purchase.getSku().equals(SKU_20000_Coins)) {
                            diamonds = 20000;
                        }

                        // The loader shown here is closed in the API callback of
                        // Call_Api_For_Update_Diamonds.
                        Functions.Show_loader(context, false, false);
                        // Example: a consumed coins_1200_purchase sends diamond "1200" with the
                        // in-app message and the current time from getDateTime.
                        Call_Api_For_Update_Diamonds(pref.getString("user_id", ""), String.valueOf(diamonds), "Purchase Diamonds Using InApp", getDateTime());


                    }


                }
            };


    /**
     * Setup order matters: preferences and the price labels must be assigned before the billing
     * setup callback can run the inventory listener that writes to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shop, container, false);

        context = getContext();

        // Requests the first ad right away so main1 has one to show; later loads happen when an ad
        // closes or fails to load.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        // Holds the user id and the diamond balance; Parse_diamonds_data writes the balance back
        // through edit.
        pref = context.getApplicationContext().getSharedPreferences("VideoCall", Context.MODE_PRIVATE);
        edit = pref.edit();


        txt1 = view.findViewById(R.id.txt1);
        // Shows the last saved balance until a server reply replaces it; "0" is used when none has
        // been saved.
        txt1.setText("You have " + pref.getString("diamond", "0") + " Diamonds");
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });


        txt12 = view.findViewById(R.id.txt12);
        txt13 = view.findViewById(R.id.txt13);
        txt14 = view.findViewById(R.id.txt14);
        txt15 = view.findViewById(R.id.txt15);
        txt16 = view.findViewById(R.id.txt16);
        txt17 = view.findViewById(R.id.txt17);
        txt18 = view.findViewById(R.id.txt18);
        txt19 = view.findViewById(R.id.txt19);


        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(context, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // enable debug logging
        mHelper.enableDebugLogging(true);

        // Setup runs asynchronously. On success it registers for purchase-update broadcasts and
        // queries the inventory; on failure it shows a toast and returns, so no receiver is
        // registered and no prices are loaded.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {


                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Toast.makeText(context, "Problem setting up in-app billing:", Toast.LENGTH_LONG).show();
                    return;
                }


                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                mBroadcastReceiver = new IabBroadcastReceiver(Diamonds_Shop_F.this);
                // Purchase-update broadcasts reach receivedBroadcast, which queries the inventory
                // again.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // Registered on the activity, so onDestroy must unregister it from that same
                // activity.
                getActivity().registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.


                try {
                    // If another async operation is running, this query is skipped and prices stay
                    // unset until a broadcast triggers another query.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                }
            }
        });


        main1 = view.findViewById(R.id.main1);
        main1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Plays the loaded rewarded video; the credit is granted in
                // onRewardedVideoCompleted.
                mRewardedVideoAd.show();
            }
        });

        // The listeners on main3 to main10 differ only in the product id; an exception for an
        // operation already in progress is swallowed, so the click does nothing.
        main3 = view.findViewById(R.id.main3);
        main3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mHelper.launchPurchaseFlow(getActivity(), SKU_300_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });


        main4 = view.findViewById(R.id.main4);
        main4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                try {
                    mHelper.launchPurchaseFlow(getActivity(), SKU_500_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });

        main5 = view.findViewById(R.id.main5);
        main5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mHelper.launchPurchaseFlow(getActivity(), SKU_1200_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });

        main6 = view.findViewById(R.id.main6);
        main6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mHelper.launchPurchaseFlow(getActivity(), SKU_1500_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });


        main7 = view.findViewById(R.id.main7);
        main7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mHelper.launchPurchaseFlow(getActivity(), SKU_2000_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });


        main8 = view.findViewById(R.id.main8);
        main8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mHelper.launchPurchaseFlow(getActivity(), SKU_5500_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });


        main9 = view.findViewById(R.id.main9);
        main9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mHelper.launchPurchaseFlow(getActivity(), SKU_10000_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });


        main10 = view.findViewById(R.id.main10);
        main10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    mHelper.launchPurchaseFlow(getActivity(), SKU_20000_Coins, RC_REQUEST,
                            mPurchaseFinishedListener, "");
                } catch (IabHelper.IabAsyncInProgressException e) {
                }

            }
        });
        return view;
    }

    /**
     * Posts the diamond change to the server's setDiamonds endpoint and hands the reply to
     * Parse_diamonds_data. Both the in-app and the video reward use it; the msg text tells them
     * apart. A JSONException while building the body is only printed, and the request is still
     * sent.
     */
    private void Call_Api_For_Update_Diamonds(String user_id, String diamonds, String msg, String Time) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("user_id", user_id);
            parameters.put("diamond", diamonds);
            parameters.put("msg", msg);
            parameters.put("dtttimedate", Time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback closes the loader before parsing, so it closes even when the reply is an
        // error.
        ApiRequest.Call_Api(context, Constant.Server_URL + "setDiamonds", parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                Functions.cancel_loader();
                Parse_diamonds_data(resp);
            }
        });
    }

    /**
     * Expects a reply like {"code":"200","msg":[{"diamond":"1700"}]}, whose first array element
     * holds the new total balance; that total is stored and shown, so the local count is replaced,
     * not added to.
     */
    public void Parse_diamonds_data(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            // code is compared as a string, so a reply that sends code as the number 200 still
            // matches through optString.
            if (jsonObject.optString("code").equals("200")) {


                // A code-200 reply without a msg array, or with an empty one, throws here; the
                // exception is printed and the balance is left unchanged.
                JSONArray jsonArray = jsonObject.getJSONArray("msg");

                JSONObject object = jsonArray.getJSONObject(0);

                // commit writes synchronously, so the pref.getString on the next line reads the
                // new value.
                edit.putString("diamond", object.optString("diamond"));
                edit.commit();
                txt1.setText("You have " + pref.getString("diamond", "0") + " Diamonds");

            } else {
                // On any code other than 200, msg is treated as text and shown in a toast.
                Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for purchase-update broadcasts; re-querying the inventory refreshes prices and
     * consumes any pack bought outside this screen's flow.
     */
    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
        }
    }
    // The developer payload is not checked; every purchase is accepted

    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            // The activity that registered the receiver is the one that unregisters it, so a
            // receiver created during setup is not left registered.
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }

        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            // Setting the helper to null makes every pending billing callback stop at its null
            // check.
            mHelper = null;
        }
        // The ad instance is shared, so it lets go of this screen.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.setRewardedVideoAdListener(null);
        }
    }


    /**
     * Needed for the purchase flow: without passing the result to the helper,
     * mPurchaseFinishedListener would never run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) return;

        // The helper returns false for results that are not its pending purchase; those go to the
        // default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Constant.REWARDED_ADS holds the ad unit id, and a new plain request is built for each load.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(Constant.REWARDED_ADS,
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Loads the next ad as soon as one closes, so main1 has something to show next time.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    /**
     * No credit is given here; onRewardedVideoCompleted grants it instead.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Requests a new ad straight away after a failed load, with no delay and no limit on retries.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        loadRewardedVideoAd();
    }

    /**
     * Grants the reward when the video finishes playing, by posting a random amount to the server,
     * which returns the new balance.
     */
    @Override
    public void onRewardedVideoCompleted() {
        Random rand = new Random();
        // nextInt(4) gives 0 to 3, so the reward is 2 to 5 diamonds; for example a draw of 3 gives
        // 5.
        int diamond = rand.nextInt(4) + 2;
        Call_Api_For_Update_Diamonds(pref.getString("user_id", ""), String.valueOf(diamond), "Earn Diamonds For Watching Video AD", getDateTime());

    }

    /**
     * Timestamp sent with every diamond update, taken from the device clock in its default time
     * zone.
     */
    public String getDateTime() {
        Calendar calendar = Calendar.getInstance();
        // Day, month and four-digit year, then a 24-hour time with seconds; Locale.ENGLISH keeps
        // the digits in the same form whatever the device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        return simpleDateFormat.format(calendar.getTime());

    }
}
