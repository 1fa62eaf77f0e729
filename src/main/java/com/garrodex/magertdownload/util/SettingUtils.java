package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

public class SettingUtils {
    static {
        NativeUtil.classes3Init0(62);
    }

    /**
     * Each put has a get of the same type. Use the same keyName for both, or the read will not see
     * the write.
     */
    public native static void putIntSetting(String keyName, int value);

    public native static int getIntSetting(String keyName, int i);

    public native static void putStringSetting(String keyName, String value);

    public native static String getStringSetting(String keyName, String value);

    public native static void putBooleanSetting(String keyName, boolean value);

    public native static boolean getBooleanSetting(String keyName, boolean i);

    public native static void putLongSetting(String keyName, long value);

    public native static long getLongSetting(String keyName, long l);
}
