/*
 * Declares two native static methods, one mapping a String to a long and one mapping a String to a
 * String.
 */
package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

public class UpdateUtils {
    static {
        NativeUtil.classes3Init0(199);
    }

    public native static long getFileLength(String s);

    public native static String getLanZouDownUrl(String encode) ;
}
