package com.quavonex.livetalk.strangerscall.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class Functions {
    /**
     * Holds only the latest loader, shared by every screen that calls Show_loader.
     */
    static Dialog dialog;

    /**
     * Shows a spinner over the screen until cancel_loader is called; only one is shown at a time.
     */
    public static void Show_loader(Context context, boolean outside_touch, boolean cancelable) {
        // Closes any loader still open first, so the field never loses track of a dialog that is
        // showing.
        cancel_loader();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(outside_touch);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void cancel_loader() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}
