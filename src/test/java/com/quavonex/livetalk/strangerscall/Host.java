/*
 * Shared helpers for the Robolectric tests, all static. launch starts the local ApiServer on port
 * 8089, creates Picasso's provider, sets up MainMenuActivity and waits until its menu container
 * holds a fragment. It then runs the services that the start requested. post reaches the same
 * server over HTTP the way another client would. await is the common wait: it steps the paused
 * main looper and also sleeps in real time, so both posted UI work and background network threads
 * move forward.
 */
package com.quavonex.livetalk.strangerscall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quavonex.livetalk.strangerscall.Main_Menu.MainMenuActivity;
import com.quavonex.livetalk.strangerscall.fragments.Diamonds_Shop_F;
import com.quavonex.livetalk.strangerscall.fragments.Home_F;
import com.squareup.picasso.PicassoProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/**
 * The host's part in the tests: the server stand-in, Picasso's provider, started services, and
 * waiting for the answers that come back to the main thread.
 */
public final class Host {
    private Host() {
    }

    /**
     * Controller of the most recent launch, replaced by each call; activities built directly by a
     * test don't change it.
     */
    public static ActivityController<MainMenuActivity> controller;

    /** Starts the app's launcher against the server stand-in and waits for its Home screen. */
    public static MainMenuActivity launch() throws Exception {
        // The port must match the URL that post builds.
        ApiServer.start(8089);
        // Creates Picasso's content provider so Picasso has a context before the activity loads
        // any picture.
        Robolectric.setupContentProvider(PicassoProvider.class);
        controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        MainMenuActivity activity = controller.get();
        // Waits only until the container holds some fragment, whatever its type.
        await(() -> screen(activity) != null);
        // Robolectric records startService intents without running them, so this runs them once
        // the start has requested them.
        runStartedServices();
        return activity;
    }

    /** Posts to the server stand-in as another user of it would, and returns its answer. */
    public static JSONObject post(String name, String json) throws Exception {
        // setDoOutput(true) turns the default GET into a POST, and the body is sent as raw UTF-8
        // JSON.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8089/api/" + name).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // For a status of 400 or above, getInputStream throws an IOException, so a failing answer
        // ends the calling test; a body that is not a JSON object throws JSONException.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The signed-up user's id. */
    public static String me(Activity activity) {
        // Mode 0 is MODE_PRIVATE; the result is "" before any sign-up has stored an id.
        return activity.getSharedPreferences("VideoCall", 0).getString("user_id", "");
    }

    /** Earns diamonds through the shop's rewarded video until the balance reaches the amount. */
    public static void earnDiamonds(MainMenuActivity activity, int amount) throws Exception {
        // Each round credits a random amount, so the loop can overshoot. For amount 6, balances 0
        // → 3 → 5 → 9 take three rounds and end at 9. If the balance already reaches the amount,
        // no video is credited, but the shop is still opened and closed.
        activity.findViewById(R.id.shop).performClick();
        await(() -> screen(activity) instanceof Diamonds_Shop_F);
        Diamonds_Shop_F shop = (Diamonds_Shop_F) screen(activity);
        SharedPreferences pref = activity.getSharedPreferences("VideoCall", 0);
        while (Integer.parseInt(pref.getString("diamond", "0")) < amount) {
            String before = pref.getString("diamond", "0");
            shop.onRewardedVideoCompleted();
            // The credit arrives asynchronously, so each round waits for the stored string to
            // change before it reads the balance again.
            await(() -> !pref.getString("diamond", "0").equals(before));
        }
        activity.onBackPressed();
        await(() -> screen(activity) instanceof Home_F);
    }

    /**
     * The most recently created dialog, which may already be dismissed; null if none was shown.
     */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Null until a toast is shown, and an old toast stays the latest until another one replaces
     * it.
     */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Null until a fragment has been added to the container.
     */
    public static Fragment screen(MainMenuActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.MainMenuFragment);
    }

    /** Runs the main thread until the condition holds, for ten seconds at most. */
    public static void await(Condition condition) throws Exception {
        // 500 rounds of 20 ms give the ten seconds. The condition is tested first, so one that
        // already holds returns without stepping the looper. The final assert tests it once more.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.holds());
    }

    /**
     * Lets lambdas throw checked exceptions, such as JSON parsing errors.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the services that the app started, as the host would. */
    public static void runStartedServices() {
        Intent intent;
        // Each call removes one recorded intent, so the loop also runs services that were started
        // by the services it runs.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                // The intent must be explicit: its component class is loaded by name.
                Class<? extends android.app.Service> service = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Service.class);
                // Calls onCreate and then onStartCommand with flags 0 and start id 1. The service
                // is never destroyed.
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The texts that the view shows, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is INVISIBLE or GONE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons and EditTexts are TextViews too; empty texts are skipped. The order is
        // depth-first, with a parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
