/*
 * Stand-in for Google Mobile Ads: a request for an ad. This stand-in has no ad service behind it,
 * so every load ends in ERROR_CODE_NO_FILL after a short delay, as a network answer would.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Runs the given no-fill answer on the main thread after the delay. */
    public static void answerNoFill(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, 500);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
