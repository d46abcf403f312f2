/*
 * Plain holder for a Facebook link share: the URL to share and the quote text that goes with it.
 */
package com.gh.sdk.share;

public class ShareFacebookContent {
    private String contentUrl;
    private String quote;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }
}
