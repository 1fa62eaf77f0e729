package com.garrodex.magertdownload.util;

import android.content.Context;

import com.nmmedit.protect.NativeUtil;

public class Utils {
    static {
        // Runs once when the class loads, before any method below can run.
        NativeUtil.classes3Init0(173);
    }

    public native static void putTextIntoClip(Context c, String text);

    public native static boolean isWifi(Context context);

    public native static String getAppSign() ;
}
