/*
 * Runs the app under Robolectric as a scripted device for the tests and the start driver. launch
 * resets the static state that every other method shares, tees System.out into shown and traps
 * System.exit. It also registers a key store provider, starts the SdkServer and starts the
 * launcher activity. step parses one script line and acts on the app, then settle runs the main
 * looper until output and the SDK's worker threads go quiet. Each settle round calls observe,
 * which prints new logs, dialogs, toasts, notifications and broadcasts and starts the in-app
 * activities the app asked for. launch must come before any step, since the lists, the server and
 * resultActivity are set up there.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridetra.ext.NativeHelper;

import devicekeystore.AndroidKeyStoreProvider;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

/**
 * The host's part: plays Android (under Robolectric) and the game's script for the start driver and
 * the tests. It launches the app from its manifest, starts the activities the app asks for, runs
 * script steps one a line and prints what the app shows; everything printed is kept in {@link #shown}.
 */
public final class Host {
    /**
     * Everything written to System.out since the last launch, including the "> " lines from print;
     * tests search it as plain text.
     */
    public static final StringBuilder shown = new StringBuilder();
    /**
     * Parallel to controllers: entry i of one belongs to entry i of the other, oldest first, and
     * finished activities stay in both so the indexes stay aligned.
     */
    public static final List<Activity> activities = new ArrayList<>();
    private static final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Dialogs already printed, in the order they appeared; press, longPress and back search it
     * from the newest.
     */
    private static final List<Dialog> seenDialogs = new ArrayList<>();
    /** Log tags of the SDK and its plug-in whose lines (info and above) are printed. */
    private static final List<String> LOG_TAGS = java.util.Arrays.asList("GHSDK", "ghmini");
    private static final List<Notification> seenNotifications = new ArrayList<>();
    /**
     * How many toasts, broadcasts and log lines were already printed, so observe prints only later
     * ones; the broadcast step bumps seenBroadcasts so the host's own broadcast is not printed
     * back.
     */
    private static int seenToasts, seenBroadcasts, seenLogs;
    /**
     * Compared by identity, so a permission request is printed once even though the shadow keeps
     * returning it.
     */
    private static Object lastPermissionRequest;
    /**
     * The activity that last started a screen for result or asked for permissions; the result,
     * grant and deny steps answer it.
     */
    private static Activity resultActivity;
    private static Intent resultRequest;
    /**
     * The original System.out, kept on the first launch so later launches do not wrap the tee a
     * second time.
     */
    private static PrintStream out;
    private static SdkServer server;
    /**
     * Loaded once; every server start copies these settings and overlays its own key=value fields.
     */
    public static Properties serverSettings;

    /** The JVM stays up when the app calls System.exit: the call is reported instead. */
    public static final class Exit extends SecurityException {
        /**
         * A SecurityException so it can be thrown from checkExit; callers catch it and print "app
         * exit(n)".
         */
        Exit(int status) { super("exit(" + status + ")"); }
    }

    private Host() {}

    public static void print(String line) {
        // Goes through System.out, so once launch has installed the tee the line is also kept in
        // shown.
        System.out.println("> " + line);
    }

