/*
 * Mutable user record that CSMasterGotUserTask fills from the answer of /api/user and hands to the
 * login callback on success.
 */
package com.yd.master.entity.user;

public class CSMasterGotUserInfo {
    private String uid;
    private String userName;
    private String token;
    /**
     * Kept as the server's string; it is not parsed into a number.
     */
    private String timestamp;
    private String sessionId;
    /**
     * Balance as text, "0" until set; the task also falls back to "0" when the answer has no money
     * field.
     */
    private String monney = "0";
    private String registTime;
    /**
     * True only when the answer's is_register equals 1; any other value, or a missing field, gives
     * false.
     */
    private boolean register;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMonney() {
        return monney;
    }

    public void setMonney(String monney) {
        this.monney = monney;
    }

    public String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }
}
