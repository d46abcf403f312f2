/*
 * Keeps just a server code so that GHLib can store it in a file; Server itself is not
 * Serializable.
 */
package com.gh.sdk.dto;

import java.io.Serializable;

public class GHUserServer implements Serializable {
    private static final long serialVersionUID = 1L;
    private String servercode;

    public String getServercode() {
        return servercode;
    }

    public void setServercode(String servercode) {
        this.servercode = servercode;
    }
}
