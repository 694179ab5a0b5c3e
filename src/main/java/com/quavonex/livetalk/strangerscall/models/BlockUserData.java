/*
 * Holds one user's profile fields as public strings, with no behaviour, defaults or checks of its
 * own.
 */
package com.quavonex.livetalk.strangerscall.models;

@SuppressWarnings("serial")
public class BlockUserData {

    public String user_id;
    public String username;
    public String gender;
    public String age;
    public String profile;
    public String status;
    public String session_id;

}
