/*
 * Fetches the signed-in user's diamond history from the server and shows it in a scrolling list.
 * The fragment's view is built first, then the stored user id is sent to the "getDiamondHistory"
 * endpoint. The reply is parsed into the same list object the adapter holds, and the adapter is
 * refreshed. A "no data" layout appears when the list comes back empty. The server's message is
 * shown as a toast when the reply code is not 200.
 */
package com.quavonex.livetalk.strangerscall.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonex.livetalk.strangerscall.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.adapters.MyCustomBaseAdapterDiamondHistory;
import com.quavonex.livetalk.strangerscall.custom.ApiRequest;
import com.quavonex.livetalk.strangerscall.custom.Callback;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.models.CoinsHistoryData;

import java.util.ArrayList;

import me.timos.thuanle.fbnativeadadapter.FBNativeAdAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiamondsHistory_F extends RootFragment {

    /**
     * Filled and cleared in place by Parse_diamond_history; the adapter keeps this same list
     * object, so it must not be replaced with a new list.
     */
    private ArrayList<CoinsHistoryData> historyList;
    private MyCustomBaseAdapterDiamondHistory adapter;
    private RecyclerView recyclerView;
    View view;
    ProgressBar pbar;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_diamondhistory, container, false);
        context = getContext();
        // The "VideoCall" file is where "user_id" is read from.
        pref = context.getSharedPreferences("VideoCall", Context.MODE_PRIVATE);
        edit = pref.edit();

        historyList = new ArrayList<>();
        adapter = new MyCustomBaseAdapterDiamondHistory(context, historyList);

        recyclerView = view.findViewById(R.id.recylerview);

        // When ads are enabled, the history adapter is wrapped in a native-ad adapter, so the list
        // shows the history rows mixed with ad rows.
        if (Constant.ADDDATA.equals("Yes")) {
            FBNativeAdAdapter fbNativeAdAdapter = FBNativeAdAdapter.Builder.with(
                    Constant.FB_NATIVE_BANNER_ADS, adapter).build();
            recyclerView.setAdapter(fbNativeAdAdapter);
        }else {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        pbar = view.findViewById(R.id.pbar);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // If no "user_id" is stored, an empty string is sent and the request still goes out.
        Call_Api_For_Diamond_History(pref.getString("user_id", ""));
        return view;
    }

    /**
     * Shows the progress bar and posts {"yourid": user_id} to the server. The raw reply string is
     * passed to Parse_diamond_history from the callback.
     */
    private void Call_Api_For_Diamond_History(String user_id) {
        pbar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yourid", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(context, Constant.Server_URL + "getDiamondHistory", jsonObject, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_diamond_history(resp);
            }
        });
    }

    public void Parse_diamond_history(String response) {
        // Every reply ends the wait.
        pbar.setVisibility(View.GONE);
        try {
            // Cleared before any parsing, so a repeated reply never duplicates rows. The list is
            // emptied even when the reply turns out to be an error or malformed.
            historyList.clear();
            JSONObject jobj = new JSONObject(response);

            // optString turns a numeric code into text, so both 200 and "200" match here.
            if (jobj.optString("code").equals("200")) {
                JSONArray msgarray = jobj.getJSONArray("msg");
                for (int i = 0; i < msgarray.length(); i++) {
                    JSONObject object = msgarray.optJSONObject(i);
                    String diamond_historyid = object.optString("diamond_historyid");
                    String user_id = object.optString("user_id");
                    String message = object.optString("message");
                    String diamond = object.optString("diamond");
                    String dttime = object.optString("dttime");

                    // The coins model is reused for diamonds: each "diamond" value is stored
                    // through setCoins. For example, an entry with diamond "50" becomes a row
                    // whose coins field is "50".
                    CoinsHistoryData coinsHistoryData = new CoinsHistoryData();
                    coinsHistoryData.setCoinsHistoryId(diamond_historyid);
                    coinsHistoryData.setUserId(user_id);
                    coinsHistoryData.setMessage(message);
                    coinsHistoryData.setCoins(diamond);
                    coinsHistoryData.setDttime(dttime);
                    historyList.add(coinsHistoryData);
                }
                // A 200 reply with an empty "msg" array reaches this branch and shows the no-data
                // layout.
                if (historyList.isEmpty()) {
                    view.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }

            } else {
                // The "" prefix turns the "msg" value into a string for the toast, even when it is
                // missing.
                Toast.makeText(context, "" + jobj.optString("msg"), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
