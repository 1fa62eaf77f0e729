package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

/**
 * 磁力链工具
 */
public class MagnetUtils {
    static {
        NativeUtil.classes3Init0(206);
    }

    /**
     * Takes a hash, while the two methods below take a whole magnet string.
     */
    public native static String getRealHash(String hashV1);

    public native static String getMagnetHash(String magnet);

    public native static String getRealMagnetHash(String magnet);

    public native static boolean is32Hash(String hash);
}
