/*
 * Runs each download on a new thread and posts every result through a Handler on the activity's
 * main looper, so callbacks may touch views. The thread resumes from the length of the partial
 * file. It asks the server for the rest, then appends or rewrites depending on whether the server
 * honoured the range. Progress is reported only when the whole-number percent changes, and is
 * capped at 99 until the rename succeeds. So "100" with isDone true comes exactly once, carrying
 * the final path.
 */
package com.gh.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.gh.sdk.dto.GHVersionInfo;
import com.gh.sdk.util.GHFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the plug-in update (GHVersionInfo.getSdkUpdateUrl) into app_download. The bytes go to
 * a ".tmp" file first; a later call continues that file with a Range request, and only a complete
 * download is renamed to the final name. Progress ("0".."100") and the result arrive on the main
 * thread.
 */
public class GHDownload {
    private Handler handler;

    public interface GHDownloadCallback {
        void onDownload(String progress, boolean isDone, String filePath, GHVersionInfo info);

        void onDownloadError(String url, String msg, GHVersionInfo info);
    }

    public GHDownload(Activity activity) {
        // All callback calls go through this handler, bound to the activity's main looper.
        handler = new Handler(activity.getMainLooper());
    }

    /**
     * restart drops a partial file instead of continuing it.
     */
    public void downloadBreakpoint(Activity activity, final GHVersionInfo info, boolean restart, final GHDownloadCallback callback) {
        final String url = info.getSdkUpdateUrl();
        String name = TextUtils.isEmpty(info.getFilename()) ? GHFile.getFileName(url) : info.getFilename();
        // getDir creates the directory when it is absent.
        File dir = activity.getDir("download", Context.MODE_PRIVATE);
        final File file = new File(dir, name);
        final File part = new File(dir, name + ".tmp");
        if (restart) {
            // Deleting first makes part.length() 0, so no Range header is sent and the download
            // starts over.
            part.delete();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bytes already on disk are the resume offset. For example, a .tmp file of
                    // 3,000,000 bytes sends "Range: bytes=3000000-".
                    long start = part.length();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (start > 0) {
                        conn.setRequestProperty("Range", "bytes=" + start + "-");
                    }
                    int code = conn.getResponseCode();
                    // A 206 keeps the offset, and a 200 resets it to 0. Any other status, for
                    // example 416 for a range past the end, deletes the partial file so the next
                    // call starts from zero, and then fails.
                    if (code == HttpURLConnection.HTTP_OK) {
                        // the server sends the whole file
                        start = 0;
                    } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                        part.delete();
                        throw new IOException("HTTP " + code);
                    }
                    long length = conn.getContentLengthLong();
                    // The Content-Length of a 206 counts only the remaining bytes, so start is
                    // added: 3,000,000 on disk plus 2,000,000 sent gives a total of 5,000,000.
                    // Without the header the length is -1, and the fileSize from the version info
                    // is used instead.
                    long total = length < 0 ? info.getFileSize() : start + length;
                    InputStream in = conn.getInputStream();
                    // Appends only when continuing; after a 200 the old partial content is
                    // truncated.
                    OutputStream out = new FileOutputStream(part, start > 0);
                    byte[] buf = new byte[8192];
                    long done = start;
                    int last = -1;
                    int read;
                    while ((read = in.read(buf)) != -1) {
                        out.write(buf, 0, read);
                        done += read;
                        // Long arithmetic, held below 100 until the rename. At 4,950,000 of
                        // 5,000,000 bytes the result is 99, and a total of 0 or less keeps it at
                        // 0.
                        int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                        // The percent never decreases, so this posts at most once per value
                        // instead of once per 8 KB read.
                        if (percent != last) {
                            last = percent;
                            // Until the download is done, filePath is the .tmp path.
                            progress(callback, String.valueOf(percent), false, part.getAbsolutePath(), info);
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    // Any earlier complete file is removed first, because File.renameTo's behavior
                    // with an existing target depends on the platform.
                    file.delete();
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot rename " + part);
                    }
                    progress(callback, "100", true, file.getAbsolutePath(), info);
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDownloadError(url, e.toString(), info);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Every report goes through the main-looper handler, so reports arrive in the order they were
     * posted.
     */
    private void progress(final GHDownloadCallback callback, final String progress, final boolean isDone, final String filePath, final GHVersionInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onDownload(progress, isDone, filePath, info);
            }
        });
    }
}
