/*
 * Lists the user's friends and opens a chat with one of them, often showing a full-screen ad
 * first. onCreateView, setUserVisibleHint and onActivityResult all call Call_Api_For_Friends, and
 * Parse_friends_data turns its reply into FriendsData rows. A row click calls Open_Chat, which
 * shows a loader and then either starts ChatActivity straight away or first loads a Facebook
 * interstitial, falling back to a Google one if the Facebook ad errors. Each ending path cancels
 * the loader and starts ChatActivity with the same extras. Constant.IS_FULL_ADS_RUNNABLE must be
 * "onWork" for an ad to run, and a closed ad sets it to "offWork" before
 * earnCode.FullScreenAdsTimer() is called.
 */
package com.quavonex.livetalk.strangerscall.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quavonex.livetalk.strangerscall.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.activities.ChatActivity;
import com.quavonex.livetalk.strangerscall.adapters.MyCustomBaseAdapterFrinds;
import com.quavonex.livetalk.strangerscall.custom.Adapter_Click_Listener;
import com.quavonex.livetalk.strangerscall.custom.ApiRequest;
import com.quavonex.livetalk.strangerscall.custom.Callback;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.custom.EarnCode;
import com.quavonex.livetalk.strangerscall.custom.Functions;
import com.quavonex.livetalk.strangerscall.models.FriendsData;

import java.util.ArrayList;