    /** Tees System.out into {@link #shown}, traps System.exit, starts the server and launches the app. */
    @SuppressWarnings("removal")
    public static Activity launch() throws Exception {
        shown.setLength(0);
        activities.clear();
        controllers.clear();
        seenDialogs.clear();
        seenNotifications.clear();
        seenToasts = seenBroadcasts = 0;
        // Log lines from earlier launches are skipped by starting the counter at the current size,
        // since the shadow's log list is not cleared.
        seenLogs = ShadowLog.getLogs().size();
        // a new process: no local broadcast receivers left from an earlier launch
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear(); // and no file roots of its old data folder
        lastPermissionRequest = null;
        // Installed once: later launches reuse the same tee, which writes through to the saved
        // stream and appends each byte to shown as a char.
        if (out == null) {
            out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override public void write(int b) { out.write(b); shown.append((char) b); }
                @Override public void write(byte[] b, int off, int len) { out.write(b, off, len); shown.append(new String(b, off, len)); }
            }, true));
        }
        // A new manager on every launch: checkPermission allows everything, and checkExit throws
        // Exit only when an app class under com.pridetra. is on the calling stack, so other exits
        // still proceed.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) {}
            @Override public void checkExit(int status) {
                for (StackTraceElement e : new Throwable().getStackTrace()) {
                    if (e.getClassName().startsWith("com.pridetra.")) throw new Exit(status);
                }
            }
        });
        Security.removeProvider("AndroidKeyStore"); // the device's key store, which Robolectric lacks
        Security.addProvider(new AndroidKeyStoreProvider());
        // The settings file is read on the first launch only.
        if (serverSettings == null) serverSettings = SdkServer.load(new File("stubs/server/settings.properties"));
        // server("start") first stops any server left running, then starts one with the loaded
        // settings.
        server("start");
        Application app = RuntimeEnvironment.getApplication();
        // the device has a camera, and its package manager gives the app's icon from the manifest
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getApplicationInfo().loadIcon(app.getPackageManager()));
        // The launcher intent from the manifest decides which activity starts first.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = start(launch);
        // Settling before returning lets the app finish its startup work and print what it shows.
        settle();
        return main;
    }

    /** Launches the app and takes the SDK start through its agreement and permissions to the started plug-in. */
    public static Activity launchStarted() throws Exception {
        Activity main = launch();
        acceptStart();
        return main;
    }

    /** Takes a launched app's SDK start through its agreement and permissions. */
    public static void acceptStart() throws Exception {
        for (String step : new String[] {"press I accept the", "press I accept the privacy policy", "press OK", "grant"}) step(step);
    }

    /**
     * Resolves the activity class from the intent's component; a component that is not an Activity
     * fails the cast.
     */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        print("start " + cls.getName() + extras(intent.getExtras()));
        // For a singleTask activity, an unfinished instance of the same class is reused: every
        // activity above it is finished, it receives the intent through newIntent, and observe
        // later destroys the finished ones.
        boolean singleTask = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (int i = 0; singleTask && i < activities.size(); i++) {
            if (activities.get(i).getClass() != cls || activities.get(i).isFinishing()) continue;
            for (Activity above : activities.subList(i + 1, activities.size())) above.finish();
            controllers.get(i).newIntent(intent);
            return activities.get(i);
        }
        // Otherwise the current top is paused before the new activity is created, as the platform
        // does.
        Activity below = current();
        if (below != null && resumed(below)) controllers.get(activities.indexOf(below)).pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        activities.add(c.get());
        // setup runs create, start and resume; if the app exits meanwhile, the exit is printed and
        // the half-started activity stays in both lists.
        try {
            c.setup();
        } catch (Exit e) {
            print("app " + e.getMessage());
        }
        return c.get();
    }

    private static String extras(Bundle b) {
        // Gives an empty string for a missing or empty bundle; otherwise each key is printed as "
        // key=value".
        if (b == null || b.isEmpty()) return "";
        StringBuilder s = new StringBuilder();
        for (String k : b.keySet()) s.append(' ').append(k).append('=').append(b.get(k));
        return s.toString();
    }

    public static Activity current() {
        // The newest activity that is not finishing, or null when all are finishing.
        for (int i = activities.size() - 1; i >= 0; i--) if (!activities.get(i).isFinishing()) return activities.get(i);
        return null;
    }

    /** Runs the main looper and waits for worker threads until nothing happens for a while. */
    public static void settle() throws Exception {
        // Counts quiet rounds in a row; fifteen are needed, each about 100 ms of looper time plus
        // a 20 ms sleep, so an idle app returns after roughly fifteen rounds.
        int quiet = 0;
        while (quiet < 15) {
            int before = shown.length();
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (Exit e) {
                print("app " + e.getMessage());
            } catch (RuntimeException e) { // as on a device: what the main thread's loop throws goes to the default handler
                print("uncaught " + e + " at " + e.getStackTrace()[0]);
                try {
                    // The default handler may itself call System.exit, which the manager turns
                    // into Exit.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                } catch (Exit x) {
                    print("app " + x.getMessage());
                }
            }
            observe();
            Thread.sleep(20);
            // Any new output or busy SDK thread resets the count: a toast printed in round three
            // means fifteen more quiet rounds are needed.
            quiet = shown.length() == before && !appWorking() ? quiet + 1 : 0;
        }
    }

    /** True while a thread other than the main one runs the SDK's code (a request, a download, a plug-in load). */
    private static boolean appWorking() {
        // Scans every thread's stack except the caller's for a frame of a com.gh.sdk. class.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread()) continue;
            for (StackTraceElement e : t.getValue()) if (e.getClassName().startsWith("com.gh.sdk.")) return true;
        }
        return false;
    }

    /** Prints new activities, dialogs, toasts and notifications; starts the app's activities; ends finished ones. */
    private static void observe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The counter advances past every log line, but only lines at INFO or above whose tag is
        // in LOG_TAGS are printed.
        for (; seenLogs < logs.size(); seenLogs++) {
            ShadowLog.LogItem l = logs.get(seenLogs);
            if (l.type >= Log.INFO && LOG_TAGS.contains(l.tag)) print("log " + l.tag + " " + l.msg);
        }
        for (Activity a : new ArrayList<>(activities)) {
            ShadowActivity sa = shadowOf(a);
            // Taking the next start for result consumes it, so each start is printed once; when
            // several activities start one in the same round, the last one in the list becomes
            // resultActivity.
            ShadowActivity.IntentForResult forResult = sa.getNextStartedActivityForResult();
            if (forResult != null) {
                resultActivity = a;
                resultRequest = forResult.intent;
                print("start for result " + forResult.requestCode + " " + forResult.intent);
            }
            Object request = sa.getLastRequestedPermission();
            if (request != null && request != lastPermissionRequest) {
                lastPermissionRequest = request;
                resultActivity = a;
                print("permission request " + String.join(",", sa.getLastRequestedPermission().requestedPermissions));
            }
        }
        Intent next;
        // Drains the app's started intents: those for the app's own package that resolve and are
        // not Google or Facebook classes are started here, while the rest are only printed, so
        // sign-in screens wait for a result step.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())
                    && pm.resolveActivity(next, 0) != null && !next.getComponent().getClassName().startsWith("com.google")
                    && !next.getComponent().getClassName().startsWith("com.facebook")) {
                start(next);
            } else {
                print("intent " + next + extras(next.getExtras()));
            }
        }
        // A finished activity that is not yet destroyed is paused if resumed, then stopped and
        // destroyed, and the new top is resumed; the index i picks its controller.
        for (int i = 0; i < activities.size(); i++) {
            Activity a = activities.get(i);
            if (a.isFinishing() && !a.isDestroyed()) {
                print("finish " + a.getClass().getName());
                try {
                    if (resumed(a)) controllers.get(i).pause();
                    controllers.get(i).stop().destroy();
                    Activity top = current();
                    if (top != null && !resumed(top)) controllers.get(activities.indexOf(top)).resume();
                } catch (Exit e) {
                    print("app " + e.getMessage());
                }
            }
        }
        // A dialog is printed once, on the first round it is seen showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!seenDialogs.contains(d) && d.isShowing()) {
                seenDialogs.add(d);
                print("dialog " + describe(d));
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; seenToasts < toasts.size(); seenToasts++) print("toast " + ShadowToast.getTextOfLatestToast());
        // Notifications are compared through contains, so one already in seenNotifications is not
        // printed again.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (seenNotifications.contains(n)) continue;
            seenNotifications.add(n);
            print("notification " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT));
        }
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        for (; seenBroadcasts < broadcasts.size(); seenBroadcasts++) {
            print("broadcast " + broadcasts.get(seenBroadcasts) + extras(broadcasts.get(seenBroadcasts).getExtras()));
        }
    }

    private static boolean resumed(Activity a) {
        // Reads the Activity's private mResumed flag, since the shadow offers no direct query for
        // it.
        return ReflectionHelpers.getField(a, "mResumed");
    }

    private static String describe(Dialog d) {
        StringBuilder s = new StringBuilder();
        texts(d.getWindow().getDecorView(), s);
        // Drops the leading separator: a dialog with a message and an OK button gives "message
        // [OK]", the form the tests search for.
        return s.toString().replaceFirst("^ \\| ", "");
    }

    private static void texts(View v, StringBuilder s) {
        // Hidden views and everything under them add nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView) s.append(" | page ").append(shadowOf((WebView) v).getLastLoadedUrl());
        // Button is tested before TextView because a Button is also a TextView; buttons appear in
        // brackets, non-empty texts after " | ".
        if (v instanceof Button) s.append(" [").append(((Button) v).getText()).append(']');
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" | ").append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
    }

    /** Finds a visible, enabled button (or other clickable text) with the given text on a dialog or the current screen. */
    private static View find(View v, String text) {
        // Depth-first, so the first match in child order wins; the text must match exactly, and a
        // disabled view does not match but the search goes on.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isEnabled()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static void press(String text) {
        // Showing dialogs are searched newest first, then the activities newest first, skipping
        // finishing ones; nothing found prints "no button".
        for (int i = seenDialogs.size() - 1; i >= 0; i--) {
            Dialog d = seenDialogs.get(i);
            if (!d.isShowing()) continue;
            View f = find(d.getWindow().getDecorView(), text);
            if (f != null) { f.performClick(); return; }
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            View f = find(activities.get(i).getWindow().getDecorView(), text);
            if (f != null && !activities.get(i).isFinishing()) { f.performClick(); return; }
        }
        print("no button " + text);
    }

    /** Runs one script step (see README) and lets the app settle. */
    public static void step(String line) throws Exception {
        line = line.trim();
        // Blank lines and lines starting with # are skipped without printing or settling.
        if (line.isEmpty() || line.startsWith("#")) return;
        print("step: " + line);
        // The first word picks the command; rest is everything after it.
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        // Fields are split on bars with the spaces around them, and -1 keeps trailing empty
        // fields: "result ok | email=a | idToken=t" gives ["ok", "email=a", "idToken=t"].
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s*\\|\\s*", -1);
        try {
            switch (parts[0]) {
                case "invoke": invoke(args); break;
                case "call": call(args); break;
                // Counted as seen at once, so observe does not print the host's own broadcast.
                case "broadcast": RuntimeEnvironment.getApplication().sendBroadcast(intent(new Intent(args[0]), args)); seenBroadcasts++; break;
                case "press": press(rest); break;
                case "longpress": longPress(rest); break;
                case "grant": permissions(true, false); break;
                case "deny": permissions(false, rest.equals("always")); break;
                // "ok" and "cancel" map to RESULT_OK and RESULT_CANCELED; any other first field is
                // parsed as the integer code.
                case "result": shadowOf(resultActivity).receiveResult(resultRequest, args[0].equals("ok") ? Activity.RESULT_OK
                        : args[0].equals("cancel") ? Activity.RESULT_CANCELED : Integer.parseInt(args[0]), intent(new Intent(), args)); break;
                case "back": back(); break;
                case "push": push(args); break;
                // Idles the looper for the given number of whole seconds; the settle that follows
                // then prints what happened.
                case "wait": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(rest))); break;
                case "server": server(args); break;
                // "network off" clears the active network; any other value makes it a connected
                // Wi-Fi network.
                case "network": shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                        .setActiveNetworkInfo(rest.equals("off") ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); break;
                default: print("unknown step " + parts[0]);
            }
        } catch (Exit e) {
            print("app " + e.getMessage());
        }
        // Runs after every command, including an unknown one or one where the app exited.
        settle();
    }

    private static Intent intent(Intent intent, String[] args) {
        // Fields after the first become the intent's data or extras; each must contain '=', or the
        // substring call throws.
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            String key = args[i].substring(0, eq), value = args[i].substring(eq + 1);
            if (key.equals("uri")) intent.setData(Uri.parse(value));
            else if (value.startsWith("@")) intent.putExtra(key, BitmapFactory.decodeFile(value.substring(1)));
            else intent.putExtra(key, value);
        }
        return intent;
    }

    private static void invoke(String[] args) {
        int code = Integer.parseInt(args[0]);
        // The field count picks the overload; with six or more fields the five after the code are
        // passed and any further ones are ignored.
        switch (args.length) {
            case 1: NativeHelper.invoke(code); break;
            case 2: NativeHelper.invoke(code, args[1]); break;
            case 3: NativeHelper.invoke(code, args[1], args[2]); break;
            case 4: NativeHelper.invoke(code, args[1], args[2], args[3]); break;
            case 5: NativeHelper.invoke(code, args[1], args[2], args[3], args[4]); break;
            default: NativeHelper.invoke(code, args[1], args[2], args[3], args[4], args[5]);
        }
    }

    /** Long-presses the view with that id name on the newest showing dialog, else on the current screen. */
    private static void longPress(String name) {
        // The id is looked up by resource name in the app's package.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        // Showing dialogs are checked newest first; if none holds the view, the current activity
        // is searched.
        for (int i = seenDialogs.size() - 1; i >= 0; i--) {
            View v = seenDialogs.get(i).findViewById(id);
            if (v != null && seenDialogs.get(i).isShowing()) { v.performLongClick(); return; }
        }
        View v = current().findViewById(id);
        if (v != null) v.performLongClick(); else print("no view " + name);
    }

    /**
     * call pkg.Class.method | arg...: a public method: a static one, one of the live activity of that class, or else one on
     * a new object made with the current activity. "$activity" and Context parameters get the current activity, Intent
     * ones an Intent with that action, interface (listener) ones a listener that prints each call, other ones are filled
     * from JSON text. With no such method, the value of a static field of that name.
     */
    private static void call(String[] args) throws Exception {
        // The text after the last dot is the member name; everything before it is the class name.
        int dot = args[0].lastIndexOf('.');
        Class<?> cls = Class.forName(args[0].substring(0, dot));
        for (Method m : cls.getMethods()) {
            // Methods match by name and parameter count only, so among overloads with the same
            // count the first one getMethods returns is used.
            if (!m.getName().equals(args[0].substring(dot + 1)) || m.getParameterCount() != args.length - 1) continue;
            Object[] values = new Object[args.length - 1];
            Class<?>[] types = m.getParameterTypes();
            for (int i = 0; i < values.length; i++) {
                String a = args[i + 1];
                // int and boolean are parsed; "$activity" or any Context type gets the current
                // activity; Intent gets one with that action; String is taken as is; interfaces
                // other than Map get a printing proxy; other types are parsed from JSON.
                values[i] = types[i] == int.class ? Integer.valueOf(a) : types[i] == boolean.class ? Boolean.valueOf(a)
                        : a.equals("$activity") || Context.class.isAssignableFrom(types[i]) ? current()
                        : types[i] == Intent.class ? new Intent(a) : types[i] == String.class ? a
                        : types[i].isInterface() && !java.util.Map.class.isAssignableFrom(types[i]) ? listener(types[i])
                        : JSON.parseObject(a, types[i]);
            }
            Object target = null;
            // For an instance method, the newest unfinished activity of that class becomes the
            // target, overwriting any earlier match.
            for (Activity a : activities) if (!Modifier.isStatic(m.getModifiers()) && cls.isInstance(a) && !a.isFinishing()) target = a;
            // Otherwise a new object is built, which needs a public constructor taking a Context.
            if (target == null && !Modifier.isStatic(m.getModifiers())) target = cls.getConstructor(Context.class).newInstance(current());
            print("returned " + m.invoke(target, values));
            return;
        }
        try {
            // With no matching method, a static field declared on that class itself is printed,
            // even a private one.
            Field f = cls.getDeclaredField(args[0].substring(dot + 1));
            f.setAccessible(true);
            print("value " + f.get(null));
        } catch (NoSuchFieldException e) {
            print("no method " + args[0]);
        }
    }

    /** Back goes to the dialog showing over the current activity, if any, else to the activity. */
    private static void back() {
        for (int i = seenDialogs.size() - 1; i >= 0; i--) {
            Dialog d = seenDialogs.get(i);
            Context owner = d.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (d.isShowing() && owner == current()) {
                // Both a down and an up event are sent, because a dialog acts on the back key when
                // it is released after a tracked press.
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return;
            }
        }
        // With no showing dialog of the current activity, the back press goes to that activity.
        current().onBackPressed();
    }

    /** push token | T: a new push token; push message | key=value...: a push message, as Firebase delivers them to the app's service. */
    private static void push(String[] args) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The app's messaging service is found by resolving the event action within its own
        // package, and a new instance is created for each push.
        ResolveInfo r = app.getPackageManager().resolveService(event, 0);
        FirebaseMessagingService s = Robolectric.buildService(
                Class.forName(r.serviceInfo.name).asSubclass(FirebaseMessagingService.class), event).create().get();
        if (args[0].equals("token")) s.onNewToken(args[1]);
        else s.onMessageReceived(new RemoteMessage(intent(new Intent(), args).getExtras()));
    }

    private static Object listener(Class<?> type) {
        // Every call prints the method's name and returns null.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> { print("listener " + m.getName()); return null; });
    }

    /** A denial lets the app ask again (the platform then shows a rationale), unless it is "always". */
    private static void permissions(boolean grant, boolean always) {
        // Answers the last request of resultActivity, which observe set when it printed the
        // request.
        ShadowActivity.PermissionsRequest r = shadowOf(resultActivity).getLastRequestedPermission();
        // The array starts as zeros, which is PERMISSION_GRANTED, so a grant needs no fill.
        int[] results = new int[r.requestedPermissions.length];
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        else java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        for (String p : r.requestedPermissions) {
            // A rationale is offered after a plain denial, but not after a grant or an "always"
            // denial.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(p, !grant && !always);
        }
        // as the platform does when it delivers the answer: the activity may ask again afterwards
        ReflectionHelpers.setField(Activity.class, resultActivity, "mHasCurrentPermissionsRequest", false);
        // The answer goes to the activity directly, with the request code it asked with.
        resultActivity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    private static void server(String... args) throws Exception {
        // Any running server is always stopped first, so a server step with any first field other
        // than "start" just stops it.
        if (server != null) { server.stop(); server = null; }
        if (args[0].equals("start")) {
            Properties p = new Properties();
            p.putAll(serverSettings);
            // Each field after "start" is key=value and overrides the loaded setting of that key.
            for (int i = 1; i < args.length; i++) p.setProperty(args[i].split("=", 2)[0], args[i].split("=", 2)[1]);
            server = SdkServer.start(p);
        }
    }

    public static void stop() throws Exception {
        // Run after every test through HostTest.
        if (server != null) { server.stop(); server = null; }
    }
}
