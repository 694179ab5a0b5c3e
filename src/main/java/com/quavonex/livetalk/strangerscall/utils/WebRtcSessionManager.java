/*
 * Lazily created, process-wide holder for one QBRTCSession. One screen stores the session and
 * CallActivity reads it back, and storing null clears it.
 */
package com.quavonex.livetalk.strangerscall.utils;

import android.content.Context;

import com.quickblox.videochat.webrtc.QBRTCSession;

/**
 * Hands the call session that a screen creates on to CallActivity.
 */
public class WebRtcSessionManager {
    private static WebRtcSessionManager instance;
    private QBRTCSession currentSession;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized WebRtcSessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new WebRtcSessionManager();
        }
        return instance;
    }

    public QBRTCSession getCurrentSession() {
        return currentSession;
    }

    public void setCurrentSession(QBRTCSession session) {
        currentSession = session;
    }
}
