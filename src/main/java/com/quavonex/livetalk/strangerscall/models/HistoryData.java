/*
 * Holds one call-history entry, describing the other party and their status, through getter and
 * setter pairs. Every field is a String, including counts, flags and coordinates, so callers must
 * parse or compare text. Every field except the history id starts as "", so an unset value reads
 * as empty rather than null.
 */
package com.quavonex.livetalk.strangerscall.models;

public class HistoryData {

    /**
     * This field alone has no initial value, so getCallhistoryId returns null until
     * setCallhistoryId is called.
     */
    private String callhistory_id;
    /**
     * setId and getId read and write this field; no accessor uses the name yourid itself.
     */
    private String yourid = "";
    private String session_id = "";
    private String email = "";
    private String username = "";
    private String profile = "";
    private String gender = "";
    private String age = "";
    private String country = "";
    /**
     * The like count is kept as text, so numeric use needs parsing, and an unset value is "".
     */
    private String likes = "";
    /**
     * The friends, blocked, reported and live-status values are strings, not booleans, so callers
     * test them by comparing text.
     */
    private String live_status = "";
    private String reported = "";
    /**
     * The getDateTime and setDateTime accessors map to this field.
     */
    private String datetime = "";
    /**
     * The getDialogId and setDialogId accessors map to this field.
     */
    private String dialogid = "";
    private String friends = "";
    private String blocked = "";
    /**
     * This is kept apart from blocked, so the direction of a block can be told from which of the
     * two fields is set.
     */
    private String blocked_by = "";
    /**
     * As in the other models, coordinates are strings and start empty, so parse them only after
     * checking for "".
     */
    private String latitude = "";
    private String longitude = "";
    private String user_info = "";

    public void setCallhistoryId(String callhistory_id) {
        this.callhistory_id = callhistory_id;
    }

    public String getCallhistoryId() {
        return callhistory_id;
    }

    public void setId(String yourid) {
        this.yourid = yourid;
    }

    public String getId() {
        return yourid;
    }

    public void setSessionId(String session_id) {
        this.session_id = session_id;
    }

    public String getSessionId() {
        return session_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getProfile() {
        return profile;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAge() {
        return age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setLiveStatus(String live_status) {
        this.live_status = live_status;
    }

    public String getLiveStatus() {
        return live_status;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getLikes() {
        return likes;
    }

    public void setReported(String reported) {
        this.reported = reported;
    }

    public String getReported() {
        return reported;
    }

    public void setDateTime(String datetime) {
        this.datetime = datetime;
    }

    public String getDateTime() {
        return datetime;
    }

    public void setDialogId(String dialogid) {
        this.dialogid = dialogid;
    }

    public String getDialogId() {
        return dialogid;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    public String getFriends() {
        return friends;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlockedBy(String blocked_by) {
        this.blocked_by = blocked_by;
    }

    public String getBlockedBy() {
        return blocked_by;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setUserInfo(String user_info) {
        this.user_info = user_info;
    }

    public String getUserInfo() {
        return user_info;
    }

}
