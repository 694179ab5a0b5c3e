/*
 * Holds one chat message: an id, its text, and a flag for whether the local user sent it.
 */
package com.quavonex.livetalk.strangerscall.models;

@SuppressWarnings("serial")
public class ChatMessage {

    public String messageId;
    public String body;
    public boolean isMine;

    /**
     * The constructor sets all three fields, but they stay public, so callers can change them
     * afterwards.
     */
    public ChatMessage(String messageId, String body, boolean isMine) {
        this.messageId = messageId;
        this.body = body;
        this.isMine = isMine;
    }
}
