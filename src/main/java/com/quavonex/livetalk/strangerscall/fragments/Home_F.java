/*
 * Runs the home screen of a random video-chat app: it shows a live camera preview, lets the user
 * start a stranger search, opens the diamond shop, and sets which gender they want to be matched
 * with. Tapping the main button may first show a full-screen ad, using a com.facebook.ads
 * interstitial with a Google Mobile Ads interstitial as fallback, and opens SearchingActivity once
 * that ad ends or fails. The gender preference lives in the "VideoCall" SharedPreferences under
 * "selected_gender". It changes only after the server's updateGender reply is parsed, which also
 * updates the filter label. Choosing "Male" or "Female" needs a stored "diamond" balance of at
 * least 40; below that, each resume pushes the preference back to "Both".
 */
package com.quavonex.livetalk.strangerscall.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.camerakit.CameraKitView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.quavonex.livetalk.strangerscall.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.activities.SearchingActivity;
import com.quavonex.livetalk.strangerscall.custom.ApiRequest;
import com.quavonex.livetalk.strangerscall.custom.Callback;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.custom.EarnCode;
import com.quavonex.livetalk.strangerscall.custom.Functions;
import com.quavonex.livetalk.strangerscall.custom.TextViewCustom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted in the container R.id.MainMenuFragment, which it also swaps out for the shop screen.
 */
public class Home_F extends RootFragment {

