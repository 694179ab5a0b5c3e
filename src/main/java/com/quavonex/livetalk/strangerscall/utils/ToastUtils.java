/*
 * Shows a short toast for a string resource id through the application instance, so callers need
 * no activity.
 */
package com.quavonex.livetalk.strangerscall.utils;

import android.widget.Toast;

import com.quavonex.livetalk.strangerscall.App;

public class ToastUtils {
    public static void shortToast(int text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
