/*
 * Shows users from the server in a two-column grid that loads more pages on scroll, with a dialog
 * that filters by gender, live status and age range. onCreateView builds the grid, asks for page
 * one, and wires swipe-refresh, scroll paging and the filter button. Every request goes through
 * Call_Api_For_get_AllUsers, and every reply goes through Parse_data. Paging state (currentPage,
 * isLastPage, isLoading, totalPage) and the filter strings are fields shared by all of these.
 * Refresh and the dialog's next button both reset to page one, clear the adapter and cancel
 * pending delayed loads before asking again. The dialog writes the filter fields as soon as an
 * option is tapped, so any later request carries them, a scroll load included.
 */
package com.quavonex.livetalk.strangerscall.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavonex.livetalk.strangerscall.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.adapters.PostRecyclerAdapter;
import com.quavonex.livetalk.strangerscall.custom.ApiRequest;
import com.quavonex.livetalk.strangerscall.custom.Callback;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.custom.EditTextCustom;
import com.quavonex.livetalk.strangerscall.custom.TextViewCustom;
import com.quavonex.livetalk.strangerscall.models.Home_Get_Set;

import java.util.ArrayList;

import me.timos.thuanle.fbnativeadadapter.FBNativeAdGridAdapter;
import me.tom.range.slider.RangeSliderView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Users_F extends RootFragment {


    SwipeRefreshLayout swiperefresh;
    Context context;
    EditTextCustom search;
    GridLayoutManager layoutManager;
    View view;
    /**
     * The list handed to the adapter at creation; rows reach the screen through adapter.addItems
     * and leave through adapter.clear, not through this field.
     */
    ArrayList<Home_Get_Set> contactList = new ArrayList<>();
    ProgressBar p_bar;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    private RecyclerView recyclerView;
    /**
     * The 1-based number of the page last asked for. Parse_data compares it with totalPage and
     * with PAGE_START to decide how to handle the loading footer.
     */
    private int currentPage = PAGE_START;
    /**
     * Set true by Parse_data once a non-empty page reaches totalPage. Refresh and the filter's
     * next button set it false again. The scroll listener reads it through isLastPage().
     */
    private boolean isLastPage = false;
    /**
     * Taken from the server's TotalPages on each successful reply. The starting value of 1 only
     * matters until the first reply arrives.
     */
    private int totalPage = 1;
    /**
     * Set by loadMoreItems and cleared at the top of Parse_data, so any reply, even an error, lets
     * the scroll listener ask again.
     */
    private boolean isLoading = false;
    /**
     * Holds the delayed next-page requests, so that refresh and filter can drop them all with
     * removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    ImageView arrow_send;
    public static final int PAGE_START = 1;
    private PostRecyclerAdapter adapter;
    /**
     * The age range sent to the server as "min AND max": min 18 and max 30 give "18 AND 30". It is
     * rebuilt only for the first load and when next is pressed, so moving the slider alone changes
     * no request.
     */
    String age_filter;
    /**
     * Slider bounds kept across dialog openings. The starting 1 and 100 make the first query "1
     * AND 100".
     */
    int min = 1, max = 100;
    /**
     * Sent unchanged to the server. The dialog writes only "All" or "Online" for live_status and
     * only "Both", "Male" or "Female" for gender_filter.
     */
    String live_status = "All", gender_filter = "Both";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; Parse_data later looks up no_data_layout through this same view.
        view = inflater.inflate(R.layout.fragment_user, container, false);

        // This context serves the preferences, adapter, API calls, toasts and dialog.
        context = getContext();
        // user_id comes from here, and an empty string is sent when it is absent.
        pref = context.getApplicationContext().getSharedPreferences("VideoCall", Context.MODE_PRIVATE);
        edit = pref.edit();

        recyclerView = view.findViewById(R.id.recylerview);
        // The same two-span manager goes to the grid, to the ad wrapper for spanning rows, and to
        // the pagination listener.
        layoutManager = new GridLayoutManager(context, 2);
        p_bar = view.findViewById(R.id.pbar);

        //set adapter
        adapter = new PostRecyclerAdapter(context, contactList);
        recyclerView.setLayoutManager(layoutManager);

        // When Constant.ADDDATA is "Yes", the grid shows the native-ad grid wrapper instead of the
        // adapter itself. In both cases Parse_data fills the inner adapter.
        if (Constant.ADDDATA.equals("Yes")) {
            FBNativeAdGridAdapter mFacebookAdAdapter = FBNativeAdGridAdapter.Builder.with(Constant.FB_NATIVE_ADS, adapter)
                    .enableSpanRow(layoutManager).build();
            recyclerView.setAdapter(mFacebookAdAdapter);
        } else
            recyclerView.setAdapter(adapter);

        //first call for api data
        age_filter = String.valueOf(min) + " AND " + String.valueOf(max);
        // The first request uses page 1 and the default filters: "All", "Both" and "1 AND 100".
        Call_Api_For_get_AllUsers(pref.getString("user_id", ""), String.valueOf(currentPage), live_status, gender_filter, age_filter);

        //for swipe data refresh
        swiperefresh = view.findViewById(R.id.swiperefresh);
        // A pull resets paging the same way the filter's next button does, but keeps the current
        // filter values.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = PAGE_START;
                // Clearing before the request means the page-one reply never has a previous footer
                // to remove, which is why Parse_data skips removeLoading on page one.
                adapter.clear();
                isLastPage = false;
                // A next page still waiting for its delay would be asked for the new query.
                handler.removeCallbacksAndMessages(null);
                Call_Api_For_get_AllUsers(pref.getString("user_id", ""), String.valueOf(currentPage), live_status, gender_filter, age_filter);
            }
        });

        // The listener calls loadMoreItems on scroll, and isLastPage() and isLoading() are the two
        // flags it can consult before doing so.
        recyclerView.addOnScrollListener(new PaginationListener(layoutManager) {
            @Override
            protected void loadMoreItems() {
                // Raised before the delay so that a second scroll during the 1500 ms wait is seen
                // as loading, until Parse_data clears it.
                isLoading = true;
                // The page number is bumped now, and the delayed runnable reads the field when it
                // runs, so it requests that incremented page. A refresh or a filter cancels it.
                currentPage++;
                // load the next page after a short delay
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The user id and filters are read when the runnable fires. A filter
                        // tapped in the dialog during the wait is therefore already sent with this
                        // page.
                        Call_Api_For_get_AllUsers(pref.getString("user_id", ""), String.valueOf(currentPage), live_status, gender_filter, age_filter);
                    }
                }, 1500);
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });

        // Opening the dialog sends no request; only its next button does.
        view.findViewById(R.id.filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(getActivity());
            }
        });

        return view;
    }

    /**
     * Shows the progress bar, then posts a JSON body with five string fields to Server_URL plus
     * "getUser". The reply goes to Parse_data.
     */
    private void Call_Api_For_get_AllUsers(String user_id, String page_no, String live_status, String gender_filter, String age_filter) {
        p_bar.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();
        // If a put throws, the exception is only printed, and the request is still sent with
        // whatever fields were added.
        try {
            parameters.put("user_id", user_id);
            parameters.put("page", page_no);
            parameters.put("live_status", live_status);
            parameters.put("gender_filter", gender_filter);
            parameters.put("age_filter", age_filter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(context, Constant.Server_URL + "getUser", parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                // The refresh spinner is stopped on every reply, whether the request came from a
                // pull or not.
                swiperefresh.setRefreshing(false);
                Parse_data(resp);
            }
        });

    }

    /**
     * Expects a JSON object with code "200", a numeric TotalPages and an array of users under msg.
     * Anything else leads to a toast or a printed exception.
     */
    public void Parse_data(String responce) {

        // Every reply ends the wait.
        p_bar.setVisibility(View.GONE);
        isLoading = false;
        try {
            JSONObject json = new JSONObject(responce);

            // optString gives "" for a missing code, so such a reply takes the toast branch.
            String code = json.optString("code");

            if (code.equals("200")) {
                // If TotalPages is 3, pages 1 and 2 end with a loading footer and page 3 sets
                // isLastPage.
                totalPage = Integer.parseInt(json.getString("TotalPages"));

                // A missing msg array throws JSONException here, which skips the grid update and
                // reaches the page decrement below.
                JSONArray ja = json.getJSONArray("msg");
                ArrayList<Home_Get_Set> contactList_new = new ArrayList<>();

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jsonObject = ja.optJSONObject(i);

                    Home_Get_Set objItem = new Home_Get_Set();
                    objItem.user_id = jsonObject.optString("user_id");
                    objItem.session_id = jsonObject.optString("session_id");
                    objItem.username = jsonObject.optString("username");
                    // A user with no profile key gets the literal text "null" rather than an empty
                    // string.
                    objItem.profile_pic = jsonObject.optString("profile", "null");
                    objItem.gender = jsonObject.optString("gender");
                    objItem.age = jsonObject.optString("age");
                    objItem.latitude = jsonObject.optString("latitude");
                    objItem.longitude = jsonObject.optString("longitude");
                    // The server's live_status is stored in the status field of the row.
                    objItem.status = jsonObject.optString("live_status");
                    objItem.user_info = jsonObject.optString("user_info");

                    contactList_new.add(objItem);
                }

                // An empty page shows the no-data layout and leaves the grid and the paging state
                // as they were before it.
                if (!contactList_new.isEmpty()) {

                    view.findViewById(R.id.no_data_layout).setVisibility(View.GONE);

                    // remove the loading footer of the previous page
                    if (currentPage != PAGE_START) adapter.removeLoading();
                    adapter.addItems(contactList_new);

                    // check whether this is the last page or not
                    if (currentPage < totalPage) {
                        adapter.addLoading();
                    } else {
                        isLastPage = true;
                    }
                    // Returning here keeps the page number for a page that brought rows. Every
                    // other outcome reaches the decrement below.
                    return;
                } else {
                    view.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                }

            } else {
                // The server's msg is shown as it is; the prefix "" turns a missing value into
                // text.
                Toast.makeText(context, "" + json.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A later page that brought no rows is counted back, so the next scroll asks for it again.
        if (currentPage != PAGE_START) currentPage--;
    }

    /**
     * Builds the filter dialog, marks the current gender and live status as selected, and lets
     * taps change the fields at once. Only next reloads the grid.
     */
    public void showDialog(Activity activity) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_filter, null);

        final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();

        deleteDialog.setView(dialogView);
        // Closing by an outside touch, back, or the close icon keeps any filter fields already
        // tapped; the next scroll load will send them.
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);

        RelativeLayout bothmain = dialogView.findViewById(R.id.bothmain);
        final RelativeLayout both = dialogView.findViewById(R.id.both);
        RelativeLayout malemain = dialogView.findViewById(R.id.malemain);
        final RelativeLayout male = dialogView.findViewById(R.id.male);
        RelativeLayout femalemain = dialogView.findViewById(R.id.femalemain);
        final RelativeLayout female = dialogView.findViewById(R.id.female);

        final ImageView bothimage = dialogView.findViewById(R.id.bothimage);
        final ImageView maleimage = dialogView.findViewById(R.id.maleimage);
        final ImageView femaleimage = dialogView.findViewById(R.id.femaleimage);

        final TextViewCustom bothtext = dialogView.findViewById(R.id.bothtext);
        final TextViewCustom maletext = dialogView.findViewById(R.id.maletext);
        final TextViewCustom femaletext = dialogView.findViewById(R.id.femaletext);

        // Anything other than "Both" or "Male" is shown as Female selected. The selected option
        // gets shadow_blur and the others get shadow_blur_white.
        if (gender_filter.equals("Both")) {
            both.setBackgroundResource(R.drawable.shadow_blur);
            male.setBackgroundResource(R.drawable.shadow_blur_white);
            female.setBackgroundResource(R.drawable.shadow_blur_white);
            bothimage.setColorFilter(Color.parseColor("#FFFFFF"));
            maleimage.setColorFilter(Color.parseColor("#7617B7"));
            femaleimage.setColorFilter(Color.parseColor("#7617B7"));
            bothtext.setTextColor(Color.parseColor("#FFFFFF"));
            maletext.setTextColor(Color.parseColor("#343449"));
            femaletext.setTextColor(Color.parseColor("#343449"));
        } else if (gender_filter.equals("Male")) {
            both.setBackgroundResource(R.drawable.shadow_blur_white);
            male.setBackgroundResource(R.drawable.shadow_blur);
            female.setBackgroundResource(R.drawable.shadow_blur_white);
            bothimage.setColorFilter(Color.parseColor("#7617B7"));
            maleimage.setColorFilter(Color.parseColor("#FFFFFF"));
            femaleimage.setColorFilter(Color.parseColor("#7617B7"));
            bothtext.setTextColor(Color.parseColor("#343449"));
            maletext.setTextColor(Color.parseColor("#FFFFFF"));
            femaletext.setTextColor(Color.parseColor("#343449"));
        } else {
            both.setBackgroundResource(R.drawable.shadow_blur_white);
            male.setBackgroundResource(R.drawable.shadow_blur_white);
            female.setBackgroundResource(R.drawable.shadow_blur);
            bothimage.setColorFilter(Color.parseColor("#7617B7"));
            maleimage.setColorFilter(Color.parseColor("#7617B7"));
            femaleimage.setColorFilter(Color.parseColor("#FFFFFF"));
            bothtext.setTextColor(Color.parseColor("#343449"));
            maletext.setTextColor(Color.parseColor("#343449"));
            femaletext.setTextColor(Color.parseColor("#FFFFFF"));
        }

        // Each gender container sets the field and restyles all three options exactly as the
        // opening branch above would for that value.
        bothmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender_filter = "Both";
                both.setBackgroundResource(R.drawable.shadow_blur);
                male.setBackgroundResource(R.drawable.shadow_blur_white);
                female.setBackgroundResource(R.drawable.shadow_blur_white);
                bothimage.setColorFilter(Color.parseColor("#FFFFFF"));
                maleimage.setColorFilter(Color.parseColor("#7617B7"));
                femaleimage.setColorFilter(Color.parseColor("#7617B7"));
                bothtext.setTextColor(Color.parseColor("#FFFFFF"));
                maletext.setTextColor(Color.parseColor("#343449"));
                femaletext.setTextColor(Color.parseColor("#343449"));
            }
        });

        malemain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender_filter = "Male";
                both.setBackgroundResource(R.drawable.shadow_blur_white);
                male.setBackgroundResource(R.drawable.shadow_blur);
                female.setBackgroundResource(R.drawable.shadow_blur_white);
                bothimage.setColorFilter(Color.parseColor("#7617B7"));
                maleimage.setColorFilter(Color.parseColor("#FFFFFF"));
                femaleimage.setColorFilter(Color.parseColor("#7617B7"));
                bothtext.setTextColor(Color.parseColor("#343449"));
                maletext.setTextColor(Color.parseColor("#FFFFFF"));
                femaletext.setTextColor(Color.parseColor("#343449"));
            }
        });

        femalemain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender_filter = "Female";
                both.setBackgroundResource(R.drawable.shadow_blur_white);
                male.setBackgroundResource(R.drawable.shadow_blur_white);
                female.setBackgroundResource(R.drawable.shadow_blur);
                bothimage.setColorFilter(Color.parseColor("#7617B7"));
                maleimage.setColorFilter(Color.parseColor("#7617B7"));
                femaleimage.setColorFilter(Color.parseColor("#FFFFFF"));
                bothtext.setTextColor(Color.parseColor("#343449"));
                maletext.setTextColor(Color.parseColor("#343449"));
                femaletext.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });

        final TextViewCustom allmain = dialogView.findViewById(R.id.allmain);
        final TextViewCustom onlinemain = dialogView.findViewById(R.id.onlinemain);

        // Any value other than "All" is shown as Online selected.
        if (live_status.equals("All")) {
            allmain.setBackgroundResource(R.drawable.shadow_blur);
            onlinemain.setBackgroundResource(R.drawable.shadow_blur_white);
            allmain.setTextColor(Color.parseColor("#FFFFFF"));
            onlinemain.setTextColor(Color.parseColor("#343449"));
        } else {
            onlinemain.setBackgroundResource(R.drawable.shadow_blur);
            allmain.setBackgroundResource(R.drawable.shadow_blur_white);
            onlinemain.setTextColor(Color.parseColor("#FFFFFF"));
            allmain.setTextColor(Color.parseColor("#343449"));
        }

        allmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                live_status = "All";
                allmain.setBackgroundResource(R.drawable.shadow_blur);
                onlinemain.setBackgroundResource(R.drawable.shadow_blur_white);
                allmain.setTextColor(Color.parseColor("#FFFFFF"));
                onlinemain.setTextColor(Color.parseColor("#343449"));
            }
        });

        onlinemain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                live_status = "Online";
                onlinemain.setBackgroundResource(R.drawable.shadow_blur);
                allmain.setBackgroundResource(R.drawable.shadow_blur_white);
                onlinemain.setTextColor(Color.parseColor("#FFFFFF"));
                allmain.setTextColor(Color.parseColor("#343449"));
            }
        });

        ImageView close = dialogView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        final RangeSliderView rangeSliderView = dialogView.findViewById(R.id.rangeSliderView);
        // The stored min and max are fed back in, so reopening the dialog shows the last chosen
        // range.
        rangeSliderView.setMinAndMaxValue(min, max);
        rangeSliderView.setOnValueChangedListener(new RangeSliderView.OnValueChangedListener() {
            @Override
            public void onValueChanged(int minValue, int maxValue) {
                // When the reported minimum falls below 1, the slider is reset to a minimum of 1
                // with the same maximum.
                if (minValue < 1) {
                    rangeSliderView.setMinAndMaxValue(1, maxValue);
                }
                // The bounds are saved on every change, but age_filter is built from them only
                // when next is pressed.
                min = minValue;
                max = maxValue;

            }

            @Override
            public String parseMinValueDisplayText(int minValue) {
                return super.parseMinValueDisplayText(minValue);
            }

            @Override
            public String parseMaxValueDisplayText(int maxValue) {
                return super.parseMinValueDisplayText(maxValue);
            }

        });

        TextViewCustom next = dialogView.findViewById(R.id.next);
        // Applies the filter: it does the same reset as a pull-to-refresh, then rebuilds the age
        // range from the slider before asking for page one.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                currentPage = PAGE_START;
                adapter.clear();
                isLastPage = false;
                // Drops any next page still waiting, so it cannot arrive with the new filter on
                // top of the fresh page one.
                handler.removeCallbacksAndMessages(null);
                age_filter = String.valueOf(min) + " AND " + String.valueOf(max);
                Call_Api_For_get_AllUsers(pref.getString("user_id", ""), String.valueOf(currentPage), live_status, gender_filter, age_filter);

            }
        });

        // The window size is set right after show(), making the dialog as wide as the screen and
        // as tall as its content.
        deleteDialog.show();
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

}
