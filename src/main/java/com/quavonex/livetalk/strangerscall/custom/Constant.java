/*
 * Holds app-wide mutable settings and session values as static fields, so every class in the app
 * shares them without needing an instance. Shown users: ApiRequest prefixes its log tags with tag,
 * and EarnCode reads and rewrites IS_FULL_ADS_RUNNABLE, reads ADS_TIMER, BANNER_ADS and resets
 * CHANGE_SCREEN_TIME_OUT.
 */
package com.quavonex.livetalk.strangerscall.custom;

public class Constant {
    public static int CHANGE_SCREEN_TIME_OUT = 500;

    public final static boolean is_secure_info = false;
    /**
     * Server_URL, BasicUrl and Image_URL have no initializer, so they stay null until something
     * assigns them.
     */
    public static String Server_URL;
    public static String BasicUrl;
    public static String Image_URL;
    public static String ShitUrl = "";

    public static String ADDDATA = "Yes";

    public static int screen_height;
    public static int screen_width;
    public static int CALL_TIMER;
    /**
     * ApiRequest joins this with the last URL segment, so a call to ".../getUser" logs under
     * "loveu_getUser".
     */
    public static String tag = "loveu_";


    public static String USERNAME;
    public static String PHONE_NUMBER;
    public static String SIGNUP_TYPE;

    /**
     * Fixed action names; each value equals its field name except update_status, and unlike most
     * fields here they are final.
     */
    public final static String blockUser = "blockUser";
    public final static String getBlockedUser = "getBlockedUser";
    public final static String getUserDetail = "getUserDetail";
    public final static String getFriends = "getFriends";
    public final static String getSessionData = "getSessionData";
    public final static String uploadImage = "uploadImage";
    public final static String updateUser = "updateUser";
    public final static String deleteUser = "deleteUser";
    public final static String updateSession = "updateSession";
    public final static String getMessages = "getMessages";
    public final static String sendMessage = "sendMessage";
    public final static String deleteHistory = "deleteHistory";
    public final static String getUser = "getUser";
    public final static String SignUp = "SignUp";
    public final static String findUser = "findUser";
    public final static String updateGender = "updateGender";
    public final static String getUserData = "getUserData";
    public final static String getHistory = "getHistory";
    public final static String setHistory = "setHistory";
    public final static String setTimer = "setTimer";
    public final static String getDiamondHistory = "getDiamondHistory";
    public final static String setDiamonds = "setDiamonds";
    //=================Ads ADS================
    public static int ADS_TIMER;
    /**
     * EarnCode starts its countdown only when this reads "offWork" and writes "onWork" back when
     * the countdown ends.
     */
    public static String IS_FULL_ADS_RUNNABLE = "onWork";

    public static boolean isIncomeVideoCall = true;

    /**
     * Ad unit ids; BANNER_ADS goes to AdView.setAdUnitId, so it must be set before a banner is
     * loaded.
     */
    public static String NATIVE_ADS;
    public static String BANNER_ADS;
    public static String INTERSTITIAL_ADS;
    public static String REWARDED_ADS;
    public static String APP_ADS;

    public static String FB_BANNER_ADS = "";
    public static String FB_INTERSTITIAL_ADS = "";
    public static String FB_NATIVE_ADS = "";
    public static String FB_NATIVE_BANNER_ADS = "";


    public static String VideoType = "Normal";

    /**
     * Details of the other party held as strings; each starts empty, and since only one set
     * exists, each new assignment replaces the last.
     */
    public static String strother_userid = "";
    public static String strother_phone = "";
    public static String strother_age = "";
    public static String strother_gender = "";
    public static String strother_username = "";
    public static String strother_sessionid = "";
    public static String strother_userinfo = "";
    public static String strother_profile = "";
    public static String strother_latitude = "";
    public static String strother_longitude = "";

    public final static String update_status = "updateStatus";

}
