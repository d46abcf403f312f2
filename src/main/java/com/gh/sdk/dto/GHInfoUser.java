/*
 * Holds a login session (user id, session id and token). GHLib saves it to a file and loads it
 * back by serialization, so it must stay Serializable.
 */
package com.gh.sdk.dto;

import java.io.Serializable;

public class GHInfoUser implements Serializable {
    /**
     * Fixed so that files saved earlier still load after compatible field changes. Changing it
     * makes old files fail to read, which GHLib turns into null.
     */
    private static final long serialVersionUID = 1L;
    private String userid;
    private String sessionid;
    private String token;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
