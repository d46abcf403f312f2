/*
 * A serializable bean that carries plugin, game and platform identifiers and the orientation
 * settings for several screens, all as plain strings. Nothing is validated or converted: each
 * field starts null, its setter stores whatever it is given, and its getter returns it unchanged.
 * The accessors for ghSdkError and ghOk use an upper-case GH in their names, so tools that map
 * properties by accessor name see GHSdkError and GHOk.
 */
package com.gh.sdk.util.dto;

import java.io.Serializable;

public class GHResInfo implements Serializable {
    /**
     * Fixed explicitly so that stream compatibility does not depend on a hash computed from the
     * class's shape. Renaming or retyping a field still breaks reading older streams.
     */
    private static final long serialVersionUID = 1L;
    private String pluginPackageName;
    /**
     * Kept as text, so any comparison is textual unless the caller parses it: "10" sorts before
     * "9".
     */
    private String pluginVersionCode;
    private String gameName;
    private String gameCode;
    private String platform;
    private String ghSdkError;
    private String ghOk;
    private String orientationActivity;
    private String orientationLogin;
    private String orientationPay;

    public String getPluginPackageName() {
        return pluginPackageName;
    }

    public void setPluginPackageName(String pluginPackageName) {
        this.pluginPackageName = pluginPackageName;
    }

    public String getPluginVersionCode() {
        return pluginVersionCode;
    }

    public void setPluginVersionCode(String pluginVersionCode) {
        this.pluginVersionCode = pluginVersionCode;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getGHSdkError() {
        return ghSdkError;
    }

    public void setGHSdkError(String ghSdkError) {
        this.ghSdkError = ghSdkError;
    }

    public String getGHOk() {
        return ghOk;
    }

    public void setGHOk(String ghOk) {
        this.ghOk = ghOk;
    }

    public String getOrientationActivity() {
        return orientationActivity;
    }

    public void setOrientationActivity(String orientationActivity) {
        this.orientationActivity = orientationActivity;
    }

    public String getOrientationLogin() {
        return orientationLogin;
    }

    public void setOrientationLogin(String orientationLogin) {
        this.orientationLogin = orientationLogin;
    }

    public String getOrientationPay() {
        return orientationPay;
    }

    public void setOrientationPay(String orientationPay) {
        this.orientationPay = orientationPay;
    }
}
