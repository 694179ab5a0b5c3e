/*
 * Shows the signed-in user's blocked users in a list and lets them unblock one after confirming.
 * onCreateView reads "user_id" from the "VideoCall" preferences, attaches the adapter to data_list
 * and requests "getBlockedUser". Parse_blocked_users then fills data_list from the reply. A row
 * click goes through Confirm_Unblock to showDialog, whose OK button sends "blockUser" and drops
 * the row on screen without waiting for the answer. The adapter reads data_list itself, so every
 * change to the list is followed by a notify call or a change to the no-data view.
 */
package com.quavonex.livetalk.strangerscall.fragments;

import android.app.AlertDialog;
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
import com.quavonex.livetalk.strangerscall.adapters.MyCustomBaseAdapterBlockedUsers;
import com.quavonex.livetalk.strangerscall.custom.Adapter_Click_Listener;
import com.quavonex.livetalk.strangerscall.custom.ApiRequest;
import com.quavonex.livetalk.strangerscall.custom.Callback;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.custom.Fragment_Callback;
import com.quavonex.livetalk.strangerscall.custom.TextViewCustom;
import com.quavonex.livetalk.strangerscall.models.BlockUserData;

import java.util.ArrayList;

import me.timos.thuanle.fbnativeadadapter.FBNativeAdAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlockedUser_F extends RootFragment {
    View view;
    SharedPreferences.Editor edit;
    SharedPreferences pref;
    Context context;
    private MyCustomBaseAdapterBlockedUsers adapter;
    private RecyclerView recyclerView;
    ProgressBar pbar;
    Fragment_Callback fragment_callback;

    public BlockedUser_F() {

    }
    /**
     * Keeps the given callback; the no-argument constructor leaves it null.
     */
    public BlockedUser_F(Fragment_Callback fragment_callback) {
        this.fragment_callback = fragment_callback;

    }

    /**
     * Holds BlockUserData rows and is handed to the adapter as the same object, so it is cleared
     * and refilled in place and never reassigned.
     */
    ArrayList<Object> data_list = new ArrayList<>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_blockuser,
                container, false);
        context = getContext();
        pref = context.getSharedPreferences("VideoCall", Context.MODE_PRIVATE);
        edit = pref.edit();
        // The click passes the row's model and position; the position later indexes
        // data_list.remove in showDialog.
        adapter = new MyCustomBaseAdapterBlockedUsers(context, data_list, new Adapter_Click_Listener() {
            @Override
            public void onItemClick(View v, int pos, Object model) {
                BlockUserData item=(BlockUserData) model;
                Confirm_Unblock(item.user_id,pos);
            }
        });

        recyclerView = view.findViewById(R.id.recylerview);

        // Ads appear only when Constant.ADDDATA is exactly "Yes"; the ad wrapper is built around
        // the same adapter, so data_list still feeds the rows.
        if(Constant.ADDDATA.equals("Yes")) {
            FBNativeAdAdapter fbNativeAdAdapter = FBNativeAdAdapter.Builder.with(Constant.FB_NATIVE_BANNER_ADS, adapter).build();
            recyclerView.setAdapter(fbNativeAdAdapter);
        }else {
            recyclerView.setAdapter(adapter);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        pbar = view.findViewById(R.id.pbar);

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });



        // With no stored id the default "" is sent as "yourid", and the request still goes out.
        Call_Api_For_Blocked_Users(pref.getString("user_id",""));
        return view;
    }


    /**
     * The progress bar shown here is hidden only when a reply reaches Parse_blocked_users.
     */
    private void Call_Api_For_Blocked_Users(String user_id) {
        pbar.setVisibility(View.VISIBLE);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("yourid", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(context, Constant.Server_URL + "getBlockedUser", parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_blocked_users(resp);
            }
        });
    }

    public void Parse_blocked_users(String response) {

        // Every reply ends the wait.
        pbar.setVisibility(View.GONE);
        try {
            // The list is emptied before the reply's code is checked, so only a "200" reply puts
            // rows back into it.
            data_list.clear();
            JSONObject jObject = new JSONObject(response);
            // On any code other than "200" the server message is toasted.
            if (jObject.optString("code").equals("200")) {

                JSONArray msgArray = jObject.getJSONArray("msg");
                for(int i=0;i<msgArray.length();i++) {

                    JSONObject itemObj = msgArray.optJSONObject(i);

                    BlockUserData modelobj = new BlockUserData() ;

                    // optString turns each missing field into "", so a partial entry still becomes
                    // a row; "live_status" is stored as status.
                    modelobj.user_id=itemObj.optString("user_id");
                    modelobj.session_id=itemObj.optString("session_id");
                    modelobj.username=itemObj.optString("username");
                    modelobj.profile=itemObj.optString("profile");
                    modelobj.age=itemObj.optString("age");
                    modelobj.gender=itemObj.optString("gender");
                    modelobj.status=itemObj.optString("live_status");

                    data_list.add(modelobj);
                }

                // An empty "200" list shows the no-data layout; rows are redrawn only in the
                // non-empty branch.
                if(data_list.isEmpty()){
                    view.findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                }else {
                    view.findViewById(R.id.no_data_layout).setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }

            } else {
                Toast.makeText(context, "" + jObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored user id as the caller and the row's user_id as the other side, with flag
     * "2".
     */
    void Confirm_Unblock(String id,int pos){
        showDialog("Are you sure? you want to unblock this user",pref.getString("user_id",""),id,"2",pos);

    }


    /**
     * The flag value is passed through unchanged as the request's "flag".
     */
    public void showDialog(String msg, final String myid, final String oppid, final String flag, final int pos) {

        // This local view shadows the fragment's view field; all lookups below work on the
        // dialog's layout.
        View view = LayoutInflater.from(context).inflate(R.layout.warningbox, null);
        final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
        deleteDialog.setView(view);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);


        TextViewCustom message = view.findViewById(R.id.username);
        message.setText(msg);


        // OK sends the request first, then removes the row and closes the dialog.
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Call_Api_For_Block_User(myid,oppid,flag);
                // The row goes away at once, whatever the server later answers.
                data_list.remove(pos);
                adapter.notifyDataSetChanged();
                deleteDialog.dismiss();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deleteDialog.dismiss();
            }

        });

        deleteDialog.show();

        // The width is set after show() so that the dialog spans the screen width.
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    private void Call_Api_For_Block_User(String id,String oppid,String flag) {

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("yourid", id);
            parameters.put("oppid", oppid);
            parameters.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(context, Constant.Server_URL + "blockUser", parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_data(resp);
            }
        });
    }

    /**
     * The reply is parsed and its code is checked, but neither outcome changes the list or the
     * screen.
     */
    public void Parse_data(String response) {

        try {

            JSONObject object = new JSONObject(response);

            if (object.optString("code").equals("200")) {



            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
