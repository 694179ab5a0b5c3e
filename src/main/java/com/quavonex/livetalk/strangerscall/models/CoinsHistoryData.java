/*
 * Holds one coin-history entry through paired getters and setters, with every value kept as a
 * String.
 */
package com.quavonex.livetalk.strangerscall.models;

public class CoinsHistoryData {

    /**
     * These four fields start as empty strings, so a fresh object returns "" from their getters
     * rather than null.
     */
    private String user_id = "";
    private String message = "";
    /**
     * The coin amount is stored as text, so callers must parse it before doing any arithmetic.
     */
    private String coins = "";
    private String dttime = "";
    /**
     * Unlike the fields above, this id has no initial value, so getCoinsHistoryId returns null
     * until it is set.
     */
    private String coinshistory_id;

    public void setCoinsHistoryId(String coinshistory_id) {
        this.coinshistory_id = coinshistory_id;
    }

    public String getCoinsHistoryId() {
        return coinshistory_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setCoins(String coins) {
        this.coins = coins;
    }

    public String getCoins() {
        return coins;
    }

    public void setDttime(String dttime) {
        this.dttime = dttime;
    }

    public String getDttime() {
        return dttime;
    }


}
