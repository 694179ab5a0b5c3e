/*
 * Stand-in for CameraKit's camera view (com.camerakit), a camera device that can't be had here: a
 * plain view that follows the lifecycle calls, black while its preview would run, grey otherwise.
 */
package com.camerakit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CameraKitView extends View {
    private boolean started, previewing;

    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF9E9E9E);
    }

    public void onStart() {
        started = true;
    }

    public void onResume() {
        previewing = started;
        setBackgroundColor(previewing ? 0xFF000000 : 0xFF9E9E9E);
    }

    public void onPause() {
        previewing = false;
        setBackgroundColor(0xFF9E9E9E);
    }

    public void onStop() {
        started = false;
    }
}
