/*
 * Filled by the code that builds an action request and read by GHHttp.post, which uses the url,
 * the bodyMap and the requestType.
 */
package com.gh.sdk.http;

import java.util.Map;

/**
 * One form request of an action: where it goes, its fields and the request type its answer is
 * reported under.
 */
public class GHHttpBody {
    private String url;
    /**
     * Handed back with the answer, so a callback shared by several requests can tell their answers
     * apart.
     */
    private int requestType;
    /**
     * Each entry becomes a form field. A null value is sent as empty, and a null map gives an
     * empty body.
     */
    private Map<String, String> bodyMap;
    private boolean showRetry;
    private boolean handlerService;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public Map<String, String> getBodyMap() {
        return bodyMap;
    }

    public void setBodyMap(Map<String, String> bodyMap) {
        this.bodyMap = bodyMap;
    }

    public void setShowRetry(boolean showRetry) {
        this.showRetry = showRetry;
    }

    public void setHandlerService(boolean handlerService) {
        this.handlerService = handlerService;
    }
}
