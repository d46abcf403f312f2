/*
 * A plain holder shared by the code that fills it and the activity that reads it; unset fields
 * stay at 0, false or null.
 */
package com.gh.sdk.dto;

import java.util.Map;

/**
 * Result of an action request, handed to the observing activity.
 */
public class GHData {
    private int code;
    /**
     * Null unless set, so check it before reading keys.
     */
    private Map<String, Object> data;
    /**
     * The type of request the result belongs to. It lets one observer tell answers to different
     * requests apart.
     */
    private int requestType;
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
