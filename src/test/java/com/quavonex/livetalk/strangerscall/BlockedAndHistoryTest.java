/*
 * Runs MainMenuActivity under Robolectric through the blocked-users and diamond-history tabs. Each
 * test seeds server data with Host.post before opening a tab, then reads rows back from the shared
 * recylerview. The open helper clicks a tab and waits until a fresh screen of the expected
 * fragment is showing and pbar is hidden, so assertions only run on loaded lists. Every test
 * launches its own activity and uses the user id from Host.me.
 */
package com.quavonex.livetalk.strangerscall;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.livetalk.strangerscall.Main_Menu.MainMenuActivity;
import com.quavonex.livetalk.strangerscall.fragments.BlockedUser_F;
import com.quavonex.livetalk.strangerscall.fragments.DiamondsHistory_F;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The blocked users and the diamond history, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BlockedAndHistoryTest {
    MainMenuActivity activity;

    /**
     * Compares against the screen captured before the click by identity, so opening the same tab
     * again still waits for a newly created fragment rather than the old list.
     */
    private RecyclerView open(int tab, Class<?> screen) throws Exception {
        Object before = Host.screen(activity);
        activity.findViewById(tab).performClick();
        Host.await(() -> Host.screen(activity) != before && screen.isInstance(Host.screen(activity))
                && !activity.findViewById(R.id.pbar).isShown());
        return activity.findViewById(R.id.recylerview);
    }

    @Test
    public void unblockingAskesFirstThenRemovesTheRow() throws Exception {
        activity = Host.launch();
        String me = Host.me(activity);
        // Blocking user 6 with flag 1 leaves exactly one row. Its text comes from the adapter's
        // gender, bullet and age format.
        Host.post("blockUser", "{\"yourid\":\"" + me + "\",\"oppid\":\"6\",\"flag\":\"1\"}");
        RecyclerView list = open(R.id.tab_blocked, BlockedUser_F.class);
        Host.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("[Emma, Female • 45 year old]", Host.texts(list.findViewHolderForAdapterPosition(0).itemView).toString());

        // The first tap is cancelled and the row stays. The second is confirmed, so the adapter
        // count drops to zero at once, and the server's blocked list then empties.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.dialog().findViewById(R.id.cancel).performClick();
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.dialog().findViewById(R.id.ok).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        Host.await(() -> Host.post("getBlockedUser", "{\"yourid\":\"" + me + "\"}").getJSONArray("msg").length() == 0);
    }

    @Test
    public void historyListsWhatSetDiamondsWrote() throws Exception {
        activity = Host.launch();
        String me = Host.me(activity);
        // No setDiamonds call has been made yet, so the history is empty and the no-data layout
        // shows.
        open(R.id.tab_history, DiamondsHistory_F.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_layout).getVisibility());

        Host.post("setDiamonds", "{\"user_id\":\"" + me + "\",\"diamond\":\"5\",\"msg\":\"Earn Diamonds For Watching Video AD\",\"dtttimedate\":\"02/03/2026 10:11:12\"}");
        // The tab is reopened so the fragment reloads and picks up the entry that setDiamonds just
        // wrote.
        RecyclerView list = open(R.id.tab_history, DiamondsHistory_F.class);
        Host.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals("[Earn Diamonds For Watching Video AD, 5, 02/03/2026 10:11:12]", Host.texts(list.findViewHolderForAdapterPosition(0).itemView).toString());
    }
}
