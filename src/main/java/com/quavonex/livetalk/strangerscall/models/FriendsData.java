/*
 * Holds a friend's profile, last-message preview, unread count and position, all as public strings
 * with no defaults.
 */
package com.quavonex.livetalk.strangerscall.models;

@SuppressWarnings("serial")
public class FriendsData {
    public String user_id;
    public String username;
    public String gender;
    public String age;
    public String profile;
    public String status;
    public String user_info;
    public String last_message;
    public String unread_msg;
    public String session_id;
    /**
     * Coordinates are kept as text, so they must be parsed before any distance calculation.
     */
    public String latitude;
    public String longitude;

}
