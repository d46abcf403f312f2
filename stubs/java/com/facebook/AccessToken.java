/* Stand-in for the Facebook SDK's AccessToken (not this project's code): the current token is kept in memory and is
   valid for 60 days from the login. */
package com.facebook;

public final class AccessToken {
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken sCurrent;

    private final String token;
    private final String userId;
    private final long expires;

    /**
     * Takes only token and user id; the SDK's constructor also takes the application id,
     * permissions and expiry.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
        this.expires = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
