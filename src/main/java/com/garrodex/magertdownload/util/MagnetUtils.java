package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

import java.util.Locale;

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
    public static String getRealHash(String hashV1) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        String upper = hashV1.toUpperCase(Locale.ROOT);
        byte[] bytes = new byte[upper.length() * 5 / 8];
        int buffer = 0;
        int bits = 0;
        int index = 0;
        for (int i = 0; i < upper.length(); i++) {
            int value = alphabet.indexOf(upper.charAt(i));
            if (value < 0) {
                throw new IllegalArgumentException("not a base32 hash: " + hashV1);
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                bytes[index++] = (byte) (buffer >> bits);
            }
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * The hash after "btih:" up to the next '&'; "" when the link has none.
     */
    public static String getMagnetHash(String magnet) {
        if (magnet == null) {
            return "";
        }
        int start = magnet.toLowerCase(Locale.ROOT).indexOf("btih:");
        if (start < 0) {
            return "";
        }
        start += 5;
        int end = magnet.indexOf('&', start);
        return (end < 0 ? magnet.substring(start) : magnet.substring(start, end)).trim();
    }

    /**
     * The 40-digit hex info hash of a magnet, lower case, whether the link gives it in hex or in
     * base32.
     */
    public static String getRealMagnetHash(String magnet) {
        String hash = getMagnetHash(magnet);
        if (is32Hash(hash)) {
            return getRealHash(hash);
        }
        return hash.toLowerCase(Locale.ROOT);
    }

    // 32 base32 characters (a hash of another length or with other characters is not one)
    public static boolean is32Hash(String hash) {
        return hash != null && hash.matches("[A-Za-z2-7]{32}");
    }
}
