/*
 * Tests the home screen under Robolectric: the gender filter dialog and its 40-diamond rule, the
 * camera preview across the activity lifecycle, and EarnCode's banner and full-screen ad timer.
 * Diamonds come either from Host.earnDiamonds or from writing the "diamond" preference directly.
 * The controller is paused, resumed and stopped through Host to drive lifecycle checks. The timer
 * test runs the main looper for set durations to observe Constant fields before and after the
 * deadline.
 */
package com.quavonex.livetalk.strangerscall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camerakit.CameraKitView;
import com.quavonex.livetalk.strangerscall.Main_Menu.MainMenuActivity;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.custom.EarnCode;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Home: the gender preference, the camera preview, and the ads that EarnCode runs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    MainMenuActivity activity;

    /**
     * Opens the filter dialog, taps one gender and confirms it with next.
     */
    private void choose(int gender) {
        activity.findViewById(R.id.filter).performClick();
        Dialog dialog = Host.dialog();
        dialog.findViewById(gender).performClick();
        dialog.findViewById(R.id.next).performClick();
    }

    private String filter() {
        return ((TextView) activity.findViewById(R.id.filter)).getText().toString();
    }

    @Test
    public void genderPreferenceNeedsFortyDiamondsAndFallsBackToBoth() throws Exception {
        activity = Host.launch();
        SharedPreferences pref = activity.getSharedPreferences("VideoCall", 0);
        // Without diamonds a Male choice is still reported as changed, but the stored preference
        // becomes "Both".
        choose(R.id.malemain);
        Host.await(() -> "Gender Preference Changed".equals(Host.toast()));
        assertEquals("Both", pref.getString("selected_gender", ""));
        assertEquals("Boys & Girls", filter());

        Host.earnDiamonds(activity, 40);
        choose(R.id.malemain);
        Host.await(() -> "Only Boys".equals(filter()));
        assertEquals("Male", pref.getString("selected_gender", ""));
        assertEquals("Gender Preference Changed", Host.toast());

        // At 39 diamonds, one short of 40, a pause and resume resets the preference to Both.
        pref.edit().putString("diamond", "39").commit();
        Host.controller.pause().resume();
        Host.await(() -> pref.getString("selected_gender", "").equals("Both"));
        assertEquals("Boys & Girls", filter());
    }

    @Test
    public void underFortyDiamondsMaleAndFemaleAreRefused() throws Exception {
        activity = Host.launch();
        activity.findViewById(R.id.filter).performClick();
        Dialog dialog = Host.dialog();
        for (int gender : new int[]{R.id.malemain, R.id.femalemain}) {
            // The toast shadow is reset for each gender, so each assertion reads only the toast
            // from that click.
            ShadowToast.reset();
            dialog.findViewById(gender).performClick();
            assertEquals("Not Enough Diamonds...40 Diamonds Required", Host.toast());
        }
    }

    @Test
    public void cameraPreviewFollowsTheScreen() throws Exception {
        activity = Host.launch();
        CameraKitView camera = activity.findViewById(R.id.camera);
        // Pausing stops the preview but leaves the camera started, and stopping the activity
        // clears started.
        assertTrue(ReflectionHelpers.<Boolean>getField(camera, "previewing"));
        Host.controller.pause();
        assertFalse(ReflectionHelpers.<Boolean>getField(camera, "previewing"));
        assertTrue(ReflectionHelpers.<Boolean>getField(camera, "started"));
        Host.controller.stop();
        assertFalse(ReflectionHelpers.<Boolean>getField(camera, "started"));
    }

    @Test
    public void bannerStaysHiddenWithoutAnAdAndTheAdTimerReopensTheGate() throws Exception {
        activity = Host.launch();
        LinearLayout banner = activity.findViewById(R.id.linear_add);
        new EarnCode().loadGoogleBannerAds(activity, activity.findViewById(R.id.MainMenuFragment));
        // After two seconds with no ad loaded, the banner has a single child and stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, banner.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());

        // With a 4000 ms timer, the gate is still "offWork" at 3 s and "onWork" at 5 s.
        // CHANGE_SCREEN_TIME_OUT moves from 0 to 500.
        Constant.ADS_TIMER = 4000;
        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
        Constant.CHANGE_SCREEN_TIME_OUT = 0;
        new EarnCode().FullScreenAdsTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("offWork", Constant.IS_FULL_ADS_RUNNABLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("onWork", Constant.IS_FULL_ADS_RUNNABLE);
        assertEquals(500, Constant.CHANGE_SCREEN_TIME_OUT);
    }
}
