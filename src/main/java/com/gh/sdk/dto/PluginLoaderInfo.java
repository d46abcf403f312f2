/*
 * Holds a done flag and a message that stays null until setMsg is called.
 */
package com.gh.sdk.dto;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Outcome of loading the plugin. A failure keeps the exception's stack trace as text.
 */
public class PluginLoaderInfo {
    private boolean done;
    private String msg;

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Takes the exception rather than text, and its whole stack trace, causes included, becomes
     * msg. A null argument throws NullPointerException.
     */
    public void setMsg(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        this.msg = writer.toString();
    }
}
