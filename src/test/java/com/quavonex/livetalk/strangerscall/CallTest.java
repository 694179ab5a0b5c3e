/*
 * Covers the random call, the call screen and the video call buttons under Robolectric. The random
 * call runs from the main button through SearchingActivity into CallActivity, and the test checks
 * the session that WebRtcSessionManager holds. Robolectric records started activities without
 * running them, so the next helper builds each one from its recorded intent. The video call test
 * walks the checks in order: diamonds, the user's active status, the chat login through
 * LoginService, and a stored chat user. Tests write the static Constant fields and the "VideoCall"
 * preferences directly to pick a branch.
 */
package com.quavonex.livetalk.strangerscall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.livetalk.strangerscall.Main_Menu.MainMenuActivity;
import com.quavonex.livetalk.strangerscall.activities.CallActivity;
import com.quavonex.livetalk.strangerscall.activities.ChatActivity;
import com.quavonex.livetalk.strangerscall.activities.SearchingActivity;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.fragments.UserDetail_F;
import com.quavonex.livetalk.strangerscall.fragments.Users_F;
import com.quavonex.livetalk.strangerscall.services.LoginService;
import com.quavonex.livetalk.strangerscall.utils.WebRtcSessionManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The random call, the call screen, and the video call buttons with their chat login. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    MainMenuActivity activity;

    /**
     * Waits until `from` has started an activity, checks that it has the expected class, then
     * builds and sets up that activity from the same intent.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Host.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void randomCallFindsAnOnlineStrangerAndTheCallScreenHangsUp() throws Exception {
        // The ads gate is set before launch. With "onWork", tapping main shows a dialog first,
        // which the next assertion checks.
        Constant.IS_FULL_ADS_RUNNABLE = "onWork";
        activity = Host.launch();
        activity.findViewById(R.id.main).performClick();
        assertTrue(Host.dialog().isShowing());
        SearchingActivity search = next(activity, SearchingActivity.class);
        // The search screen starts CallActivity and must be finishing itself by then.
        CallActivity call = next(search, CallActivity.class);
        assertTrue(search.isFinishing());

        QBRTCSession session = WebRtcSessionManager.getInstance(call).getCurrentSession();
        // The single opponent is the matched stranger's session id, parsed from
        // Constant.strother_sessionid, and the call is a video call that has already started.
        assertEquals(Collections.singletonList(Integer.parseInt(Constant.strother_sessionid)), session.getOpponents());
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO, session.getConferenceType());
        assertEquals(QBRTCSession.State.STARTED, session.getState());
        assertEquals(Constant.strother_username, ((TextView) call.findViewById(R.id.name)).getText().toString());
        String status = Host.post("getUserDetail", "{\"user_id\":\"" + Constant.strother_userid + "\"}")
                .getJSONArray("msg").getJSONObject(0).getString("live_status");
        // The stranger's live_status on the server is accepted as either "1" or "4".
        assertTrue(status.equals("1") || status.equals("4"));

        // Hanging up closes the session, clears the session held by the manager and finishes the
        // call screen.
        call.findViewById(R.id.hangup).performClick();
        assertEquals(QBRTCSession.State.CLOSED, session.getState());
        assertNull(WebRtcSessionManager.getInstance(call).getCurrentSession());
        assertTrue(call.isFinishing());
    }

    @Test
    public void searchWithoutAMatchShowsTheServerMessageAndACallWithoutASessionCloses() throws Exception {
        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
        activity = Host.launch();
        // Replacing the stored user_id with "nobody" makes the search find no one. The server's
        // message is then shown as a toast and the search screen finishes.
        activity.getSharedPreferences("VideoCall", 0).edit().putString("user_id", "nobody").commit();
        activity.findViewById(R.id.main).performClick();
        SearchingActivity search = next(activity, SearchingActivity.class);
        Host.await(search::isFinishing);
        assertEquals("User not found", Host.toast());

        // With no session stored, CallActivity finishes as soon as it is set up.
        WebRtcSessionManager.getInstance(activity).setCurrentSession(null);
        CallActivity.start(activity, false);
        assertTrue(next(activity, CallActivity.class).isFinishing());
    }

    @Test
    public void videoCallNeedsDiamondsAnActiveUserAndTheChatLogin() throws Exception {
        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
        activity = Host.launch();
        activity.findViewById(R.id.tab_users).performClick();
        RecyclerView[] grid = new RecyclerView[1];
        Host.await(() -> Host.screen(activity) instanceof Users_F
                && (grid[0] = activity.findViewById(R.id.recylerview)).findViewHolderForAdapterPosition(2) != null);
        // The user at position 2 is refused twice. First the balance is short of 40 diamonds,
        // then, once 40 is stored, the toast names Liam as not active.
        grid[0].findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.await(() -> Host.screen(activity) instanceof UserDetail_F);
        activity.findViewById(R.id.post_btn).performClick();
        assertEquals("40 Diamonds Required For Video Call", Host.toast());
        activity.getSharedPreferences("VideoCall", 0).edit().putString("diamond", "40").commit();
        activity.findViewById(R.id.post_btn).performClick();
        assertEquals("Liam is Not Active Now", Host.toast());

        // An online user: the chat isn't logged in, so the first tap logs the stored chat user in.
        activity.onBackPressed();
        Host.await(() -> Host.screen(activity) instanceof Users_F && grid[0].findViewHolderForAdapterPosition(0) != null);
        grid[0].findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.await(() -> Host.screen(activity) instanceof UserDetail_F);
        // Nulling the chat service's static instance field is how the test reaches the
        // not-logged-in branch of the button.
        ReflectionHelpers.setStaticField(QBChatService.class, "instance", null);
        activity.findViewById(R.id.post_btn).performClick();
        assertEquals(activity.getString(R.string.dlg_relogin_wait), Host.toast());
        // The tap only shows the wait toast and starts LoginService. Running the started services
        // performs the login, so the second tap opens the call with Aarav and opponent 100001.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertEquals(LoginService.class.getName(), login.getComponent().getClassName());
        Host.runStartedServices();
        activity.findViewById(R.id.post_btn).performClick();
        CallActivity call = next(activity, CallActivity.class);
        assertEquals("Aarav", ((TextView) call.findViewById(R.id.name)).getText().toString());
        assertEquals(Collections.singletonList(100001), WebRtcSessionManager.getInstance(call).getCurrentSession().getOpponents());

        // With no stored chat user nothing is started.
        ReflectionHelpers.setStaticField(QBChatService.class, "instance", null);
        // Without qb_user_id, SharedPrefsHelper.getQbUser returns null, so the button starts no
        // LoginService.
        activity.getSharedPreferences("VideoCall", 0).edit().remove("qb_user_id").commit();
        activity.findViewById(R.id.post_btn).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        // The chat screen's button calls the same way once logged in.
        QBChatService.getInstance().login(new com.quickblox.users.model.QBUser());
        Intent intent = new Intent(activity, ChatActivity.class).putExtra("user_id", "4").putExtra("user_name", "Sofia")
                .putExtra("user_status", "1").putExtra("user_session", "100004").putExtra("user_profile", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        chat.findViewById(R.id.videocall).performClick();
        CallActivity chatCall = next(chat, CallActivity.class);
        assertEquals("Sofia", ((TextView) chatCall.findViewById(R.id.name)).getText().toString());
    }
}
