/*
 * Declares one native static decode that takes a URL string and returns a String.
 */
package com.garrodex.magertdownload.util;

import com.nmmedit.protect.NativeUtil;

public class SafeDecodeUrl {
    static {
        NativeUtil.classes3Init0(129);
    }

    public native static String decode(String url);
}
