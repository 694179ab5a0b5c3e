/*
 * Shows another user's profile from the fragment's arguments and lets the viewer block them, open
 * a paid chat or start a paid video call. onCreateView reads the Bundle, fills the views and wires
 * the buttons. A self-rescheduling runnable polls the server for the user's live status every 15
 * seconds while the fragment is resumed and rewrites user_status, which the video-call button
 * reads. The viewer's own id and diamond balance come from the "VideoCall" preferences. A chat
 * debits 40 diamonds through the server, while a video call only checks the balance and the chat
 * login before the session is created.
 */
package com.quavonex.livetalk.strangerscall.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.quavonex.livetalk.strangerscall.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.activities.CallActivity;
import com.quavonex.livetalk.strangerscall.activities.ChatActivity;
import com.quavonex.livetalk.strangerscall.custom.ApiRequest;
import com.quavonex.livetalk.strangerscall.custom.Callback;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.custom.EarnCode;
import com.quavonex.livetalk.strangerscall.custom.TextViewCustom;
import com.quavonex.livetalk.strangerscall.services.LoginService;
import com.quavonex.livetalk.strangerscall.utils.SharedPrefsHelper;
import com.quavonex.livetalk.strangerscall.utils.ToastUtils;
import com.quavonex.livetalk.strangerscall.utils.WebRtcSessionManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetail_F extends RootFragment {
    View view;
    CircleImageView imageView;
    String user_profile;
    TextViewCustom username, userid;

    /**
     * The handler and runable form the status polling loop: runable is built in onCreateView and
     * started and stopped in onResume and onPause.
     */
    Handler handler = new Handler();
    Runnable runable;

    /**
     * All of these come from the fragment arguments; only user_status changes later, when the
     * status poll answers.
     */
    String user_id, user_name, user_age, user_gender, user_latitude, user_longitude, user_info, user_status, user_session;

    private AdView adView;
    Context context;
    /**
     * pref holds the viewer's own "user_id" and "diamond" balance as strings; edit writes the
     * balance back after a debit.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    protected SharedPrefsHelper sharedPrefsHelper;
    EarnCode earnCode;


    TextViewCustom about, location, gender, age;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_userdetail, container, false);

        context = getContext();

        pref = context.getSharedPreferences("VideoCall", Context.MODE_PRIVATE);
        edit = pref.edit();
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        earnCode = new EarnCode();


        adView = new AdView(getContext(), Constant.FB_BANNER_ADS, AdSize.BANNER_HEIGHT_50);

        // Called early so a lost chat connection starts logging in before the user taps call; the
        // returned value is not used here.
        checkIsLoggedInChat();

        // The arguments must hold each key as a string, because status, info and coordinates are
        // compared with equals below.
        Bundle bundle = this.getArguments();
        user_profile = bundle.getString("user_profile");
        user_id = bundle.getString("user_id");
        user_name = bundle.getString("user_name");
        user_age = bundle.getString("user_age");
        user_gender = bundle.getString("user_gender");
        user_latitude = bundle.getString("user_latitude");
        user_longitude = bundle.getString("user_longitude");
        user_info = bundle.getString("user_info");
        user_status = bundle.getString("user_status");
        user_session = bundle.getString("user_session");

        // Sets the shared call type before any call can start from this screen.
        Constant.VideoType="Normal";


        imageView = view.findViewById(R.id.imageView);

        // With no picture URL the bundled drawable is shown and no tap handler is set; otherwise
        // Picasso loads a 200x200 centre crop and a tap opens the full image.
        if (user_profile == null || user_profile.equals("")) {
            imageView.setBackgroundResource(R.drawable.profile);
        } else {
            Picasso.get().load(user_profile).placeholder(getResources().getDrawable(R.drawable.profile)).resize(200, 200).centerCrop().into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenfullsizeImage(user_profile);
                }
            });
        }


        username = view.findViewById(R.id.username);

        // Only "1" counts as online; any other value shows the offline icon.
        if (user_status.equals("1")) {
            username.setCompoundDrawablesWithIntrinsicBounds(R.drawable.useronline, 0, 0, 0);
        } else {
            username.setCompoundDrawablesWithIntrinsicBounds(R.drawable.useroffline, 0, 0, 0);
        }

        // The leading space keeps the name apart from the status icon drawn on its left.
        username.setText(" " + user_name);

        userid = view.findViewById(R.id.userid);
        userid.setText("ID : " + user_session);

        // The edit_profile view opens the block confirmation, passing the viewer's id, the viewed
        // user's id and flag "1".
        view.findViewById(R.id.edit_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("Are you sure? you want to block this user", pref.getString("user_id", ""), user_id, "1");
            }
        });

        // The setting view works as a back button.
        view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        //chat button click
        view.findViewById(R.id.chat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The balance is stored as a string and parsed here; for example "55" passes the
                // 40 threshold, while "39" only shows the toast.
                if (Integer.parseInt(pref.getString("diamond", "0")) >= 40) {


                    // The debit of "-40" is sent before the chat opens and is not waited on; the
                    // stored balance changes only when a 200 response arrives.
                    Call_Api_For_Update_Diamonds(pref.getString("user_id", ""), String.valueOf(-40), "For Chat", getDateTime());


                    // Every profile field is forwarded so the chat screen can show the same user.
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("user_id", user_id);
                    intent.putExtra("user_name", user_name);
                    intent.putExtra("user_profile", user_profile);
                    intent.putExtra("user_status", user_status);
                    intent.putExtra("user_age", user_age);
                    intent.putExtra("user_gender", user_gender);
                    intent.putExtra("user_latitude", user_latitude);
                    intent.putExtra("user_longitude", user_longitude);
                    intent.putExtra("user_info", user_info);
                    intent.putExtra("user_session", user_session);

                    startActivityForResult(intent, 1);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                } else {
                    Toast.makeText(context, "40 Diamonds Required For Unlimited Chat", Toast.LENGTH_SHORT).show();
                }
            }
        });


        about = view.findViewById(R.id.about);
        // An empty info string leaves the layout's default text in place.
        if (!user_info.equals("")) {
            about.setText(user_info);
        }


        location = view.findViewById(R.id.location);

        // The coordinates are compared as strings, so only the exact text "0.000000" in either one
        // counts as unknown.
        if (user_latitude.equals("0.000000") || user_longitude.equals("0.000000")) {
            location.setText("Unknown");
        } else {
            // The lookup can wait on the network, so it runs off the main thread and the text is
            // set back on it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String place;
                    try {
                        Geocoder geo = new Geocoder(context, Locale.getDefault());
                        // Only the first match is used; a result turns into text such as "Paris,
                        // France", and no match or an IOException gives "Unknown".
                        List<Address> addresses = geo.getFromLocation(Double.parseDouble(user_latitude), Double.parseDouble(user_longitude), 1);

                        if (addresses != null && !addresses.isEmpty()) {
                            String cityName = addresses.get(0).getLocality();
                            String countryName = addresses.get(0).getCountryName();
                            place = cityName + ", " + countryName;
                        } else {
                            place = "Unknown";
                        }

                    } catch (IOException e) {
                        place = "Unknown";
                    }
                    final String text = place;
                    // Views may only be changed on the main thread, so the text is posted to the
                    // view from the worker thread.
                    location.post(new Runnable() {
                        @Override
                        public void run() {
                            location.setText(text);
                        }
                    });
                }
            }).start();
        }

        gender = view.findViewById(R.id.gender);
        gender.setText(user_gender);

        age = view.findViewById(R.id.age);
        // For an age of "25" this shows "25 year old".
        age.setText(user_age + " year old");


        // Each run fetches the status and then posts itself again 15 seconds later, so exactly one
        // pending run exists until onPause removes it.
        runable = new Runnable() {
            public void run() {
                Call_Api_For_User_Detail(user_id);
                handler.postDelayed(runable, 15 * 1000);
            }
        };


        //Post Button Click.
        view.findViewById(R.id.post_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same 40-diamond check as chat, but this path sends no debit.
                if (Integer.parseInt(pref.getString("diamond", "0")) >= 40) {


                    // user_status may already have been changed by the status poll since the
                    // screen opened.
                    if (user_status.equals("1")) {
                        // When the chat service is not logged in, a login starts and a toast is
                        // shown, so the user must tap again after it finishes.
                        if (checkIsLoggedInChat()) {

                            // The peer's details are copied into shared static fields of Constant
                            // before the call starts, so they stay reachable after this fragment
                            // is gone.
                            Constant.strother_userid=user_id;
                            Constant.strother_sessionid=user_session;
                            Constant.strother_username=user_name;
                            Constant.strother_gender=user_gender;
                            Constant.strother_age=user_age;
                            Constant.strother_profile=user_profile;
                            Constant.strother_latitude=user_latitude;
                            Constant.strother_longitude=user_longitude;
                            Constant.strother_userinfo=user_info;

                            // The session string is parsed as the integer id of the call opponent.
                            startCall(true, Integer.parseInt(user_session));
                        }
                    } else {
                        Toast.makeText(context, user_name + " is Not Active Now", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(context, "40 Diamonds Required For Video Call", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }


    /**
     * Posts the change, a reason text and a timestamp to setDiamonds; the reply is handled by
     * Parse_diamonds_data.
     */
    private void Call_Api_For_Update_Diamonds(final String user_id, String diamond, String msg, String dtttimedate) {


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("diamond", diamond);
            jsonObject.put("msg", msg);
            jsonObject.put("dtttimedate", dtttimedate);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(getContext(), Constant.Server_URL + "setDiamonds", jsonObject, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_diamonds_data(resp);
            }
        });
    }

    /**
     * On code "200" the first element of the "msg" array holds the new balance, which is saved
     * with commit. Any other code leaves the stored balance as it was.
     */
    public void Parse_diamonds_data(String responce) {
        try {
            JSONObject job = new JSONObject(responce);
            if (job.optString("code").equals("200")) {

                JSONArray mJsonArray = job.getJSONArray("msg");
                JSONObject mJsonObject = mJsonArray.getJSONObject(0);
                edit.putString("diamond", mJsonObject.optString("diamond"));
                edit.commit();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first poll runs 15 seconds after resuming, not at once.
        handler.postDelayed(runable, 15 * 1000);
    }

    @Override
    public void onPause() {
        // Removing pending runs stops the loop, so no requests are sent while the fragment is
        // paused.
        handler.removeCallbacks(runable);
        super.onPause();
    }

    public String getDateTime() {
        Calendar mCal = Calendar.getInstance();
        // Day/month/year with a 24-hour clock; the English locale keeps the digits and layout the
        // same on every device.
        SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        return postFormater.format(mCal.getTime());
    }

    /**
     * Builds a one-opponent session, video when isVideoCall is true and audio otherwise. It stores
     * the session in the session manager before opening CallActivity, so the call screen can pick
     * up the current session.
     */
    private void startCall(boolean isVideoCall, int opponent_id) {
        List<Integer> opponentsList = new ArrayList<>();
        QBRTCTypes.QBConferenceType qbConferenceType = isVideoCall
                ? QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO
                : QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO;
        opponentsList.clear();
        opponentsList.add(opponent_id);

        QBRTCClient rtcClient = QBRTCClient.getInstance(getActivity().getApplicationContext());
        QBRTCSession newQbRtcSession = rtcClient.createNewSessionWithOpponents(opponentsList, qbConferenceType);
        WebRtcSessionManager.getInstance(context).setCurrentSession(newQbRtcSession);

        CallActivity.start(context, false);
    }

    /**
     * Returns true only when the chat service reports a login; otherwise it starts a login and
     * returns false.
     */
    private boolean checkIsLoggedInChat() {
        if (!QBChatService.getInstance().isLoggedIn()) {
            startLoginService();
            ToastUtils.shortToast(R.string.dlg_relogin_wait);
            return false;
        }
        return true;
    }

    private void startLoginService() {
        // Without a stored user, no login is attempted and the caller still gets false.
        if (sharedPrefsHelper.hasQbUser()) {
            QBUser qbUser = sharedPrefsHelper.getQbUser();
            LoginService.start(context, qbUser);
        }
    }

    /**
     * Asks getUserDetail for this user; the reply goes to Parse_user_detail, which updates the
     * status icon.
     */
    private void Call_Api_For_User_Detail(final String user_id) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(context, Constant.Server_URL + "getUserDetail", jsonObject, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_user_detail(resp);
            }
        });
    }

    public void Parse_user_detail(String responce) {
        try {
            JSONObject job = new JSONObject(responce);
            if (job.optString("code").equals("200")) {

                JSONArray mJsonArray = job.getJSONArray("msg");
                JSONObject mJsonObject = mJsonArray.getJSONObject(0);

                // live_status "1" or "4" counts as online and is stored as "1"; any other value is
                // stored as "2", which the call button treats as offline.
                if (mJsonObject.optString("live_status").equals("1") || mJsonObject.optString("live_status").equals("4")) {
                    user_status = "1";
                    username.setCompoundDrawablesWithIntrinsicBounds(R.drawable.useronline, 0, 0, 0);
                } else {
                    user_status = "2";
                    username.setCompoundDrawablesWithIntrinsicBounds(R.drawable.useroffline, 0, 0, 0);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirmation box with the given title; OK sends the block request with status as its
     * flag and closes the box at once, without waiting for the reply.
     */
    public void showDialog(String title, String myid, String oppid, String status) {
        LayoutInflater li = LayoutInflater.from(context);
        View dialogView = li.inflate(R.layout.warningbox, null);
        final AlertDialog deleteDialog = new AlertDialog.Builder(context).create();
        deleteDialog.setView(dialogView);
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);


        TextViewCustom textview = dialogView.findViewById(R.id.username);
        textview.setText(title);


        dialogView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Call_Api_For_Block_User(myid, oppid, status);
                deleteDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
        // The width is set after show so that it applies to the dialog's window.
        deleteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Sends the two ids and the flag to blockUser; the reply is handled by Parse_data.
     */
    private void Call_Api_For_Block_User(final String your_id, String opp_id, String flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yourid", your_id);
            jsonObject.put("oppid", opp_id);
            jsonObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.Call_Api(context, Constant.Server_URL + "blockUser", jsonObject, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_data(resp);
            }
        });
    }

    /**
     * A toast appears only for code "200"; other codes and unreadable replies show nothing.
     */
    public void Parse_data(String resp) {
        try {
            JSONObject job = new JSONObject(resp);
            if (job.optString("code").equals("200")) {
                Toast.makeText(context, "User Blocked", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the content of the MainMenuFragment container with the full-size image view and
     * adds the change to the back stack, so Back returns to this profile.
     */
    public void OpenfullsizeImage(String image_url) {
        See_Full_Image_F fragment = new See_Full_Image_F();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        Bundle bundle = new Bundle();
        bundle.putSerializable("image_url", image_url);
        fragment.setArguments(bundle);
        transaction.addToBackStack(null);
        transaction.replace(R.id.MainMenuFragment, fragment).commit();
    }


}