    View view;
    Context context;
    /**
     * Camera preview whose onStart, onResume, onPause and onStop are forwarded from the matching
     * fragment callbacks.
     */
    private CameraKitView cameraKitView;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    EarnCode earnCode;
    /**
     * Fallback interstitial, built only when the first ad network reports an error.
     */
    InterstitialAd fullScreenAds;
    TextViewCustom filter;
    /**
     * Pending choice in the gender dialog. It is seeded from preferences when the dialog opens,
     * changed by the option taps, and sent to the server only when Next is pressed.
     */
    String selected_gender;
    /**
     * Interstitial from the first ad network. It is kept in a field so a later tap can destroy it
     * before creating a new one.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;

    public Home_F() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field used by the listeners and lifecycle methods is set here, so they all assume
        // onCreateView has already run.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        this.context = getContext();
        pref = context.getSharedPreferences("VideoCall", Context.MODE_PRIVATE);
        edit = pref.edit();
        earnCode = new EarnCode();

        cameraKitView = view.findViewById(R.id.camera);
        filter = view.findViewById(R.id.filter);

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getActivity());
            }
        });

        // Starts a search. Shows a loader, then either runs an ad first or goes straight to
        // SearchingActivity, depending on the two flags checked below.
        view.findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.Show_loader(context, false, false);
                // Each tap destroys the previous ad before making a new one, so only the newest
                // load can call back into this fragment.
                if (interstitialAd != null) interstitialAd.destroy();
                interstitialAd = new com.facebook.ads.InterstitialAd(context, Constant.FB_INTERSTITIAL_ADS);

                // Ad callbacks. Either a dismissal, or the fallback path reached from onError, is
                // what finally opens the search screen.
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        Functions.cancel_loader();
                        // Marks the ad slot as used, so later taps skip the ad branch while the
                        // flag differs from "onWork". FullScreenAdsTimer is started right after.
                        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                        earnCode.FullScreenAdsTimer();
                        // The ad can end after the user left this screen, and then there is no search to open.
                        if (!isAdded()) return;

                        Intent i = new Intent(context, SearchingActivity.class);
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                    }

                    // The first ad network failed, so a second interstitial is loaded instead. The
                    // loader stays visible until that ad closes or also fails.
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        fullScreenAds = new InterstitialAd(context);
                        fullScreenAds.setAdUnitId(Constant.INTERSTITIAL_ADS);
                        fullScreenAds.loadAd(new AdRequest.Builder().build());
                        fullScreenAds.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // Shown as soon as it loads. The search screen then opens from
                                // onAdClosed rather than here.
                                fullScreenAds.show();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // If neither ad loads, the search still opens. The ad flag is left
                                // unchanged, so the next tap tries ads again.
                                Functions.cancel_loader();
                                if (!isAdded()) return;

                                Intent i = new Intent(context, SearchingActivity.class);
                                startActivity(i);
                                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                            }

                            @Override
                            public void onAdOpened() {

                            }

                            @Override
                            public void onAdLeftApplication() {

                            }

                            @Override
                            public void onAdClosed() {
                                // Same ending as the first network's dismissal: release the
                                // loader, mark ads as used, start the timer, then open the search.
                                Functions.cancel_loader();
                                Constant.IS_FULL_ADS_RUNNABLE = "offWork";
                                earnCode.FullScreenAdsTimer();
                                if (!isAdded()) return;

                                Intent i = new Intent(context, SearchingActivity.class);
                                startActivity(i);
                                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The ad is shown at once on load. Moving on to the search waits for
                        // onInterstitialDismissed.
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                // Ads run only when both shared flags allow it, for example ADDDATA "Yes" and
                // IS_FULL_ADS_RUNNABLE "onWork". Any other pair, such as "Yes" and "offWork",
                // takes the else branch.
                if (Constant.ADDDATA.equals("Yes")
                        && Constant.IS_FULL_ADS_RUNNABLE.equals("onWork")) {
                    // Load a fullscreen ad.
                    interstitialAd.loadAd(interstitialAd
                            .buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
                } else {
                    // No ad in this case, so the loader is cleared and the search opens at once,
                    // with the same slide-up animation as the ad paths.
                    Functions.cancel_loader();

                    Intent i = new Intent(context, SearchingActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
                }

            }
        });


        view.findViewById(R.id.shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the menu container with the shop and adds the change to the back stack,
                // so Back returns here. The four animations are enter, exit, pop-enter and
                // pop-exit.
                Fragment fragment = new Diamonds_Shop_F();

                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.MainMenuFragment, fragment).commit();
            }
        });


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // CameraKitView needs each host lifecycle call forwarded to it in order. onPause and
        // onStop call it before super, and onStart and onResume after.
        cameraKitView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the shared video type to "Normal" each time this screen becomes visible again.
        Constant.VideoType = "Normal";

        // The label follows the stored preference only when the balance is at least 40. For
        // example, "diamond" "55" with "Male" shows "Only Boys". Any value other than "Both" or
        // "Male", including an empty one, shows "Only Girls".
        if (Integer.parseInt(pref.getString("diamond", "0")) >= 40) {
            if (pref.getString("selected_gender", "").equals("Both")) {
                filter.setText("Boys & Girls");
            } else if (pref.getString("selected_gender", "").equals("Male")) {
                filter.setText("Only Boys");
            } else {
                filter.setText("Only Girls");
            }
        } else {
            filter.setText("Boys & Girls");

            // Below 40 diamonds a paid filter is not kept. For example, "diamond" "25" with
            // "Female" stored shows "Boys & Girls" and asks the server to set "Both". The stored
            // value changes only when the reply comes back.
            if (!pref.getString("selected_gender", "").equals("Both")) {
                Call_Api_For_Update_Gender(pref.getString("user_id", ""), "Both");
            }
        }
        cameraKitView.onResume();
    }

    @Override
    public void onPause() {
        cameraKitView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        cameraKitView.onStop();
        super.onStop();
    }



    /**
     * Builds the gender-choice dialog. The taps only restyle the three options and update
     * selected_gender; Next sends the choice, Close drops it, and the shop button leaves for the
     * Diamonds screen.
     */
    public void showDialog(Activity activity) {

        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_gender, null);
        final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
        deleteDialog.setView(layout);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);

        // Seeded from preferences so that pressing Next without tapping an option resends the
        // current value.
        selected_gender = pref.getString("selected_gender", "");


        TextViewCustom diamonds = layout.findViewById(R.id.diamonds);
        diamonds.setText(pref.getString("diamond", "0"));

        RelativeLayout bothlay = layout.findViewById(R.id.bothmain);
        RelativeLayout both = layout.findViewById(R.id.both);

        RelativeLayout malelay = layout.findViewById(R.id.malemain);
        RelativeLayout male = layout.findViewById(R.id.male);

        RelativeLayout femalelay = layout.findViewById(R.id.femalemain);
        RelativeLayout female = layout.findViewById(R.id.female);

        ImageView bothimage = layout.findViewById(R.id.bothimage);
        ImageView maleimage = layout.findViewById(R.id.maleimage);
        ImageView femaleimage = layout.findViewById(R.id.femaleimage);

        TextViewCustom bothtext = layout.findViewById(R.id.bothtext);
        TextViewCustom maletext = layout.findViewById(R.id.maletext);
        TextViewCustom femaletext = layout.findViewById(R.id.femaletext);

        TextViewCustom bothcoins = layout.findViewById(R.id.bothcoins);
        TextViewCustom malecoins = layout.findViewById(R.id.malecoins);
        TextViewCustom femalecoins = layout.findViewById(R.id.femalecoins);

        // The first highlight follows the stored preference. The last branch covers "Female" and
        // also any other stored value.
        if (pref.getString("selected_gender", "").equals("Both")) {
            both.setBackgroundResource(R.drawable.shadow_blur);
            male.setBackgroundResource(R.drawable.shadow_blur_white);
            female.setBackgroundResource(R.drawable.shadow_blur_white);

            bothimage.setColorFilter(Color.parseColor("#FFFFFF"));
            maleimage.setColorFilter(Color.parseColor("#7617B7"));
            femaleimage.setColorFilter(Color.parseColor("#7617B7"));

            bothtext.setTextColor(Color.parseColor("#FFFFFF"));
            maletext.setTextColor(Color.parseColor("#343449"));
            femaletext.setTextColor(Color.parseColor("#343449"));

            bothcoins.setBackgroundResource(R.drawable.verified);
            bothcoins.setTextColor(Color.parseColor("#ffffff"));

            malecoins.setBackgroundResource(R.drawable.verified_buttonbg);
            malecoins.setTextColor(Color.parseColor("#C9C9C9"));

            femalecoins.setBackgroundResource(R.drawable.verified_buttonbg);
            femalecoins.setTextColor(Color.parseColor("#C9C9C9"));

        } else if (pref.getString("selected_gender", "").equals("Male")) {
            both.setBackgroundResource(R.drawable.shadow_blur_white);
            male.setBackgroundResource(R.drawable.shadow_blur);
            female.setBackgroundResource(R.drawable.shadow_blur_white);

            bothimage.setColorFilter(Color.parseColor("#7617B7"));
            maleimage.setColorFilter(Color.parseColor("#FFFFFF"));
            femaleimage.setColorFilter(Color.parseColor("#7617B7"));

            bothtext.setTextColor(Color.parseColor("#343449"));
            maletext.setTextColor(Color.parseColor("#FFFFFF"));
            femaletext.setTextColor(Color.parseColor("#343449"));


            bothcoins.setBackgroundResource(R.drawable.verified_buttonbg);
            bothcoins.setTextColor(Color.parseColor("#C9C9C9"));

            malecoins.setBackgroundResource(R.drawable.verified);
            malecoins.setTextColor(Color.parseColor("#ffffff"));

            femalecoins.setBackgroundResource(R.drawable.verified_buttonbg);
            femalecoins.setTextColor(Color.parseColor("#C9C9C9"));
        } else {
            // Fallback highlight: the female option is selected whenever the stored value is
            // neither "Both" nor "Male".
            both.setBackgroundResource(R.drawable.shadow_blur_white);
            male.setBackgroundResource(R.drawable.shadow_blur_white);
            female.setBackgroundResource(R.drawable.shadow_blur);

            bothimage.setColorFilter(Color.parseColor("#7617B7"));
            maleimage.setColorFilter(Color.parseColor("#7617B7"));
            femaleimage.setColorFilter(Color.parseColor("#FFFFFF"));

            bothtext.setTextColor(Color.parseColor("#343449"));
            maletext.setTextColor(Color.parseColor("#343449"));
            femaletext.setTextColor(Color.parseColor("#FFFFFF"));

            bothcoins.setBackgroundResource(R.drawable.verified_buttonbg);
            bothcoins.setTextColor(Color.parseColor("#C9C9C9"));

            malecoins.setBackgroundResource(R.drawable.verified_buttonbg);
            malecoins.setTextColor(Color.parseColor("#C9C9C9"));

            femalecoins.setBackgroundResource(R.drawable.verified);
            femalecoins.setTextColor(Color.parseColor("#ffffff"));
        }

        // "Both" costs nothing, so it is selected with no diamond check.
        bothlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                selected_gender = "Both";

                both.setBackgroundResource(R.drawable.shadow_blur);
                male.setBackgroundResource(R.drawable.shadow_blur_white);
                female.setBackgroundResource(R.drawable.shadow_blur_white);

                bothimage.setColorFilter(Color.parseColor("#FFFFFF"));
                maleimage.setColorFilter(Color.parseColor("#7617B7"));
                femaleimage.setColorFilter(Color.parseColor("#7617B7"));

                bothtext.setTextColor(Color.parseColor("#FFFFFF"));
                maletext.setTextColor(Color.parseColor("#343449"));
                femaletext.setTextColor(Color.parseColor("#343449"));

                bothcoins.setBackgroundResource(R.drawable.verified);
                bothcoins.setTextColor(Color.parseColor("#ffffff"));

                malecoins.setBackgroundResource(R.drawable.verified_buttonbg);
                malecoins.setTextColor(Color.parseColor("#C9C9C9"));

                femalecoins.setBackgroundResource(R.drawable.verified_buttonbg);
                femalecoins.setTextColor(Color.parseColor("#C9C9C9"));


            }
        });


        malelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Paid option. It is selectable only when the balance read at tap time is 40 or
                // more; otherwise the highlight and selected_gender stay as they were.
                if (Integer.parseInt(pref.getString("diamond", "0")) >= 40) {
                    selected_gender = "Male";

                    both.setBackgroundResource(R.drawable.shadow_blur_white);
                    male.setBackgroundResource(R.drawable.shadow_blur);
                    female.setBackgroundResource(R.drawable.shadow_blur_white);

                    bothimage.setColorFilter(Color.parseColor("#7617B7"));
                    maleimage.setColorFilter(Color.parseColor("#FFFFFF"));
                    femaleimage.setColorFilter(Color.parseColor("#7617B7"));

                    bothtext.setTextColor(Color.parseColor("#343449"));
                    maletext.setTextColor(Color.parseColor("#FFFFFF"));
                    femaletext.setTextColor(Color.parseColor("#343449"));


                    bothcoins.setBackgroundResource(R.drawable.verified_buttonbg);
                    bothcoins.setTextColor(Color.parseColor("#C9C9C9"));

                    malecoins.setBackgroundResource(R.drawable.verified);
                    malecoins.setTextColor(Color.parseColor("#ffffff"));

                    femalecoins.setBackgroundResource(R.drawable.verified_buttonbg);
                    femalecoins.setTextColor(Color.parseColor("#C9C9C9"));

                } else {
                    // Only a toast is shown here, so the earlier choice stays pending.
                    Toast.makeText(activity, "Not Enough Diamonds...40 Diamonds Required", Toast.LENGTH_SHORT).show();
                }
            }
        });

        femalelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Integer.parseInt(pref.getString("diamond", "0")) >= 40) {
                    selected_gender = "Female";

                    both.setBackgroundResource(R.drawable.shadow_blur_white);
                    male.setBackgroundResource(R.drawable.shadow_blur_white);
                    female.setBackgroundResource(R.drawable.shadow_blur);

                    bothimage.setColorFilter(Color.parseColor("#7617B7"));
                    maleimage.setColorFilter(Color.parseColor("#7617B7"));
                    femaleimage.setColorFilter(Color.parseColor("#FFFFFF"));

                    bothtext.setTextColor(Color.parseColor("#343449"));
                    maletext.setTextColor(Color.parseColor("#343449"));
                    femaletext.setTextColor(Color.parseColor("#FFFFFF"));

                    bothcoins.setBackgroundResource(R.drawable.verified_buttonbg);
                    bothcoins.setTextColor(Color.parseColor("#C9C9C9"));

                    malecoins.setBackgroundResource(R.drawable.verified_buttonbg);
                    malecoins.setTextColor(Color.parseColor("#C9C9C9"));

                    femalecoins.setBackgroundResource(R.drawable.verified);
                    femalecoins.setTextColor(Color.parseColor("#ffffff"));

                } else {
                    Toast.makeText(activity, "Not Enough Diamonds...40 Diamonds Required", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Close
        ImageView close = layout.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling the server, so any option tapped in the dialog is
                // discarded.
                deleteDialog.dismiss();
            }
        });

        TextViewCustom next = layout.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the pending choice even if it equals the stored one. The preference and
                // the label change only when the reply is parsed.
                Call_Api_For_Update_Gender(pref.getString("user_id", ""), selected_gender);
                deleteDialog.dismiss();
            }
        });

        TextViewCustom profile = layout.findViewById(R.id.profile);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteDialog.dismiss();

                // Closes the dialog before leaving, then opens the shop with the same back-stack
                // transaction as the toolbar shop button.
                Fragment fragment = new Diamonds_Shop_F();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.MainMenuFragment, fragment).commit();
            }
        });


        // Show Dialog
        deleteDialog.show();

        // Stretch the dialog to full width
        Window window = deleteDialog.getWindow();
        // Runs after show(), once the dialog window exists, so the window is stretched to full
        // width with height wrapped to its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }




    /**
     * Sends {"user_id", "gender"} to the updateGender endpoint under Constant.Server_URL. The
     * reply goes to Parse_gender_data, which is the only place the local preference is written.
     */
    private void Call_Api_For_Update_Gender(String userId, String selectedGender) {

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("user_id", userId);
            parameters.put("gender", selectedGender);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply arrives in Callback.Responce and is handed on unchanged for parsing.
        ApiRequest.Call_Api(context, Constant.Server_URL+"updateGender", parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_gender_data(resp);
            }
        });

    }

    /**
     * Applies the server's reply. A "code" of "200" stores the first "msg" entry's selected_gender
     * and refreshes the label; any other code shows "msg" as a toast. JSON errors, including an
     * empty "msg" array, are caught and printed.
     */
    public void Parse_gender_data(String resp) {
        try {
            JSONObject jsonObject = new JSONObject(resp);
            // optString turns a numeric 200 into "200" as well, so both forms count as success.
            if (jsonObject.optString("code").equals("200")) {

                JSONArray jsonArray = jsonObject.getJSONArray("msg");
                JSONObject object = jsonArray.getJSONObject(0);

                // The server's value is stored, not the one sent. For example,
                // {"code":"200","msg":[{"selected_gender":"Male"}]} stores "Male" and shows "Only
                // Boys". commit() writes synchronously before the label is updated.
                edit.putString("selected_gender", object.optString("selected_gender"));
                edit.commit();

                if (object.optString("selected_gender").equals("Both")) {
                    filter.setText("Boys & Girls");
                } else if (object.optString("selected_gender").equals("Male")) {
                    filter.setText("Only Boys");
                } else {
                    filter.setText("Only Girls");
                }

                Toast.makeText(context, "Gender Preference Changed", Toast.LENGTH_SHORT).show();

            } else {
                // On failure the stored preference and the label are left as they were; only the
                // server's message is shown.
                Toast.makeText(context, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed body only prints a trace, so the user sees no toast and nothing is
            // saved.
            e.printStackTrace();
        }
    }
}
