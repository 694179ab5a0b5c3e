/*
 * Covers the chat list fragment and the chat screen under Robolectric, setting up conversations
 * through the sendMessage helper and reading server state back with Host.post. The first test
 * follows one path end to end: a 40-diamond charge in UserDetail_F, then ChatActivity loading,
 * sending, polling and sending emoji and stickers, then blocking, with the user's live_status
 * changing as the screen opens and pauses. The other tests cover how Chat_F reacts to a failed
 * reload, an empty reload and a result returned from the chat screen. Each test launches its own
 * activity and reads its own id from Host.me.
 */
package com.quavonex.livetalk.strangerscall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.livetalk.strangerscall.Main_Menu.MainMenuActivity;
import com.quavonex.livetalk.strangerscall.activities.ChatActivity;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.custom.EditTextCustom;
import com.quavonex.livetalk.strangerscall.fragments.Chat_F;
import com.quavonex.livetalk.strangerscall.fragments.UserDetail_F;
import com.quavonex.livetalk.strangerscall.fragments.Users_F;
import com.quavonex.livetalk.strangerscall.models.ChatMessage;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The chat list and the chat screen, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    MainMenuActivity activity;

    /**
     * The message is placed in the JSON unescaped, so it must not contain quotes or backslashes.
     * Every message gets the same timestamp.
     */
    private void send(String from, String to, String message) throws Exception {
        Host.post("sendMessage", "{\"sender_id\":\"" + from + "\",\"receiver_id\":\"" + to + "\",\"message\":\"" + message + "\",\"dtttimedate\":\"01/01/2026 10:00:00\"}");
    }

    /**
     * Reads live_status from the first entry of getUserDetail's msg array.
     */
    private String liveStatus(String userId) throws Exception {
        return Host.post("getUserDetail", "{\"user_id\":\"" + userId + "\"}").getJSONArray("msg").getJSONObject(0).getString("live_status");
    }

    @Test
    public void chatFromAUserChargesFortyThenTheScreenSendsAndPolls() throws Exception {
        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
        activity = Host.launch();
        String me = Host.me(activity);
        // The 40 earned here cover the chat charge. The balance is read afterwards, so the wait
        // below expects exactly 40 less.
        Host.earnDiamonds(activity, 40);
        SharedPreferences pref = activity.getSharedPreferences("VideoCall", 0);
        int balance = Integer.parseInt(pref.getString("diamond", "0"));
        // User 4 sends one message before the chat opens, so the screen starts with exactly one
        // incoming row.
        send("4", me, "Hello");

        activity.findViewById(R.id.tab_users).performClick();
        Host.await(() -> Host.screen(activity) instanceof Users_F
                && ((RecyclerView) activity.findViewById(R.id.recylerview)).findViewHolderForAdapterPosition(3) != null);
        ((RecyclerView) activity.findViewById(R.id.recylerview)).findViewHolderForAdapterPosition(3).itemView.performClick();
        Host.await(() -> Host.screen(activity) instanceof UserDetail_F);
        activity.findViewById(R.id.chat).performClick();
        // Waits for the stored balance to drop by exactly 40. For example, a balance of 40 is
        // read, and the wait ends at "0". The last history entry must then be "For Chat".
        Host.await(() -> pref.getString("diamond", "").equals(String.valueOf(balance - 40)));
        JSONArray history = Host.post("getDiamondHistory", "{\"yourid\":\"" + me + "\"}").getJSONArray("msg");
        assertEquals("For Chat", history.getJSONObject(history.length() - 1).getString("message"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());

        // UserDetail_F recorded an intent for ChatActivity, and the test builds the screen from it
        // so the chat runs with the same extras.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        ListView list = chat.findViewById(R.id.list_chat_messages);
        Host.await(() -> list.getAdapter().getCount() == 1);
        ChatMessage theirs = (ChatMessage) list.getAdapter().getItem(0);
        assertEquals("Hello", theirs.body);
        assertFalse(theirs.isMine);
        // Opening the chat sets the user's live_status to "4". The pause at the end changes it to
        // "2".
        Host.await(() -> liveStatus(me).equals("4"));

        // Sending with an empty field only shows a toast and adds no row.
        chat.findViewById(R.id.arrow_send).performClick();
        assertEquals("Please Enter Message", Host.toast());
        EditTextCustom text = chat.findViewById(R.id.messagetxt);
        shadowOf(chat).setCurrentFocus(text);
        text.setText("Hi Sofia");
        chat.findViewById(R.id.arrow_send).performClick();
        // Idling five seconds lets the screen's delayed work run. The wait passes once the second
        // row holds a messageId other than "123".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Host.await(() -> list.getAdapter().getCount() == 2 && !((ChatMessage) list.getAdapter().getItem(1)).messageId.equals("123"));
        assertTrue(((ChatMessage) list.getAdapter().getItem(1)).isMine);
        assertEquals("Hi Sofia", ((ChatMessage) list.getAdapter().getItem(1)).body);

        // Each picker is opened and its first cell clicked. The new messages have bodies ending in
        // ".emoji" and ".sticker", and their rows show the image and hide the text.
        chat.findViewById(R.id.emojiclick).performClick();
        pick((GridView) chat.findViewById(R.id.srListView));
        chat.findViewById(R.id.stickerclick).performClick();
        pick((GridView) chat.findViewById(R.id.strGridView));
        assertEquals("e1.png.emoji", ((ChatMessage) list.getAdapter().getItem(2)).body);
        assertEquals("s1.png.sticker", ((ChatMessage) list.getAdapter().getItem(3)).body);
        for (int position : new int[]{2, 3}) {
            View row = list.getAdapter().getView(position, null, list);
            assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.message).getVisibility());
        }
        // The server then holds four messages for this pair: Hello, Hi Sofia, the emoji and the
        // sticker.
        Host.await(() -> Host.post("getMessages", "{\"sender_id\":\"" + me + "\",\"receiver_id\":\"4\"}").getJSONArray("msg").length() == 4);

        // The video call button in this state refuses with the 40-diamond toast.
        chat.findViewById(R.id.videocall).performClick();
        assertEquals("40 Diamonds Required For Video Call", Host.toast());

        chat.findViewById(R.id.block).performClick();
        Host.dialog().findViewById(R.id.ok).performClick();
        Host.await(() -> "User Blocked".equals(Host.toast()));

        // Pausing the chat screen changes the user's live_status to "2".
        controller.pause();
        Host.await(() -> liveStatus(me).equals("2"));
    }

    /**
     * Expects exactly two items in the grid and clicks the first.
     */
    private static void pick(GridView grid) {
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
    }

    @Test
    public void chatListKeepsItsRowsOnAFailedReloadAndDropsThemOnAnEmptyOne() throws Exception {
        Constant.IS_FULL_ADS_RUNNABLE = "offWork";
        activity = Host.launch();
        String me = Host.me(activity);
        send("1", me, "Hello");
        activity.findViewById(R.id.tab_chat).performClick();
        RecyclerView[] list = new RecyclerView[1];
        Host.await(() -> Host.screen(activity) instanceof Chat_F
                && (list[0] = activity.findViewById(R.id.recylerview)).getChildCount() == 1);

        Chat_F chats = (Chat_F) Host.screen(activity);
        // A response with code "201" hides the progress bar but keeps the existing row.
        chats.Parse_friends_data("{\"code\":\"201\",\"msg\":\"Server busy\"}");
        assertEquals(View.GONE, activity.findViewById(R.id.pbar).getVisibility());
        assertEquals(1, list[0].getAdapter().getItemCount());

        // Back from a chat that blocked the only friend, the list reloads.
        Host.post("blockUser", "{\"yourid\":\"" + me + "\",\"oppid\":\"1\",\"flag\":\"1\"}");
        // User 1 is blocked before the result arrives, so the reload returns nothing, shows the
        // no-data layout and removes the last row.
        chats.onActivityResult(1, Activity.RESULT_OK, null);
        Host.await(() -> activity.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        Host.await(() -> list[0].getChildCount() == 0);
    }

    @Test
    public void chatListShowsTheUnblockedConversationsAndOpensThem() throws Exception {
        Constant.IS_FULL_ADS_RUNNABLE = "onWork";
        activity = Host.launch();
        String me = Host.me(activity);
        activity.findViewById(R.id.tab_chat).performClick();
        // With no conversations yet, the chat tab shows the no-data layout.
        Host.await(() -> activity.findViewById(R.id.no_data_layout) != null
                && activity.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);

        send(me, "1", "Hi");
        send("1", me, "Hello there");
        send("1", me, "How are you");
        send("3", me, "s1.png.sticker");
        send("7", me, "e2.png.emoji");
        send(me, "5", "hey");
        // User 5 is blocked, so of the five partners only 1, 3 and 7 keep a row, which gives the
        // count of 3 awaited below.
        Host.post("blockUser", "{\"yourid\":\"" + me + "\",\"oppid\":\"5\",\"flag\":\"1\"}");

        activity.findViewById(R.id.tab_chat).performClick();
        RecyclerView[] list = new RecyclerView[1];
        Host.await(() -> Host.screen(activity) instanceof Chat_F
                && (list[0] = activity.findViewById(R.id.recylerview)).getAdapter().getItemCount() == 3
                && list[0].findViewHolderForAdapterPosition(2) != null);
        // The assertions expect rows for users 7, 3 and 1 in that order. An emoji last message
        // shows the emoji view, and a sticker shows the sticker view.
        View lucas = list[0].findViewHolderForAdapterPosition(0).itemView;
        View liam = list[0].findViewHolderForAdapterPosition(1).itemView;
        View aarav = list[0].findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, lucas.findViewById(R.id.emoji).getVisibility());
        assertEquals(View.VISIBLE, liam.findViewById(R.id.sticker).getVisibility());
        // The row holds the name, the last message and the unread count. That count is 2 because
        // user 1 sent two messages that are still unread.
        assertEquals("[Aarav , How are you, 2]", Host.texts(aarav).toString());

        aarav.performClick();
        // A row tap starts the chat screen for a result, with user 1's id as the user_id extra.
        Host.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("1", started.intent.getStringExtra("user_id"));

        // Coming back from the chat screen reloads the list, now read.
        Host.post("getMessages", "{\"sender_id\":\"" + me + "\",\"receiver_id\":\"1\"}");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        Host.await(() -> list[0].findViewHolderForAdapterPosition(2) != null
                && list[0].findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.counter).getVisibility() == View.GONE);

        // Tapping the avatar opens that user's details, which show session id 100001, the same
        // opponent id as in CallTest.
        list[0].findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView).performClick();
        Host.await(() -> Host.screen(activity) instanceof UserDetail_F);
        assertEquals("ID : 100001", ((android.widget.TextView) activity.findViewById(R.id.userid)).getText().toString());
    }
}
