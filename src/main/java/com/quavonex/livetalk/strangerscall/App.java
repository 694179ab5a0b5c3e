package com.quavonex.livetalk.strangerscall;

import android.app.Application;

/**
 * Keeps the application context for the helpers that are called without one
 * (SharedPrefsHelper.getInstance(), ToastUtils).
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other component runs; until then getInstance() returns null.
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }
}
