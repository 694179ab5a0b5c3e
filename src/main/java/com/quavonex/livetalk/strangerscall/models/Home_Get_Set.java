/*
 * Holds a user's listing fields as public strings; instances can pass through Java serialization,
 * for example when put into an Android Intent.
 */
package com.quavonex.livetalk.strangerscall.models;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and any change to
 * its fields changes it.
 */
@SuppressWarnings("serial")
public class Home_Get_Set implements Serializable {

    public String user_id;
    public String username;
    public String profile_pic;
    public String gender;
    public String age;
    public String status;
    public String user_info;
    public String session_id;
    public String latitude;
    public String longitude;
}
