/* Stand-in for the SDK maker's config, plug-in download, error-log and web pay servers (not this project's
 * code): answers POST /mobile/get/config, serves the plug-in file (whole, or from the offset of a "Range: bytes=N-") at the path of plugin.url,
 * takes the error-log POST /errorlog/sdk and shows the web pay page /mobile/pay (the order, no payment:
 * its Close calls the page's GhSDKCall.CloseWebview()), all from its own settings file
 * (stubs/server/settings.properties). The app reaches it through a hosts file and a trust store. */
package sdkserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {

    private final Properties settings;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private HttpsServer https;
    private HttpServer http;

    private SdkServer(Properties settings) {
        this.settings = settings;
    }

    /** Reads a settings file such as stubs/server/settings.properties. */
    public static Properties load(File file) throws Exception {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }

    /** Starts the HTTPS server (https.port, default 443) and the HTTP server (http.port, default 80) on 127.0.0.1. */
    public static SdkServer start(Properties settings) throws Exception {
        SdkServer s = new SdkServer(settings);
        char[] password = settings.getProperty("keystore.password").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(settings.getProperty("keystore"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        s.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", s.intSetting("https.port", 443)), 0);
        s.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", s.intSetting("http.port", 80)), 0);
        for (HttpServer server : new HttpServer[]{s.https, s.http}) {
            server.createContext("/", s::handle);
            server.setExecutor(s.executor);
            server.start();
        }
        System.out.println("[sdkserver] listening on 127.0.0.1:" + s.https.getAddress().getPort()
                + " (https) and 127.0.0.1:" + s.http.getAddress().getPort() + " (http)");
        return s;
    }

    public void stop() {
        https.stop(0);
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        String outcome;
        try {
            if (path.equals("/mobile/get/config")) {
                outcome = config(ex);
            } else if (path.equals("/errorlog/sdk")) {
                outcome = errorLog(ex);
            } else if (path.equals(new URI(settings.getProperty("plugin.url")).getPath())) {
                outcome = download(ex);
            } else if (path.equals("/mobile/pay")) {
                outcome = send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>Order " + String.valueOf(ex.getRequestURI().getQuery()).replace("<", "&lt;")
                        + "</p><p>Web payment is not available.</p><button onclick=\"GhSDKCall.CloseWebview()\">Close</button></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/notice")) {
                outcome = send(ex, 200, "text/html; charset=utf-8",
                        ("<html><body>" + settings.getProperty("notice.text", "") + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                outcome = send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            outcome = "failed: " + e;
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
        System.out.println("[sdkserver] " + ex.getRequestMethod() + " " + path + " -> " + outcome);
        ex.close();
    }

    private String config(HttpExchange ex) throws Exception {
        Map<String, String> form = form(ex);
        String salt = settings.getProperty("salt");
        String version = form.getOrDefault("version", "");
        String sdkVersion = form.getOrDefault("sdkVersion", "");
        String expected = md5((version + sdkVersion + form.get("gamecode") + form.get("platform")
                + form.get("comefrom") + form.get("timestamp") + salt).getBytes(StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject(true);
        if (!expected.equalsIgnoreCase(form.getOrDefault("signature", ""))) {
            reply.put("code", 1001);
            reply.put("message", "signature error");
            return json(ex, reply, "1001 bad signature");
        }
        int newestPackage = intSetting("package.newestVersion", 0);
        int packageOutdated = parse(version) < newestPackage ? 1 : 0;
        int newestPlugin = intSetting("plugin.newestVersion", 0);
        int sdkUpdate = parse(sdkVersion) < newestPlugin ? 1 : 0;
        JSONObject data = new JSONObject(true);
        data.put("packageUpdate", "true".equals(settings.getProperty("package.forceUpdate")) ? packageOutdated : 0);
        data.put("showPackageUpdateView", packageOutdated);
        data.put("updateContent", settings.getProperty("package.updateContent", ""));
        if (!settings.getProperty("package.url", "").isEmpty()) {
            data.put("packageUrl", settings.getProperty("package.url"));
        }
        data.put("newestPackageVersion", newestPackage);
        data.put("isShowFb", intSetting("isShowFb", 0));
        data.put("sdkNewestVersion", newestPlugin);
        data.put("sdkUpdate", sdkUpdate);
        if (sdkUpdate == 1) {
            File plugin = new File(settings.getProperty("plugin.file"));
            String url = settings.getProperty("plugin.url");
            data.put("sdkUpdateUrl", url);
            data.put("sdkFileKey", settings.getProperty("plugin.fileKey", md5(Files.readAllBytes(plugin.toPath()))));
            data.put("fileName", url.substring(url.lastIndexOf('/') + 1));
            data.put("fileSize", plugin.length());
        }
        int appointLanguage = intSetting("isAppointLanguage", 0);
        data.put("isAppointLanguage", appointLanguage);
        if (appointLanguage == 1) {
            data.put("language", settings.getProperty("language"));
        }
        data.put("showNotice", intSetting("showNotice", 0));
        if (!settings.getProperty("noticeUrl", "").isEmpty()) {
            data.put("noticeUrl", settings.getProperty("noticeUrl"));
        }
        reply.put("code", 1000);
        reply.put("message", "success");
        reply.put("data", data);
        return json(ex, reply, "1000 version=" + version + " sdkVersion=" + sdkVersion
                + " packageUpdate=" + data.get("packageUpdate") + " showPackageUpdateView=" + packageOutdated
                + " sdkUpdate=" + sdkUpdate);
    }

    private String errorLog(HttpExchange ex) throws Exception {
        Map<String, String> form = form(ex);
        JSONObject reply = new JSONObject(true);
        String expected = md5((form.get("timestamp") + settings.getProperty("salt")).getBytes(StandardCharsets.UTF_8));
        if (!expected.equalsIgnoreCase(form.getOrDefault("signature", ""))) {
            reply.put("code", 1001);
            reply.put("message", "signature error");
            return json(ex, reply, "1001 bad signature");
        }
        byte[] content = Base64.getMimeDecoder().decode(form.getOrDefault("content", ""));
        reply.put("code", 1000);
        reply.put("message", "success");
        return json(ex, reply, "1000 error log of " + content.length + " bytes");
    }

    private String download(HttpExchange ex) throws Exception {
        File file = new File(settings.getProperty("plugin.file"));
        long length = file.length();
        long from = 0, to = length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
            if (from >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                return send(ex, 416, "text/plain", new byte[0]) + " range " + range;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        long count = to - from + 1;
        ex.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (long left = count; left > 0; ) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                out.write(buf, 0, n);
                left -= n;
            }
        }
        return status + " bytes " + from + "-" + to + "/" + length;
    }

    private Map<String, String> form(HttpExchange ex) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private String json(HttpExchange ex, JSONObject reply, String outcome) throws Exception {
        send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        return outcome;
    }

    private String send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        return String.valueOf(status);
    }

    private int intSetting(String key, int def) {
        return parse(settings.getProperty(key, "" + def));
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
