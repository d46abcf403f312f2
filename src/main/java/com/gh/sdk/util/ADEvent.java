/*
 * Name and parameter map of one ad-tracking event; the two constants are AppsFlyer's names for the
 * revenue parameter and the purchase event.
 */
package com.gh.sdk.util;

import java.util.Map;

/**
 * AppsFlyer event sent by the plugin (result code 18).
 */
public class ADEvent {
    public static final String REVENUE = "af_revenue";
    public static final String PURCHASE = "af_purchase";

    private String eventName;
    private Map<String, Object> eventMap;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Map<String, Object> getEventMap() {
        return eventMap;
    }

    /**
     * The map is stored as given, so later changes by the caller show up here.
     */
    public void setEventMap(Map<String, Object> eventMap) {
        this.eventMap = eventMap;
    }
}
