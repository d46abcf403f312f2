/*
 * Session fields of a user plus a login type code. Unlike GHInfoUser it is not Serializable, so it
 * is not the type GHLib writes to files.
 */
package com.gh.sdk.dto;

public class User {
    private String userId;
    private String sessionId;
    private String token;
    /**
     * 0 until set. The meaning of each code is not defined here.
     */
    private int loginType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
