/*
 * Holds six public setting keys, private default limits and two process-wide cached strings. All
 * accessors are static native methods, so the class needs no instance.
 */
package com.cyvolio.download.proguard;

import android.content.Context;

import com.nmmedit.protect.NativeUtil;

public class DownloadConfig {
    static {
        NativeUtil.classes3Init0(151);
    }

    /**
     * Each key is the prefix com.cyvolio.download. followed by the setting name; five of the six
     * contain RECOMMENDED, and only the first does not.
     */
    public static final String KEY_MAX_CONCURRENT_DOWNLOADS =
            "com.cyvolio.download.MAX_CONCURRENT_DOWNLOADS";
    public static final String KEY_RECOMMENDED_MAX_TOTAL_CONCURRENT_DOWNLOADS =
            "com.cyvolio.download.RECOMMENDED_MAX_TOTAL_CONCURRENT_DOWNLOADS";
    public static final String KEY_RECOMMENDED_MAX_CONCURRENT_DOWNLOADS =
            "com.cyvolio.download.RECOMMENDED_MAX_CONCURRENT_DOWNLOADS";
    public static final String KEY_RECOMMENDED_MAX_VOD_CONCURRENT_DOWNLOADS =
            "com.cyvolio.download.RECOMMENDED_MAX_VOD_CONCURRENT_DOWNLOADS";
    public static final String KEY_RECOMMENDED_MAX_CONCURRENT_BT_SUB_DOWNLOADS =
            "com.cyvolio.download.RECOMMENDED_MAX_CONCURRENT_BT_SUB_DOWNLOADS";
    public static final String KEY_RECOMMENDED_MAX_CONCURRENT_HLS_SUB_DOWNLOADS =
            "com.cyvolio.download.RECOMMENDED_MAX_CONCURRENT_HLS_SUB_DOWNLOADS";

    /**
     * The plain defaults are 20 overall, 5 for VOD, 5 in total and 3 each for BT and HLS
     * sub-downloads. MAX_TOTAL (5) and MAX_CONCURRENT (20) therefore hold different values.
     */
    private static final int DEFAULT_MAX_CONCURRENT_DOWNLOADS = 20;
    private static final int DEFAULT_MAX_VOD_CONCURRENT_DOWNLOADS = 5;
    private static final int DEFAULT_MAX_BT_SUB_DOWNLOADS = 3;
    private static final int DEFAULT_MAX_HLS_SUB_DOWNLOADS = 3;
    private static final int DEFAULT_MAX_TOTAL_DOWNLOADS = 5;

    /**
     * Both cache fields are static, so one value is shared by every caller in the process, and
     * each is null until it is assigned.
     */
    private static String cachedDeviceId;
    private static String cachedUserId;

    public static native int a(Context context);

    public static native int b(Context context);

    public static native int c(Context context);

    public static native int d(Context context);

    public static native int e(Context context);

    public static native int f(Context context);

    public static native int a();

    public static native void a(String deviceId);

    public static native void b(String userId);

    public static native String b();

    public static native String c();
}
