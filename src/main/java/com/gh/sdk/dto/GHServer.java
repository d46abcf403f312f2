/*
 * Carries a success flag together with a Server or a failure message. Nothing here enforces which
 * of the two is set.
 */
package com.gh.sdk.dto;

public class GHServer {
    private boolean success;
    private Server server;
    private String failMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public void setFailMsg(String failMsg) {
        this.failMsg = failMsg;
    }
}
