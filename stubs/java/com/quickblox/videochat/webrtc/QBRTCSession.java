/*
 * Stand-in for QuickBlox's call session: it keeps its opponents and type and records the start
 * and the hang-up of the call; no media flows.
 */
package com.quickblox.videochat.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QBRTCSession {
    public enum State { NEW, STARTED, CLOSED }

    private final List<Integer> opponents;
    private final QBRTCTypes.QBConferenceType conferenceType;
    private State state = State.NEW;

    QBRTCSession(List<Integer> opponents, QBRTCTypes.QBConferenceType conferenceType) {
        this.opponents = new ArrayList<>(opponents);
        this.conferenceType = conferenceType;
    }

    public List<Integer> getOpponents() {
        return opponents;
    }

    public QBRTCTypes.QBConferenceType getConferenceType() {
        return conferenceType;
    }

    public State getState() {
        return state;
    }

    public void startCall(Map<String, String> userInfo) {
        if (state == State.NEW) {
            state = State.STARTED;
        }
    }

    public void hangUp(Map<String, String> userInfo) {
        state = State.CLOSED;
    }
}
