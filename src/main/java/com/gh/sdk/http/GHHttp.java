/*
 * Offers three request forms, a form POST from a GHHttpBody, a JSON POST and a GET, all funnelled
 * into one private request method. Each call starts its own thread, so requests run at the same
 * time and their answers can arrive in any order. The request type passed with each request is
 * what tells the answers apart. Only a 200 counts as success; any other status or exception goes
 * to onError as a short text.
 */
package com.gh.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.gh.sdk.util.GHLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP requests on a worker thread. The answer text (HTTP 200) or the error reaches the callback
 * on the main thread, under the request type given with the request.
 */
public class GHHttp {
    /**
     * Created for the main looper when the object is built, so an instance may be constructed on
     * any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Subclasses must handle success. onError has a default that only logs, so overriding it is
     * how a caller reacts to failures.
     */
    public static abstract class GHHttpCallback {
        public abstract void onSuccess(int requestType, String message);

        public void onError(int requestType, String message) {
            GHLog.log("http error, requestType " + requestType + ": " + message);
        }
    }

    /**
     * Form POST (application/x-www-form-urlencoded) of the body's fields to its url.
     */
    public void post(GHHttpBody body, GHHttpCallback callback) {
        StringBuilder form = new StringBuilder();
        try {
            // A null map gives an empty body. That is still a POST, because the content is "" and
            // not null.
            if (body.getBodyMap() != null) {
                for (Map.Entry<String, String> entry : body.getBodyMap().entrySet()) {
                    // Null values are sent empty: {a=null} gives "a=".
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    // The separator goes only before the second and later pairs, in the map's
                    // iteration order. For example, {a=1, b=x y} gives "a=1&b=x+y".
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(value, "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        request(body.getUrl(), "application/x-www-form-urlencoded", form.toString(), callback, body.getRequestType());
    }

    /**
     * POST of a JSON text.
     */
    public void post(String url, String json, GHHttpCallback callback, int requestType) {
        // A null json turns this into a GET, because request chooses the method by content.
        request(url, "application/json;charset=UTF-8", json, callback, requestType);
    }

    public void get(String url, GHHttpCallback callback, int requestType) {
        request(url, null, null, callback, requestType);
    }

    /**
     * A null content makes a GET, any other a POST of it.
     */
    private void request(final String url, final String contentType, final String content, final GHHttpCallback callback, final int requestType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (content != null) {
                        // The method, doOutput and header must be set before getOutputStream opens
                        // the connection; after that they can no longer be changed.
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", contentType);
                        OutputStream out = conn.getOutputStream();
                        // The body is always UTF-8. The JSON content type declares that; the form
                        // type does not.
                        out.write(content.getBytes("UTF-8"));
                        out.close();
                    }
                    // A non-200 body is never read; only the status reaches onError, for example
                    // "HTTP 500".
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int read;
                        while ((read = in.read(buf)) != -1) {
                            bytes.write(buf, 0, read);
                        }
                        in.close();
                        // Decoded as UTF-8 whatever charset the response declares.
                        result = bytes.toString("UTF-8");
                    } else {
                        error = "HTTP " + code;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Covers bad URLs, timeouts (15 s each for connect and read) and I/O errors.
                    // The message is the exception's toString, its class name with its message.
                    error = e.toString();
                }
                // Exactly one of onSuccess and onError runs per request. A 200 with an empty body
                // is still a success, with "".
                final String message = error == null ? result : error;
                final boolean success = error == null;
                // Posting to the main looper lets callbacks update views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(requestType, message);
                        } else {
                            callback.onError(requestType, message);
                        }
                    }
                });
            }
        }).start();
    }
}
