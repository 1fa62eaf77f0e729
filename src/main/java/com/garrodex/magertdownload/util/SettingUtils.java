/*
 * Typed put and get wrappers over one private SharedPreferences file named by PREFERENCES_NAME.
 * Every call fetches the preferences through BaseApp.getAppContext(), so the app context must
 * exist before the first call. Writes use apply, so the new value is visible in memory at once
 * while the disk write happens asynchronously.
 */
package com.garrodex.magertdownload.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrodex.magertdownload.app.BaseApp;
import com.nmmedit.protect.NativeUtil;

public class SettingUtils {
    static {
        NativeUtil.classes3Init0(62);
    }

    /**
     * The one preferences file of the app; wkDownloader.utils.SettingUtils reads and writes it
     * through this class.
     */
    public static final String PREFERENCES_NAME = "settings";

    /**
     * Looked up on each call instead of cached; this needs BaseApp.getAppContext() to be non-null.
     */
    private static SharedPreferences getPreferences() {
        return BaseApp.getAppContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply does not report write failures; use getIntSetting to read back.
     */
    public static void putIntSetting(String keyName, int value) {
        getPreferences().edit().putInt(keyName, value).apply();
    }

    /**
     * Returns defaultValue only when the key is absent; a key stored as another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getIntSetting(String keyName, int defaultValue) {
        return getPreferences().getInt(keyName, defaultValue);
    }

    public static void putStringSetting(String keyName, String value) {
        getPreferences().edit().putString(keyName, value).apply();
    }

    /**
     * defaultValue may be null, and then null is returned for a missing key.
     */
    public static String getStringSetting(String keyName, String defaultValue) {
        return getPreferences().getString(keyName, defaultValue);
    }

    public static void putBooleanSetting(String keyName, boolean value) {
        getPreferences().edit().putBoolean(keyName, value).apply();
    }

    public static boolean getBooleanSetting(String keyName, boolean defaultValue) {
        return getPreferences().getBoolean(keyName, defaultValue);
    }

    public static void putLongSetting(String keyName, long value) {
        getPreferences().edit().putLong(keyName, value).apply();
    }

    public static long getLongSetting(String keyName, long defaultValue) {
        return getPreferences().getLong(keyName, defaultValue);
    }
}
