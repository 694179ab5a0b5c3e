/*
 * Stand-in for QuickBlox's video call client, a call service that can't be had here: it makes the
 * sessions, and no media flows.
 */
package com.quickblox.videochat.webrtc;

import android.content.Context;

import java.util.List;

public class QBRTCClient {
    private static QBRTCClient instance;

    public static synchronized QBRTCClient getInstance(Context context) {
        if (instance == null) {
            instance = new QBRTCClient();
        }
        return instance;
    }

    public QBRTCSession createNewSessionWithOpponents(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        return new QBRTCSession(opponents, conferenceType);
    }
}
