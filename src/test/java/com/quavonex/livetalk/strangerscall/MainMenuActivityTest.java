/*
 * Covers a first start from launch to an idle main menu. It checks the stored sign-up values, the
 * QuickBlox user and chat login, and that Home is shown. It then clicks every tab, waits for the
 * matching fragment and writes screenshots of Users and Home. Last, it builds a second activity in
 * the same process and checks that it reuses the stored user without signing up again.
 */
package com.quavonex.livetalk.strangerscall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.quavonex.livetalk.strangerscall.Main_Menu.MainMenuActivity;
import com.quavonex.livetalk.strangerscall.fragments.BlockedUser_F;
import com.quavonex.livetalk.strangerscall.fragments.Chat_F;
import com.quavonex.livetalk.strangerscall.fragments.DiamondsHistory_F;
import com.quavonex.livetalk.strangerscall.fragments.Home_F;
import com.quavonex.livetalk.strangerscall.fragments.Users_F;
import com.quavonex.livetalk.strangerscall.utils.SharedPrefsHelper;
import com.quickblox.chat.QBChatService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (also the README's start command): signs up once, logs the chat user in, shows the
 * main menu, and each tab opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuActivityTest {

    @Test
    public void firstStartSignsUpAndEachTabOpensItsScreen() throws Exception {
        MainMenuActivity activity = Host.launch();
        SharedPreferences pref = activity.getSharedPreferences("VideoCall", 0);
        assertFalse(pref.getString("user_id", "").isEmpty());
        // A fresh user's balance is stored as the string "0", and the gender filter starts at
        // "Both".
        assertEquals("0", pref.getString("diamond", ""));
        assertEquals("Both", pref.getString("selected_gender", ""));
        assertTrue(SharedPrefsHelper.getInstance().hasQbUser());
        assertTrue(QBChatService.getInstance().isLoggedIn());
        assertTrue(Host.screen(activity) instanceof Home_F);
        // The tabs take their font from the MyTextView attribute.
        assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.tab_home)).getTypeface());

        activity.findViewById(R.id.tab_users).performClick();
        // Also waits for rows to load, so the screenshot shows a filled grid rather than an empty
        // one.
        Host.await(() -> Host.screen(activity) instanceof Users_F
                && ((RecyclerView) activity.findViewById(R.id.recylerview)).getAdapter().getItemCount() > 0);
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder doesn't exist.
        save(activity, "target/users.png");
        activity.findViewById(R.id.tab_chat).performClick();
        Host.await(() -> Host.screen(activity) instanceof Chat_F);
        activity.findViewById(R.id.tab_blocked).performClick();
        Host.await(() -> Host.screen(activity) instanceof BlockedUser_F);
        activity.findViewById(R.id.tab_history).performClick();
        Host.await(() -> Host.screen(activity) instanceof DiamondsHistory_F);
        activity.findViewById(R.id.tab_home).performClick();
        Host.await(() -> Host.screen(activity) instanceof Home_F);
        save(activity, "target/home.png");

        // A second start keeps the stored user and doesn't sign up again.
        String userId = pref.getString("user_id", "");
        // Clears earlier logs, so the check below sees only what the second start logged.
        ShadowLog.clear();
        // Built directly rather than through Host.launch: the same preferences and server are
        // reused, and no started services are run.
        MainMenuActivity again = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Host.await(() -> Host.screen(again) instanceof Home_F);
        assertEquals(userId, pref.getString("user_id", ""));
        // Passes only if nothing was logged under the sign-up tag during the second start.
        assertTrue(ShadowLog.getLogsForTag("loveu_SignUp").isEmpty());
    }

    /** Saves the window as a PNG and prints the texts that it shows. */
    private static void save(MainMenuActivity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws IllegalArgumentException if the laid-out window has zero
        // width or height; the NATIVE graphics mode on the class makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File(path))) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Prints the visible texts next to the image path, so each screenshot can be checked from
        // the console output.
        System.out.println(path + ": " + Host.texts(root));
    }
}
