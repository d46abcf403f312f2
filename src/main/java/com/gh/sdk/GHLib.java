/*
 * Gives the rest of the SDK one shared object for reading the language and config preferences and
 * for storing or loading the user, role, server and resource records. Each save hands the object
 * to GHFile.saveFile under a fixed GHLibConfig name. Each load asks GHFile.getFile for that name's
 * path, reads the object back with Java serialization in readFile, and casts it to the type that
 * was saved. A load before any save, or of a file that cannot be read, yields null, so callers
 * must check.
 */
package com.gh.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.gh.sdk.dto.GHInfoUser;
import com.gh.sdk.dto.GHRoleIdInfo;
import com.gh.sdk.dto.GHUserServer;
import com.gh.sdk.sp.GHConfigSharedPreferences;
import com.gh.sdk.util.GHFile;
import com.gh.sdk.util.GHLibConfig;
import com.gh.sdk.util.dto.GHResInfo;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Locale;

/**
 * SDK facade: language, config preferences, and the logged-in user, role, server and resource
 * info, each kept as a serialized file in the app's private "gh" directory.
 */
public class GHLib {
    private static GHLib instance = null;

    /**
     * The instance is created on the first call and reused after that. The constructor is private,
     * so this method is the only way to get one.
     */
    public static GHLib getInstance() {
        if (instance == null) {
            instance = new GHLib();
        }
        return instance;
    }

    private GHLib() {
    }

    /**
     * A new wrapper is built on every call instead of being held in a field.
     */
    public GHConfigSharedPreferences getConfigSP(Context context) {
        return new GHConfigSharedPreferences(context);
    }

    /**
     * The language appointed by the config server, else the device language, e.g. "zh_TW".
     */
    public String getLanguage(Context context) {
        String language = getConfigSP(context).getLanguage();
        // An empty or null preference falls back to the default locale. For example, language "en"
        // with country "US" gives "en_US", while a locale with no country gives just "en".
        if (TextUtils.isEmpty(language)) {
            Locale locale = Locale.getDefault();
            language = locale.getLanguage();
            if (!TextUtils.isEmpty(locale.getCountry())) {
                language = language + "_" + locale.getCountry();
            }
        }
        return language;
    }

    /**
     * Switches the given Resources to the SDK language.
     */
    public void setLanguage(Context context, Resources resources) {
        // Splits on the underscore that getLanguage adds. "zh_TW" gives ["zh","TW"] and
        // Locale("zh","TW"); "en" gives a single part and a language-only Locale. Any parts past
        // the second are ignored.
        String[] parts = getLanguage(context).split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // updateConfiguration applies the changed locale, so later resource lookups through these
        // Resources use it.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public void saveUserInfo(Context context, GHInfoUser user) {
        // Stored under DB_USER_NAME, the same name getUserInfo reads back.
        GHFile.saveFile(context, null, user, GHLibConfig.DB_USER_NAME);
    }

    public GHInfoUser getUserInfo(Context context) {
        return (GHInfoUser) readFile(context, GHLibConfig.DB_USER_NAME);
    }

    public void saveRoleInfo(Context context, GHRoleIdInfo role) {
        GHFile.saveFile(context, null, role, GHLibConfig.DB_ROLE_NAME);
    }

    /**
     * The saved role, only when it belongs to userId; otherwise null.
     */
    public GHRoleIdInfo getRoleInfo(Context context, String userId) {
        GHRoleIdInfo role = (GHRoleIdInfo) readFile(context, GHLibConfig.DB_ROLE_NAME);
        // The role file holds only one role, whoever it belongs to, so a role saved for another
        // user is hidden. A saved userId of "42" with a request for "7" returns null, and so does
        // a saved role without a userId.
        if (role != null && role.getUserId() != null && role.getUserId().equals(userId)) {
            return role;
        }
        return null;
    }

    public void saveServer(Context context, GHUserServer server) {
        GHFile.saveFile(context, null, server, GHLibConfig.GH_DB_USER_SERVER_RECORD);
    }

    public GHUserServer getServer(Context context) {
        return (GHUserServer) readFile(context, GHLibConfig.GH_DB_USER_SERVER_RECORD);
    }

    public void saveResInfo(Context context, GHResInfo resInfo) {
        GHFile.saveFile(context, null, resInfo, GHLibConfig.DB_RES_NAME);
    }

    public GHResInfo getResInfo(Context context) {
        return (GHResInfo) readFile(context, GHLibConfig.DB_RES_NAME);
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    private Object readFile(Context context, String name) {
        String path = GHFile.getFile(context, name);
        // A null path means nothing is stored under this name, which callers see as null.
        if (path == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
            // Reads exactly one object, the one the matching save wrote.
            Object obj = ois.readObject();
            ois.close();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
