/*
 * Tests the users grid, a user's detail and the full-size picture against the local ApiServer.
 * Each test launches a new activity through openUsers and waits until the grid has rows. rows()
 * builds and binds a holder for every adapter position, so it sees rows that are off-screen as
 * well. The grid is driven by scrolling to the loading row, by calling the refresh listener
 * directly, and by the filter dialog with synthetic touches on its age slider. Some steps change
 * the stored user id or the server's status for user "2". The test sets them back where later
 * steps depend on them.
 */
package com.quavonex.livetalk.strangerscall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavonex.livetalk.strangerscall.Main_Menu.MainMenuActivity;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.fragments.See_Full_Image_F;
import com.quavonex.livetalk.strangerscall.fragments.UserDetail_F;
import com.quavonex.livetalk.strangerscall.fragments.Users_F;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import me.tom.range.slider.RangeSliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The users grid, a user's detail and the full-size picture, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    MainMenuActivity activity;

    private void openUsers() throws Exception {
        // Set before Host.launch, so the value is in place before the activity starts.
        Constant.IS_FULL_ADS_RUNNABLE = "onWork";
        activity = Host.launch();
        activity.findViewById(R.id.tab_users).performClick();
        // grid() is null until the fragment's layout is inflated, so the wait checks it before
        // using the adapter.
        Host.await(() -> Host.screen(activity) instanceof Users_F && grid() != null && grid().getAdapter().getItemCount() > 0);
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.recylerview);
    }

    /** The name that each row shows, "" for the loading row. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private List<String> rows() {
        // Every position is bound, not only the visible ones. For example, a first page of ten
        // users plus the loading row gives eleven entries, the last of them "".
        RecyclerView.Adapter adapter = grid().getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Uses each position's view type, so the loading row gets its own layout.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid(), adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = Host.texts(holder.itemView);
            rows.add(texts.isEmpty() ? "" : texts.get(0).trim());
        }
        return rows;
    }

    private void refresh() {
        // Reads SwipeRefreshLayout's private listener field by reflection and calls it, which
        // skips the swipe gesture; it depends on that field name.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(activity.findViewById(R.id.swiperefresh), "mListener");
        listener.onRefresh();
    }

    /** Drags the thumb nearest to the value "from" to the value "to". */
    private static void drag(RangeSliderView slider, int from, int to) {
        // Assumes a 10 dp thumb radius and a 0–100 scale over the width minus both radii. For
        // example, at width 420 px and density 2, radius is 20, step is 3.8, and value 40 lands at
        // x = 172.
        float radius = 10 * slider.getResources().getDisplayMetrics().density;
        float step = (slider.getWidth() - 2 * radius) / 100;
        long now = SystemClock.uptimeMillis();
        // All events share one timestamp and y = 10 px; the down event picks the thumb nearest to
        // "from".
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, radius + from * step, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, radius + to * step, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, radius + to * step, 10, 0));
    }

    private void filter(int gender, int minAge, int maxAge) {
        activity.findViewById(R.id.filter).performClick();
        Dialog dialog = Host.dialog();
        dialog.findViewById(gender).performClick();
        dialog.findViewById(R.id.onlinemain).performClick();
        RangeSliderView slider = dialog.findViewById(R.id.rangeSliderView);
        // The drags start at the scale's ends, 100 and 1, and move the upper thumb before the
        // lower one.
        drag(slider, 100, maxAge);
        drag(slider, 1, minAge);
        dialog.findViewById(R.id.next).performClick();
    }

    @Test
    public void gridPagesRefreshesAndFilters() throws Exception {
        openUsers();
        assertEquals(2, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        // The grid is two columns wide: ten users from the first page, then the loading row.
        assertEquals(Arrays.asList("Aarav", "Maya", "Liam", "Sofia", "Noah", "Emma", "Lucas", "Olivia", "Ethan", "Chloe", ""), rows());

        // Reaching the loading row requests the next page. Its four users replace the loading row,
        // and none is added after them, giving 14 rows.
        grid().scrollToPosition(10);
        Host.await(() -> rows().size() == 14);
        assertEquals(Arrays.asList("Mateo", "Zoe", "Leo", "Ava"), rows().subList(10, 14));

        // Refresh reloads the first page, so the list is back to ten users and the loading row.
        refresh();
        Host.await(() -> rows().size() == 11);
        assertEquals("", rows().get(10));
        grid().scrollToPosition(10);
        Host.await(() -> rows().size() == 14);

        // The filtered list is exactly three users with no loading row.
        filter(R.id.femalemain, 20, 40);
        Host.await(() -> rows().equals(Arrays.asList("Maya", "Sofia", "Ava")));

        // No user matches this filter, so the empty layout is shown.
        filter(R.id.malemain, 90, 100);
        Host.await(() -> activity.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);

        // commit() writes synchronously, so the refresh sends the unknown id and the server
        // answers "User not found".
        activity.getSharedPreferences("VideoCall", 0).edit().putString("user_id", "nobody").commit();
        refresh();
        Host.await(() -> "User not found".equals(Host.toast()));
    }

    @Test
    public void aFailedPageEndsTheWaitAndIsAskedForAgain() throws Exception {
        openUsers();
        Users_F users = (Users_F) Host.screen(activity);
        // Feeds a failure answer straight to the parser. Its message is shown as a toast and the
        // progress bar is hidden.
        users.Parse_data("{\"code\":\"201\",\"msg\":\"Server busy\"}");
        assertEquals("Server busy", Host.toast());
        assertEquals(View.GONE, activity.findViewById(R.id.pbar).getVisibility());

        String me = Host.me(activity);
        // With an unknown id the next page fails. After the id is restored, scrolling away and
        // back to the end requests the same page again, and it returns the same four users.
        activity.getSharedPreferences("VideoCall", 0).edit().putString("user_id", "nobody").commit();
        grid().scrollToPosition(10);
        Host.await(() -> "User not found".equals(Host.toast()));
        activity.getSharedPreferences("VideoCall", 0).edit().putString("user_id", me).commit();
        grid().scrollToPosition(0);
        // Waits for the scroll to the top before scrolling to the end again, so the end is reached
        // anew.
        Host.await(() -> ((GridLayoutManager) grid().getLayoutManager()).findFirstVisibleItemPosition() == 0);
        grid().scrollToPosition(10);
        Host.await(() -> rows().size() == 14);
        assertEquals(Arrays.asList("Mateo", "Zoe", "Leo", "Ava"), rows().subList(10, 14));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRecycledCardDropsTheLastUsersPicture() throws Exception {
        openUsers();
        RecyclerView.Adapter adapter = grid().getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid(), adapter.getItemViewType(1));
        ImageView picture = holder.itemView.findViewById(R.id.imageView);
        adapter.bindViewHolder(holder, 1);
        // Waits for the picture of position 1 to arrive, 150 px wide.
        Host.await(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 150);
        adapter.bindViewHolder(holder, 0);
        // Checked with no wait, so binding position 0 clears the previous picture during the bind
        // itself.
        assertNull(picture.getDrawable());
    }

    /** A place lookup that, like a real one, may wait on the network, so the main thread must not make it. */
    @Implements(Geocoder.class)
    public static class PlaceLookup {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // Looper.myLooper() is null on threads without a looper, so only main-thread calls
            // throw.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IOException("looked up on the main thread");
            }
            Address address = new Address(Locale.FRANCE);
            address.setLocality("Paris");
            address.setCountryName("France");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = PlaceLookup.class)
    public void theDetailShowsThePlaceLookedUpOffTheMainThread() throws Exception {
        openUsers();
        // findViewHolderForAdapterPosition gives null for a position that isn't laid out; position
        // 2 is visible in the first screen.
        grid().findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main).performClick();
        Host.await(() -> Host.screen(activity) instanceof UserDetail_F);
        // "Paris, France" appears only if the lookup ran off the main thread, since on the main
        // thread this shadow throws.
        Host.await(() -> text(R.id.location).equals("Paris, France"));
    }

    @Test
    public void userCardOpensTheDetailThroughTheAdGate() throws Exception {
        openUsers();
        grid().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.main).performClick();
        // A dialog shows first, and the detail screen opens afterwards with the dialog closed.
        assertTrue(Host.dialog().isShowing());
        Host.await(() -> Host.screen(activity) instanceof UserDetail_F);
        assertFalse(Host.dialog().isShowing());
        TextView username = activity.findViewById(R.id.username);
        // Without the PlaceLookup shadow the location reads "Unknown".
        assertEquals(Arrays.asList(" Maya", "ID : 100002", "Hi, I am Maya.", "Unknown", "Female", "22 year old"),
                Arrays.asList(username.getText().toString(), text(R.id.userid), text(R.id.about), text(R.id.location), text(R.id.gender), text(R.id.age)));
        // Drawables from the same resource share a ConstantState, so comparing states identifies
        // the left icon.
        assertTrue(shows(username, R.drawable.useronline));

        // The status poll follows the server.
        Host.post("updateStatus", "{\"user_id\":\"2\",\"action\":\"2\"}");
        try {
            // Advances only the looper's clock by 15 seconds, so the periodic status poll runs
            // without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            Host.await(() -> shows(username, R.drawable.useroffline));
        } finally {
            // The server keeps this status, so it is set back even when the wait fails.
            Host.post("updateStatus", "{\"user_id\":\"2\",\"action\":\"1\"}");
        }

        activity.findViewById(R.id.imageView).performClick();
        Host.await(() -> Host.screen(activity) instanceof See_Full_Image_F);
        assertEquals("http://localhost:8089/avatar.png", Host.screen(activity).getArguments().getString("image_url"));
        activity.onBackPressed();
        Host.await(() -> Host.screen(activity) instanceof UserDetail_F);

        activity.findViewById(R.id.chat).performClick();
        // A new user has 0 diamonds, so opening the chat only shows this toast.
        assertEquals("40 Diamonds Required For Unlimited Chat", Host.toast());

        activity.findViewById(R.id.edit_profile).performClick();
        // Confirming the dialog blocks the user; the server's blocked list then starts with user
        // "2".
        Host.dialog().findViewById(R.id.ok).performClick();
        Host.await(() -> "User Blocked".equals(Host.toast()));
        assertEquals("2", Host.post("getBlockedUser", "{\"yourid\":\"" + Host.me(activity) + "\"}")
                .getJSONArray("msg").getJSONObject(0).getString("user_id"));

        activity.findViewById(R.id.setting).performClick();
        // This view returns to the users grid.
        Host.await(() -> Host.screen(activity) instanceof Users_F);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shows(TextView view, int drawable) {
        // Compares the left compound drawable, at index 0.
        return view.getCompoundDrawables()[0].getConstantState() == activity.getDrawable(drawable).getConstantState();
    }
}
