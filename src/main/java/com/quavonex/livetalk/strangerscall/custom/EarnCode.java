/*
 * Shows a Google banner ad inside a host view and runs a countdown that reopens the full-screen ad
 * gate. The two methods share no instance state; the gate lives in Constant.IS_FULL_ADS_RUNNABLE
 * and Constant.ADS_TIMER, so callers set ADS_TIMER and switch the flag to "offWork" before calling
 * FullScreenAdsTimer.
 */
package com.quavonex.livetalk.strangerscall.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quavonex.livetalk.strangerscall.R;

public class EarnCode {
    public void loadGoogleBannerAds(Context context, View view) {
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Constant.BANNER_ADS);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The view must contain a LinearLayout with id linear_add; the banner is added there, and
        // the layout stays hidden until an ad loads, including after a failed load.
        final LinearLayout adsLayout = view.findViewById(R.id.linear_add);
        adsLayout.addView(mAdView);
        adsLayout.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        mAdView.loadAd(adRequest);
    }

    public void FullScreenAdsTimer() {
        // Any other flag value does nothing; a second call while the flag is still "offWork"
        // starts another timer.
        if ((Constant.IS_FULL_ADS_RUNNABLE).equals("offWork")) {
            CountDownTimer timer = new CountDownTimer(Constant.ADS_TIMER, 2000) {
                public void onTick(long millisUntilFinished) {
                    // Ticks every 2000 ms and logs the time left in two-second units, so 10000 ms
                    // left logs 5.
                    Log.d("ADS FLAG", "run Ads Within:" + millisUntilFinished / 2000);
                }

                public void onFinish() {
                    Constant.IS_FULL_ADS_RUNNABLE = "onWork";
                    Constant.CHANGE_SCREEN_TIME_OUT = 500;
                    Log.d("DONE ADS Start", "Process : done!" + Constant.IS_FULL_ADS_RUNNABLE);
                }
            };
            timer.start();
        }
    }
}
