/*
 * Shows a call using the session held by WebRtcSessionManager, and closes at once if there is
 * none. The opponent's name and picture come from the Constant.strother_* fields that
 * SearchingActivity filled. Only an outgoing call, marked by is_incoming_call being false, is
 * started here. Hang-up ends the session, clears it from the manager and closes the screen.
 */
package com.quavonex.livetalk.strangerscall.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quavonex.livetalk.strangerscall.R;
import com.quavonex.livetalk.strangerscall.custom.Constant;
import com.quavonex.livetalk.strangerscall.custom.TextViewCustom;
import com.quavonex.livetalk.strangerscall.utils.WebRtcSessionManager;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * The call screen: calls the current session's opponent, whose details the caller left in
 * Constant.strother_*, until hang-up.
 */
public class CallActivity extends Activity {
    QBRTCSession session;

    public static void start(Context context, boolean isIncomingCall) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.putExtra("is_incoming_call", isIncomingCall);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = WebRtcSessionManager.getInstance(this).getCurrentSession();
        if (session == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_call);
        ((TextViewCustom) findViewById(R.id.name)).setText(Constant.strother_username);
        // A null or empty picture URL leaves the layout's default image.
        if (Constant.strother_profile != null && !Constant.strother_profile.equals("")) {
            Picasso.get().load(Constant.strother_profile).placeholder(R.drawable.profile)
                    .into((ImageView) findViewById(R.id.imageView));
        }
        if (!getIntent().getBooleanExtra("is_incoming_call", false)) {
            // The empty map sends no user info with the call.
            session.startCall(new HashMap<String, String>());
        }

        findViewById(R.id.hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.hangUp(new HashMap<String, String>());
                // Clearing the current session lets the next search store a fresh one.
                WebRtcSessionManager.getInstance(CallActivity.this).setCurrentSession(null);
                finish();
            }
        });
    }
}