import me.timos.thuanle.fbnativeadadapter.FBNativeAdAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Chat_F extends RootFragment {
    View view;
    SharedPreferences.Editor edit;
    SharedPreferences pref;
    Context context;
    private MyCustomBaseAdapterFrinds adapter;
    private RecyclerView recyclerView;
    ProgressBar pbar;
    /**
     * The adapter is given this same list object, so Parse_friends_data clears and refills it in
     * place.
     */
    ArrayList<Object> data_list = new ArrayList<>();
    /**
     * The Facebook ad for the latest Open_Chat call; any earlier one is destroyed before this is
     * replaced.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * A Google ad built anew each time the Facebook ad reports an error.
     */
    InterstitialAd fullScreenAds;
    /**
     * Its FullScreenAdsTimer() is called each time an ad is dismissed or closed.
     */
    EarnCode earnCode;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_chat,
                container, false);
        context = getContext();
        pref = context.getSharedPreferences("VideoCall", Context.MODE_PRIVATE);
        edit = pref.edit();

        earnCode = new EarnCode();
        adapter = new MyCustomBaseAdapterFrinds(context, data_list, new Adapter_Click_Listener() {
            @Override
            public void onItemClick(View v, int pos, Object model) {
                FriendsData item=(FriendsData) model;
                // Arguments follow Open_Chat's parameter order; item.user_id came from the reply's
                // "friend_id".
                Open_Chat(item.user_id,item.username,item.profile,item.status,item.age,item.gender,item.latitude,item.longitude,item.user_info,item.session_id);
            }
        });

        recyclerView = view.findViewById(R.id.recylerview);

        if(Constant.ADDDATA.equals("Yes")) {
            FBNativeAdAdapter fbNativeAdAdapter = FBNativeAdAdapter.Builder.with(Constant.FB_NATIVE_BANNER_ADS, adapter).build();
            recyclerView.setAdapter(fbNativeAdAdapter);
        }else {
            recyclerView.setAdapter(adapter);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        pbar = view.findViewById(R.id.pbar);

        Call_Api_For_Friends(pref.getString("user_id",""));


        return view;
    }

    /**
     * Refreshes only when the page becomes visible and view is set, that is after onCreateView;
     * before that pref and pbar are still null.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && view != null) {
            Call_Api_For_Friends(pref.getString("user_id",""));

        }
    }


    /**
     * The progress bar shown here is hidden only when a reply reaches Parse_friends_data.
     */
    private void Call_Api_For_Friends(String user_id) {
        pbar.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(context, Constant.Server_URL + "getFriends", parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_friends_data(resp);
            }
        });
    }

    public void Parse_friends_data(String response) {

        // Every reply ends the wait. The rows are replaced only by a good list, so on any other
        // reply the list keeps what it showed.
        pbar.setVisibility(View.GONE);
        try {
            JSONObject jObject = new JSONObject(response);
            if (jObject.optString("code").equals("200")) {

                JSONArray msgArray = jObject.getJSONArray("msg");
                // The list is cleared only after "msg" has been read as an array, so a reply with
                // a bad "msg" leaves the old rows in place.
                data_list.clear();
                for(int i=0;i<msgArray.length();i++) {

                    JSONObject itemObj = msgArray.optJSONObject(i);

                    // Only entries whose "block_status" is exactly "No" are kept; a missing field
                    // reads as "" and is skipped. For example, statuses "No", "Yes", "No" give two
                    // rows.
                    if(itemObj.optString("block_status").equals("No")) {

                        FriendsData modelobj = new FriendsData();

                        // The friend's id is stored as user_id, the field Open_Chat passes on.
                        modelobj.user_id = itemObj.optString("friend_id");
                        modelobj.username = itemObj.optString("username");
                        modelobj.profile = itemObj.optString("profile");
                        modelobj.gender = itemObj.optString("gender");
                        modelobj.age = itemObj.optString("age");
                        modelobj.last_message = itemObj.optString("last_msg");
                        modelobj.unread_msg = itemObj.optString("unread_msg");
                        modelobj.status = itemObj.optString("live_status");
                        modelobj.latitude = itemObj.optString("latitude");
                        modelobj.longitude = itemObj.optString("longitude");
                        modelobj.user_info = itemObj.optString("user_info");
                        modelobj.session_id = itemObj.optString("session_id");

                        data_list.add(modelobj);
                    }
                }



                // The no-data state updates only on code "200".
                if(data_list.isEmpty()){
                    view.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                }else {
                    view.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                }
                // The adapter is notified even for an empty result, so rows left from an earlier
                // load disappear.
                adapter.notifyDataSetChanged();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The loader shown here is cancelled on every path that opens the chat.
     */
    void Open_Chat(final String user_id, final String username, final String profile, final String status, final  String user_age, final String user_gender, final String user_latitude, final String user_longitude, final String user_info, final String user_session){

        Functions.Show_loader(context,false,false);

        InterstitialAdListener interstitialAdListener= new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissing the ad turns ads off until the timer runs again, and only then is the
                // chat opened.
                Functions.cancel_loader();
                Constant.IS_FULL_ADS_RUNNABLE="offWork";
                earnCode.FullScreenAdsTimer();
                // The ad can end after the user left this screen, and then there is no chat to open.
                if (!isAdded()) return;
                Intent intent=new Intent(context, ChatActivity.class);
                intent.putExtra("user_id",user_id);
                intent.putExtra("user_name",username);
                intent.putExtra("user_profile",profile);
                intent.putExtra("user_status",status);
                intent.putExtra("user_age",user_age);
                intent.putExtra("user_gender",user_gender);
                intent.putExtra("user_latitude",user_latitude);
                intent.putExtra("user_longitude",user_longitude);
                intent.putExtra("user_info",user_info);
                intent.putExtra("user_session",user_session);

                startActivityForResult(intent,1);
                getActivity(). overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // When the Facebook ad errors, a Google interstitial is loaded instead, and the
                // chat opens once it closes or fails to load.
                fullScreenAds=new InterstitialAd(context);
                // set the ad unit ID
                fullScreenAds.setAdUnitId(Constant.INTERSTITIAL_ADS);

                fullScreenAds.loadAd(new AdRequest.Builder().build());

                fullScreenAds.setAdListener(new AdListener() {
                    public void onAdLoaded() {

                        fullScreenAds.show();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                        // A failed Google load opens the chat without changing
                        // IS_FULL_ADS_RUNNABLE, so the next chat may try ads again.
                        Functions.cancel_loader();
                        if (!isAdded()) return;
                        Intent intent=new Intent(context, ChatActivity.class);
                        intent.putExtra("user_id",user_id);
                        intent.putExtra("user_name",username);
                        intent.putExtra("user_profile",profile);
                        intent.putExtra("user_status",status);
                        intent.putExtra("user_age",user_age);
                        intent.putExtra("user_gender",user_gender);
                        intent.putExtra("user_latitude",user_latitude);
                        intent.putExtra("user_longitude",user_longitude);
                        intent.putExtra("user_info",user_info);
                        intent.putExtra("user_session",user_session);

                        startActivityForResult(intent,1);
                        getActivity(). overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {

                        // Same ending as the Facebook dismissal: cancel the loader, turn ads off,
                        // start the timer, then open the chat.
                        Functions.cancel_loader();
                        Constant.IS_FULL_ADS_RUNNABLE="offWork";
                        earnCode.FullScreenAdsTimer();
                        if (!isAdded()) return;
                        Intent intent=new Intent(context, ChatActivity.class);
                        intent.putExtra("user_id",user_id);
                        intent.putExtra("user_name",username);
                        intent.putExtra("user_profile",profile);
                        intent.putExtra("user_status",status);
                        intent.putExtra("user_age",user_age);
                        intent.putExtra("user_gender",user_gender);
                        intent.putExtra("user_latitude",user_latitude);
                        intent.putExtra("user_longitude",user_longitude);
                        intent.putExtra("user_info",user_info);
                        intent.putExtra("user_session",user_session);

                        startActivityForResult(intent,1);
                        getActivity(). overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                    public void onAdLeftApplication() {
                    }

                    public void onAdClicked() {

                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Destroying the previous ad first keeps at most one Facebook interstitial held by this
        // fragment.
        if (interstitialAd != null) interstitialAd.destroy();
        interstitialAd = new com.facebook.ads.InterstitialAd(context, Constant.FB_INTERSTITIAL_ADS);

        // An ad is tried only when ADDDATA is "Yes" and IS_FULL_ADS_RUNNABLE is "onWork";
        // otherwise the chat opens at once.
        if(Constant.ADDDATA.equals("Yes") && Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }else {
            Functions.cancel_loader();
            // Every path that opens ChatActivity sets the same ten extras, so a new key must be
            // added to all four places.
            Intent intent=new Intent(context, ChatActivity.class);
            intent.putExtra("user_id",user_id);
            intent.putExtra("user_name",username);
            intent.putExtra("user_profile",profile);
            intent.putExtra("user_status",status);
            intent.putExtra("user_age",user_age);
            intent.putExtra("user_gender",user_gender);
            intent.putExtra("user_latitude",user_latitude);
            intent.putExtra("user_longitude",user_longitude);
            intent.putExtra("user_info",user_info);
            intent.putExtra("user_session",user_session);

            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

    }

    /**
     * Any returning result reloads the friends list; requestCode and resultCode are not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Call_Api_For_Friends(pref.getString("user_id",""));
    }
}
