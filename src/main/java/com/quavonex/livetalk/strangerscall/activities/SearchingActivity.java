/*
 * Runs one random match: on create it posts the stored user_id to the findUser endpoint, and the
 * first user in the reply becomes the opponent. That user's fields are copied into the static
 * Constant.strother_* fields, where CallActivity reads them. A new video session with their
 * session_id as the only opponent is stored in WebRtcSessionManager, and then CallActivity starts
 * as an outgoing call. The screen closes itself once the reply is handled.
 */
package com.quavonex.livetalk.strangerscall.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.custom.ApiRequest;
import com.quavonex.livetalk.strangerscall.custom.Callback;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.utils.WebRtcSessionManager;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for an online stranger of the stored gender preference and calls them.
 */
public class SearchingActivity extends Activity {
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching);
        pref = getSharedPreferences("VideoCall", MODE_PRIVATE);

        JSONObject parameters = new JSONObject();
        try {
            // Only user_id is sent; before sign-up has stored one, it goes as an empty string.
            parameters.put("user_id", pref.getString("user_id", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.Call_Api(this, Constant.Server_URL + Constant.findUser, parameters, new Callback() {
            @Override
            public void Responce(String resp) {
                Parse_data(resp);
            }
        });
    }

    public void Parse_data(String resp) {
        try {
            JSONObject jsonObject = new JSONObject(resp);
            // A non-200 code shows the server's msg as a toast, and no call is made.
            if (jsonObject.optString("code").equals("200")) {
                JSONObject user = jsonObject.getJSONArray("msg").getJSONObject(0);
                Constant.strother_userid = user.optString("user_id");
                Constant.strother_sessionid = user.optString("session_id");
                Constant.strother_username = user.optString("username");
                Constant.strother_gender = user.optString("gender");
                Constant.strother_age = user.optString("age");
                Constant.strother_profile = user.optString("profile");
                Constant.strother_latitude = user.optString("latitude");
                Constant.strother_longitude = user.optString("longitude");
                Constant.strother_userinfo = user.optString("user_info");

                ArrayList<Integer> opponentsList = new ArrayList<>();
                // session_id is the opponent's chat user id, the same value MainMenuActivity saves
                // as the QBUser id at sign-up.
                opponentsList.add(Integer.parseInt(Constant.strother_sessionid));
                QBRTCSession session = QBRTCClient.getInstance(getApplicationContext())
                        .createNewSessionWithOpponents(opponentsList, QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
                // Stored before CallActivity starts, because its onCreate finishes at once when it
                // finds no current session.
                WebRtcSessionManager.getInstance(this).setCurrentSession(session);
                CallActivity.start(this, false);
            } else {
                Toast.makeText(this, "" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Finishing after the reply is handled keeps this screen from staying under the call or
        // after a failed search.
        finish();
    }
}
